/*
 * Final setup screen showing a title, a tinted illustration, two follow check boxes and a
 * description, all themed from the app settings once initUi has filled them. It uses a
 * StubPresenter and wires no click handlers. The check-box choices are read from outside through
 * the two public isChecked methods.
 */
package com.daldezo.owly.ui.configuration.done;

import android.os.Bundle;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatCheckBox;

import com.daldezo.owly.R;
import com.daldezo.owly.theming.Theme;
import com.daldezo.owly.theming.ThemingUtil;
import com.daldezo.owly.ui.base.fragments.BaseConfigurationFragment;
import com.daldezo.owly.ui.base.presenters.Presenter;
import com.daldezo.owly.ui.stub.StubPresenter;
import com.daldezo.owly.util.Utils;

public class ConfigurationDoneFragment extends BaseConfigurationFragment
{

    public static final String TAG = "ConfigurationDoneFragment";


    private ImageView mIllustrationIv;
    private TextView mTitleTv;
    private TextView mDescriptionTv;
    private AppCompatCheckBox mFollowCreatorsCb;
    private AppCompatCheckBox mFollowAppPageCb;


    public static ConfigurationDoneFragment init()
    {
        return new ConfigurationDoneFragment();
    }


    @Override
    protected int getLayoutResId()
    {
        return R.layout.configuration_done_fragment_layout;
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
        initCheckBoxes();
        initDescription();

        // Called after all four init methods because applyTheme styles every view field they
        // assign, including both check boxes.
        applyTheme(getAppSettings().getTheme());
    }

    private void initCheckBoxes()
    {
        mFollowCreatorsCb = findView(R.id.followCreatorsCb);
        mFollowCreatorsCb.setText(R.string.configuration_done_fragment_follow_creators_check_box_title);
        // Both boxes start checked on every initUi, so both choices default to selected unless the
        // user clears them. This method restores no earlier state.
        mFollowCreatorsCb.setChecked(true);

        mFollowAppPageCb = findView(R.id.followAppPageCb);
        mFollowAppPageCb.setText(R.string.configuration_done_fragment_follow_app_page_check_box_title);
        mFollowAppPageCb.setChecked(true);
    }

    private void initDescription()
    {
        mDescriptionTv = findView(R.id.descriptionTv);
        mDescriptionTv.setText(R.string.configuration_done_fragment_description);
    }

    private void initIllustration()
    {
        mIllustrationIv = findView(R.id.illustrationIv);
        // Tinted here with the toolbar primary text colour, and again in applyTheme with the
        // colour of the theme passed in.
        mIllustrationIv.setImageDrawable(
                Utils.getColoredDrawable(
                        getContext(),
                        R.mipmap.ic_config_illutration_done_216dp,
                        getAppSettings().getTheme().getToolbarTheme().getPrimaryTextColor()
                )
        );
    }

    private void initTitle()
    {
        mTitleTv = findView(R.id.titleTv);
        mTitleTv.setText(R.string.configuration_done_fragment_title);
    }

    @Override
    public void applyTheme(final Theme theme)
    {
        ThemingUtil.Main.toolbarText(mTitleTv, theme);
        ThemingUtil.Main.toolbarText(mDescriptionTv, theme);
        ThemingUtil.Main.toolbarCheckBox(mFollowCreatorsCb, theme);
        ThemingUtil.Main.toolbarCheckBox(mFollowAppPageCb, theme);

        ThemingUtil.colorDrawable(mIllustrationIv, theme.getToolbarTheme().getPrimaryTextColor());
    }

    @Override
    protected Presenter createPresenter()
    {
        // This screen wires no listener, so it keeps no reference to the presenter it returns.
        return new StubPresenter();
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

    public boolean isAppPageCheckBoxChecked()
    {
        // Returns false rather than throwing when initUi has not yet assigned the box, so reading
        // it before the view exists reports unchecked.
        return ((mFollowAppPageCb != null) && mFollowAppPageCb.isChecked());
    }

    public boolean isCreatorsCheckBoxChecked()
    {
        // Same null guard as above: no box yet means false.
        return ((mFollowCreatorsCb != null) && mFollowCreatorsCb.isChecked());
    }

}
