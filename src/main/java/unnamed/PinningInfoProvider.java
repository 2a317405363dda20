package unnamed;

import java.io.InputStream;

/**
 * Adapts a KeyStoreSource to PinningInfo by forwarding the keystore stream, password and pins to
 * it unchanged.
 */
class PinningInfoProvider implements PinningInfo {
    private final KeyStoreSource delegate;

    public PinningInfoProvider(KeyStoreSource delegate) {
        this.delegate = delegate;
    }

    @Override
    public InputStream getKeyStoreStream() {
        return delegate.getKeyStoreStream();
    }

    @Override
    public String getKeyStorePassword() {
        return delegate.getKeyStorePassword();
    }

    @Override
    public String[] getPins() {
        return delegate.getPins();
    }

    @Override
    public long getPinCreationTimeInMillis() {
        // Returns a constant -1 instead of consulting the delegate.
        return -1;
    }
}
