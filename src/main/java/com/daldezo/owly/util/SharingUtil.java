package com.daldezo.owly.util;

import android.content.Context;
import android.content.Intent;

/**
 * Hands content over to other apps.
 */
public final class SharingUtil {

    private SharingUtil() {
    }

    /**
     * Lets the user pick an app to send the text to, under the given chooser title.
     */
    public static void shareText(final Context context, final String text, final String chooserTitle) {
        final Intent intent = new Intent(Intent.ACTION_SEND)
            .setType("text/plain")
            .putExtra(Intent.EXTRA_TEXT, text);

        context.startActivity(Intent.createChooser(intent, chooserTitle).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
    }

}
