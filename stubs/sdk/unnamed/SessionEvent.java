// Stand-in for the answers SDK's session event (Answers' SessionEvent): its builder type, as
// NoOpEventStorage takes it, and the lifecycle stages ActivityLifecycleTracker reports.
package unnamed;

final class SessionEvent {
    private SessionEvent() {
    }

    static class Event {
    }

    enum Stage {
        START, RESUME, PAUSE, STOP
    }
}
