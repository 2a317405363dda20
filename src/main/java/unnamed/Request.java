/*
 * Describes one socket call by action name, optional payload, mode and listener. getObject makes
 * the payload a JSONObject when none was given. It stamps the payload with a request id created on
 * first access and reused afterwards, so resending the same Request keeps the same id. Equality
 * and hashing use only the action, which must be non-null.
 */
package unnamed;

import android.text.TextUtils;

import com.mivitra.taxi.client.core.service.QUpListener;

import java.util.UUID;

import org.json.JSONObject;

public class Request {
    private int mode = 0;
    private Object object;
    private String action;
    private QUpListener listener;
    private String requestId;

    public Request(Object object, String action) {
        this.object = object;
        this.action = action;
    }

    public Request(Object object, String action, QUpListener listener) {
        this.object = object;
        this.action = action;
        this.listener = listener;
    }

    public Request(String action) {
        this.action = action;
    }

    public Request(String action, int mode) {
        this.action = action;
        this.mode = mode;
    }

    public Request(String action, int mode, QUpListener listener) {
        this.action = action;
        this.mode = mode;
        this.listener = listener;
    }

    public int getMode() {
        return mode;
    }

    public void setMode(int mode) {
        this.mode = mode;
    }

    public String getAction() {
        return action;
    }

    public Object getObject() {
        if (object == null) {
            object = new JSONObject();
        }
        // add a unique request id, generated once per request
        try {
            if (TextUtils.isEmpty(requestId)) {
                requestId = UUID.randomUUID().toString();
            }
            ((JSONObject) object).put("x-request-id", requestId);
        } catch (Throwable ignored) {
            // ignore it
        }
        return object;
    }

    public QUpListener getListener() {
        return listener;
    }

    public void setListener(QUpListener listener) {
        this.listener = listener;
    }

    @Override
    public boolean equals(Object obj) {
        if (!(obj instanceof Request)) {
            return false;
        }
        // Two requests with the same action are equal even when their payloads and listeners
        // differ, so collections treat them as one.
        return action.equals(((Request) obj).getAction());
    }

    @Override
    public int hashCode() {
        return action.hashCode();
    }
}
