package unnamed;

import io.reactivex.ObservableTransformer;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

/**
 * Moves the work off the calling thread (io scheduler) and delivers the result on the main thread; BaseActivity.runInBackground relies on the main-thread delivery.
 */
public class SchedulerTransformer {

    public static <T> ObservableTransformer<T, T> apply() {
        return observable -> observable
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread());
    }
}
