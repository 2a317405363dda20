/*
 * Receives push messages and routes each job event to the JobNotifier handler named by its
 * "action" field, passing the parsed "data" object and the injected notification manager. Messages
 * are dropped while the local database holds no user data. The manager field is injected lazily,
 * on the first message that passes that check, by extending the application graph with
 * NotificationServiceModel.
 */
package com.mivitra.taxi.client.feature.notification;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.mivitra.taxi.client.core.app.ActivityModule;
import com.mivitra.taxi.client.core.app.BaseModule;
import com.mivitra.taxi.client.core.app.PsgApplication;

import dagger.Module;

import java.util.Map;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

import unnamed.DatabaseManager;
import unnamed.JobNotifier;

public class NotificationService extends FirebaseMessagingService {

    @Inject
    QUpNotificationManager notificationManager;

    /**
     * Guards the one-time injection for this service instance; until it is true,
     * notificationManager is null.
     */
    private boolean injected;

    @Override
    public void onMessageReceived(final RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);

        final DatabaseManager db = DatabaseManager.getInstance(this);
        if (!db.isHaveUserData()) return;

        // Injection has to happen before handleNotification, which passes notificationManager to
        // every handler.
        if (!injected) {
            ((PsgApplication) getApplicationContext()).getAppGraph().plus(createModule()).inject(this);
            injected = true;
        }

        // Either value is null when its key is absent from the payload.
        final Map<String, String> dataMap = remoteMessage.getData();
        final String data = dataMap.get("data");
        final String action = dataMap.get("action");

        handleNotification(data, action);
    }

    private void handleNotification(final String data, final String action) {
        // A message without "action" or "data" is not one of the job pushes: it is ignored.
        if (action == null || data == null) return;
        try {
            // A malformed "data" throws JSONException here and is only logged; an unknown action
            // does nothing.
            final JSONObject dataObj = new JSONObject(data);
            // Matching is exact and case-sensitive, so "Cancel" matches no case.
            switch (action) {
                case "accept":
                    // "accept" and "confirmed" share onAcceptJob; only "confirmed" passes a
                    // non-zero second argument.
                    JobNotifier.onAcceptJob(dataObj, 0, this, notificationManager);
                    break;
                case "cancel":
                    JobNotifier.onCancelJob(dataObj, this, notificationManager);
                    break;
                case "arrive":
                    JobNotifier.onArrived(dataObj, this, notificationManager);
                    break;
                case "noShow":
                    JobNotifier.onNoShowJob(dataObj, this, notificationManager);
                    break;
                case "noDriver":
                    JobNotifier.onNoDriver(dataObj, this, notificationManager);
                    break;
                case "complete":
                    JobNotifier.onCompleteJob(dataObj, this, notificationManager, true);
                    break;
                case "editBooking":
                    JobNotifier.onEditBookCC(dataObj, this, notificationManager);
                    break;
                case "confirmed":
                    // The value is multiplied by 60 and cast to int, which drops the fraction: 2.5
                    // gives 150, 0.01 gives 0. A missing key throws JSONException, which is only
                    // logged.
                    double paxAppAlert = dataObj.getDouble("paxAppAlert")*60;
                    JobNotifier.onAcceptJob(dataObj, (int)paxAppAlert, this, notificationManager);
                    break;
                case "startedTrip":
                    JobNotifier.onStartTrips(dataObj, this, notificationManager);
                    break;
                case "newInboxPsg":
                    JobNotifier.onNewInbox(dataObj, this, notificationManager);
                    break;
                case "incident":
                    JobNotifier.onIncident(dataObj, this, notificationManager);
                    break;
                case "stoppedDispatch":
                    JobNotifier.stopDispatch(dataObj, this, notificationManager);
                    break;
                case "dispatchTimeout":
                    JobNotifier.onDispatchTimeout(dataObj, this, notificationManager);
                    break;
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }

    private Object createModule() {
        return new NotificationServiceModel();
    }

    /**
     * The module has no bindings of its own, so the notification manager the inject adapter
     * requests has to come from the graph it extends.
     */
    @Module(addsTo = ActivityModule.class, injects = NotificationService.class)
    public static class NotificationServiceModel implements BaseModule{
    }
}
