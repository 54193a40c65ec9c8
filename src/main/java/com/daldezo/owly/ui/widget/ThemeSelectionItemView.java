/*
 * Renders a scaled card that previews a whole theme: a toolbar, a strip of five tab views with an
 * indicator, a tweet card and a floating action button. Construction sets the card defaults,
 * inflates the layout and looks up those views. setTheme then colors each view through ThemingUtil
 * and Utils. The Captionable caption is the theme's name.
 */
package com.daldezo.owly.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;

import androidx.cardview.widget.CardView;

import com.daldezo.adapster.model.markers.Captionable;
import com.daldezo.owly.R;
import com.daldezo.owly.theming.Theme;
import com.daldezo.owly.theming.ThemingUtil;
import com.daldezo.owly.util.Utils;
import com.google.android.material.floatingactionbutton.FloatingActionButton;

public class ThemeSelectionItemView extends CardView implements Captionable {
    
    public static final String TAG = "ThemeView";
    
    
    private View mRootView;
    
    private LinearLayout mTabLayout;
    private View mTabIndicatorView;
    private View mHomeTimelineTabView;
    private View mFavoritesTabView;
    private View mUserTimelineTabView;
    private View mTrendsTabView;
    private View mSettingsTabView;
    
    private CardView mTweetCardView;
    
    private FloatingActionButton mActionButtonFab;
    
    private View mToolbarView;
    
    /**
     * Null until setTheme; getCaption and getTheme both read it.
     */
    private Theme mTheme;
    
    
    public ThemeSelectionItemView(Context context) {
        super(context);
        
        init();
    }
    
    public ThemeSelectionItemView(Context context, AttributeSet attrs) {
        super(context, attrs);
        
        init();
    }
    
    public ThemeSelectionItemView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        
        init();
    }
    
    /**
     * The order is defaults, then inflation, then lookups, because initUiElements searches
     * mRootView, which initRootView sets.
     */
    private void init() {
        initDefaults();
        initRootView();
        initUiElements();
    }
    
    private void initActionButtonFab() {
        mActionButtonFab = mRootView.findViewById(R.id.actionButtonFab);
    }
    
    /**
     * Corner radius and elevation come from dimension resources, and compat padding keeps room for
     * the shadow inside the card's bounds. Both axes use the same scale value, read from an
     * integer resource through Utils.getFloat, so the card scales uniformly.
     */
    private void initDefaults() {
        setRadius(getResources().getDimension(R.dimen.tweet_card_view_corner_radius));
        setCardElevation(getResources().getDimension(R.dimen.base_selection_activity_item_card_elevation));
        setUseCompatPadding(true);
        setScaleX(Utils.getFloat(getResources(), R.integer.selection_activity_item_view_scale));
        setScaleY(Utils.getFloat(getResources(), R.integer.selection_activity_item_view_scale));
    }
    
    private void initRootView() {
        // Inflated with this as parent but not attached, so the root's XML layout params are
        // generated for this CardView; addView then attaches it.
        mRootView = LayoutInflater.from(getContext()).inflate(R.layout.theme_selection_item_view_layout, this, false);
        addView(mRootView);
    }
    
    private void initTabIndicator() {
        mTabIndicatorView = mRootView.findViewById(R.id.tabIndicatorView);
    }
    
    private void initTabLayout() {
        mTabLayout = mRootView.findViewById(R.id.tabLayout);
        
        // initializing tabs
        initTabLayoutTabs();
        
        // initializing the tab layout indicator view
        initTabIndicator();
    }
    
    private void initTabLayoutTabs() {
        mHomeTimelineTabView = mRootView.findViewById(R.id.homeTimelineTabView);
        mFavoritesTabView = mRootView.findViewById(R.id.favoritesTabView);
        mUserTimelineTabView = mRootView.findViewById(R.id.userTimelineTabView);
        mTrendsTabView = mRootView.findViewById(R.id.trendsTabView);
        mSettingsTabView = mRootView.findViewById(R.id.settingsTabView);
    }
    
    private void initToolbar() {
        mToolbarView = mRootView.findViewById(R.id.toolbar);
    }
    
    private void initTweetCardView() {
        mTweetCardView = mRootView.findViewById(R.id.tweetCardView);
    }
    
    private void initUiElements() {
        // initializing the toolbar view
        initToolbar();
        
        // initializing the tab layout
        initTabLayout();
        
        // initializing the tweet card view
        initTweetCardView();
        
        // initializing the action button
        initActionButtonFab();
    }
    
    @Override
    public String getCaption() {
        // Reads mTheme directly, so setTheme must have run first.
        return mTheme.getName();
    }
    
    public Theme getTheme() {
        return mTheme;
    }
    
    /**
     * Every view used here is found during construction, so setTheme can run at any time after
     * that. The card background takes the theme's primary content-container color, and the toolbar
     * gets a background drawable tinted with the toolbar color. Returns this for chaining.
     */
    public ThemeSelectionItemView setTheme(Theme theme) {
        mTheme = theme;
        
        // setting the card view colors
        setCardBackgroundColor(mTheme.getGeneralTheme().getPrimaryContentContainerBackgroundColor());
        
        // setting the toolbar view colors
        Utils.setBackgroundDrawable(mToolbarView, Utils.getColoredDrawable(getContext(), R.drawable.theme_view_top_bar_background, mTheme.getToolbarTheme().getColor()));
        ThemingUtil.Main.contentContainer(mRootView, mTheme);
        
        // setting the tab layout colors
        ThemingUtil.Main.toolbar(mTabLayout, mTheme);
        // All five tab views receive the same toolbar-view styling; the indicator gets its own
        // styling.
        ThemingUtil.Main.toolbarView(mHomeTimelineTabView, mTheme);
        ThemingUtil.Main.toolbarView(mFavoritesTabView, mTheme);
        ThemingUtil.Main.toolbarView(mUserTimelineTabView, mTheme);
        ThemingUtil.Main.toolbarView(mTrendsTabView, mTheme);
        ThemingUtil.Main.toolbarView(mSettingsTabView, mTheme);
        ThemingUtil.Main.toolbarIndicator(mTabIndicatorView, mTheme);
        
        // setting the tweetcard view colors
        ThemingUtil.CardItem.card(mTweetCardView, mTheme);
        
        // setting the action button colors
        ThemingUtil.Main.actionButton(mActionButtonFab, mTheme);
        
        return this;
    }
    
}
