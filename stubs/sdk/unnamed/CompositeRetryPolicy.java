// Stand-in for the answers SDK's (Fabric Answers) retry policy joining backoff and limit, as
// RetryingSender builds it.
package unnamed;

import java.util.Random;

class CompositeRetryPolicy {
    private final Random random = new Random();
    final JitteredBackoff backoff;
    final RetryLimiter limiter;

    CompositeRetryPolicy(JitteredBackoff backoff, RetryLimiter limiter) {
        this.backoff = backoff;
        this.limiter = limiter;
    }

    /** Delay before the next try after the given number (at least 1) of failures. */
    long getDelayMillis(int failures) {
        int exponent = Math.min(failures, limiter.maxRetries) - 1;
        double delay = backoff.backoff.baseMillis * Math.pow(backoff.backoff.power, exponent);
        return (long) (delay * (1 + backoff.jitter * (2 * random.nextDouble() - 1)));
    }
}
