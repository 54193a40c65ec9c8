/*
 * Builds the PendingIntents that a Custom Tab fires from its share and copy menu items, each
 * carrying the link as an extra. On receipt the URL is taken, and the action decides whether a
 * share chooser opens or the URL goes to the clipboard with a toast.
 */
package com.daldezo.owly.receivers.tabs;

import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.widget.Toast;

import com.daldezo.owly.Constants;
import com.daldezo.owly.R;
import com.daldezo.owly.util.ClipboardManagingUtil;

/**
 * Carries out the menu items the app adds to a Custom Tab: sharing and copying the link. The tab
 * sends the page's URL as the intent's data; the link the tab was opened with is the fallback.
 */
public final class CustomTabsBroadcastReceiver extends BroadcastReceiver {


    public static final String ACTION_SHARE = Constants.APP_PACKAGE_NAME + ".ACTION_CUSTOM_TAB_SHARE";
    public static final String ACTION_COPY = Constants.APP_PACKAGE_NAME + ".ACTION_CUSTOM_TAB_COPY";

    private static final String EXTRA_URL = "url";


    private static PendingIntent newEvent(final Context context, final String action, final int requestCode, final Uri uri) {
        final Intent intent = new Intent(context, CustomTabsBroadcastReceiver.class);
        intent.setAction(action);
        intent.putExtra(EXTRA_URL, uri.toString());

        // FLAG_UPDATE_CURRENT reuses the PendingIntent of the same action and request code and
        // replaces its extra, so only the latest link is kept for each action.
        return PendingIntent.getBroadcast(context, requestCode, intent, PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static PendingIntent newShareEvent(final Context context, final Uri uri) {
        return newEvent(context, ACTION_SHARE, 1, uri);
    }

    public static PendingIntent newCopyEvent(final Context context, final Uri uri) {
        return newEvent(context, ACTION_COPY, 2, uri);
    }

    @Override
    public void onReceive(final Context context, final Intent intent) {
        // The tab's data string, the page shown now, wins over the extra.
        final String url = ((intent.getDataString() != null) ? intent.getDataString() : intent.getStringExtra(EXTRA_URL));

        // Without a URL or an action nothing is done.
        if((url == null) || (intent.getAction() == null)) {
            return;
        }

        if(ACTION_SHARE.equals(intent.getAction())) {
            final Intent shareIntent = new Intent(Intent.ACTION_SEND);
            shareIntent.setType("text/plain");
            shareIntent.putExtra(Intent.EXTRA_TEXT, url);

            final Intent chooser = Intent.createChooser(shareIntent, context.getString(R.string.dialog_title_sharing_dialog));
            // Needed because the chooser is started from a receiver's context, not from an
            // activity.
            chooser.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            context.startActivity(chooser);
        } else if(ACTION_COPY.equals(intent.getAction())) {
            ClipboardManagingUtil.init(context).setTextClip(url);
            Toast.makeText(context, R.string.copied_to_clipboard, Toast.LENGTH_SHORT).show();
        }
    }

}
