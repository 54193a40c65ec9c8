/*
 * Holds the app settings and signed-in user that every item resources class extends. The
 * subclasses pass both up through the protected constructor. The badge icons are static and are
 * built from a context and theme on each call rather than stored.
 */
package com.daldezo.owly.adapters.resources;

import android.content.Context;
import android.graphics.drawable.Drawable;

import com.daldezo.adapster.markers.ItemResources;
import com.daldezo.owly.R;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.model.AppSettings;
import com.daldezo.owly.theming.Theme;
import com.daldezo.owly.util.Utils;

/**
 * What every list item needs: the app settings (with the theme) and the signed-in user, plus the
 * badge icons shared by the items.
 */
public class CommonResources implements ItemResources
{

    /**
     * Both fields are fixed at construction. A change of settings or account needs new resources.
     */
    private final AppSettings mAppSettings;
    private final User mSignedInUser;


    protected CommonResources(final AppSettings appSettings, final User signedInUser)
    {
        mAppSettings = appSettings;
        mSignedInUser = signedInUser;
    }


    /**
     * Builds the base resources from the settings and user alone.
     */
    public static CommonResources init(final Context context, final AppSettings appSettings, final User signedInUser)
    {
        return new CommonResources(appSettings, signedInUser);
    }


    public AppSettings getAppSettings()
    {
        return mAppSettings;
    }


    public User getSignedInUser()
    {
        return mSignedInUser;
    }


    /**
     * Each call colours the icon with the given theme's verified colour. Nothing is cached here,
     * so callers that draw it often may want to keep the result.
     */
    public static Drawable getVerifiedIcon(final Context context, final Theme theme)
    {
        return Utils.getColoredDrawable(context, R.mipmap.ic_approval_black_18dp, theme.getCardItemTheme().getVerifiedIconColor());
    }


    /**
     * The same icon scheme as the verified badge, with the theme's creator colour.
     */
    public static Drawable getCreatorIcon(final Context context, final Theme theme)
    {
        return Utils.getColoredDrawable(context, R.mipmap.ic_crown_black_18dp, theme.getCardItemTheme().getCreatorIconColor());
    }


    /**
     * A dot in the accent colour that marks the account in use.
     */
    public static Drawable getSelectedAccountIcon(final Context context, final Theme theme)
    {
        return Utils.getColoredDrawable(context, R.mipmap.ic_brightness_1_black_18dp, theme.getGeneralTheme().getAccentColor());
    }

}
