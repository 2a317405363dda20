package com.mivitra.taxi.client.core.service;

import android.app.Service;
import android.content.Intent;
import android.os.Binder;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.mivitra.taxi.client.core.app.BaseModule;
import com.mivitra.taxi.client.core.app.PsgApplication;
import com.mivitra.taxi.client.feature.notification.QUpNotificationManager;
import com.squareup.otto.Bus;

import dagger.Module;

import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.schedulers.Schedulers;
import io.socket.client.IO;
import io.socket.client.Socket;
import io.socket.engineio.client.transports.WebSocket;

import java.net.URISyntaxException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.ApiFactory;
import unnamed.ApiService;
import unnamed.ChatMessage;
import unnamed.DatabaseManager;
import unnamed.DateTimeUtils;
import unnamed.DeviceDbHelper;
import unnamed.JobNotifier;
import unnamed.JsonRequests;
import unnamed.LocationHelper;
import unnamed.LocationTracker;
import unnamed.Request;
import unnamed.Result;
import unnamed.ServerMessage;
import unnamed.ServerResponse;
import unnamed.User;

/**
 * The app's link to the dispatch server: a socket.io connection (socket.io-client 1.0.2) to
 * DeviceDbHelper.getServer(), kept by this service for every screen, which bind to it.
 *
 * Wire format (the replacement server in stubs/server speaks the same):
 * <ul>
 * <li>A request is an event named after Request.getAction() with one argument, Request.getObject()
 * (JsonRequests builds them; Request adds "x-request-id"), and an acknowledgement. The server
 * answers through the acknowledgement with one argument, the reply: a JSON object, array or
 * boolean in the shape QUpImplement reads for that action. No answer within 20 s (or no
 * connection in that time) is an error.</li>
 * <li>"register" (mode 1) is answered with {returnCode, currentRev, msg, info: User,
 * fleetInfo: AppConfig, setting: ConfigSnapshot, token, tokenMap} (see ServerResponse); with code
 * 1 the service stores the passenger (info, stored only with its phoneFormat), the fleet settings
 * (fleetInfo, which then needs its currency), the setting counters (setting, which then needs its
 * fleetInfo list) and the tokens, then posts the ServerResponse. "getTokenMapProvider" is answered with {"token"}; "chat" with
 * {"returnCode": 1} once the message reached the driver; "logout" with any object.</li>
 * <li>The server pushes events with one JSON object: the booking events accept, confirmed
 * (with paxAppAlert in hours), cancel, arrive, noShow, noDriver, complete, editBooking,
 * startedTrip, newInboxPsg, incident, stoppedDispatch, dispatchTimeout (the payloads
 * NotificationService's pushes carry, handed to JobNotifier as it does); "chat" {id, bookId, message, time}
 * from the driver; "duplicatedAccount"; "doAnything" and "serverMsg" with {"msg"}.</li>
 * </ul>
 * Request modes: 0 reply to the listener; 1 "register", reply posted as ServerResponse (code -1
 * when none came); 2 start location updates; 3 disconnect; 4 answer the listener at once with
 * ("location", the last fix); 5 "logout", clears the session before the listener hears of it;
 * 7 a failure is not reported, a reply goes to the listener; 8 the service uses the reply ("getTokenMapProvider", "chat").
 * Replies reach the listeners and the bus on the main thread. The connection states are posted as
 * ServerMessage "disconnect", "reconnecting" and "reconnect"; after a reconnect the passenger is
 * registered again and the "reconnect" message carries that reply's return code.
 */
public class QUPService extends Service {
    static final long REPLY_TIMEOUT_MS = 20_000;

    private static final String[] PUSHES = {"accept", "confirmed", "cancel", "arrive", "noShow",
            "noDriver", "complete", "editBooking", "startedTrip", "newInboxPsg", "incident",
            "stoppedDispatch", "dispatchTimeout", "chat", "duplicatedAccount", "doAnything", "serverMsg"};

    @Inject
    Bus bus;

    @Inject
    QUpNotificationManager notificationManager;

    private final IBinder binder = new LocalBinder();
    private final Handler main = new Handler(Looper.getMainLooper());
    private final CompositeDisposable subscriptions = new CompositeDisposable();
    /**
     * Requests waiting for the connection, in the order they were made.
     */
    private final List<Call> waiting = new ArrayList<>();
    private Socket socket;
    private String socketUrl;
    private LocationTracker locationTracker;
    /**
     * The "register" sent after a reconnect, whose reply becomes a ServerMessage.
     */
    private Request reRegister;

