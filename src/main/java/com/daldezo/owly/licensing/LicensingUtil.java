package com.daldezo.owly.licensing;

import android.content.Context;

import com.google.android.vending.licensing.LicenseChecker;

public final class LicensingUtil {


    private LicensingUtil() {}

    /**
     * @return the checker that asks the licensing service whether this install is licensed.
     */
    public static LicenseChecker createLicenseChecker(final Context context) {
        return new LicenseChecker(context.getApplicationContext());
    }

}
