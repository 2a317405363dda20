package com.mivitra.taxi.client;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.mivitra.taxi.client.feature.launch.SplashActivity;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

/**
 * The start command (README, "Start"): the replacement server on a free localhost port, PsgApplication and
 * SplashActivity under Robolectric against it, AppHost playing the device. Prints the screen the app settles on
 * and writes a PNG of it (target/start-screen.png, or -Dstart.png=FILE). Not a test: its name keeps it out of
 * `mvn test`; run it with `mvn -B -q test -Dtest=StartApp -Dsurefire.failIfNoSpecifiedTests=false`.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        AppHost host = new AppHost();
        System.out.println("Replacement server: " + AppHost.server().url());
        host.launch(SplashActivity.class);
        host.settle(30000, () -> !(host.current() instanceof SplashActivity));
        host.settle(1000, () -> false);
        Activity screen = host.current();
        System.out.println(AppHost.describe(screen));

        View root = screen.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File(System.getProperty("start.png", "target/start-screen.png")).getAbsoluteFile();
        png.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Screen image: " + png);
    }
}
