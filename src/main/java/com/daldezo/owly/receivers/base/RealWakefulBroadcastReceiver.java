package com.daldezo.owly.receivers.base;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.os.PowerManager;

import androidx.annotation.NonNull;

/**
 * A receiver whose work runs off the main thread while a partial wake lock keeps the device
 * awake, so it may take longer than onReceive is allowed to (up to the wake lock's timeout).
 */
public abstract class RealWakefulBroadcastReceiver extends BroadcastReceiver {


    private static final long WAKE_LOCK_TIMEOUT = 60_000L;


    @Override
    public final void onReceive(final Context context, final Intent intent) {
        final PendingResult pendingResult = goAsync();
        final PowerManager powerManager = (PowerManager) context.getSystemService(Context.POWER_SERVICE);
        final PowerManager.WakeLock wakeLock = powerManager.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, getClass().getName());

        wakeLock.acquire(WAKE_LOCK_TIMEOUT);

        new Thread(() -> {
            try {
                onReceiveWakeful(context, intent);
            } finally {
                if(wakeLock.isHeld()) {
                    wakeLock.release();
                }

                if(pendingResult != null) {
                    pendingResult.finish();
                }
            }
        }).start();
    }

    /**
     * Called on a background thread.
     */
    protected abstract void onReceiveWakeful(@NonNull Context context, @NonNull Intent intent);

}
