/*
 * Builds the trend chip metrics, the chip text colour and the footer's two action icons once, from
 * the context and the theme at construction. The chips and icons share the trend action button's
 * content colour.
 */
package com.daldezo.owly.adapters.resources;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.daldezo.owly.R;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.model.AppSettings;
import com.daldezo.owly.util.Utils;

/**
 * What the trends configuration rows need: the chip metrics and colour, and the two icons of the
 * footer's action button ([0] = add a trend, [1] = delete the selected ones).
 */
public class TrendsConfigurationResources extends CommonResources
{

    /**
     * The order matters: callers pick the add or delete icon by index.
     */
    private final Drawable[] mTrendsActionButtonDrawables;

    private final int mDefaultMargin;
    private final int mTrendItemHorizontalPadding;
    private final int mTrendItemVerticalPadding;
    private final int mTrendItemTextColor;

    /**
     * Kept as a float for text sizing. The pixel value comes from spToPx as a whole number.
     */
    private final float mTrendItemTextSize;


    private TrendsConfigurationResources(final Context context, final AppSettings appSettings, final User signedInUser)
    {
        super(appSettings, signedInUser);

        // One colour serves both icons and the chip text, so they always match.
        final int contentColor = appSettings.getTheme().getTrendActionButtonTheme().getContentColor();

        mTrendsActionButtonDrawables = new Drawable[] {
            Utils.getColoredDrawable(context, R.mipmap.ic_plus_white_24dp, contentColor),
            Utils.getColoredDrawable(context, R.mipmap.ic_clear_black_18dp, contentColor)
        };
        // The dp values below are turned into pixels for the current display.
        mDefaultMargin = Utils.dpToPx(context, 4);
        mTrendItemHorizontalPadding = Utils.dpToPx(context, 12);
        mTrendItemVerticalPadding = Utils.dpToPx(context, 6);
        // The chip text takes the same content colour as the icons.
        mTrendItemTextColor = contentColor;
        mTrendItemTextSize = Utils.spToPx(context, 14);
    }


    public static TrendsConfigurationResources init(final Context context, final AppSettings appSettings, final User signedInUser)
    {
        return new TrendsConfigurationResources(context, appSettings, signedInUser);
    }


    public Drawable[] getTrendsActionButtonDrawables()
    {
        return mTrendsActionButtonDrawables;
    }


    public int getDefaultMargin()
    {
        return mDefaultMargin;
    }


    /**
     * Left and right both return the horizontal padding (12 dp), and top and bottom both return
     * the vertical padding (6 dp).
     */
    public int getTrendItemPaddingLeft()
    {
        return mTrendItemHorizontalPadding;
    }


    public int getTrendItemPaddingTop()
    {
        return mTrendItemVerticalPadding;
    }


    public int getTrendItemPaddingRight()
    {
        return mTrendItemHorizontalPadding;
    }


    public int getTrendItemPaddingBottom()
    {
        return mTrendItemVerticalPadding;
    }


    /**
     * A colour int, the theme's trend action button content colour.
     */
    public int getTrendItemTextColor()
    {
        return mTrendItemTextColor;
    }


    /**
     * In pixels.
     */
    public float getTrendItemTextSize()
    {
        return mTrendItemTextSize;
    }

}
