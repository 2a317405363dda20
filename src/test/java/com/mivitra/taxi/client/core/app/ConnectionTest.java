package com.mivitra.taxi.client.core.app;

import static org.junit.Assert.assertTrue;

import com.mivitra.carresagroup.R;
import com.mivitra.taxi.client.AppHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import server.ReplacementServer;

@RunWith(RobolectricTestRunner.class)
public class ConnectionTest {

    @Test
    public void anOutageShowsItsStripUntilTheConnectionIsBack() throws Exception {
        AppHost host = new AppHost();
        QUpMainActivity main = host.signIn("2025552301", "Alan", "Turing");
        ReplacementServer server = AppHost.server();
        String connecting = main.getString(R.string.connecting), connected = main.getString(R.string.connected);

        int port = Integer.parseInt(server.url().substring(server.url().lastIndexOf(':') + 1));
        server.stop();
        try {
            // The red "No connection" lasts only until the first attempt to reconnect, within the stop.
            assertTrue(AppHost.describe(main), host.settle(10000, () -> AppHost.texts(main).contains(connecting)));
        } finally {
            server.start(port);
        }
        // Back online: the passenger is registered again, the strip turns green and goes after 4 seconds.
        assertTrue(AppHost.describe(main), host.settle(15000, () -> AppHost.texts(main).contains(connected)));
        assertTrue(AppHost.describe(main), host.settle(8000, () -> !AppHost.texts(main).contains(connected)));
    }
}
