/*
 * Builds PendingIntents for two alarm kinds, tweet digest and regular sync. When such a broadcast
 * arrives through the wakeful base class, it hands the broadcast to a shared static delegate. Each
 * received intent goes first to the delegate's general onReceive and then to a type-specific
 * handler chosen by the alarm_type extra. The factories and the receiver share ACTION_ALARM and
 * EXTRA_ALARM_TYPE, so both sides must agree on these values.
 */
package com.daldezo.owly.receivers.alarm;

import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;

import androidx.annotation.NonNull;

import com.daldezo.owly.Constants;
import com.daldezo.owly.receivers.base.RealWakefulBroadcastReceiver;
import com.daldezo.owly.util.Preconditions;

public final class AlarmBroadcastReceiver extends RealWakefulBroadcastReceiver {

    public static final int ALARM_TYPE_INVALID = -1;
    public static final int ALARM_TYPE_TWEET_DIGEST = 1;
    public static final int ALARM_TYPE_REGULAR_SYNC = 2;

    public static final String TAG = "com.daldezo.owly:AlarmBroadcastReceiver";

    public static final String ACTION_ALARM = Constants.APP_PACKAGE_NAME + ".ACTION_ALARM";

    public static final String EXTRA_ALARM_TYPE = "alarm_type";

    /**
     * A single static delegate is shared by all instances of this receiver.
     */
    private static final AlarmBroadcastReceiverHandlingDelegate HANDLING_DELEGATE = new AlarmBroadcastReceiverHnadlingDelegateImpl();

    /******************************************************************************/

    //===================
    // Private Methods
    //===================

    private void handleTheAlarm(Context context, Intent intent) {
        // A missing extra yields ALARM_TYPE_INVALID. Invalid or unknown types match no case, so
        // only the delegate's general onReceive has run for them.
        final int alarmType = intent.getIntExtra(EXTRA_ALARM_TYPE, ALARM_TYPE_INVALID);

        switch(alarmType) {
            case ALARM_TYPE_TWEET_DIGEST: {
                HANDLING_DELEGATE.onHandleTweetDigestAlarm(context);
                break;
            }

            case ALARM_TYPE_REGULAR_SYNC: {
                HANDLING_DELEGATE.onHandleRegularSyncAlarm(context);
                break;
            }
        }

    }

    //=======================
    // Public Static Methods
    //=======================

    private static Intent newBaseActionIntent(Context context, int alarmType) {
        // The explicit component targets this receiver directly, and ACTION_ALARM and the type
        // extra are what the receiving side reads.
        final Intent intent = new Intent(context, AlarmBroadcastReceiver.class);
        intent.setAction(ACTION_ALARM);
        intent.putExtra(EXTRA_ALARM_TYPE, alarmType);
        return intent;
    }

    public static PendingIntent newRegularSyncEvent(@NonNull Context context) {
        Preconditions.nonNull(context);
        // The request code equals the alarm type, so the two kinds get separate PendingIntents.
        // With FLAG_UPDATE_CURRENT, calling this twice returns the same request-code-2
        // PendingIntent with its extras replaced, rather than creating a second one.
        return PendingIntent.getBroadcast(context, ALARM_TYPE_REGULAR_SYNC, newBaseActionIntent(context, ALARM_TYPE_REGULAR_SYNC), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    public static PendingIntent newTweetDigestEvent(@NonNull Context context) {
        Preconditions.nonNull(context);
        return PendingIntent.getBroadcast(context, ALARM_TYPE_TWEET_DIGEST, newBaseActionIntent(context, ALARM_TYPE_TWEET_DIGEST), PendingIntent.FLAG_UPDATE_CURRENT);
    }

    //===========================
    // Overridden Public Methods
    //===========================

    @Override
    protected final void onReceiveWakeful(@NonNull Context context, @NonNull Intent intent) {
        // The general delegate hook always runs before the type-specific handler, including for
        // unrecognized alarm types.
        HANDLING_DELEGATE.onReceive(context, intent);
        handleTheAlarm(context, intent);
    }

}
