/*
 * Tests a view's visibility; a null view throws, and INVISIBLE makes both tests false.
 */
package com.daldezo.commonwidgets.utils;

import android.view.View;

public final class ViewUtils {
    
    private ViewUtils() {}
    
    public static boolean isGone(final View view) {
        return (view.getVisibility() == View.GONE);
    }
    
    public static boolean isVisible(final View view) {
        return (view.getVisibility() == View.VISIBLE);
    }
    
}
