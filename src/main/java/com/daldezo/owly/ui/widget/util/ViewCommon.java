package com.daldezo.owly.ui.widget.util;

import android.view.View;

import com.daldezo.owly.util.BitmapUtils;

/**
 * Small helpers for views.
 */
public final class ViewCommon
{

    private ViewCommon() {}


    /**
     * The current (laid out) size of the view.
     */
    public static BitmapUtils.Size fetchSize(final View view)
    {
        return new BitmapUtils.Size(view.getWidth(), view.getHeight());
    }

}
