/*
 * Wraps a measurement object loaded by reflection so that events can be logged through the
 * EventLogger interface. getEventLogger loads the class through the context's class loader,
 * obtains an instance through getInstance(Context), and looks up logEventInternal(String, String,
 * Bundle). If any of these steps fails it returns null, so callers must handle a missing logger.
 * Each logged event then becomes a reflective call on the stored instance.
 */
package unnamed;

import android.content.Context;
import android.os.Bundle;

import java.lang.reflect.Method;

public class AppMeasurementLogger implements EventLogger {
    private final Object instance;
    private final Method method;

    public static EventLogger getEventLogger(Context context) {
        Class measurementClass = loadMeasurementClass(context);
        if(measurementClass == null) {
            return null;
        }

        Object measurementInstance = getMeasurementInstance(context, measurementClass);
        if(measurementInstance == null) {
            return null;
        }

        Method logMethod = getLogEventMethod(context, measurementClass);
        if(logMethod == null) {
            return null;
        }

        return new AppMeasurementLogger(measurementInstance, logMethod);
    }

    private static Class loadMeasurementClass(Context context) {
        try {
            ClassLoader loader = context.getClassLoader();
            return loader.loadClass("com.google.android.gms.measurement.AppMeasurement");
        }
        catch (Exception exception) {
            return null;
        }
    }

    private static Object getMeasurementInstance(Context context, Class measurementClass) {
        try {
            Method method = measurementClass.getDeclaredMethod("getInstance", Context.class);
            return method.invoke(measurementClass, context);
        }
        catch (Exception exception) {
            return null;
        }
    }

    private static Method getLogEventMethod(Context context, Class measurementClass) {
        try {
            return measurementClass.getDeclaredMethod("logEventInternal", String.class, String.class, Bundle.class);
        }
        catch (Exception exception) {
            return null;
        }
    }

    public AppMeasurementLogger(Object instance, Method method) {
        this.instance = instance;
        this.method = method;
    }

    @Override
    public void logEvent(String event, Bundle extras) {
        // The two-argument form fills in "fab" as the origin.
        logEvent("fab", event, extras);
    }

    @Override
    public void logEvent(String origin, String event, Bundle extras) {
        try {
            // Any Exception from the reflective call, including one thrown inside the target
            // method, is caught and ignored, so a failed log is dropped silently.
            this.method.invoke(this.instance, origin, event, extras);
        }
        catch (Exception exception) {}
    }
}
