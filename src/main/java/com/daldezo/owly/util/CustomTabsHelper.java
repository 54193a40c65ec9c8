package com.daldezo.owly.util;

import android.content.Context;

import androidx.browser.customtabs.CustomTabsClient;

/**
 * Finds the browser that shows Custom Tabs: the default browser when it supports them, otherwise
 * any installed one that does.
 */
public final class CustomTabsHelper {

    private CustomTabsHelper() {
    }

    public static String getPackageNameToUse(final Context context) {
        return CustomTabsClient.getPackageName(context, null);
    }

    public static boolean hasSupportForCustomTabs(final Context context) {
        return (getPackageNameToUse(context) != null);
    }

}
