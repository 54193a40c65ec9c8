package com.daldezo.owly.adapters.resources;

import android.content.Context;
import android.graphics.drawable.Drawable;

import androidx.annotation.DrawableRes;

import com.daldezo.owly.R;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.model.AppSettings;
import com.daldezo.owly.theming.Theme;
import com.daldezo.owly.util.Utils;

import java.util.Collections;
import java.util.Set;

/**
 * What the tweet items need: the card metrics (in pixels), the width the attachments may take,
 * the button icons, and the ids of the tweets the user has hidden.
 */
public class TweetResources extends CommonResources
{

    public static final int RETWEETED_COLOR = 0xFF17BF63;
    public static final int LIKED_COLOR = 0xFFE0245E;


    private final Drawable mHiddenContentIconDrawable;
    private final Drawable[] mRetweetButtonDrawables;
    private final Drawable[] mLikeButtonDrawables;

    private final int mCardElevation;
    private final int mCardWidthCompensation;
    private final int mDefaultPadding;
    private final int mQuotedTweetDefaultPadding;
    private final int mQuotedTweetBorderSize;

    private int mParentWidth;

    private boolean mShowHiddenTweets;

    private Set<Long> mHiddenTweets;


    private TweetResources(final Context context, final AppSettings appSettings, final User signedInUser)
    {
        super(appSettings, signedInUser);

        final Theme theme = appSettings.getTheme();

        mHiddenContentIconDrawable = Utils.getColoredDrawable(context, R.mipmap.ic_lock_black_18dp, theme.getCardItemTheme().getMetaTextColor());
        mRetweetButtonDrawables = getRetweetButtonStateDrawables(context, theme, 18);
        mLikeButtonDrawables = getLikeButtonStateDrawables(context, theme, 18);
        mCardElevation = Utils.dpToPx(context, 2);
        // a pre-Lollipop card draws its shadow inside its bounds
        mCardWidthCompensation = (Utils.IS_AT_LEAST_LOLLIPOP ? 0 : mCardElevation);
        mDefaultPadding = Utils.dpToPx(context, 12);
        mQuotedTweetDefaultPadding = Utils.dpToPx(context, 8);
        mQuotedTweetBorderSize = Utils.dpToPx(context, 1);
        mParentWidth = Utils.getScreenSize(context)[0] - 2 * (mCardElevation + mDefaultPadding);
        mHiddenTweets = Collections.emptySet();
    }


    public static TweetResources init(final Context context, final AppSettings appSettings, final User signedInUser)
    {
        return new TweetResources(context, appSettings, signedInUser);
    }


    /**
     * [0] for a tweet not retweeted by the user, [1] for a retweeted one; sized to the dp value.
     */
    public static Drawable[] getRetweetButtonStateDrawables(final Context context, final Theme theme, final int sizeInDp)
    {
        return getStateDrawables(context, R.mipmap.ic_repeat_black_24dp, theme.getCardItemTheme().getMetaTextColor(), RETWEETED_COLOR, sizeInDp);
    }


    /**
     * [0] for a tweet not liked by the user, [1] for a liked one; sized to the dp value.
     */
    public static Drawable[] getLikeButtonStateDrawables(final Context context, final Theme theme, final int sizeInDp)
    {
        return getStateDrawables(context, R.mipmap.ic_favorite_white_24dp, theme.getCardItemTheme().getMetaTextColor(), LIKED_COLOR, sizeInDp);
    }


    private static Drawable[] getStateDrawables(final Context context, @DrawableRes final int iconId, final int inactiveColor, final int activeColor, final int sizeInDp)
    {
        final int size = Utils.dpToPx(context, sizeInDp);
        final Drawable[] drawables = new Drawable[] {
            Utils.getColoredDrawable(context, iconId, inactiveColor).mutate(),
            Utils.getColoredDrawable(context, iconId, activeColor).mutate()
        };

        for(Drawable drawable : drawables)
        {
            drawable.setBounds(0, 0, size, size);
        }

        return drawables;
    }


    public Drawable getHiddenContentIconDrawable()
    {
        return mHiddenContentIconDrawable;
    }


    public Drawable[] getRetweetButtonDrawables()
    {
        return mRetweetButtonDrawables;
    }


    public Drawable[] getLikeButtonDrawables()
    {
        return mLikeButtonDrawables;
    }


    public int getCardElevation()
    {
        return mCardElevation;
    }


    public int getCardWidthCompensation()
    {
        return mCardWidthCompensation;
    }


    public int getDefaultPadding()
    {
        return mDefaultPadding;
    }


    public int getQuotedTweetDefaultPadding()
    {
        return mQuotedTweetDefaultPadding;
    }


    public int getQuotedTweetBorderSize()
    {
        return mQuotedTweetBorderSize;
    }


    /**
     * The width that a tweet's attachments may take, in pixels.
     */
    public void setParentWidth(final int parentWidth)
    {
        mParentWidth = parentWidth;
    }


    public int getParentWidth()
    {
        return mParentWidth;
    }


    /**
     * Whether hidden tweets show their content (as in the list of hidden tweets) instead of a
     * placeholder.
     */
    public boolean shouldShowHiddenTweets()
    {
        return mShowHiddenTweets;
    }


    public void setShowHiddenTweets(final boolean showHiddenTweets)
    {
        mShowHiddenTweets = showHiddenTweets;
    }


    public Set<Long> getHiddenTweets()
    {
        return mHiddenTweets;
    }


    public void setHiddenTweets(final Set<Long> hiddenTweets)
    {
        mHiddenTweets = hiddenTweets;
    }

}