    public class LocalBinder extends Binder {
        public QUPService getService() {
            return QUPService.this;
        }
    }

    @Module(injects = QUPService.class, complete = false)
    public static class QUPServiceModule implements BaseModule {
    }

    @Override
    public void onCreate() {
        super.onCreate();
        ((PsgApplication) getApplication()).getAppGraph().plus(new QUPServiceModule()).inject(this);
        locationTracker = new LocationTracker(this);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return binder;
    }

    /**
     * "startByUser": connect and register, the answer goes to the bus as ServerResponse. A restart
     * by the system re-registers a stored passenger like a reconnect does.
     */
    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        if (intent != null && intent.getBooleanExtra("startByUser", false)) {
            Request register = new Request(JsonRequests.getJSONAuthorise(DatabaseManager.getInstance(this).getUser(), this), "register");
            register.setMode(1);
            callSocketAbstract(register);
        } else if (DatabaseManager.getInstance(this).isHaveUserData()) {
            onMain(this::registerAgain);
        }
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        closeSocket();
        locationTracker.stop();
        subscriptions.clear();
        for (Call call : new ArrayList<>(waiting)) {
            main.removeCallbacks(call);
        }
        waiting.clear();
        super.onDestroy();
    }

    public void callSocketAbstract(final Request request) {
        onMain(() -> {
            switch (request.getMode()) {
                case 2:
                    locationTracker.start();
                    return;
                case 3:
                    closeSocket();
                    return;
                case 4:
                    locationTracker.start();
                    deliver(request, "location", Result.success(LocationHelper.getInstance(this).getLastKnowLocation()));
                    return;
                default:
                    send(new Call(request));
            }
        });
    }

    /**
     * The listener hears of the device position on the main thread: at once when it is known,
     * else with the first fix.
     */
    public void getLastLocation(LocationTracker.LocationListener listener) {
        onMain(() -> locationTracker.getLastLocation(listener));
    }

    /**
     * Asks POST /oauth/app/token for the bearer token of this passenger and keeps it for the HTTP
     * clients (DeviceDbHelper.getAccessToken).
     */
    public void getToken(String phone, String countryISO) {
        Map<String, Object> params = new HashMap<>();
        params.put("phone", phone);
        params.put("countryISO", countryISO);
        params.put("fleetId", DeviceDbHelper.getInstance(this).getFleetId());
        subscriptions.add(ApiFactory.createApi(this, ApiService.class)
                .getToken(params)
                .subscribeOn(Schedulers.io())
                .subscribe(response -> {
                    if (!TextUtils.isEmpty(response.getAccessToken())) {
                        DeviceDbHelper.getInstance(this).setAccessToken(response.getAccessToken());
                    }
                }, Throwable::printStackTrace));
    }

    /* ---------------------------------------------------------------- connection */

    private void onMain(Runnable runnable) {
        if (Looper.myLooper() == Looper.getMainLooper()) {
            runnable.run();
        } else {
            main.post(runnable);
        }
    }

    /**
     * Emits at once when connected, else queues the call and (re)connects; a changed server
     * address (return code 14, tests) gives a new connection.
     */
    private void send(Call call) {
        main.postDelayed(call, REPLY_TIMEOUT_MS);
        String url = DeviceDbHelper.getInstance(this).getServer();
        if (socket != null && url.equals(socketUrl) && socket.connected()) {
            emit(call);
            return;
        }
        waiting.add(call);
        if (socket == null || !url.equals(socketUrl)) {
            open(url);
        }
    }

    private void emit(final Call call) {
        socket.emit(call.request.getAction(), new Object[]{call.request.getObject()},
                args -> main.post(() -> call.answer(args.length > 0 ? args[0] : null)));
    }

    private void open(String url) {
        closeSocket();
        IO.Options options = new IO.Options();
        options.forceNew = true;
        options.reconnection = true;
        options.reconnectionDelay = 1000;
        options.reconnectionDelayMax = 5000;
        options.transports = new String[]{WebSocket.NAME}; // no polling-to-websocket upgrade that can hold a reply back
        final Socket created;
        try {
            created = IO.socket(url, options);
        } catch (URISyntaxException e) {
            e.printStackTrace();
            return;
        }
        socket = created;
        socketUrl = url;
        created.on(Socket.EVENT_CONNECT, args -> main.post(() -> {
            if (socket == created) {
                List<Call> calls = new ArrayList<>(waiting);
                waiting.clear();
                for (Call call : calls) {
                    if (!call.done) {
                        emit(call);
                    }
                }
            }
        }));
        created.on(Socket.EVENT_DISCONNECT, args -> postState(created, "disconnect"));
        created.on(Socket.EVENT_RECONNECTING, args -> postState(created, "reconnecting"));
        created.on(Socket.EVENT_RECONNECT, args -> main.post(() -> {
            if (socket == created) {
                registerAgain();
            }
        }));
        for (final String event : PUSHES) {
            created.on(event, args -> main.post(() -> {
                if (socket == created) {
                    onPush(event, args.length > 0 ? args[0] : null);
                }
            }));
        }
        created.connect();
    }

    private void postState(Socket from, String status) {
        main.post(() -> {
            if (socket == from) {
                bus.post(new ServerMessage(status));
            }
        });
    }

    /**
     * Stops the connection without reporting it; queued requests wait for the next one.
     */
    private void closeSocket() {
        if (socket != null) {
            Socket old = socket;
            socket = null;
            socketUrl = null;
            old.off();
            old.disconnect();
        }
    }

    private void registerAgain() {
        DatabaseManager db = DatabaseManager.getInstance(this);
        boolean registering = false;
        for (Call call : waiting) {
            registering |= "register".equals(call.request.getAction());
        }
        if (registering || !db.isHaveUserData()) {
            // a screen's own "register" is about to go, or there is nobody to register
            bus.post(new ServerMessage("reconnect", 1));
            return;
        }
        reRegister = new Request(JsonRequests.getJSONAuthorise(db.getUser(), this), "register");
        reRegister.setMode(1);
        send(new Call(reRegister));
    }

    /* ---------------------------------------------------------------- replies */

    /**
     * One request on its way: answered once, by the server or by the timeout (run()).
     */
    private final class Call implements Runnable {
        final Request request;
        boolean done;

        Call(Request request) {
            this.request = request;
        }

        @Override
        public void run() {
            if (!done) {
                done = true;
                waiting.remove(this);
                onReply(request, null);
            }
        }

        void answer(Object reply) {
            if (!done) {
                done = true;
                main.removeCallbacks(this);
                onReply(request, reply == JSONObject.NULL ? null : reply);
            }
        }
    }

    /**
     * reply is null when none came.
     */
    private void onReply(Request request, Object reply) {
        String action = request.getAction();
        switch (request.getMode()) {
            case 1:
                onRegisterReply(request, reply);
                break;
            case 5:
                if (reply != null) {
                    DatabaseManager.getInstance(this).reset(this);
                    DeviceDbHelper.getInstance(this).clearSession();
                }
                deliver(request, action, result(action, reply));
                break;
            case 7:
                if (reply != null) {
                    deliver(request, action, result(action, reply));
                }
                break;
            case 8:
                if ("chat".equals(action)) {
                    onChatAcknowledged(request, reply);
                } else if ("getTokenMapProvider".equals(action) && reply instanceof JSONObject) {
                    String token = ((JSONObject) reply).optString("token");
                    if (!TextUtils.isEmpty(token)) {
                        DeviceDbHelper.getInstance(this).setTokenMap(token);
                    }
                }
                break;
            default:
                deliver(request, action, result(action, reply));
        }
    }

    private Result result(String action, Object reply) {
        if (reply != null) {
            return Result.success(reply);
        }
        JSONObject info = new JSONObject();
        try {
            info.put("action", action);
            info.put("server", DeviceDbHelper.getInstance(this).getServer());
            info.put("reason", socket != null && socket.connected() ? "no reply" : "not connected");
        } catch (JSONException ignored) {
        }
        return Result.error("socket_" + action, info);
    }

    private void deliver(Request request, String action, Result result) {
        QUpListener listener = request.getListener();
        if (listener != null) {
            listener.onSocketResponse(action, result);
        }
    }

    private void onRegisterReply(Request request, Object reply) {
        ServerResponse response = new ServerResponse(-1);
        if (reply != null) {
            try {
                response = new Gson().fromJson(reply.toString(), ServerResponse.class);
                if (response.getReturnCode() == 1) {
                    store(response);
                    if (!DatabaseManager.getInstance(this).isHaveUserData()) {
                        // signed in without a passenger: the device still has to sign in
                        response = new ServerResponse(2);
                    }
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                response = new ServerResponse(-1);
            }
        }
        if (request == reRegister) {
            reRegister = null;
            bus.post(new ServerMessage("reconnect", response.getReturnCode()));
        } else {
            bus.post(response);
        }
    }

    /**
     * Fleet settings first: saving the passenger's cards reads the fleet's payment methods.
     */
    private void store(ServerResponse response) {
        DatabaseManager db = DatabaseManager.getInstance(this);
        DeviceDbHelper settings = DeviceDbHelper.getInstance(this);
        if (response.getFleetInfo() != null) {
            db.addFleetInfo(response.getFleetInfo());
        }
        if (response.getSetting() != null) {
            db.addRVSSetting(response.getSetting());
        }
        User user = response.getInfo();
        if (user != null && user.getPhoneFormat() != null) {
            db.addUser(user);
            if (!TextUtils.isEmpty(user.getFleetId())) {
                settings.addFleetCode(user.getFleetId());
            }
        }
        if (!TextUtils.isEmpty(response.getToken())) {
            settings.setAccessToken(response.getToken());
        }
        if (!TextUtils.isEmpty(response.getTokenMap())) {
            settings.setTokenMap(response.getTokenMap());
        }
    }

    /**
     * Status 1 sent, 0 failed (the chat screen offers to send it again).
     */
    private void onChatAcknowledged(Request request, Object reply) {
        JSONObject sent = (JSONObject) request.getObject();
        String id = sent.optString("id");
        int status = isOk(reply) ? 1 : 0;
        DatabaseManager.getInstance(this).updateMessageStatus(id, status);
        ChatMessage message = new ChatMessage(id, true, sent.optString("message"), "", status);
        message.setBookId(sent.optString("bookId"));
        bus.post(message);
    }

    private static boolean isOk(Object reply) {
        if (reply instanceof JSONObject) {
            JSONObject object = (JSONObject) reply;
            int code = object.optInt("returnCode", object.optInt("code", 1));
            return code == 1 || code == 200;
        }
        return reply != null && !Boolean.FALSE.equals(reply);
    }

    /* ---------------------------------------------------------------- pushes */

    private void onPush(String event, Object payload) {
        JSONObject data = payload instanceof JSONObject ? (JSONObject) payload : new JSONObject();
        try {
            switch (event) {
                case "accept":
                    JobNotifier.onAcceptJob(data, 0, this, notificationManager);
                    break;
                case "confirmed":
                    // paxAppAlert is in hours, JobNotifier takes minutes (as NotificationService)
                    JobNotifier.onAcceptJob(data, (int) (data.optDouble("paxAppAlert", 0) * 60), this, notificationManager);
                    break;
                case "cancel":
                    JobNotifier.onCancelJob(data, this, notificationManager);
                    break;
                case "arrive":
                    JobNotifier.onArrived(data, this, notificationManager);
                    break;
                case "noShow":
                    JobNotifier.onNoShowJob(data, this, notificationManager);
                    break;
                case "noDriver":
                    JobNotifier.onNoDriver(data, this, notificationManager);
                    break;
                case "complete":
                    // false: when no screen can open the payment screen now, the next one does
                    JobNotifier.onCompleteJob(data, this, notificationManager, false);
                    break;
                case "editBooking":
                    JobNotifier.onEditBookCC(data, this, notificationManager);
                    break;
                case "startedTrip":
                    JobNotifier.onStartTrips(data, this, notificationManager);
                    break;
                case "newInboxPsg":
                    JobNotifier.onNewInbox(data, this, notificationManager);
                    break;
                case "incident":
                    JobNotifier.onIncident(data, this, notificationManager);
                    break;
                case "stoppedDispatch":
                    JobNotifier.stopDispatch(data, this, notificationManager);
                    break;
                case "dispatchTimeout":
                    JobNotifier.onDispatchTimeout(data, this, notificationManager);
                    break;
                case "chat":
                    onChatReceived(data);
                    break;
                case "duplicatedAccount":
                    bus.post(new ServerMessage("duplicatedAccount"));
                    break;
                case "doAnything":
                case "serverMsg":
                    String text = payload instanceof String ? (String) payload : data.optString("msg");
                    bus.post(new ServerMessage(event, text));
                    break;
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
        }
    }

    private void onChatReceived(JSONObject data) {
        String bookId = data.optString("bookId");
        ChatMessage message = new ChatMessage(data.optString("id"), false, data.optString("message"),
                DateTimeUtils.formatDate(data.optString("time"), this), 1);
        message.setBookId(bookId);
        DatabaseManager.getInstance(this).addMessageReceiver(message, bookId);
        bus.post(message);
        notificationManager.pushNotificationMessage(bookId, data.optString("message"));
    }
}
