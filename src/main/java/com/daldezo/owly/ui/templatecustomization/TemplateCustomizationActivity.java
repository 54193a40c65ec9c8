/*
 * Runs the screen where a user tunes text-visualizer templates: a ViewPager of template previews
 * sits above a bottom sheet of settings for main text size, font and color, author text size, font
 * and color, background image and background color. The activity acts as a passive view: it owns
 * the widgets and forwards every click, seek-bar change, page selection, back press and activity
 * result to the presenter through mActionListener, and the presenter drives it back through the
 * contract's show, hide, enable, disable and update methods. The author and a working
 * TemplateConfigContainer live in fields, come from the intent and app settings on a fresh start,
 * and are written to the saved-state bundle. init builds views in a fixed order (pager before
 * indicator, settings before updateUiState) and ends in a loading state: progress shown, pager and
 * indicator hidden, every setting dimmed and disabled.
 */
package com.daldezo.owly.ui.templatecustomization;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.cardview.widget.CardView;
import androidx.core.widget.NestedScrollView;
import androidx.viewpager.widget.ViewPager;

import com.daldezo.commonwidgets.widget.TAToolbar;
import com.daldezo.dialogs.ColorPickerDialog;
import com.daldezo.dialogs.OptionsDialog;
import com.daldezo.dialogs.adapters.model.OptionItem;
import com.daldezo.dialogs.listeners.OnItemPickListener;
import com.daldezo.owly.OwlyApplication;
import com.daldezo.owly.R;
import com.daldezo.owly.adapters.viewpager.SelectionViewPagerAdapter;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.fonts.Font;
import com.daldezo.owly.fonts.Fonts;
import com.daldezo.owly.imageloading.ImageLoadingUtil;
import com.daldezo.owly.imageloading.attachmentimage.Config;
import com.daldezo.owly.listeners.PageChangeListener;
import com.daldezo.owly.listeners.SeekBarChangeListener;
import com.daldezo.owly.theming.Theme;
import com.daldezo.owly.theming.ThemingUtil;
import com.daldezo.owly.ui.animations.ViewAnimator;
import com.daldezo.owly.ui.animations.components.Animation;
import com.daldezo.owly.ui.base.activities.BaseActivity;
import com.daldezo.owly.ui.base.presenters.Presenter;
import com.daldezo.owly.ui.widget.MeasurableImageView;
import com.daldezo.owly.ui.widget.TemplateSelectionItemView;
import com.daldezo.owly.ui.widget.advancedseekbar.AdvancedSeekBar;
import com.daldezo.owly.ui.widget.advancedseekbar.components.TextPointer;
import com.daldezo.owly.ui.widget.textvisualizer.templates.TemplateType;
import com.daldezo.owly.ui.widget.textvisualizer.templates.util.TemplateConfigContainer;
import com.daldezo.owly.util.ActivityUtils;
import com.daldezo.owly.util.Utils;
import com.google.android.material.bottomsheet.BottomSheetBehavior;

import java.util.List;

import me.relex.circleindicator.CircleIndicator;

/**
 * One click listener serves the toolbar buttons, the sheet toggle and every setting button;
 * onClick tells them apart by view id, so a new clickable setting needs both a
 * setOnClickListener(this) call and a case there.
 */
