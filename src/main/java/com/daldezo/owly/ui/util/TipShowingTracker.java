/*
 * Keeps one flag per feature tip in a private preferences file, shared through one lazily created
 * instance per process. The was...() readers query the stored preferences. The set...() methods
 * only stage true on a shared editor and return the tracker for chaining. Nothing is written until
 * commit() applies the staged marks, so a mark read back before commit() still reads false.
 */
package com.daldezo.owly.ui.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Remembers which one-time feature tips have been shown. Marks are written on commit().
 */
public final class TipShowingTracker {

    private static final String PREFERENCES_NAME = "tip_showing_tracker";
    private static final String KEY_DASHBOARD_TIPS = "dashboard_tips";
    private static final String KEY_TRENDS_TIP = "trends_tip";
    private static final String KEY_TWEET_CREATION_TIP = "tweet_creation_tip";
    private static final String KEY_TWEET_SEARCH_FILTERS_TIP = "tweet_search_filters_tip";

    /**
     * volatile, so the double-checked locking in getInstance() hands other threads a fully built
     * tracker.
     */
    private static volatile TipShowingTracker sInstance;

    private final SharedPreferences mPreferences;
    private final SharedPreferences.Editor mEditor;


    /**
     * Uses the application context, so the tracker does not hold on to the caller's context. The
     * one editor is reused for every mark and commit.
     */
    private TipShowingTracker(final Context context) {
        mPreferences = context.getApplicationContext().getSharedPreferences(PREFERENCES_NAME, Context.MODE_PRIVATE);
        mEditor = mPreferences.edit();
    }

    /**
     * Only the first call's context is used. Later calls return the same instance whatever context
     * they pass.
     */
    public static TipShowingTracker getInstance(final Context context) {
        if(sInstance == null) {
            synchronized(TipShowingTracker.class) {
                if(sInstance == null) {
                    sInstance = new TipShowingTracker(context);
                }
            }
        }

        return sInstance;
    }

    public boolean wasDashboardTipsShown() {
        return mPreferences.getBoolean(KEY_DASHBOARD_TIPS, false);
    }

    public TipShowingTracker setDashboardTipsShown() {
        return mark(KEY_DASHBOARD_TIPS);
    }

    public boolean wasTrendsTipShown() {
        return mPreferences.getBoolean(KEY_TRENDS_TIP, false);
    }

    public TipShowingTracker setTrendsTipShown() {
        return mark(KEY_TRENDS_TIP);
    }

    public boolean wasTweetCreationTipShown() {
        return mPreferences.getBoolean(KEY_TWEET_CREATION_TIP, false);
    }

    public TipShowingTracker setTweetCreationTipShown() {
        return mark(KEY_TWEET_CREATION_TIP);
    }

    public boolean wasTweetSearchFiltersTipShown() {
        return mPreferences.getBoolean(KEY_TWEET_SEARCH_FILTERS_TIP, false);
    }

    public TipShowingTracker setTweetSearchFiltersTipShown() {
        return mark(KEY_TWEET_SEARCH_FILTERS_TIP);
    }

    /**
     * Synchronized on the tracker like commit(), so staging a mark and applying the editor never
     * run at the same time.
     */
    private synchronized TipShowingTracker mark(final String key) {
        mEditor.putBoolean(key, true);
        return this;
    }

    /**
     * apply() writes in the background and returns at once.
     */
    public synchronized void commit() {
        mEditor.apply();
    }

}
