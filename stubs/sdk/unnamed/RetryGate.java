// Stand-in for the Fabric SDK's retry state holder, as RetryingSender calls it: open until a
// failure is recorded, then closed until the policy's delay has passed.
package unnamed;

class RetryGate {
    private final CompositeRetryPolicy policy;
    private int failures;
    private long lastFailureNanos;
    private long delayMillis;

    RetryGate(CompositeRetryPolicy policy) {
        this.policy = policy;
    }

    boolean canRetry(long nowNanos) {
        return failures == 0 || nowNanos - lastFailureNanos >= delayMillis * 1000000L;
    }

    void reset() {
        failures = 0;
    }

    void recordRetry(long nowNanos) {
        failures++;
        lastFailureNanos = nowNanos;
        delayMillis = policy.getDelayMillis(failures);
    }
}
