/*
 * Setup-flow screen that shows a title, a tinted illustration, a description and a button, and
 * passes button taps to its presenter, which opens the tweet digest configuration screen.
 * createPresenter builds that presenter and keeps it as the action listener. initUi finds and
 * fills each view, then themes them all from the app settings.
 */
package com.daldezo.owly.ui.configuration.digest;

import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldezo.owly.R;
import com.daldezo.owly.theming.Theme;
import com.daldezo.owly.theming.ThemingUtil;
import com.daldezo.owly.ui.base.fragments.BaseConfigurationFragment;
import com.daldezo.owly.ui.base.presenters.Presenter;
import com.daldezo.owly.util.Utils;

public class ConfigurationTweetDigestFragment extends BaseConfigurationFragment implements ConfigurationTweetDigestContract.View
{

    public static final String TAG = "ConfigurationTweetDigestFragment";


    private ImageView mIllustrationIv;
    private TextView mTitleTv;
    private TextView mDescriptionTv;
    private Button mActionButton;

    /**
     * Assigned only in createPresenter. The button's click handler dereferences it, so that method
     * must have run before the first tap.
     */
    private ConfigurationTweetDigestContract.ActionListener mActionListener;


    public static ConfigurationTweetDigestFragment init()
    {
        return new ConfigurationTweetDigestFragment();
    }


    @Override
    protected int getLayoutResId()
    {
        return R.layout.configuration_tweet_digest_fragment_layout;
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
        initIllustration();
        initDescription();
        initConfigureButton();

        // Runs last because applyTheme touches every view field that the init methods above
        // assign.
        applyTheme(getAppSettings().getTheme());
    }

    private void initConfigureButton()
    {
        mActionButton = findView(R.id.actionButton);
        mActionButton.setText(R.string.configuration_tweet_digest_fragment_configure_button_text);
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
        mDescriptionTv.setText(R.string.configuration_tweet_digest_fragment_description);
    }

    private void initIllustration()
    {
        mIllustrationIv = findView(R.id.illustrationIv);
        // The drawable is tinted with the toolbar's primary text colour up front. applyTheme tints
        // the image view again with the same colour taken from whatever theme it is given, so a
        // later theme change recolours it without loading the drawable again.
        mIllustrationIv.setImageDrawable(
                Utils.getColoredDrawable(
                        getContext(),
                        R.mipmap.ic_config_illutration_tweet_digest_216dp,
                        getAppSettings().getTheme().getToolbarTheme().getPrimaryTextColor()
                )
        );
    }

    private void initTitle()
    {
        mTitleTv = findView(R.id.titleTv);
        mTitleTv.setText(R.string.configuration_tweet_digest_fragment_title);
    }

    @Override
    public void applyTheme(final Theme theme)
    {
        ThemingUtil.Main.toolbarText(mTitleTv, theme);
        ThemingUtil.Main.toolbarText(mDescriptionTv, theme);
        ThemingUtil.Main.button(mActionButton, theme);

        ThemingUtil.colorDrawable(mIllustrationIv, theme.getToolbarTheme().getPrimaryTextColor());
    }

    @Override
    protected Presenter createPresenter()
    {
        // The same presenter object is both returned to the base fragment and stored as
        // mActionListener, so taps reach the very instance the base fragment receives.
        final ConfigurationTweetDigestPresenter presenter = new ConfigurationTweetDigestPresenter(this);

        mActionListener = presenter;

        return presenter;
    }

    @Override
    protected void onPostInit(final Bundle savedInstanceState)
    {
        super.onPostInit(savedInstanceState);
    }

    @Override
    protected void onRecycle()
    {
        super.onRecycle();
    }

    @Override
    public Context getViewContext()
    {
        // The presenter uses this context both to build the intent and to start the activity.
        // Fragment.getContext returns null while the fragment is not attached.
        return getContext();
    }

}
