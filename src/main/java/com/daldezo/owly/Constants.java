package com.daldezo.owly;

import android.view.animation.DecelerateInterpolator;
import android.view.animation.Interpolator;

import com.bumptech.glide.load.engine.DiskCacheStrategy;
import com.daldezo.owly.model.AccountReference;

/**
 * App-wide constants.
 */
public final class Constants {

    public static final String APP_PACKAGE_NAME = "com.daldezo.owly";

    /**
     * The type of the system accounts under which the signed-in users are kept.
     */
    public static final String ACCOUNT_TYPE = APP_PACKAGE_NAME + ".account";

    /**
     * The app's own account on the social network.
     */
    public static final AccountReference APP_ACCOUNT_REFERENCE = new AccountReference("OwlyApp");

    /**
     * The accounts of the app's creators.
     */
    public static final AccountReference[] CREATORS = new AccountReference[0];

    public static final Interpolator DEFAULT_RECYCLER_VIEW_ANIMATION_INTERPOLATOR = new DecelerateInterpolator();

    public static final long[] DEFAULT_ACTION_BUTTON_VIBRATION_PATTERN = new long[] { 0L, 30L };

    public static final DiskCacheStrategy GALLERY_CACHE_STRATEGY = DiskCacheStrategy.RESOURCE;


    private Constants() {
    }

}
