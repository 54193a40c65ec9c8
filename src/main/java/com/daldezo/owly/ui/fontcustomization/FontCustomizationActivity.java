/*
 * mFont is the single working value that every control edits: onRestoreState sets it, the size
 * slider changes its size, the font dialog replaces its typeface, and updatePreview redraws the
 * sample tweet, the font button and the slider label from it after each change. Nothing is posted
 * until the check button; back and the toolbar's left button leave without posting. The state
 * bundle carries mFont across recreation, so an unsaved choice survives it.
 */
package com.daldezo.owly.ui.fontcustomization;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;

import com.daldezo.commonwidgets.widget.TAToolbar;
import com.daldezo.dialogs.OptionsDialog;
import com.daldezo.owly.R;
import com.daldezo.owly.adapters.model.TweetItem;
import com.daldezo.owly.adapters.model.util.TweetItemViewHolder;
import com.daldezo.owly.adapters.resources.TweetResources;
import com.daldezo.owly.api.model.Tweet;
import com.daldezo.owly.events.SettingChangeEvent;
import com.daldezo.owly.fonts.Font;
import com.daldezo.owly.fonts.Fonts;
import com.daldezo.owly.listeners.SeekBarChangeListener;
import com.daldezo.owly.theming.Theme;
import com.daldezo.owly.theming.ThemingUtil;
import com.daldezo.owly.ui.base.activities.BaseActivity;
import com.daldezo.owly.ui.base.presenters.Presenter;
import com.daldezo.owly.ui.stub.StubPresenter;
import com.daldezo.owly.ui.widget.advancedseekbar.AdvancedSeekBar;
import com.daldezo.owly.ui.widget.advancedseekbar.components.TextPointer;
import com.daldezo.owly.util.Utils;

import org.greenrobot.eventbus.EventBus;

/**
 * Picks the font and the text size of the tweets over a sample tweet. The check button hands the
 * choice on through a sticky {@link SettingChangeEvent}, which the settings save.
 */
