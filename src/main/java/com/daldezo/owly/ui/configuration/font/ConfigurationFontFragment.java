/*
 * Setup screen for choosing a font: it shows a title, a description, a live sample tweet and a
 * button whose tap the presenter turns into opening the font customization screen. The sample is a
 * TweetItem bound into a frame layout, using resources built from the app settings and the
 * selected user. When the presenter receives a new Font it calls updateTweetItem, which saves the
 * font into the settings and restyles the sample's text in place.
 */
package com.daldezo.owly.ui.configuration.font;

import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.TextView;

import com.daldezo.owly.R;
import com.daldezo.owly.adapters.model.TweetItem;
import com.daldezo.owly.adapters.model.util.TweetItemViewHolder;
import com.daldezo.owly.adapters.resources.TweetResources;
import com.daldezo.owly.api.model.Tweet;
import com.daldezo.owly.fonts.Font;
import com.daldezo.owly.model.AppSettings;
import com.daldezo.owly.theming.Theme;
import com.daldezo.owly.theming.ThemingUtil;
import com.daldezo.owly.ui.base.fragments.BaseConfigurationFragment;
import com.daldezo.owly.ui.base.presenters.Presenter;
import com.daldezo.owly.util.Utils;

public final class ConfigurationFontFragment extends BaseConfigurationFragment implements ConfigurationFontContract.View
{

    public static final String TAG = "ConfigurationFontFragment";


    private FrameLayout mTweetItemHolderFl;
    private TextView mTitleTv;
    private TextView mDescriptionTv;
    private Button mActionButton;

    private TweetItem mTweetItem;
    private TweetItemViewHolder mTweetViewHolder;

    /**
     * Set only by createPresenter. The button handler calls it without a null check.
     */
    private ConfigurationFontContract.ActionListener mActionListener;


    public static ConfigurationFontFragment init()
    {
        return new ConfigurationFontFragment();
    }


    @Override
    protected int getLayoutResId()
    {
        return R.layout.configuration_font_fragment_layout;
    }

    @Override
    protected void onPreInit(final Bundle savedInstanceState)
    {
        super.onPreInit(savedInstanceState);
    }

    @Override
    protected void initUi()
    {
        initTitle();
        initDescription();
        initTweetItemHolder();
        initFontsButton();

        // Must follow initTweetItemHolder, since applyTheme uses the view holder and tweet item
        // created there.
        applyTheme(getAppSettings().getTheme());
    }

    private void initFontsButton()
    {
        mActionButton = findView(R.id.actionButton);
        mActionButton.setText(R.string.configuration_font_fragment_fonts_button_text);
        mActionButton.setOnClickListener(new View.OnClickListener()
        {
            @Override
            public void onClick(final View view)
            {
                mActionListener.onActionButtonClicked();
            }
        });
    }

    private void initDescription()
    {
        mDescriptionTv = findView(R.id.descriptionTv);
        mDescriptionTv.setText(R.string.configuration_font_fragment_description);
    }

    private void initTitle()
    {
        mTitleTv = findView(R.id.titleTv);
        mTitleTv.setText(R.string.configuration_font_fragment_title);
    }

    private void initTweetItemHolder()
    {
        mTweetItemHolderFl = findView(R.id.tweetItemHolderFl);

        // Built locally for the preview only: the author is the selected user, the creation time
        // is now, and both counts are fixed at 100.
        final Tweet tweet = new Tweet();

        tweet.setAuthor(getSelectedUser());
        tweet.setText(getString(R.string.font_customization_activity_sample_tweet_text));
        tweet.setCreationTime(System.currentTimeMillis());
        tweet.setLikeCount(100);
        tweet.setRetweetCount(100);

        final TweetResources resources = TweetResources.init(getContext(), getAppSettings(), getSelectedUser());
        final TweetItem tweetItem = mTweetItem = new TweetItem(tweet);
        // The holder is created with the frame as parent, and its itemView is added to the frame
        // explicitly below. The item and holder are both kept in fields so that applyTheme and
        // updateTweetItem can reach them later.
        final TweetItemViewHolder vh = mTweetViewHolder = (TweetItemViewHolder)tweetItem.init(
                null,
                mTweetItemHolderFl,
                LayoutInflater.from(getContext()),
                resources
        );

        tweetItem.bind(null, vh, resources);

        mTweetItemHolderFl.addView(vh.itemView);
    }

    @Override
    public void applyTheme(final Theme theme)
    {
        ThemingUtil.Main.toolbarText(mTitleTv, theme);
        ThemingUtil.Main.toolbarText(mDescriptionTv, theme);
        ThemingUtil.Main.button(mActionButton, theme);

        mTweetViewHolder.applyTheme(theme);
        // After the holder is themed, the item is rebound with TweetResources rebuilt from the
        // current settings, so the bind sees any settings change instead of the resources made in
        // initUi.
        mTweetItem.bind(null, mTweetViewHolder, TweetResources.init(getContext(), getAppSettings(), getSelectedUser()));
    }

    @Override
    protected Presenter createPresenter()
    {
        final ConfigurationFontPresenter presenter = new ConfigurationFontPresenter(this);

        mActionListener = presenter;

        return presenter;
    }

    @Override
    protected void onPostInit(final Bundle savedInstanceState)
    {
        super.onPostInit(savedInstanceState);
    }

    @Override
    public Context getViewContext()
    {
        return getContext();
    }

    @Override
    public void onRecycle()
    {
        super.onRecycle();
    }

    @Override
    public void updateTweetItem(final Font newFont)
    {
        final AppSettings settings = getAppSettings();
        settings.setFont(newFont);

        // The settings object is changed in memory first and then saved. subscribe() with no
        // callbacks starts the save and discards its result.
        getSettingsRepository().save(settings).subscribe();

        // Only the content text's typeface and size change. The item is not rebound, so other
        // parts of the sample keep their current styling.
        Utils.setTypeface(mTweetViewHolder.mContentTv, newFont);
        mTweetViewHolder.mContentTv.setTextSize(newFont.getSize());
    }

}
