/*
 * Holds shared helpers for the widgets: Android version flags fixed when the class loads, and
 * setters that skip a null view instead of failing.
 */
package com.daldezo.commonwidgets.utils;

import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.view.View;
import android.widget.TextView;

/**
 * The utility class of the widgets.
 */
public final class Utils {
    
    /**
     * Each flag is computed once from SDK_INT at class initialisation, so later checks only read a
     * field.
     */
    public static final boolean IS_AT_LEAST_LOLLIPOP = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP);
    public static final boolean IS_AT_LEAST_MARSHMALLOW = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M);
    public static final boolean IS_AT_LEAST_OREO = (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O);
    
    
    private Utils() {}
    
    public static boolean isNotNull(final Object object) {
        return (object != null);
    }
    
    /**
     * A null drawable still goes through and removes the background.
     */
    public static void setBackgroundDrawable(final View view, final Drawable drawable) {
        if(view != null) {
            view.setBackground(drawable);
        }
    }
    
    /**
     * Gives the text the medium weight used by toolbar titles.
     */
    public static void setToolbarTitleTypeface(final TextView textView) {
        if(textView != null) {
            textView.setTypeface(Typeface.create("sans-serif-medium", Typeface.NORMAL));
        }
    }
    
}
