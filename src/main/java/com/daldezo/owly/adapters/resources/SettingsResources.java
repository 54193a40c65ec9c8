/*
 * Builds the settings row metrics and the account-picker chevron once, from the context and the
 * current theme. It adds these to the common settings and user.
 */
package com.daldezo.owly.adapters.resources;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.daldezo.owly.R;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.model.AppSettings;
import com.daldezo.owly.util.Utils;

/**
 * What the settings sections need besides the common resources: the paddings of a setting row
 * and the chevron of the account picker.
 */
public class SettingsResources extends CommonResources
{

    /**
     * This is coloured at construction, so a later theme change is not reflected until new
     * resources are built.
     */
    private final Drawable mAccountPickingChevronDrawable;

    private final int mSettingItemHorizontalPadding;
    private final int mSettingItemVerticalPadding;


    private SettingsResources(final Context context, final AppSettings appSettings, final User signedInUser)
    {
        super(appSettings, signedInUser);

        // The chevron takes the card theme's meta text colour.
        mAccountPickingChevronDrawable = Utils.getColoredDrawable(context, R.drawable.settings_resources_chevron, appSettings.getTheme().getCardItemTheme().getMetaTextColor());
        // Horizontal 16 dp and vertical 12 dp, turned into pixels for the current display.
        mSettingItemHorizontalPadding = Utils.dpToPx(context, 16);
        mSettingItemVerticalPadding = Utils.dpToPx(context, 12);
    }


    public static SettingsResources init(final Context context, final AppSettings appSettings, final User signedInUser)
    {
        return new SettingsResources(context, appSettings, signedInUser);
    }


    public Drawable getAccountPickingChevronDrawable()
    {
        return mAccountPickingChevronDrawable;
    }


    public int getSettingItemHorizontalPadding()
    {
        return mSettingItemHorizontalPadding;
    }


    public int getSettingItemVerticalPadding()
    {
        return mSettingItemVerticalPadding;
    }

}
