/*
 * Wraps an outcome as success or error, each with an attached model. The error factories go
 * through the tagged constructor, which reports any non-null model to Analytics under the tag: a
 * JSONObject goes as the third argument and anything else as the second. error(Object) uses the
 * tag "error", and successes are never reported.
 */
package unnamed;

import java.io.Serializable;

import org.json.JSONObject;

public class Result implements Serializable {
    private static final int SUCCESS = 1;
    private final static int ERROR = -1;
    private final int code;
    private final Object model;


    private Result(int code, Object model) {
        this.code = code;
        this.model = model;
    }

    private Result(int code, String tag, Object model) {
        this.code = code;
        this.model = model;
        if (code == ERROR && model != null) {
            if (model instanceof JSONObject)
                Analytics.report(tag, null, model);
            else
                Analytics.report(tag, model, null);
        }
    }

    public static Result success(Object model) {
        return new Result(SUCCESS, model);
    }

    public static Result error(String tag, Object model) {
        return new Result(ERROR, tag, model);
    }

    public static Result error(Object model) {
        return new Result(ERROR, "error", model);
    }

    public Object getModel() {
        return model;
    }

    public boolean isSuccess() {
        return code == SUCCESS;
    }
}
