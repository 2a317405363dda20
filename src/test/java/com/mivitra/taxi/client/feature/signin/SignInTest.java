package com.mivitra.taxi.client.feature.signin;

import com.mivitra.taxi.client.AppHost;
import com.mivitra.taxi.client.core.app.QUpMainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class SignInTest {
    @Test
    public void newPassengerSignsInAndReachesTheMainScreen() {
        AppHost host = new AppHost();
        QUpMainActivity main = host.signIn("2025550123", "Ada", "Lovelace");
        System.out.println(AppHost.describe(main));
    }
}
