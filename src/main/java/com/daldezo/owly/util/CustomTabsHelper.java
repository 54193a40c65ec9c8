/*
 * Finds which installed browser package to use for Custom Tabs. It lists every activity that can
 * view a web URL, and CustomTabsClient then picks one that supports Custom Tabs. A null answer
 * means no browser supports them.
 */
package com.daldezo.owly.util;

import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.net.Uri;

import androidx.browser.customtabs.CustomTabsClient;

import java.util.ArrayList;
import java.util.List;

/**
 * Finds the browser that shows Custom Tabs: the default browser when it supports them, otherwise
 * any installed one that does.
 */
public final class CustomTabsHelper {

    private CustomTabsHelper() {
    }

    public static String getPackageNameToUse(final Context context) {
        // The URL is a bare scheme that is only a probe, used to find apps that open web links.
        final Intent activityIntent = new Intent(Intent.ACTION_VIEW, Uri.parse("http://"));
        final List<ResolveInfo> resolvedActivities =
                context.getPackageManager().queryIntentActivities(activityIntent, 0);
        final List<String> packages = new ArrayList<>();
        for (ResolveInfo info : resolvedActivities) {
            packages.add(info.activityInfo.packageName);
        }
        // CustomTabsClient prefers the default browser when it supports Custom Tabs, otherwise
        // takes the first supporting package in the list, and returns null when none do.
        return CustomTabsClient.getPackageName(context, packages);
    }

    public static boolean hasSupportForCustomTabs(final Context context) {
        return (getPackageNameToUse(context) != null);
    }

}
