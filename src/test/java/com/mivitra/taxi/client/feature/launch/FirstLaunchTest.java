package com.mivitra.taxi.client.feature.launch;

import com.mivitra.taxi.client.AppHost;
import com.mivitra.taxi.client.feature.intro.IntroActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class FirstLaunchTest {
    @Test
    public void firstLaunchConnectsAndOpensTheIntro() {
        AppHost host = new AppHost();
        host.launch(SplashActivity.class);
        IntroActivity intro = host.waitFor(IntroActivity.class, 8000);
        System.out.println(AppHost.describe(intro));
    }
}
