/*
 * Posts and cancels the four kinds of notifications for new tweets, mentions, direct messages and
 * the tweet digest. Each show method passes its own id, channel, icon, ringtone and text to one
 * show routine. That routine reads the current settings, creates the channel on Android 8 and
 * later, and builds a notification that opens the splash screen. The new tweets, mentions and
 * messages methods return early when their setting is off; the digest method checks no setting.
 * Because each kind uses a fixed id, posting again replaces that kind's earlier notification.
 */
package com.daldezo.owly.util.notifications;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;

import androidx.core.app.NotificationCompat;
import androidx.core.app.NotificationManagerCompat;

import com.daldezo.owly.OwlyApplication;
import com.daldezo.owly.R;
import com.daldezo.owly.model.AppSettings;
import com.daldezo.owly.ui.splash.SplashActivity;

/**
 * The notifications of what the background sync finds: new tweets, new mentions, new direct
 * messages and the tweet digest. Each is shown only when its setting is on, with the sound,
 * vibration and light the settings ask for, and opens the app from its start.
 */
public final class Notifications {


    /**
     * Each kind has one fixed id. That id replaces the earlier notification of the same kind and
     * also serves as the request code of its PendingIntent.
     */
    private static final int ID_NEW_TWEETS = 1;
    private static final int ID_NEW_MENTIONS = 2;
    private static final int ID_NEW_DIRECT_MESSAGES = 3;
    private static final int ID_TWEET_DIGEST = 4;

    /**
     * These channel ids must stay stable, because the system keys a channel and the user's choices
     * for it on this string.
     */
    private static final String CHANNEL_NEW_TWEETS = "new_tweets";
    private static final String CHANNEL_MENTIONS = "mentions";
    private static final String CHANNEL_DIRECT_MESSAGES = "direct_messages";
    private static final String CHANNEL_TWEET_DIGEST = "tweet_digest";


    private Notifications() {}

    /**
     * The settings are read synchronously on each call, so each post reflects the settings stored
     * at that moment.
     */
    private static AppSettings getSettings() {
        return OwlyApplication.getInstance().getSettingsRepository().getOrDefaultSync().getResult();
    }

    private static void show(final Context context, final int id, final String channelId, final int channelNameId,
                             final int iconId, final String ringtone, final String title, final String text) {
        final AppSettings settings = getSettings();
        final NotificationManagerCompat manager = NotificationManagerCompat.from(context);

        // On Android 8 and later, sound, vibration and light come from the channel. The system
        // keeps the values from the channel's first creation; creating it again with the same id
        // updates only its name.
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            final NotificationManager systemManager = (NotificationManager) context.getSystemService(Context.NOTIFICATION_SERVICE);
            final NotificationChannel channel = new NotificationChannel(channelId, context.getString(channelNameId), NotificationManager.IMPORTANCE_DEFAULT);
            // A null sound gives a silent channel, either when sound is off or when no ringtone is
            // set.
            channel.setSound((settings.isSoundEnabled() && (ringtone != null)) ? Uri.parse(ringtone) : null, Notification.AUDIO_ATTRIBUTES_DEFAULT);
            channel.enableVibration(settings.isVibrationEnabled());
            channel.enableLights(settings.isPhoneLedEnabled());
            channel.setLightColor(settings.getLedColor());
            systemManager.createNotificationChannel(channel);
        }

        final NotificationCompat.Builder builder = new NotificationCompat.Builder(context, channelId)
                .setSmallIcon(iconId)
                .setContentTitle(title)
                .setContentText(text)
                .setAutoCancel(true)
                .setContentIntent(PendingIntent.getActivity(context, id, SplashActivity.init(context).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK), PendingIntent.FLAG_UPDATE_CURRENT));

        // Below Android 8 there are no channels, so these builder calls apply the same settings to
        // the notification itself.
        if(settings.isSoundEnabled() && (ringtone != null)) {
            builder.setSound(Uri.parse(ringtone));
        }

        if(settings.isVibrationEnabled()) {
            builder.setDefaults(NotificationCompat.DEFAULT_VIBRATE);
        }

        if(settings.isPhoneLedEnabled()) {
            // The LED blinks on for 1000 ms and off for 2000 ms.
            builder.setLights(settings.getLedColor(), 1000, 2000);
        }

        // Reusing the id swaps the earlier notification of this kind for the new one.
        manager.notify(id, builder.build());
    }

    /* ================ New Tweets ================ */

    public static void showNewTweets(final Context context, final int count) {
        // The setting is checked before any work, so a disabled kind costs only one settings read.
        if(!getSettings().areNewTweetsNotificationsEnabled()) {
            return;
        }

        show(context, ID_NEW_TWEETS, CHANNEL_NEW_TWEETS, R.string.notifications_channel_new_tweets, R.mipmap.ic_home_white_24dp,
             getSettings().getGeneralNotificationsRingtone(),
             context.getString(R.string.notifications_new_tweets_title),
             context.getResources().getQuantityString(R.plurals.notifications_new_tweets_text, count, count));
    }

    public static void dismissNewTweets(final Context context) {
        // Cancelling by id removes only this kind, whatever its count was.
        NotificationManagerCompat.from(context).cancel(ID_NEW_TWEETS);
    }

    /* ================ New Mentions ================ */

    public static void showNewMentions(final Context context, final int count) {
        // Mentions use their own ringtone setting and their own channel.
        if(!getSettings().areMentionsNotificationsEnabled()) {
            return;
        }

        show(context, ID_NEW_MENTIONS, CHANNEL_MENTIONS, R.string.notifications_channel_mentions, R.mipmap.ic_bell_black_24dp,
             getSettings().getMentionsNotificationsRingtone(),
             context.getString(R.string.notifications_new_mentions_title),
             context.getResources().getQuantityString(R.plurals.notifications_new_mentions_text, count, count));
    }

    /* ================ New Direct Messages ================ */

    public static void showNewDirectMessages(final Context context, final int count) {
        if(!getSettings().areMessageNotificationsEnabled()) {
            return;
        }

        show(context, ID_NEW_DIRECT_MESSAGES, CHANNEL_DIRECT_MESSAGES, R.string.notifications_channel_direct_messages, R.mipmap.ic_forum_black_24dp,
             getSettings().getMessageNotificationRingtone(),
             context.getString(R.string.notifications_new_direct_messages_title),
             context.getResources().getQuantityString(R.plurals.notifications_new_direct_messages_text, count, count));
    }

    public static void dismissNewDirectMessages(final Context context) {
        // This cancels only the direct-message notification.
        NotificationManagerCompat.from(context).cancel(ID_NEW_DIRECT_MESSAGES);
    }

    /* ================ Tweet Digest ================ */

    /**
     * @param text the digest's summary line
     */
    public static void showTweetDigest(final Context context, final String text) {
        // The caller supplies the text as it is, with no plural lookup.
        show(context, ID_TWEET_DIGEST, CHANNEL_TWEET_DIGEST, R.string.notifications_channel_tweet_digest, R.drawable.ic_book_open,
             getSettings().getTweetDigestNotificationsRingtone(),
             context.getString(R.string.notifications_tweet_digest_title), text);
    }

}
