// Stand-in for the Fabric SDK's retry limit, as RetryingSender builds it: past maxRetries
// failures the delay stops growing.
package unnamed;

class RetryLimiter {
    final int maxRetries;

    RetryLimiter(int maxRetries) {
        this.maxRetries = maxRetries;
    }
}