public final class FontCustomizationActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Bundle key for the unsaved working font.
     */
    private static final String SAVED_STATE_FONT = "font";

    /**
     * Slider bounds in text size units; the slider's float progress is truncated into this range,
     * so 15.7 becomes 15.
     */
    private static final int MIN_FONT_SIZE = 12;
    private static final int MAX_FONT_SIZE = 24;

    private Font mFont;

    private Button mFontBtn;
    private TextPointer mSizePointer;
    private TweetItemViewHolder mTweetViewHolder;


    public static Intent init(final Context context) {
        return new Intent(context, FontCustomizationActivity.class);
    }

    @Override
    protected int getLayoutId() {
        return R.layout.font_customization_activity_layout;
    }

    @Override
    protected Presenter createPresenter() {
        return new StubPresenter();
    }

    @Override
    protected void preInit() {
        super.preInit();
        Utils.overrideEnterTransition(this, getAppSettings().getTransitionAnimations());
    }

    @Override
    protected void onRestoreState(final Bundle savedState) {
        // A fresh bundle-less start builds a new Font from the settings' font, so edits change
        // this instance and not the settings' own.
        mFont = (savedState != null) ? (Font) savedState.getSerializable(SAVED_STATE_FONT) : new Font(getAppSettings().getFont());
        super.onRestoreState(savedState);
    }

    @Override
    protected void onSaveState(final Bundle state) {
        super.onSaveState(state);
        // putSerializable requires Font to be Serializable.
        state.putSerializable(SAVED_STATE_FONT, mFont);
    }

    @Override
    protected void init() {
        final Theme theme = getAppSettings().getTheme();

        ThemingUtil.Main.contentContainer(findViewById(R.id.mainLayout), theme);

        final TAToolbar toolbar = findViewById(R.id.toolbar);
        toolbar.setContentText(R.string.font_customization_activity_title);
        toolbar.setLeftButtonImage(R.drawable.ic_arrow_back_black_24dp);
        toolbar.setLeftButtonVisible(true);
        toolbar.setOnLeftButtonClickListener(this);
        toolbar.setRightButtonImage(R.drawable.ic_check_black_24dp);
        toolbar.setRightButtonVisible(true);
        toolbar.setOnRightButtonClickListener(this);
        ThemingUtil.Main.toolbar(toolbar, theme);
        Utils.setStatusBarColor(this, theme.getGeneralTheme().getPrimaryDarkColor());

        initTweetPreview();

        mFontBtn = findViewById(R.id.fontBtn);
        mFontBtn.setOnClickListener(this);
        ThemingUtil.Main.button(mFontBtn, theme);

        final AdvancedSeekBar sizeSeekBar = findViewById(R.id.fontSizeSeekBar);
        ThemingUtil.apply(sizeSeekBar, theme);
        // The pointer reuses the seek bar's own color and size and shows the size as text, set in
        // updatePreview.
        mSizePointer = new TextPointer(sizeSeekBar, sizeSeekBar.getPointerColor(), sizeSeekBar.getPointerSize());
        sizeSeekBar.setPointer(mSizePointer);
        sizeSeekBar.setMinPrimaryProgress(MIN_FONT_SIZE);
        sizeSeekBar.setMaxPrimaryProgress(MAX_FONT_SIZE);
        sizeSeekBar.setPrimaryProgress(mFont.getSize(), false);
        sizeSeekBar.setOnChangeListener(new SeekBarChangeListener() {
            @Override
            public void onProgressChanged(final AdvancedSeekBar seekBar, final float progress, final boolean fromUser) {
                // The cast drops the fraction.
                mFont.setSize((int) progress);
                updatePreview();
            }
        });

        // Draws the starting font explicitly instead of waiting for a slider change.
        updatePreview();
    }

    /**
     * Renders one sample tweet, authored by the selected user and stamped with the current time,
     * through the same TweetItem and view holder path as tweet lists; the holder is kept so
     * updatePreview can restyle its text.
     */
    private void initTweetPreview() {
        final FrameLayout tweetItemHolderFl = findViewById(R.id.tweetItemHolderFl);
        final Tweet tweet = new Tweet();

        tweet.setAuthor(getSelectedUser());
        tweet.setText(getString(R.string.font_customization_activity_sample_tweet_text));
        tweet.setCreationTime(System.currentTimeMillis());

        final TweetResources resources = TweetResources.init(this, getAppSettings(), getSelectedUser());
        final TweetItem tweetItem = new TweetItem(tweet);

        // The cast is needed because updatePreview reads mContentTv from the holder.
        mTweetViewHolder = (TweetItemViewHolder) tweetItem.init(null, tweetItemHolderFl, LayoutInflater.from(this), resources);
        tweetItem.bind(null, mTweetViewHolder, resources);
        tweetItemHolderFl.addView(mTweetViewHolder.itemView);
    }

    /**
     * Needs init to have set the view holder, the button and the pointer first.
     */
    private void updatePreview() {
        Utils.setTypeface(mTweetViewHolder.mContentTv, mFont);
        mTweetViewHolder.mContentTv.setTextSize(mFont.getSize());

        mFontBtn.setText(mFont.getName());
        Utils.setTypeface(mFontBtn, mFont);
        mSizePointer.setText(Utils.formatFontSize(mFont.getSize()));
    }

    private void showFontPickerDialog() {
        // Any open dialog is closed first, because the single dialog field is reused for this one.
        dismissDialog();

        final Theme theme = getAppSettings().getTheme();
        final OptionsDialog optionsDialog = OptionsDialog.initSingleChoice(this, Fonts.toOptionItems(this, Fonts.asList()));
        optionsDialog.setTitle(R.string.dialog_title_fonts_dialog);
        optionsDialog.setPositiveButtonText(getString(R.string.ok));
        optionsDialog.setNegativeButtonText(getString(R.string.cancel));
        optionsDialog.setSelectedItem(Fonts.toOptionItem(this, mFont));
        ThemingUtil.Dialog.optionsDialog(optionsDialog, theme);
        optionsDialog.setOnItemPickListener((pickedItems) -> {
            // An empty pick leaves the font as it was.
            if(!pickedItems.isEmpty()) {
                // The picked typeface keeps the chosen size.
                mFont = new Font((Font) pickedItems.get(0).getItemModel().getTag()).setSize(mFont.getSize());
                updatePreview();
            }
        });

        dialog = optionsDialog;
        dialog.show();
    }

    @Override
    public void onClick(final View view) {
        final int id = view.getId();

        // The sticky post keeps the change available after this screen finishes; the exit
        // transition is applied after finish.
        if(id == R.id.right_button) {
            EventBus.getDefault().postSticky(SettingChangeEvent.changeFont(mFont, this));
            finish();
            Utils.overrideExitTransition(this, getAppSettings().getTransitionAnimations());
        } else if(id == R.id.fontBtn) {
            showFontPickerDialog();
        } else {
            // Every other id, including the toolbar's left button, leaves without saving.
            onBackPressed();
        }
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Applied after the base handling so the exit uses the chosen transition animations.
        Utils.overrideExitTransition(this, getAppSettings().getTransitionAnimations());
    }

}
