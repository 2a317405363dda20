/*
 * Wraps an EventSender so that an upload is attempted only when a retry gate allows it at the
 * current time. A successful send resets the gate, and a failed one records a retry at that time.
 * A refused attempt returns false without calling the sender.
 */
package unnamed;

import java.io.File;
import java.util.List;

class RetryingSender implements EventUploader {
    private final EventSender sender;
    private final RetryGate retrier;

    public static RetryingSender build(EventSender sender) {
        BackoffStrategy strategy = new BackoffStrategy(1000L, 8);
        JitteredBackoff jitter = new JitteredBackoff(strategy, 0.1D);
        RetryLimiter limiter = new RetryLimiter(5);
        CompositeRetryPolicy policy = new CompositeRetryPolicy(jitter, limiter);
        RetryGate retryer = new RetryGate(policy);
        return new RetryingSender(sender, retryer);
    }

    RetryingSender(EventSender sender, RetryGate retrier) {
        this.sender = sender;
        this.retrier = retrier;
    }

    @Override
    public boolean send(List<File> files) {
        // nanoTime gives a monotonic reading rather than wall-clock time, and the same value is
        // used for both the check and the record.
        long now = System.nanoTime();
        if (this.retrier.canRetry(now)) {
            boolean sent = this.sender.send(files);
            if (sent) {
                this.retrier.reset();
            } else {
                this.retrier.recordRetry(now);
            }

            return sent;
        } else {
            return false;
        }
    }
}
