package com.daldezo.owly.sync.util;

import android.content.Context;
import android.content.SharedPreferences;

import com.daldezo.owly.OwlyApplication;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.receivers.alarm.AlarmScheduler;

/**
 * Which signed-in users are synced in the background. While any is, the regular sync alarm
 * repeats at the interval set in the settings.
 */
public final class AccountsCommon {


    private static final String PREFERENCES_NAME = "background_sync";


    private AccountsCommon() {}

    private static SharedPreferences getPreferences(final Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
    }

    private static String getKey(final User user) {
        return String.valueOf(user.getId());
    }

    public static boolean isUserSyncable(final Context context, final User user) {
        return ((user != null) && getPreferences(context).getBoolean(getKey(user), false));
    }

    /**
     * Turns the user's background sync on or off, and sets the sync alarm again to match: with
     * the current interval while any user is synced, or cancelled when none is.
     */
    public static void setUserSyncable(final Context context, final User user, final boolean isSyncable) {
        if(user == null) {
            return;
        }

        final SharedPreferences preferences = getPreferences(context);

        if(isSyncable) {
            preferences.edit().putBoolean(getKey(user), true).commit();
        } else {
            preferences.edit().remove(getKey(user)).commit();
        }

        final boolean isAnyUserSyncable = !preferences.getAll().isEmpty();
        final long interval = OwlyApplication.getInstance().getSettingsRepository().getOrDefaultSync().getResult().getBackgroundSyncInterval().toMillis();

        AlarmScheduler.scheduleRegularSync(context, (isAnyUserSyncable ? interval : 0L));
    }

}
