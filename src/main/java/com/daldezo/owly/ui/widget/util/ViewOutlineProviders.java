package com.daldezo.owly.ui.widget.util;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

/**
 * Shared outline providers, e.g. for the shadow of a round profile picture.
 */
public final class ViewOutlineProviders
{

    /**
     * An oval that fills the view's bounds less its padding.
     */
    public static final ViewOutlineProvider CIRCLE = new ViewOutlineProvider()
    {
        @Override
        public void getOutline(final View view, final Outline outline)
        {
            outline.setOval(
                view.getPaddingLeft(),
                view.getPaddingTop(),
                view.getWidth() - view.getPaddingRight(),
                view.getHeight() - view.getPaddingBottom()
            );
        }
    };


    private ViewOutlineProviders() {}

}
