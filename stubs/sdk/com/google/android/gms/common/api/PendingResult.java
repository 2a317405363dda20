// Stand-in for Google Play services base: com.google.android.gms.common.api.PendingResult. The stand-in APIs
// work synchronously, so the result is there before await is called.
package com.google.android.gms.common.api;

import java.util.concurrent.TimeUnit;

public class PendingResult<R extends Result> {
    private final R result;

    public PendingResult(R result) {
        this.result = result;
    }

    public R await() {
        return result;
    }

    public R await(long time, TimeUnit unit) {
        return result;
    }
}
