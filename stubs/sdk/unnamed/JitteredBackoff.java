// Stand-in for the Fabric SDK's randomised backoff, as RetryingSender builds it: spreads each
// delay by up to +/- jitter (a fraction).
package unnamed;

class JitteredBackoff {
    final BackoffStrategy backoff;
    final double jitter;

    JitteredBackoff(BackoffStrategy backoff, double jitter) {
        this.backoff = backoff;
        this.jitter = jitter;
    }
}
