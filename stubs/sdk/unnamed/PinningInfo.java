// Stand-in for the Fabric SDK's certificate-pinning interface (PinningInfoProvider), as
// PinningInfoProvider implements it.
package unnamed;

import java.io.InputStream;

interface PinningInfo {
    InputStream getKeyStoreStream();

    String getKeyStorePassword();

    String[] getPins();

    long getPinCreationTimeInMillis();
}
