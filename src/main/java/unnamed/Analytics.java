/*
 * Stores analytics and error events as JSON rows in a local SQLite table and uploads them in
 * batches to a report server. register must run first: it records the server URL, loads AppInfo,
 * opens ReportDatabase, installs the crash handler and sends one batch of stored rows. report
 * builds and stores an event but never uploads it. Rows are removed only after the server answers
 * a batch with code 200.
 */
package unnamed;

import io.reactivex.schedulers.Schedulers;
import io.reactivex.disposables.Disposable;
import io.reactivex.disposables.CompositeDisposable;
import android.annotation.SuppressLint;
import android.content.Context;
import android.text.TextUtils;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.ref.WeakReference;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.TimeZone;

import org.json.JSONObject;

public class Analytics {
    /**
     * Null until register runs; until then report throws at addLog, the exception is swallowed and
     * the event is lost.
     */
    private static ReportDatabase database = null;
    private static CompositeDisposable pending = new CompositeDisposable();
    /**
     * Guards only the synchronous part of flush, since uploadLogs returns as soon as the request
     * is subscribed.
     */
    private static boolean reporting = false;
    private static String serverUrl = null;
    private static long startTime = 0;

    public static void register(Context context, String serverUrl) {
        init(context, serverUrl);
        pending.clear();
        Analytics.database = ReportDatabase.getInstance(context);
        scheduleFlush(context);
    }

    private static void init(Context context, String serverUrl) {
        if (context != null) {
            if (startTime == 0)
                startTime = System.currentTimeMillis();
            Analytics.serverUrl = serverUrl;
            AppInfo.loadFromContext(context);
        }
    }

    private static void scheduleFlush(Context context) {
        flush(new WeakReference<>(context));
    }

    private static void installHandler(WeakReference<Context> context) {
        if (!TextUtils.isEmpty(AppInfo.APP_VERSION) && !TextUtils.isEmpty(AppInfo.APP_PACKAGE)) {
            Thread.UncaughtExceptionHandler currentHandler = Thread.getDefaultUncaughtExceptionHandler();
            // Skips installing when a CrashHandler is already the default, so repeated register
            // calls do not wrap it twice; the previous handler is passed to the new one.
            if (!(currentHandler instanceof CrashHandler))
                Thread.setDefaultUncaughtExceptionHandler(new CrashHandler(context, currentHandler));
        }
    }

    private static void flush(WeakReference<Context> context) {
        installHandler(context);

        if (!reporting) {
            reporting = true;
            uploadLogs();
            reporting = false;
        }
    }

    private static void uploadLogs() {
        JsonArray js;
        // Null when the table is empty, so nothing is sent; otherwise up to 60 rows keyed by id.
        HashMap<String, JsonElement> logs = database.getLog();
        if (logs == null)
            return;

        js = new JsonArray();
        for (JsonElement element : logs.values())
            js.add(element);

        Disposable s = ReportClient.createService(serverUrl, ReportClient.ReportService.class)
                .callReport(js)
                .subscribeOn(Schedulers.newThread())
                .subscribe(resp -> {
                    // Deletes exactly the ids that were sent; rows added meanwhile, and any batch
                    // that fails, stay for the next flush.
                    if (resp.code == 200)
                        database.deleteRow(logs);
                }, Throwable::printStackTrace);

        pending.add(s);
    }

    public static void report(String event, Object message, Object info) {
        try {
            JSONObject jsonObject = null;
            String stacktrace = null;

            // A Throwable becomes its printed stack trace under info.stacktrace; a JSONObject is
            // used as the event itself and gets the fields added in place; any other message is
            // ignored.
            if (message instanceof Throwable) {
                StringWriter sw = new StringWriter();
                PrintWriter pw = new PrintWriter(sw);
                ((Throwable) message).printStackTrace(pw);
                stacktrace = sw.toString();
            } else if (message instanceof JSONObject)
                jsonObject = (JSONObject) message;

            if (jsonObject == null)
                jsonObject = new JSONObject();

            JSONObject infoObject;
            jsonObject.put("event", event);
            jsonObject.put("version", AppInfo.APP_VERSION_NAME);
            jsonObject.put("from", AppInfo.APP_PACKAGE);
            jsonObject.put("ime", AppInfo.IME);

            // Info must be JSON text after toString; otherwise the parse throws and the catch
            // below drops the whole event.
            if (info == null)
                infoObject = new JSONObject();
            else
                infoObject = new JSONObject(info.toString());

            if (!TextUtils.isEmpty(stacktrace))
                infoObject.put("stacktrace", stacktrace);

            infoObject.put("osBuild", AppInfo.ANDROID_BUILD);
            infoObject.put("osVersion", AppInfo.ANDROID_VERSION);

            jsonObject.put("info", infoObject);

            @SuppressLint("SimpleDateFormat")
            SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss.SSS'Z'", Locale.US);
            f.setTimeZone(TimeZone.getTimeZone("UTC"));

            jsonObject.put("time", f.format(new Date()));

            database.addLog(jsonObject.toString());
        } catch (Throwable ignored) {
        }
    }
}
