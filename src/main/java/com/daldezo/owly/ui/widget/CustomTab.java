/*
 * Builds a tab view in code: a centered 24dp icon, with a 6dp oval dot placed above the icon's top
 * right corner. The dot starts invisible. showIndicator() and hideIndicator() switch it either at
 * once or by scaling it over 200 ms. setIndicatorColor() tints the oval drawable behind the dot.
 * Each show or hide first cancels any running dot animation, so the latest call decides the dot's
 * final state.
 */
package com.daldezo.owly.ui.widget;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;

import com.daldezo.owly.util.Utils;

/**
 * A tab of the dashboard: its icon, with a small dot beside it that marks new content on the tab's
 * page.
 */
public class CustomTab extends FrameLayout
{

    private static final long INDICATOR_ANIMATION_DURATION = 200L;


    private final ImageView mIconIv;
    private final View mIndicatorView;

    /**
     * Kept as a field so the dot's color can change later without replacing its background.
     */
    private final GradientDrawable mIndicatorDrawable;


    public CustomTab(Context context)
    {
        super(context);

        final int iconSize = Utils.dpToPx(context, 24);
        final int indicatorSize = Utils.dpToPx(context, 6);

        mIconIv = new ImageView(context);
        addView(mIconIv, new LayoutParams(iconSize, iconSize, Gravity.CENTER));

        mIndicatorDrawable = new GradientDrawable();
        mIndicatorDrawable.setShape(GradientDrawable.OVAL);

        mIndicatorView = new View(context);
        mIndicatorView.setBackground(mIndicatorDrawable);
        mIndicatorView.setVisibility(View.INVISIBLE);

        final LayoutParams indicatorParams = new LayoutParams(indicatorSize, indicatorSize, Gravity.CENTER);
        // just above the icon's top right corner
        indicatorParams.leftMargin = (iconSize + indicatorSize) / 2;
        // Under Gravity.CENTER, a left margin shifts the dot right and a bottom margin shifts it
        // up. With a 24 px icon and a 6 px dot, the dot moves 15 px right, so its left edge meets
        // the icon's right edge at 12 px. It also moves 24 px up.
        indicatorParams.bottomMargin = iconSize;
        addView(mIndicatorView, indicatorParams);
    }


    public void setIcon(Drawable icon)
    {
        mIconIv.setImageDrawable(icon);
    }


    public void setIndicatorColor(int color)
    {
        mIndicatorDrawable.setColor(color);
    }


    public void showIndicator(boolean animated)
    {
        // Cancelling stops a running hide, whose end action would otherwise make the dot invisible
        // after this show.
        mIndicatorView.animate().cancel();
        mIndicatorView.setVisibility(View.VISIBLE);

        if(animated)
        {
            // Starting from scale 0 makes the dot grow out from its center.
            mIndicatorView.setScaleX(0f);
            mIndicatorView.setScaleY(0f);
            mIndicatorView.animate().scaleX(1f).scaleY(1f).setDuration(INDICATOR_ANIMATION_DURATION).start();
        }
        else
        {
            // Resets any scale left partway by a cancelled animation.
            mIndicatorView.setScaleX(1f);
            mIndicatorView.setScaleY(1f);
        }
    }


    public void hideIndicator(boolean animated)
    {
        mIndicatorView.animate().cancel();

        // A dot that is already invisible is not animated and simply stays invisible.
        if(animated && (mIndicatorView.getVisibility() == View.VISIBLE))
        {
            mIndicatorView.animate().scaleX(0f).scaleY(0f).setDuration(INDICATOR_ANIMATION_DURATION).withEndAction(new Runnable()
            {
                @Override
                public void run()
                {
                    // Hidden only at the end so the shrink can be seen. The scale is left at 0
                    // until showIndicator() resets it.
                    mIndicatorView.setVisibility(View.INVISIBLE);
                }
            }).start();
        }
        else
        {
            mIndicatorView.setVisibility(View.INVISIBLE);
        }
    }

}
