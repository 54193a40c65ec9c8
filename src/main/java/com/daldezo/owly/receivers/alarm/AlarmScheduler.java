package com.daldezo.owly.receivers.alarm;

import android.app.AlarmManager;
import android.content.Context;
import android.os.SystemClock;

import com.daldezo.owly.model.ReportTimeSet;

import java.util.Calendar;

/**
 * Sets the alarms that AlarmBroadcastReceiver handles.
 */
public final class AlarmScheduler {


    private AlarmScheduler() {}

    private static AlarmManager getAlarmManager(final Context context) {
        return (AlarmManager) context.getSystemService(Context.ALARM_SERVICE);
    }

    /**
     * Repeats the regular sync every interval, or cancels it when the interval is not positive.
     */
    public static void scheduleRegularSync(final Context context, final long interval) {
        final AlarmManager alarmManager = getAlarmManager(context);
        alarmManager.cancel(AlarmBroadcastReceiver.newRegularSyncEvent(context));

        if(interval > 0) {
            alarmManager.setInexactRepeating(
                    AlarmManager.ELAPSED_REALTIME_WAKEUP,
                    (SystemClock.elapsedRealtime() + interval),
                    interval,
                    AlarmBroadcastReceiver.newRegularSyncEvent(context)
            );
        }
    }

    /**
     * Sets the tweet digest for the next of the set's times of day (minutes after midnight), or
     * cancels it when the set has none.
     */
    public static void scheduleTweetDigest(final Context context, final ReportTimeSet reportTimeSet) {
        final AlarmManager alarmManager = getAlarmManager(context);
        alarmManager.cancel(AlarmBroadcastReceiver.newTweetDigestEvent(context));

        final long now = System.currentTimeMillis();
        long next = Long.MAX_VALUE;

        for(int minutes : reportTimeSet.getTimes()) {
            final Calendar time = Calendar.getInstance();
            time.setTimeInMillis(now);
            time.set(Calendar.HOUR_OF_DAY, (minutes / 60));
            time.set(Calendar.MINUTE, (minutes % 60));
            time.set(Calendar.SECOND, 0);
            time.set(Calendar.MILLISECOND, 0);

            if(time.getTimeInMillis() <= now) {
                time.add(Calendar.DAY_OF_MONTH, 1);
            }

            next = Math.min(next, time.getTimeInMillis());
        }

        if(next != Long.MAX_VALUE) {
            alarmManager.set(AlarmManager.RTC_WAKEUP, next, AlarmBroadcastReceiver.newTweetDigestEvent(context));
        }
    }

}