public final class TemplateCustomizationActivity
        extends BaseActivity
        implements TemplateCustomizationActivityContract.View, View.OnClickListener {
    
    public static final String TAG = "TemplateCustomizationActivity";
    
    /**
     * Intent extra key under which init(Context, User) stores the author as a Serializable;
     * onRestoreState reads it back only when there is no saved bundle.
     */
    public static final String EXTRA_AUTHOR = "author";
    public static final String EXTRA_TEMPLATE_CONFIGS = "template_configs";
    public static final String EXTRA_SELECTED_TEMPLATE = "selected_template";
    
    /**
     * Keys for the saved-state bundle; onSaveState writes and onRestoreState reads exactly these
     * two, so renaming one side alone loses the value on recreation.
     */
    private static final String SAVED_STATE_AUTHOR = "author";
    private static final String SAVED_STATE_TEMPLATE_CONFIGS = "template_configs";
    
    /**
     * Duration handed to every fade started through mAnimator, for the pager, the indicator and
     * each settings row alike.
     */
    private static final long FADE_ANIMATION_DURATION = 300L;
    
    /**
     * Alpha of a disabled settings row. disable* methods fade or snap label and control to 0.5,
     * while the non-animated enable path sets them back to 1.0.
     */
    private static final float VIEW_ALPHA_STATE_DISABLED = 0.5f;
    private static final float VIEW_ALPHA_STATE_ENABLED = 1.0f;
    /**
     * Rotation in degrees of the sheet toggle icon: 180 matches a collapsed sheet (slideOffset 0)
     * and 360 a fully expanded one (slideOffset 1); onSlide interpolates between the two.
     */
    private static final float STATE_CHANGE_BUTTON_MIN_ROTATION = 180f;
    private static final float STATE_CHANGE_BUTTON_MAX_ROTATION = 360f;
    /**
     * Alpha values the non-animated show and hide paths snap the pager and indicator to; the hide
     * paths leave alpha at 0, which is why the show paths reset it to 1.
     */
    private static final float MIN_VIEW_ALPHA = 0.0f;
    private static final float MAX_VIEW_ALPHA = 1.0f;
    
    /**
     * The presenter seen through the contract; assigned in createPresenter and called from every
     * callback and click, all of which assume it is already set.
     */
    private TemplateCustomizationActivityContract.ActionListener mActionListener;
    private User mAuthor;
    /**
     * Working set of template configurations the presenter reads through getTemplateConfigs; it is
     * rebuilt from app settings only on a fresh start and otherwise comes back from the saved
     * bundle.
     */
    private TemplateConfigContainer mTemplateConfigs;
    
    private RelativeLayout mMainLayoutRl;
    private TAToolbar mToolbar;
    private ProgressBar mProgressBar;
    private CircleIndicator mCircleIndicator;
    
    // ------- Settings Container ------- //
    
    private CardView mBottomSheetCardView;
    /**
     * Behavior attached to the settings card in initSettingsContainer; its state is the single
     * source for isBottomSheetExpanded and toggleBottomSheetState.
     */
    private BottomSheetBehavior<CardView> mBottomSheetBehavior;
    
    private NestedScrollView mSettingsScrollView;
    
    private FrameLayout mSheetStateChangeButtonFl;
    private ImageView mSheetStateChangeButtonIconIv;
    
    private TextView mMainTextSizeTitleTv;
    private AdvancedSeekBar mMainTextSizeSeekBar;
    private TextPointer mMainTextSizePointer;
    
    private TextView mMainTextFontTitleTv;
    private Button mMainTextFontButton;
    
    private TextView mMainTextColorTitleTv;
    private Button mMainTextColorButton;
    
    private TextView mAuthorTextSizeTitleTv;
    private AdvancedSeekBar mAuthorTextSizeSeekBar;
    private TextPointer mAuthorTextSizePointer;
    
    private TextView mAuthorTextFontTitleTv;
    private Button mAuthorTextFontButton;
    
    private TextView mAuthorTextColorTitleTv;
    private Button mAuthorTextColorButton;
    
    private TextView mImageTitleTv;
    private MeasurableImageView mImagePreviewIv;
    
    private TextView mBackgroundColorTitleTv;
    private Button mBackgroundColorButton;
    
    private ViewPager mViewPager;
    /**
     * Holds one TemplateSelectionItemView per page, filled only through addPage; the circle
     * indicator observes it to draw its dots.
     */
    private SelectionViewPagerAdapter<TemplateSelectionItemView> mAdapter;
    
    // ----- Animations ----- //
    
    private ViewAnimator mAnimator;
    
    // ------ Callbacks ------- //
    
    private BottomSheetBehavior.BottomSheetCallback mBottomSheetCallback = new BottomSheetBehavior.BottomSheetCallback() {
        // Sheet state changes are ignored here; only the continuous slide drives the icon, and the
        // presenter asks for the state through isBottomSheetExpanded when needed.
        @Override
        public void onStateChanged(@NonNull final View bottomSheet, final int newState) {
            // do nothing
        }
    
        @Override
        public void onSlide(@NonNull final View bottomSheet, final float slideOffset) {
            // rotation = 360 - (1 - slideOffset) * 180, so offset 0 gives 180, offset 0.5 gives
            // 360 - 90 = 270 and offset 1 gives 360, turning the icon half a turn as the sheet
            // opens.
            mSheetStateChangeButtonIconIv.setRotation(
                    (STATE_CHANGE_BUTTON_MAX_ROTATION - (((MAX_VIEW_ALPHA - slideOffset) * STATE_CHANGE_BUTTON_MIN_ROTATION)))
            );
        }
    };
    
    
    /**
     * Forwards each progress change with its fromUser flag unchanged; deciding whether a change
     * came from the user or from updateMainTextSizeSeekBar is left to the presenter.
     */
    private AdvancedSeekBar.OnChangeListener mOnMainTextSizeChangeListener = new SeekBarChangeListener() {
        @Override
        public void onProgressChanged(final AdvancedSeekBar seekBar, final float progress, final boolean fromUser) {
            mActionListener.onMainTextSizeChanged(seekBar, progress, fromUser);
        }
    };
    
    /**
     * Same forwarding as the main text listener, routed to the author text size handler.
     */
    private AdvancedSeekBar.OnChangeListener mOnAuthorTextSizeChangeListener = new SeekBarChangeListener() {
        @Override
        public void onProgressChanged(final AdvancedSeekBar seekBar, final float progress, final boolean fromUser) {
            mActionListener.onAuthorTextSizeChanged(seekBar, progress, fromUser);
        }
    };
    
    /**
     * Reports page selections to the presenter; setCurrentPage also invokes this listener directly
     * when the requested page is already the current one.
     */
    private ViewPager.OnPageChangeListener mOnPageChangeListener = new PageChangeListener() {
        @Override
        public void onPageSelected(final int position) {
            mActionListener.onPageChanged(position);
        }
    };
    
    
    /**
     * Convenience overload that targets the currently selected signed-in user, fetched
     * synchronously from the users repository on the calling thread before the intent is built.
     */
    public static Intent init(final Context context) {
        return init(context, OwlyApplication.getInstance().getUsersRepository().getSelectedSignedInUserSync().getResult());
    }
    
    /**
     * Only the author travels in the intent; template configs are taken from app settings in
     * onRestoreState instead.
     */
    public static Intent init(final Context context, final User author) {
        Intent intent = new Intent(context, TemplateCustomizationActivity.class);
        intent.putExtra(EXTRA_AUTHOR, author);
        
        return intent;
    }
    
    @Override
    protected int getLayoutId() {
        return R.layout.template_customization_activity_layout;
    }
    
    @Override
    protected Presenter createPresenter() {
        // The presenter gets this view plus the settings and users repositories; the same instance
        // is kept as mActionListener so every callback reaches the presenter handed to the base
        // class.
        TemplateCustomizationActivityPresenter presenter = new TemplateCustomizationActivityPresenter(this, getSettingsRepository(), getUsersRepository());
        mActionListener = presenter;
        
        return presenter;
    }
    
    @Override
    protected void init() {
        // Everything below depends on views from the layout, so the content view must already be
        // set when init runs.
        mMainLayoutRl = findViewById(R.id.mainLayout);
    
        ThemingUtil.Main.toolbar(mMainLayoutRl, getAppSettings().getTheme());
        initToolbar();
        initProgressBar();
        // initViewPager must run before initCircleIndicator, which binds to mViewPager and
        // registers on mAdapter.
        initViewPager();
        initCircleIndicator();
        initSettingsContainer();
        // Runs last because it disables and updates views that initProgressBar, initViewPager,
        // initCircleIndicator and initSettingsContainer look up.
        updateUiState();
    }
    
    @Override
    protected boolean canObserveNetworkStateChanges() {
        // Opts this screen out of the base class's network state observation.
        return false;
    }
    
    @Override
    protected void onRestoreState(final Bundle savedState) {
        // A saved bundle takes precedence: both the author and the edited configs come from it, so
        // unsaved edits survive recreation.
        if(savedState != null) {
            mAuthor = (User) savedState.getSerializable(SAVED_STATE_AUTHOR);
            mTemplateConfigs = (TemplateConfigContainer) savedState.getSerializable(SAVED_STATE_TEMPLATE_CONFIGS);
        } else {
            // Fresh start: the author comes from the intent extra when an intent is present;
            // otherwise mAuthor stays null.
            if(getIntent() != null) {
                mAuthor = (User) getIntent().getSerializableExtra(EXTRA_AUTHOR);
            }
            
            // A new container is built from the template configs in app settings each fresh start,
            // so the screen opens with the stored configuration.
            mTemplateConfigs = new TemplateConfigContainer(getAppSettings().getTemplateConfigs());
        }
        
        // Both fields are assigned before the base class continues its own restore.
        super.onRestoreState(savedState);
    }
    
    @Override
    protected void onSaveState(final Bundle outState) {
        super.onSaveState(outState);
        // Saved as Serializable under the same keys onRestoreState reads, so User and
        // TemplateConfigContainer must stay serializable.
        outState.putSerializable(SAVED_STATE_AUTHOR, mAuthor);
        outState.putSerializable(SAVED_STATE_TEMPLATE_CONFIGS, mTemplateConfigs);
    }
    
    @Override
    protected void onRecycle() {
        super.onRecycle();
        
        // Releases the animator and clears the field, so a repeated call skips the release.
        if(mAnimator != null) {
            mAnimator.recycle();
            mAnimator = null;
        }
    }
    
    @Override
    protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Each result is passed on to the presenter after the base class has handled it; requests
        // originate from launchActivityForResult.
        mActionListener.onActivityResult(requestCode, resultCode, data);
    }
    
    @Override
    public void onBackPressed() {
        // The presenter decides: returning false consumes the press and keeps the screen open, and
        // only true lets the activity finish and play the exit transition chosen in app settings.
        if(!mActionListener.onBackPressed()) {
            return;
        }
        
        super.onBackPressed();
        Utils.overrideExitTransition(this, getAppSettings().getTransitionAnimations());
    }
    
    @Override
    public void onClick(final View view) {
        // Routes by view id; the toolbar back button goes through onBackPressed so the presenter's
        // veto applies to it as well as to the system back key.
        switch(view.getId()) {
            case R.id.left_button: {
                onBackPressed();
                break;
            }
            
            case R.id.right_button: {
                // The check button in the toolbar; confirming the edits is handled entirely by the
                // presenter, which can report back through setActivityResult.
                mActionListener.onDoneButtonClicked();
                break;
            }
            
            case R.id.backgroundImgIv: {
                mActionListener.onImageSettingClicked();
                break;
            }
    
            case R.id.mainTextFontBtn: {
                mActionListener.onMainTextFontSettingClicked();
                break;
            }
    
            case R.id.mainTextColorBtn: {
                mActionListener.onMainTextColorSettingClicked();
                break;
            }
    
            case R.id.usernameTextFontBtn: {
                mActionListener.onAuthorTextFontSettingClicked();
                break;
            }
    
            case R.id.usernameTextColorBtn: {
                mActionListener.onAuthorTextColorSettingClicked();
                break;
            }
    
            case R.id.backgroundColorBtn: {
                mActionListener.onBackgroundColorSettingClicked();
                break;
            }
    
            // The sheet toggle only notifies the presenter, which may then call
            // toggleBottomSheetState, expandBottomSheet or collapseBottomSheet.
            case R.id.stateChangeButtonFl: {
                mActionListener.onBottomSheetStateChangeButtonClicked();
                break;
            }
        }
    }
    
    @Override
    protected void preInit() {
        super.preInit();
        // Locks the screen to portrait.
        ActivityUtils.requestScreenOrientation(this, Configuration.ORIENTATION_PORTRAIT);
        
        // The animator created here is released in onRecycle; every fade in this class goes
        // through it.
        mAnimator = ViewAnimator.init();
        Utils.overrideEnterTransition(this, getAppSettings().getTransitionAnimations());
    }
    
    private void initToolbar() {
        // Theme is read once and used for the toolbar, the status bar and the recents entry.
        final Theme theme = getAppSettings().getTheme();
        
        mToolbar = findViewById(R.id.toolbar);
        mToolbar.setContentText(R.string.template_customization_activity_title);
        mToolbar.setLeftButtonImage(R.drawable.ic_arrow_back_black_24dp);
        mToolbar.setLeftButtonVisible(true);
        // Both toolbar buttons use this activity as listener and are separated in onClick by
        // left_button and right_button ids.
        mToolbar.setOnLeftButtonClickListener(this);
        mToolbar.setRightButtonImage(R.drawable.ic_check_black_24dp);
        mToolbar.setRightButtonVisible(true);
        mToolbar.setOnRightButtonClickListener(this);
        mToolbar.setShadowEnabled(false);
    
        ThemingUtil.Main.toolbar(mToolbar, theme);
    
        // Status bar takes the primary dark color, while the recents entry below takes the primary
        // color.
        Utils.setStatusBarColor(
                this,
                theme.getGeneralTheme().getPrimaryDarkColor()
        );
    
        Utils.setRecentsToolbarColor(
                this,
                theme.getGeneralTheme().getPrimaryColor()
        );
    }
    
    private void initViewPager() {
        // The adapter starts empty; pages arrive later through addPage.
        mAdapter = new SelectionViewPagerAdapter<>();
        
        mViewPager = findViewById(R.id.viewPager);
        // The page listener is attached before the adapter is set, so no selection made once pages
        // exist is missed.
        mViewPager.addOnPageChangeListener(mOnPageChangeListener);
        mViewPager.setAdapter(mAdapter);
    }
    
    private void initCircleIndicator() {
        mCircleIndicator = findViewById(R.id.circleIndicator);
        // Binds the indicator to the pager, which requires initViewPager to have run.
        mCircleIndicator.setViewPager(mViewPager);
        
        ThemingUtil.Main.circleIndicator(mCircleIndicator, getAppSettings().getTheme());
        
        // Registering the indicator's observer on the adapter lets its dots follow pages added
        // later through addPage.
        mAdapter.registerDataSetObserver(mCircleIndicator.getDataSetObserver());
    }
    
    private void initProgressBar() {
        mProgressBar = findViewById(R.id.progressBar);
        
        ThemingUtil.Main.toolbarProgressBar(mProgressBar, getAppSettings().getTheme());
    }
    
    private void initSettingsContainer() {
        final Theme theme = getAppSettings().getTheme();
        
        // main settings container
        mBottomSheetCardView = findViewById(R.id.bottomSheetCardView);
    
        ThemingUtil.Main.toolbar(mBottomSheetCardView, theme);
        
        // The behavior comes from the card's layout parameters; the callback set here is what
        // drives the toggle icon rotation.
        mBottomSheetBehavior = BottomSheetBehavior.from(mBottomSheetCardView);
        mBottomSheetBehavior.setBottomSheetCallback(mBottomSheetCallback);
        
        mSettingsScrollView = findViewById(R.id.scrollView);
        
        mSheetStateChangeButtonFl = findViewById(R.id.stateChangeButtonFl);
        mSheetStateChangeButtonFl.setOnClickListener(this);
        
        mSheetStateChangeButtonIconIv = findViewById(R.id.stateChangeButtonIconIv);
        // Starts at 180 degrees, the value onSlide yields at slideOffset 0.
        mSheetStateChangeButtonIconIv.setRotation(STATE_CHANGE_BUTTON_MIN_ROTATION);
    
        ThemingUtil.Main.toolbarButton(mSheetStateChangeButtonIconIv, theme);
        
        // main text size setting
        mMainTextSizeTitleTv = findViewById(R.id.mainTextSizeLabelTv);
        
        ThemingUtil.Main.toolbarText(mMainTextSizeTitleTv, theme);
        
        mMainTextSizeSeekBar = findViewById(R.id.mainTextSizeSeekBar);
        
        ThemingUtil.apply(mMainTextSizeSeekBar, theme);
        
        // The pointer uses the seek bar's own color and size and is kept in a field so
        // updateMainTextSize can change its label without touching the progress.
        mMainTextSizePointer = new TextPointer(mMainTextSizeSeekBar, mMainTextSizeSeekBar.getPointerColor(), mMainTextSizeSeekBar.getPointerSize());
        
        mMainTextSizeSeekBar.setPointer(mMainTextSizePointer);
        // Main text sizes range from 18 to 34; updateUiState shows the minimum of 18 in the
        // pointer until the presenter reports a real value.
        mMainTextSizeSeekBar.setMinPrimaryProgress(18);
        mMainTextSizeSeekBar.setMaxPrimaryProgress(34);
        mMainTextSizeSeekBar.setOnChangeListener(mOnMainTextSizeChangeListener);
        
        // main text font setting
        mMainTextFontTitleTv = findViewById(R.id.mainTextFontLabelTv);
        
        ThemingUtil.Main.toolbarText(mMainTextFontTitleTv, theme);
        
        mMainTextFontButton = findViewById(R.id.mainTextFontBtn);
        mMainTextFontButton.setOnClickListener(this);
    
        ThemingUtil.Main.button(
                mMainTextFontButton,
                getAppSettings().getTheme()
        );
        
        // main text color setting
        mMainTextColorTitleTv = findViewById(R.id.mainTextColorLabelTv);
        
        ThemingUtil.Main.toolbarText(mMainTextColorTitleTv, theme);
        
        mMainTextColorButton = findViewById(R.id.mainTextColorBtn);
        mMainTextColorButton.setOnClickListener(this);
        
        // username size setting
        mAuthorTextSizeTitleTv = findViewById(R.id.usernameSizeLabelTv);
        
        ThemingUtil.Main.toolbarText(mAuthorTextSizeTitleTv, theme);
        
        mAuthorTextSizeSeekBar = findViewById(R.id.usernameSizeSeekBar);
    
        ThemingUtil.apply(mAuthorTextSizeSeekBar, theme);
    
        // Separate pointer for the author seek bar, built the same way as the main one.
        mAuthorTextSizePointer = new TextPointer(mAuthorTextSizeSeekBar, mAuthorTextSizeSeekBar.getPointerColor(), mAuthorTextSizeSeekBar.getPointerSize());
        
        mAuthorTextSizeSeekBar.setPointer(mAuthorTextSizePointer);
        // Author text sizes range from 14 to 24; updateUiState shows 14 in the pointer at start.
        mAuthorTextSizeSeekBar.setMinPrimaryProgress(14);
        mAuthorTextSizeSeekBar.setMaxPrimaryProgress(24);
        mAuthorTextSizeSeekBar.setOnChangeListener(mOnAuthorTextSizeChangeListener);
        
        // username text font setting
        mAuthorTextFontTitleTv = findViewById(R.id.usernameTextFontLabelTv);
        
        ThemingUtil.Main.toolbarText(mAuthorTextFontTitleTv, theme);
        
        mAuthorTextFontButton = findViewById(R.id.usernameTextFontBtn);
        mAuthorTextFontButton.setOnClickListener(this);
        
        ThemingUtil.Main.button(
                mAuthorTextFontButton,
                getAppSettings().getTheme()
        );
        
        // username text color setting
        mAuthorTextColorTitleTv = findViewById(R.id.usernameTextColorLabelTv);
        
        ThemingUtil.Main.toolbarText(mAuthorTextColorTitleTv, theme);
        
        mAuthorTextColorButton = findViewById(R.id.usernameTextColorBtn);
        mAuthorTextColorButton.setOnClickListener(this);
        
        // image setting
        mImageTitleTv = findViewById(R.id.backgroundImageLabelTv);
        
        ThemingUtil.Main.toolbarText(mImageTitleTv, theme);
        
        mImagePreviewIv = findViewById(R.id.backgroundImgIv);
        mImagePreviewIv.setOnClickListener(this);
        
        // Tints the preview's existing background with the toolbar meta color at half alpha,
        // giving the empty preview a visible frame before an image loads.
        Utils.setBackgroundDrawable(
                mImagePreviewIv,
                Utils.getColoredDrawable(
                        mImagePreviewIv.getBackground(),
                        Utils.adjustColorAlpha(theme.getToolbarTheme().getMetaColor(), 0.5f)
                )
        );
        
        // background color setting
        mBackgroundColorTitleTv = findViewById(R.id.backgroundColorLabelTv);
        
        ThemingUtil.Main.toolbarText(mBackgroundColorTitleTv, theme);
        
        mBackgroundColorButton = findViewById(R.id.backgroundColorBtn);
        mBackgroundColorButton.setOnClickListener(this);
    }
    
    @Override
    public void setActivityResult(final int resultCode, final Intent data) {
        // Passes the presenter's result straight to setResult; it takes effect when the activity
        // finishes.
        setResult(resultCode, data);
    }
    
    @Override
    public void launchActivity(final Intent intent) {
        startActivity(intent);
    }
    
    @Override
    public void launchActivityForResult(final Intent intent, final int requestCode) {
        startActivityForResult(intent, requestCode);
    }
    
    @Override
    public void addPage(final TemplateSelectionItemView templateSelectionItem) {
        // Appends one page to the adapter; pages keep the order in which the presenter adds them.
        mAdapter.addItem(templateSelectionItem);
    }
    
    @Override
    public boolean isAdapterEmpty() {
        // True when no page has been added yet, including before the adapter exists, since
        // getPageCount returns 0 then.
        return (getPageCount() == 0);
    }
    
    @Override
    public TemplateConfigContainer getTemplateConfigs() {
        return mTemplateConfigs;
    }
    
    @Override
    public User getAuthor() {
        return mAuthor;
    }
    
    @Override
    public void showPageIndicator(final boolean animate) {
        // Visibility is set before the fade so the animation is actually seen.
        mCircleIndicator.setVisibility(View.VISIBLE);
        
        ThemingUtil.Main.circleIndicator(mCircleIndicator, getAppSettings().getTheme());
        
        if(animate) {
            mAnimator.fadeIn(mCircleIndicator, FADE_ANIMATION_DURATION);
        } else {
            // Without animation alpha is forced to 1, since a previous non-animated hide left it
            // at 0.
            mCircleIndicator.setAlpha(MAX_VIEW_ALPHA);
        }
    }
    
    @Override
    public void showDataContainer(final boolean animate) {
        mViewPager.setVisibility(View.VISIBLE);
        
        if(animate) {
            mAnimator.fadeIn(mViewPager, FADE_ANIMATION_DURATION);
        } else {
            mViewPager.setAlpha(MAX_VIEW_ALPHA);
        }
    }
    
    @Override
    public void showProgressBar() {
        mProgressBar.setVisibility(View.VISIBLE);
    }
    
    @Override
    public void hidePageIndicator(final boolean animate) {
        if(animate) {
            // The indicator becomes INVISIBLE only when the fade ends, whether it finished or was
            // cancelled; INVISIBLE keeps its layout space, so the pager does not shift.
            mAnimator.fadeOut(mCircleIndicator, FADE_ANIMATION_DURATION, new Animation.Listener() {
                @Override
                public void onAnimationEnded(final boolean cancelled) {
                    super.onAnimationEnded(cancelled);
                    mCircleIndicator.setVisibility(View.INVISIBLE);
                }
            });
        } else {
            // Without animation alpha drops to 0 as well, so a later fade-in starts from fully
            // transparent.
            mCircleIndicator.setAlpha(MIN_VIEW_ALPHA);
            mCircleIndicator.setVisibility(View.INVISIBLE);
        }
    }
    
    @Override
    public void hideDataContainer(final boolean animate) {
        if(animate) {
            mAnimator.fadeOut(mViewPager, FADE_ANIMATION_DURATION, new Animation.Listener() {
                @Override
                public void onAnimationEnded(final boolean cancelled) {
                    super.onAnimationEnded(cancelled);
                    mViewPager.setVisibility(View.INVISIBLE);
                }
            });
        } else {
            mViewPager.setAlpha(MIN_VIEW_ALPHA);
            mViewPager.setVisibility(View.INVISIBLE);
        }
    }
    
    @Override
    public void hideProgressBar() {
        // GONE rather than INVISIBLE, so the progress bar also gives up its layout space once
        // loading ends.
        mProgressBar.setVisibility(View.GONE);
    }
    
    @Override
    public void enableMainTextSizeSetting(final boolean animate) {
        // Each enable method first restores the enabled flag of label and control, then brings
        // both back to full opacity, animated or at once.
        mMainTextSizeTitleTv.setEnabled(true);
        mMainTextSizeSeekBar.setEnabled(true);
        
        if(animate) {
            mAnimator.fadeIn(mMainTextSizeTitleTv, FADE_ANIMATION_DURATION);
            mAnimator.fadeIn(mMainTextSizeSeekBar, FADE_ANIMATION_DURATION);
        } else {
            mMainTextSizeTitleTv.setAlpha(VIEW_ALPHA_STATE_ENABLED);
            mMainTextSizeSeekBar.setAlpha(VIEW_ALPHA_STATE_ENABLED);
        }
    }
    
    @Override
    public void enableMainTextFontSetting(final boolean animate) {
        mMainTextFontTitleTv.setEnabled(true);
        mMainTextFontButton.setEnabled(true);
        
        if(animate) {
            mAnimator.fadeIn(mMainTextFontTitleTv, FADE_ANIMATION_DURATION);
            mAnimator.fadeIn(mMainTextFontButton, FADE_ANIMATION_DURATION);
        } else {
            mMainTextFontTitleTv.setAlpha(VIEW_ALPHA_STATE_ENABLED);
            mMainTextFontButton.setAlpha(VIEW_ALPHA_STATE_ENABLED);
        }
    }
    
    @Override
    public void enableMainTextColorSetting(final boolean animate) {
        mMainTextColorTitleTv.setEnabled(true);
        mMainTextColorButton.setEnabled(true);
        
        if(animate) {
            mAnimator.fadeIn(mMainTextColorTitleTv, FADE_ANIMATION_DURATION);
            mAnimator.fadeIn(mMainTextColorButton, FADE_ANIMATION_DURATION);
        } else {
            mMainTextColorTitleTv.setAlpha(VIEW_ALPHA_STATE_ENABLED);
            mMainTextColorButton.setAlpha(VIEW_ALPHA_STATE_ENABLED);
        }
    }
    
    @Override
    public void enableAuthorTextSizeSetting(final boolean animate) {
        mAuthorTextSizeTitleTv.setEnabled(true);
        mAuthorTextSizeSeekBar.setEnabled(true);
        
        if(animate) {
            mAnimator.fadeIn(mAuthorTextSizeTitleTv, FADE_ANIMATION_DURATION);
            mAnimator.fadeIn(mAuthorTextSizeSeekBar, FADE_ANIMATION_DURATION);
        } else {
            mAuthorTextSizeTitleTv.setAlpha(VIEW_ALPHA_STATE_ENABLED);
            mAuthorTextSizeSeekBar.setAlpha(VIEW_ALPHA_STATE_ENABLED);
        }
    }
    
    @Override
    public void enableAuthorTextFontSetting(final boolean animate) {
        mAuthorTextFontTitleTv.setEnabled(true);
        mAuthorTextFontButton.setEnabled(true);
        
        if(animate) {
            mAnimator.fadeIn(mAuthorTextFontTitleTv, FADE_ANIMATION_DURATION);
            mAnimator.fadeIn(mAuthorTextFontButton, FADE_ANIMATION_DURATION);
        } else {
            mAuthorTextFontTitleTv.setAlpha(VIEW_ALPHA_STATE_ENABLED);
            mAuthorTextFontButton.setAlpha(VIEW_ALPHA_STATE_ENABLED);
        }
    }
    
    @Override
    public void enableAuthorTextColorSetting(final boolean animate) {
        mAuthorTextColorTitleTv.setEnabled(true);
        mAuthorTextColorButton.setEnabled(true);
        
        if(animate) {
            mAnimator.fadeIn(mAuthorTextColorTitleTv, FADE_ANIMATION_DURATION);
            mAnimator.fadeIn(mAuthorTextColorButton, FADE_ANIMATION_DURATION);
        } else {
            mAuthorTextColorTitleTv.setAlpha(VIEW_ALPHA_STATE_ENABLED);
            mAuthorTextColorButton.setAlpha(VIEW_ALPHA_STATE_ENABLED);
        }
    }
    
    @Override
    public void enableImageSetting(final boolean animate) {
        mImageTitleTv.setEnabled(true);
        mImagePreviewIv.setEnabled(true);
        
        if(animate) {
            mAnimator.fadeIn(mImageTitleTv, FADE_ANIMATION_DURATION);
            mAnimator.fadeIn(mImagePreviewIv, FADE_ANIMATION_DURATION);
        } else {
            mImageTitleTv.setAlpha(VIEW_ALPHA_STATE_ENABLED);
            mImagePreviewIv.setAlpha(VIEW_ALPHA_STATE_ENABLED);
        }
    }
    
    @Override
    public void enableBackgroundColorSetting(final boolean animate) {
        mBackgroundColorTitleTv.setEnabled(true);
        mBackgroundColorButton.setEnabled(true);
        
        if(animate) {
            mAnimator.fadeIn(mBackgroundColorTitleTv, FADE_ANIMATION_DURATION);
            mAnimator.fadeIn(mBackgroundColorButton, FADE_ANIMATION_DURATION);
        } else {
            mBackgroundColorTitleTv.setAlpha(VIEW_ALPHA_STATE_ENABLED);
            mBackgroundColorButton.setAlpha(VIEW_ALPHA_STATE_ENABLED);
        }
    }
    
    @Override
    public void disableMainTextSizeSetting(final boolean animate) {
        mMainTextSizeTitleTv.setEnabled(false);
        mMainTextSizeSeekBar.setEnabled(false);
        
        if(animate) {
            // Each disable method fades from the view's current alpha rather than from 1, so
            // disabling a row that is still fading in continues smoothly down to 0.5.
            mAnimator.fade(mMainTextSizeTitleTv, mMainTextSizeTitleTv.getAlpha(), VIEW_ALPHA_STATE_DISABLED, FADE_ANIMATION_DURATION, null);
            mAnimator.fade(mMainTextSizeSeekBar, mMainTextSizeSeekBar.getAlpha(), VIEW_ALPHA_STATE_DISABLED, FADE_ANIMATION_DURATION, null);
        } else {
            mMainTextSizeTitleTv.setAlpha(VIEW_ALPHA_STATE_DISABLED);
            mMainTextSizeSeekBar.setAlpha(VIEW_ALPHA_STATE_DISABLED);
        }
    }
    
    @Override
    public void disableMainTextFontSetting(final boolean animate) {
        mMainTextFontTitleTv.setEnabled(false);
        mMainTextFontButton.setEnabled(false);
        
        if(animate) {
            mAnimator.fade(mMainTextFontTitleTv, mMainTextFontTitleTv.getAlpha(), VIEW_ALPHA_STATE_DISABLED, FADE_ANIMATION_DURATION, null);
            mAnimator.fade(mMainTextFontButton, mMainTextFontButton.getAlpha(), VIEW_ALPHA_STATE_DISABLED, FADE_ANIMATION_DURATION, null);
        } else {
            mMainTextFontTitleTv.setAlpha(VIEW_ALPHA_STATE_DISABLED);
            mMainTextFontButton.setAlpha(VIEW_ALPHA_STATE_DISABLED);
        }
    }
    
    @Override
    public void disableMainTextColorSetting(final boolean animate) {
        mMainTextColorTitleTv.setEnabled(false);
        mMainTextColorButton.setEnabled(false);
        
        if(animate) {
            mAnimator.fade(mMainTextColorTitleTv, mMainTextColorTitleTv.getAlpha(), VIEW_ALPHA_STATE_DISABLED, FADE_ANIMATION_DURATION, null);
            mAnimator.fade(mMainTextColorButton, mMainTextColorButton.getAlpha(), VIEW_ALPHA_STATE_DISABLED, FADE_ANIMATION_DURATION, null);
        } else {
            mMainTextColorTitleTv.setAlpha(VIEW_ALPHA_STATE_DISABLED);
            mMainTextColorButton.setAlpha(VIEW_ALPHA_STATE_DISABLED);
        }
    }
    
    @Override
    public void disableAuthorTextSizeSetting(final boolean animate) {
        mAuthorTextSizeTitleTv.setEnabled(false);
        mAuthorTextSizeSeekBar.setEnabled(false);
        
        if(animate) {
            mAnimator.fade(mAuthorTextSizeTitleTv, mAuthorTextSizeTitleTv.getAlpha(), VIEW_ALPHA_STATE_DISABLED, FADE_ANIMATION_DURATION, null);
            mAnimator.fade(mAuthorTextSizeSeekBar, mAuthorTextSizeSeekBar.getAlpha(), VIEW_ALPHA_STATE_DISABLED, FADE_ANIMATION_DURATION, null);
        } else {
            mAuthorTextSizeTitleTv.setAlpha(VIEW_ALPHA_STATE_DISABLED);
            mAuthorTextSizeSeekBar.setAlpha(VIEW_ALPHA_STATE_DISABLED);
        }
    }
    
    @Override
    public void disableAuthorTextFontSetting(final boolean animate) {
        mAuthorTextFontTitleTv.setEnabled(false);
        mAuthorTextFontButton.setEnabled(false);
        
        if(animate) {
            mAnimator.fade(mAuthorTextFontTitleTv, mAuthorTextFontTitleTv.getAlpha(), VIEW_ALPHA_STATE_DISABLED, FADE_ANIMATION_DURATION, null);
            mAnimator.fade(mAuthorTextFontButton, mAuthorTextFontButton.getAlpha(), VIEW_ALPHA_STATE_DISABLED, FADE_ANIMATION_DURATION, null);
        } else {
            mAuthorTextFontTitleTv.setAlpha(VIEW_ALPHA_STATE_DISABLED);
            mAuthorTextFontButton.setAlpha(VIEW_ALPHA_STATE_DISABLED);
        }
    }
    
    @Override
    public void disableAuthorTextColorSetting(final boolean animate) {
        mAuthorTextColorTitleTv.setEnabled(false);
        mAuthorTextColorButton.setEnabled(false);
        
        if(animate) {
            mAnimator.fade(mAuthorTextColorTitleTv, mAuthorTextColorTitleTv.getAlpha(), VIEW_ALPHA_STATE_DISABLED, FADE_ANIMATION_DURATION, null);
            mAnimator.fade(mAuthorTextColorButton, mAuthorTextColorButton.getAlpha(), VIEW_ALPHA_STATE_DISABLED, FADE_ANIMATION_DURATION, null);
        } else {
            mAuthorTextColorTitleTv.setAlpha(VIEW_ALPHA_STATE_DISABLED);
            mAuthorTextColorButton.setAlpha(VIEW_ALPHA_STATE_DISABLED);
        }
    }
    
    @Override
    public void disableImageSetting(final boolean animate) {
        mImageTitleTv.setEnabled(false);
        mImagePreviewIv.setEnabled(false);
        
        if(animate) {
            mAnimator.fade(mImageTitleTv, mImageTitleTv.getAlpha(), VIEW_ALPHA_STATE_DISABLED, FADE_ANIMATION_DURATION, null);
            mAnimator.fade(mImagePreviewIv, mImagePreviewIv.getAlpha(), VIEW_ALPHA_STATE_DISABLED, FADE_ANIMATION_DURATION, null);
        } else {
            mImageTitleTv.setAlpha(VIEW_ALPHA_STATE_DISABLED);
            mImagePreviewIv.setAlpha(VIEW_ALPHA_STATE_DISABLED);
        }
    }
    
    @Override
    public void disableBackgroundColorSetting(final boolean animate) {
        mBackgroundColorTitleTv.setEnabled(false);
        mBackgroundColorButton.setEnabled(false);
        
        if(animate) {
            mAnimator.fade(mBackgroundColorTitleTv, mBackgroundColorTitleTv.getAlpha(), VIEW_ALPHA_STATE_DISABLED, FADE_ANIMATION_DURATION, null);
            mAnimator.fade(mBackgroundColorButton, mBackgroundColorButton.getAlpha(), VIEW_ALPHA_STATE_DISABLED, FADE_ANIMATION_DURATION, null);
        } else {
            mBackgroundColorTitleTv.setAlpha(VIEW_ALPHA_STATE_DISABLED);
            mBackgroundColorButton.setAlpha(VIEW_ALPHA_STATE_DISABLED);
        }
    }
    
    @Override
    public void updateMainTextSizeSeekBar(final float value, final boolean animate) {
        // Moves only the seek bar; the size shown in the pointer is set separately through
        // updateMainTextSize.
        mMainTextSizeSeekBar.setPrimaryProgress(value, animate);
    }
    
    @Override
    public void updateMainTextSize(final int textSize) {
        // Changes only the pointer label, formatted by Utils.formatFontSize; updateUiState first
        // calls it with the seek bar minimum of 18.
        mMainTextSizePointer.setText(Utils.formatFontSize(textSize));
    }
    
    @Override
    public void updateMainTextFont(final Font font) {
        // The button shows the font's name drawn in that font, so it doubles as a preview.
        mMainTextFontButton.setText(font.getName());
        Utils.setTypeface(mMainTextFontButton, font);
    }
    
    @Override
    public void updateMainTextColor(final int color) {
        // The color is shown as the button background; the button carries no text for it.
        mMainTextColorButton.setBackgroundColor(color);
    }
    
    @Override
    public void updateAuthorTextSizeSeekBar(final float value, final boolean animate) {
        mAuthorTextSizeSeekBar.setPrimaryProgress(value, animate);
    }
    
    @Override
    public void updateAuthorTextSize(final int textSize) {
        // Author counterpart of updateMainTextSize; starts at the seek bar minimum of 14.
        mAuthorTextSizePointer.setText(Utils.formatFontSize(textSize));
    }
    
    @Override
    public void updateAuthorTextFont(final Font font) {
        mAuthorTextFontButton.setText(font.getName());
        Utils.setTypeface(mAuthorTextFontButton, font);
    }
    
    @Override
    public void updateAuthorTextColor(final int color) {
        mAuthorTextColorButton.setBackgroundColor(color);
    }
    
    @Override
    public void updateImage(final String image) {
        // When the preview already has a size, the image loads at once at those measured
        // dimensions.
        if(mImagePreviewIv.isMeasured()) {
            loadImage(mImagePreviewIv, image, mImagePreviewIv.getMeasuredWidth(), mImagePreviewIv.getMeasuredHeight());
        } else {
            // Otherwise loading waits for a layout pass that gives the view a new size.
            mImagePreviewIv.addOnLayoutChangeListener(new View.OnLayoutChangeListener() {
                @Override
                public void onLayoutChange(final View view, final int left, final int top, final int right, final int bottom, final int oldLeft, final int oldTop, final int oldRight, final int oldBottom) {
                    final int width = (right - left);
                    final int height = (bottom - top);
                    
                    final int oldWidth = (oldRight - oldLeft);
                    final int oldHeight = (oldBottom - oldTop);
                    
                    // Layout passes that keep the same size are skipped and the listener stays
                    // attached; e.g. a change from 0x0 to 300x200 passes this check and loads the
                    // image at 300x200.
                    if((width == oldWidth) && (height == oldHeight)) {
                        return; // no changes detected
                    }
                    
                    loadImage(mImagePreviewIv, image, width, height);
                    // Removed after the first load, so later relayouts do not reload the image.
                    mImagePreviewIv.removeOnLayoutChangeListener(this);
                }
            });
        }
    }
    
    @Override
    public void updateBackgroundColor(final int color) {
        mBackgroundColorButton.setBackgroundColor(color);
    }
    
    @Override
    public void setCurrentPage(final int index, final boolean silent) {
        // The position is read before setCurrentItem, since afterwards it would always equal
        // index.
        final int previousPosition = getCurrentPagePosition();
        mViewPager.setCurrentItem(index);
        
        // ViewPager does not report reselecting the current item, so the listener is called
        // directly; e.g. a fresh pager at 0 and setCurrentPage(0) still notifies the presenter of
        // page 0.
        if(previousPosition == index) {
            mOnPageChangeListener.onPageSelected(index);
        }
    }
    
    @Override
    public void showColorPickerDialog(final int setting, final int previouslySelectedColor) {
        // Any open dialog held in the inherited dialog field is closed before the field is
        // replaced, so only one picker shows at a time.
        dismissColorPickerDialog();
        dialog = ColorPickerDialog.init(this, previouslySelectedColor, new OnItemPickListener<Integer>() {
            @Override
            public void onItemPicked(final Integer pickedItem) {
                // The setting id comes back unchanged with the picked color, which tells the
                // presenter which of the color settings to update.
                mActionListener.onColorPicked(setting, pickedItem);
            }
        });
        
        dialog.show();
    }
    
    @Override
    public void showFontPickerDialog(final int setting, final Font previouslySelectedFont) {
        dismissFontPickerDialog();
        
        final Theme theme = getAppSettings().getTheme();
        
        // A single-choice list built from every font in Fonts.asList.
        OptionsDialog optionsDialog = OptionsDialog.initSingleChoice(this, Fonts.toOptionItems(this, Fonts.asList()));
        optionsDialog.setTitle(R.string.dialog_title_fonts_dialog);
        optionsDialog.setPositiveButtonText(resources.getString(R.string.ok));
        optionsDialog.setNegativeButtonText(resources.getString(R.string.cancel));
        // The previously chosen font is preselected by converting it to the same OptionItem form
        // used for the list.
        optionsDialog.setSelectedItem(Fonts.toOptionItem(this, previouslySelectedFont));
        optionsDialog.setItemIconColor(theme.getDialogTheme().getIconColor());
        optionsDialog.setItemTextColor(theme.getDialogTheme().getTextColor());
        
        ThemingUtil.Dialog.dialog(optionsDialog, theme);
        
        optionsDialog.setOnItemPickListener(new OnItemPickListener<List<OptionItem>>() {
            @Override
            public void onItemPicked(final List<OptionItem> pickedItems) {
                // In single-choice mode the first picked item is the choice; its tag carries the
                // Font, which the presenter receives with the setting id.
                mActionListener.onFontPicked(setting, (Font) pickedItems.get(0).getItemModel().getTag());
            }
        });
        
        // Stored in the shared dialog field so the dismiss methods and the next picker can close
        // it.
        dialog = optionsDialog;
        
        dialog.show();
    }
    
    @Override
    public void dismissColorPickerDialog() {
        // Closes whatever dialog the shared field holds, whichever picker opened it.
        if(dialog != null) {
            dialog.dismiss();
        }
    }
    
    @Override
    public void dismissFontPickerDialog() {
        // Same shared field as dismissColorPickerDialog.
        if(dialog != null) {
            dialog.dismiss();
        }
    }
    
    @Override
    public void postMessageDelayed(final Runnable message, final long delay) {
        // Posting through the pager runs the message later on the UI thread via the view's message
        // queue.
        mViewPager.postDelayed(message, delay);
    }
    
    @Override
    public Context getViewContext() {
        return this;
    }
    
    @Override
    public TemplateSelectionItemView getPageAt(final int position) {
        // The cast holds because addPage is the only way pages enter the adapter.
        return (TemplateSelectionItemView) mAdapter.getItem(position);
    }
    
    @Override
    public int getSelectedPagePosition() {
        // The selected type comes from app settings and is compared with equals, so it must be
        // non-null.
        final TemplateType templateType = getSelectedTemplateType();
        final int pageCount = getPageCount();
        int position = 0;
        
        // Linear scan for the first page whose template type matches; e.g. pages of types A, B, C
        // with B selected give 1. With no match or no pages the result stays 0.
        for(int i = 0; i<pageCount; i++) {
            if(templateType.equals(getPageAt(i).getTemplateType())) {
                position = i;
                break;
            }
        }
        
        return position;
    }
    
    @Override
    public int getPageCount() {
        // Null-safe because the contract may be asked for the count before initViewPager has
        // created the adapter.
        return ((mAdapter != null) ? mAdapter.getCount() : 0);
    }
    
    @Override
    public int getCurrentPagePosition() {
        // The pager's position, which can differ from getSelectedPagePosition, since that one
        // follows app settings.
        return mViewPager.getCurrentItem();
    }
    
    @Override
    public TemplateType getSelectedTemplateType() {
        // Read from app settings each call, not from the pager's current position.
        return getAppSettings().getSelectedTemplateType();
    }
    
    @Override
    public boolean isBottomSheetExpanded() {
        // Only STATE_EXPANDED counts; dragging, settling and collapsed all report false.
        return (mBottomSheetBehavior.getState() == BottomSheetBehavior.STATE_EXPANDED);
    }
    
    @Override
    public void toggleBottomSheetState() {
        // Any state other than expanded, including a sheet still dragging or settling, leads to
        // expanding.
        if(isBottomSheetExpanded()) {
            collapseBottomSheet();
        } else {
            expandBottomSheet();
        }
    }
    
    @Override
    public void expandBottomSheet() {
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_EXPANDED);
    }
    
    @Override
    public void collapseBottomSheet() {
        // The settings list is scrolled to the top first, so the collapsed sheet shows the start
        // of the list.
        mSettingsScrollView.scrollTo(0, 0);
        mBottomSheetBehavior.setState(BottomSheetBehavior.STATE_COLLAPSED);
    }
    
    private void loadImage(final ImageView imageView, final String image, final int width, final int height) {
        // The corner radius is read from a dimension resource in pixels on each load.
        final int cornerRadius = getResources().getDimensionPixelSize(R.dimen.tweet_quoted_tweet_attachment_corner_radius);
        // Loads the image at the given width and height with all four corners rounded and an
        // animated appearance.
        ImageLoadingUtil.loadAttachmentImage(imageView, new Config.Builder(width, height).
                                                                      cornerRadius(cornerRadius).
                                                                      roundTopLeftCorner(true).
                                                                      roundTopRightCorner(true).
                                                                      roundBottomLeftCorner(true).
                                                                      roundBottomRightCorner(true).
                                                                      animate(true).
                                                                      build(),
                                             image);
    }
    
    private void updateUiState() {
        // general state
        showProgressBar();
        // Hiding without animation makes the screen open directly in its loading state.
        hideDataContainer(false);
        hidePageIndicator(false);
        
        // settings state
        disableMainTextSizeSetting(false);
        disableMainTextFontSetting(false);
        disableMainTextColorSetting(false);
        disableAuthorTextSizeSetting(false);
        disableAuthorTextFontSetting(false);
        disableAuthorTextColorSetting(false);
        disableImageSetting(false);
        disableBackgroundColorSetting(false);
        
        // The pointers start at the seek bar minimums, 18 and 14, until the presenter reports the
        // stored sizes.
        updateMainTextSize(mMainTextSizeSeekBar.getMinPrimaryProgress());
        updateAuthorTextSize(mAuthorTextSizeSeekBar.getMinPrimaryProgress());
    }
    
}
