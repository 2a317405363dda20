/*
 * Single-method callback for being told a crash was detected in the previous execution.
 */
package unnamed;

public interface CrashDetectedListener {
    void crashlyticsDidDetectCrashDuringPreviousExecution();
}
