package unnamed;

import android.content.Context;

import java.lang.ref.WeakReference;

/**
 * Default uncaught-exception handler installed by Analytics: it queues the crash as a "crash" log
 * report (sent on the next upload) and then hands the exception to the handler it replaced.
 */
public class CrashHandler implements Thread.UncaughtExceptionHandler {
    private final WeakReference<Context> context;
    private final Thread.UncaughtExceptionHandler previous;

    public CrashHandler(WeakReference<Context> context, Thread.UncaughtExceptionHandler previous) {
        this.context = context;
        this.previous = previous;
    }

    @Override
    public void uncaughtException(Thread thread, Throwable throwable) {
        Context c = context.get();
        Analytics.report("crash", throwable, "{\"thread\":\"" + thread.getName().replace("\"", "'")
                + "\",\"screen\":\"" + (c == null ? "" : c.getClass().getSimpleName()) + "\"}");
        if (previous != null) {
            previous.uncaughtException(thread, throwable);
        }
    }
}
