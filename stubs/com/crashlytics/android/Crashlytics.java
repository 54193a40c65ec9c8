// Stand-in for the discontinued Crashlytics (Fabric) SDK, which no registry serves. Nothing is
// sent anywhere: logged exceptions go to the device log.
package com.crashlytics.android;

import android.util.Log;

public final class Crashlytics {

    private Crashlytics() {}

    public static void logException(final Throwable throwable) {
        Log.e("Crashlytics", "Logged exception", throwable);
    }

}
