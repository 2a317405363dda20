// Stand-in for the crash-report SDK's (Crashlytics) own pinning interface, that
// PinningInfoProvider delegates to.
package unnamed;

import java.io.InputStream;

interface KeyStoreSource {
    InputStream getKeyStoreStream();

    String getKeyStorePassword();

    String[] getPins();
}
