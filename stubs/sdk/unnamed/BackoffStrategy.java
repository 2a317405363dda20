// Stand-in for the Fabric SDK's exponential backoff, as RetryingSender builds it: the delay after
// the n-th failure is baseMillis * power^(n-1).
package unnamed;

class BackoffStrategy {
    final long baseMillis;
    final int power;

    BackoffStrategy(long baseMillis, int power) {
        this.baseMillis = baseMillis;
        this.power = power;
    }
}
