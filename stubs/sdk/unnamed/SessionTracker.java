// Stand-in for the answers SDK's background manager (Answers' BackgroundManager), as
// ActivityLifecycleTracker calls it.
package unnamed;

interface SessionTracker {
    void onActivityResumed();

    void onActivityPaused();
}
