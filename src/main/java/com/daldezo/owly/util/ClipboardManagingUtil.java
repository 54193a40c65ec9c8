/*
 * Keeps the system clipboard service and copies plain text onto it. Call init, then setTextClip as
 * often as needed, and recycle last.
 */
package com.daldezo.owly.util;

import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;

/**
 * Puts text on the system clipboard.
 */
public final class ClipboardManagingUtil {

    private ClipboardManager mClipboardManager;


    private ClipboardManagingUtil(final Context context) {
        // The application context is used, so the held service does not keep an activity alive.
        mClipboardManager = (ClipboardManager) context.getApplicationContext().getSystemService(Context.CLIPBOARD_SERVICE);
    }

    public static ClipboardManagingUtil init(final Context context) {
        return new ClipboardManagingUtil(context);
    }

    public void setTextClip(final String text) {
        // The text serves as both the clip's label and its content.
        mClipboardManager.setPrimaryClip(ClipData.newPlainText(text, text));
    }

    public void recycle() {
        // setTextClip must not be called after this.
        mClipboardManager = null;
    }

}
