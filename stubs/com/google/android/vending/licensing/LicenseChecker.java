// Stand-in for the Google Play Licensing library (LVL), which no registry serves. There is no
// licensing server here, so every check is refused: the callback always gets dontAllow.
package com.google.android.vending.licensing;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

public class LicenseChecker {

    // The reason LVL's Policy gives for an unlicensed answer (Policy.NOT_LICENSED).
    private static final int NOT_LICENSED = 0x0231;

    private final Handler mHandler = new Handler(Looper.getMainLooper());


    public LicenseChecker(final Context context) {}

    public synchronized void checkAccess(final LicenseCheckerCallback callback) {
        mHandler.post(() -> callback.dontAllow(NOT_LICENSED));
    }

    public synchronized void onDestroy() {
        mHandler.removeCallbacksAndMessages(null);
    }

}
