/*
 * Handles a refresh of the push registration token: the new token is stored in the local database
 * and announced on the event bus as an AuthToken event. The bus is injected lazily on the first
 * refresh by extending the application graph with FirebaseModule.
 */
package com.mivitra.taxi.client.feature.notification;

import com.google.firebase.iid.FirebaseInstanceId;
import com.google.firebase.iid.FirebaseInstanceIdService;
import com.mivitra.taxi.client.core.app.ActivityModule;
import com.mivitra.taxi.client.core.app.BaseModule;
import com.mivitra.taxi.client.core.app.PsgApplication;
import com.squareup.otto.Bus;

import dagger.Module;

import javax.inject.Inject;

import unnamed.AuthToken;
import unnamed.DatabaseManager;

public class QUpFirebaseInstanceIDService extends FirebaseInstanceIdService {

    @Inject
    protected Bus bus;

    private boolean injected;

    @Override
    public void onTokenRefresh() {
        // Must run before bus.post below, since bus stays null until injection; the flag limits it
        // to once per service instance.
        if (!injected) {
            ((PsgApplication) getApplicationContext()).getAppGraph().plus(createModule()).inject(this);
            injected = true;
        }
        //Get hold of the registration token
        String refreshedToken = FirebaseInstanceId.getInstance().getToken();

        //Save this token to database
        DatabaseManager.getInstance(this).updateToken(refreshedToken);

        final AuthToken event = new AuthToken(refreshedToken);
        bus.post(event);

        super.onTokenRefresh();
    }

    private Object createModule() {
        return new FirebaseModule();
    }

    @Module(addsTo = ActivityModule.class, injects = QUpFirebaseInstanceIDService.class)
    public static class FirebaseModule implements BaseModule{
    }
}
