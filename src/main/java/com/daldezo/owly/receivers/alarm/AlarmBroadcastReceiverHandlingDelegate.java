package com.daldezo.owly.receivers.alarm;

import android.content.Context;
import android.content.Intent;

/**
 * Does the work of the app's alarms, on a background thread.
 */
public interface AlarmBroadcastReceiverHandlingDelegate {

    /**
     * Called for every alarm, before the handler of its type.
     */
    void onReceive(Context context, Intent intent);

    void onHandleTweetDigestAlarm(Context context);

    void onHandleRegularSyncAlarm(Context context);

}
