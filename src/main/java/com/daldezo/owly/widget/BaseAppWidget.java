package com.daldezo.owly.widget;

import android.appwidget.AppWidgetManager;
import android.appwidget.AppWidgetProvider;
import android.appwidget.AppWidgetProviderInfo;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.widget.RemoteViews;

/**
 * Base of the app's home-screen widgets: each one draws its views from the app's stored data
 * whenever it is asked to update.
 */
public abstract class BaseAppWidget extends AppWidgetProvider {


    /**
     * Asks every placed widget of the app to draw itself again, after the data it shows changed.
     */
    public static void updateAppWidgets(final Context context) {
        final AppWidgetManager manager = AppWidgetManager.getInstance(context);

        for(AppWidgetProviderInfo info : manager.getInstalledProviders()) {
            final ComponentName provider = info.provider;

            if(!context.getPackageName().equals(provider.getPackageName())) {
                continue;
            }

            final int[] ids = manager.getAppWidgetIds(provider);

            if(ids.length > 0) {
                final Intent intent = new Intent(AppWidgetManager.ACTION_APPWIDGET_UPDATE);
                intent.setComponent(provider);
                intent.putExtra(AppWidgetManager.EXTRA_APPWIDGET_IDS, ids);

                context.sendBroadcast(intent);
            }
        }
    }

    @Override
    public void onUpdate(final Context context, final AppWidgetManager appWidgetManager, final int[] appWidgetIds) {
        final PendingResult pendingResult = goAsync();

        new Thread(() -> {
            try {
                for(int appWidgetId : appWidgetIds) {
                    appWidgetManager.updateAppWidget(appWidgetId, createViews(context, appWidgetId));
                }
            } finally {
                if(pendingResult != null) {
                    pendingResult.finish();
                }
            }
        }).start();
    }

    /**
     * Called off the main thread, so the data may be read here.
     */
    protected abstract RemoteViews createViews(Context context, int appWidgetId);

}
