/*
 * Single callback that ApiObserver invokes to reissue a failed request.
 */
package unnamed;

public interface RetryAction {
    void onReCall();
}
