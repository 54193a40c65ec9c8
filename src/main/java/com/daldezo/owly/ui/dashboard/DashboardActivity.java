/*
 * Builds the main dashboard screen and forwards nearly every user action to a presenter, which
 * answers through the DashboardActivityContract.View methods. init builds the UI in a fixed order:
 * drawer, header and toolbar, a five-page view pager, then the top tab strip or bottom bar, and
 * finally the floating action button. The view pager, tab layout and bottom bar share the adapter
 * and the selected page index, which survives recreation via the saved-state bundle. Network
 * changes, account changes, back presses and touch events go to the presenter or the pager adapter
 * before default handling.
 */
package com.daldezo.owly.ui.dashboard;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.accounts.OnAccountsUpdateListener;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.core.math.MathUtils;
import androidx.drawerlayout.widget.DrawerLayout;

import com.daldezo.adapster.listeners.OnItemClickListener;
import com.daldezo.adapster.model.BaseItem;
import com.daldezo.adapster.model.markers.Header;
import com.daldezo.bottomsheet.BottomSheet;
import com.daldezo.bottomsheet.sheets.CustomActionPickerBottomSheet;
import com.daldezo.bottomsheet.sheets.adapters.actionpicker.BaseActionItem;
import com.daldezo.commonwidgets.widget.TABottomBar;
import com.daldezo.commonwidgets.widget.TAViewPager;
import com.daldezo.dialogs.ConfirmationDialog;
import com.daldezo.owly.R;
import com.daldezo.owly.adapters.model.NavigationDrawerHeaderItem;
import com.daldezo.owly.adapters.model.NavigationDrawerItem;
import com.daldezo.owly.adapters.model.SeparatorItem;
import com.daldezo.owly.adapters.viewpager.DashboardViewPagerAdapter;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.di.components.AppDependenciesComponent;
import com.daldezo.owly.listeners.OnPageChangeListenerAdapter;
import com.daldezo.owly.listeners.OnTabSelectedStateChangeListener;
import com.daldezo.owly.listeners.TapTargetSequenceListener;
import com.daldezo.owly.model.AppSettings;
import com.daldezo.owly.model.Option;
import com.daldezo.owly.model.Readings;
import com.daldezo.owly.model.TransitionAnimations;
import com.daldezo.owly.repositories.readings.ReadingsRepository;
import com.daldezo.owly.theming.Theme;
import com.daldezo.owly.theming.ThemingUtil;
import com.daldezo.owly.theming.components.ToolbarTheme;
import com.daldezo.owly.ui.base.activities.BaseActivity;
import com.daldezo.owly.ui.base.fragments.BaseFragment;
import com.daldezo.owly.ui.base.interfaces.PageNavigationHost;
import com.daldezo.owly.ui.base.interfaces.SupportsPageIndicators;
import com.daldezo.owly.ui.base.presenters.Presenter;
import com.daldezo.owly.ui.markers.HasPlayableData;
import com.daldezo.owly.ui.settings.fragment.SettingsFragment;
import com.daldezo.owly.ui.tweets.fragment.TweetsFragment;
import com.daldezo.owly.ui.util.AppPurchasesCommon;
import com.daldezo.owly.ui.util.DashboardCommons;
import com.daldezo.owly.ui.util.TipsCommon;
import com.daldezo.owly.ui.util.bottomsheets.AccountsBottomSheetUtils;
import com.daldezo.owly.ui.widget.CustomTab;
import com.daldezo.owly.ui.widget.NavigationDrawer;
import com.daldezo.owly.ui.widget.ScrimInsetsRelativeLayout;
import com.daldezo.owly.ui.widget.headerview.BaseHeaderView;
import com.daldezo.owly.ui.widget.headerview.HeaderViewType;
import com.daldezo.owly.ui.widget.headerview.concrete.OwlyHeaderView;
import com.daldezo.owly.ui.widget.listeners.AdvancedRecyclerViewStateListener;
import com.daldezo.owly.util.CustomBottomBarItemAnimator;
import com.daldezo.owly.util.CustomTabAnimator;
import com.daldezo.owly.util.SerializablePair;
import com.daldezo.owly.util.Utils;
import com.daldezo.owly.util.ViewUtils;
import com.daldezo.owly.util.extensions.ResponseExtensions;
import com.daldezo.powerfulfab.PowerfulFab;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetView;
import com.google.android.material.appbar.AppBarLayout;
import com.google.android.material.tabs.TabLayout;

import java.util.ArrayList;

import javax.inject.Inject;
import javax.inject.Named;

public final class DashboardActivity
		extends BaseActivity
		implements DashboardActivityContract.View, PageNavigationHost, SupportsPageIndicators, View.OnClickListener
{

	public static final String TAG = "DashboardActivity";

	/**
	 * Bundle key under which onSaveState stores mSelectedTabPosition and onRestoreState reads it
	 * back, defaulting to page 0.
	 */
	private static final String SAVED_STATE_SELECTED_TAB = "selected_tab";
	/**
	 * The presenter as seen by this view; assigned in createPresenter and used by every listener
	 * below, so those listeners expect createPresenter to have run first.
	 */
	private DashboardActivityContract.ActionListener mActionListener;
	private AccountManager mAccountManager;

	// The App Bar Layout
	private AppBarLayout mAppBarLayout;

	// The Drawer Layout Related Components
	private DrawerLayout mDrawerLayout;
	private NavigationDrawer mNavigationDrawer;

	// The Layout Related Components
	private ScrimInsetsRelativeLayout mMainLayout;

	// The UI Related Components
	private PowerfulFab mActionButtonFab;
	private Toolbar mToolbar;
	private BaseHeaderView mHeaderView;
	private FrameLayout mUserInfoContainerFl;

	private TabLayout mTabLayout;
	private CustomTabAnimator mTabAnimator;
	private TABottomBar mBottomBar;
	private CustomBottomBarItemAnimator mBottomBarItemAnimator;
	private View mBottomBarShadow;

	// The Content Related Components
	private TAViewPager mViewPager;
	/**
	 * Index of the page last reported by the view pager's onPageSelected; restored before init so
	 * the initial tab and bottom-bar item can be selected from it.
	 */
	private int mSelectedTabPosition;

	// The Presentation Related Components
	private DashboardViewPagerAdapter mAdapter;
	/**
	 * The account picker sheet currently shown, or null before the first one;
	 * isAccountPickerBottomSheetExpanded and onBackPressed read its state.
	 */
	private CustomActionPickerBottomSheet<? extends BaseActionItem<?, ?, ?>, ? extends BaseItem.ViewHolder<?>, ?> mActionsBottomSheet;

	/**
	 * Filled by appDependenciesComponent.inject in injectDependencies; getReadings reads user
	 * readings from it.
	 */
	@Inject
	@Named("repository")
	ReadingsRepository readingsRepository;

	/**
	 * Installed as the main button's click handler only by disableActionMenu, when the button
	 * cannot expand; enableActionMenu removes it again.
	 */
	private final View.OnClickListener mOnActionButtonClickListener = new View.OnClickListener()
	{

		@Override
		public void onClick(View v)
		{
			mActionListener.onActionButtonClicked();
		}

	};

	/**
	 * Relays account list changes to the presenter; added and removed through
	 * registerAccountChangeListener and unregisterAccountChangeListener.
	 */
	private final OnAccountsUpdateListener mOnAccountUpdateListener = new OnAccountsUpdateListener()
	{

		@Override
		public void onAccountsUpdated(Account[] accounts)
		{
			mActionListener.onAccountsUpdated(accounts);
		}

	};

	/**
	 * Public entry point: the flags bring an existing dashboard instance forward instead of
	 * stacking a new one on top of the task.
	 */
	public static Intent init(Context context)
	{
		return init(context,
				Intent.FLAG_ACTIVITY_CLEAR_TOP |
						Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
	}

	private static Intent init(Context context, int flags)
	{
		final Intent intent = new Intent(context, DashboardActivity.class);
		intent.addFlags(flags);

		return intent;
	}

	@Override
	protected int getLayoutId()
	{
		return R.layout.dashboard_activity_layout;
	}

	@Override
	protected boolean canObserveNetworkStateChanges()
	{
		return true;
	}

	@Override
	protected Presenter createPresenter()
	{
		// The presenter gets the shared settings, users and accounts repositories from the base
		// activity and keeps this activity as its view.
		final DashboardActivityPresenter presenter = new DashboardActivityPresenter(this,
				getSettingsRepository(),
				getUsersRepository(),
				getAccountsRepository());

		mActionListener = presenter;
		return presenter;
	}

	@Override
	protected void preInit()
	{
		super.preInit();

		// Fetched early so account listeners can be registered; onRecycle sets it back to null,
		// and the register and unregister methods then do nothing.
		mAccountManager = AccountManager.get(this);
		Utils.overrideEnterTransition(this, TransitionAnimations.FADING_ANIMATIONS);
	}

	@Override
	protected void onRestoreState(final Bundle savedInstanceState)
	{
		if (savedInstanceState != null) {
			// Falls back to page 0 when the bundle lacks the key.
			mSelectedTabPosition = savedInstanceState.getInt(SAVED_STATE_SELECTED_TAB, 0);
		} else {
			mSelectedTabPosition = 0;
		}

		// The index is assigned before delegating to the superclass, so it holds the restored
		// value once init reads it for the tab and bottom bar.
		super.onRestoreState(savedInstanceState);
	}

	@Override
	protected void onSaveState(final Bundle outState)
	{
		super.onSaveState(outState);

		outState.putInt(SAVED_STATE_SELECTED_TAB, mSelectedTabPosition);
	}

	@Override
	protected void init()
	{
		// Assigned first because populateAdapter, reached through initViewPager, passes this
		// layout to every page fragment.
		mMainLayout = findViewById(R.id.mainLayout);

		initDrawer();
		initToolbar();
		// The pager and its adapter must exist before initTabLayout calls setupWithViewPager and
		// before initBottomBar asks the adapter for its page count.
		initViewPager();
		initTabLayout();
		initBottomBar();
		initUi();
	}

	private void initDrawer()
	{
		mDrawerLayout = findViewById(R.id.drawerLayout);
		mNavigationDrawer = findViewById(R.id.navigationDrawer);

		// Drawer items cannot be selected and a click does not close the drawer; closing is left
		// to the presenter through closeDrawer.
		mNavigationDrawer.initWithDrawerLayout(mDrawerLayout);
		mNavigationDrawer.setItemsSelectable(false);
		mNavigationDrawer.setAutocloseable(false);
		mNavigationDrawer.setTheme(getAppSettings().getTheme());

		mNavigationDrawer.setOnHeaderItemClickListener(new OnItemClickListener<Header<?>>()
		{

			@Override
			public void onItemClicked(View view, Header<?> item, int position)
			{
				mActionListener.onDrawerHeaderClicked();
			}

		});

		// Handles the three counters in the drawer header item; ids not in the switch are ignored.
		mNavigationDrawer.setOnHeaderButtonClickListener(new OnItemClickListener<NavigationDrawerHeaderItem>()
		{

			@Override
			public void onItemClicked(View view, NavigationDrawerHeaderItem item, int position)
			{
				switch(view.getId()) {
					case R.id.followersBtn :
						mActionListener.onViewFollowersButtonClicked();
						break;
					case R.id.followingsBtn :
						mActionListener.onViewFollowingsButtonClicked();
						break;
					case R.id.readingsBtn :
						mActionListener.onViewReadingsButtonClicked();
						break;
				}
			}

		});

		mNavigationDrawer.setOnItemClickListener(new OnItemClickListener<NavigationDrawerItem>()
		{

			@Override
			public void onItemClicked(View view, NavigationDrawerItem item, int position)
			{
				// Dispatch is by the option id set in populateDrawer, not by list position, so
				// inserting or reordering drawer items does not change which handler runs.
				switch(item.getItemModel().getId()) {
					case DashboardCommons.OPTION_ID_USER_SEARCH :
						mActionListener.onUserSearchButtonClicked();
						break;
					case DashboardCommons.OPTION_ID_TWEET_SEARCH :
						mActionListener.onTweetSearchButtonClicked();
						break;
					case DashboardCommons.OPTION_ID_MENTIONS :
						mActionListener.onMentionsOptionClicked();
						break;
					case DashboardCommons.OPTION_ID_RETWEETS :
						mActionListener.onRetweetsOptionClicked();
						break;
					case DashboardCommons.OPTION_ID_LISTS :
						mActionListener.onListsOptionClicked();
						break;
					case DashboardCommons.OPTION_ID_TRENDS :
						mActionListener.onTrendsOptionClicked();
						break;
					case DashboardCommons.OPTION_ID_DIRECT_MESSAGES :
						mActionListener.onDirectMessagesOptionClicked();
						break;
					case DashboardCommons.OPTION_ID_ACTIVITY :
						mActionListener.onActivityOptionClicked();
						break;
					case DashboardCommons.OPTION_ID_TWEET_DIGEST :
						mActionListener.onTweetDigestOptionClicked();
						break;
					case DashboardCommons.OPTION_ID_SHARE_THE_APP :
						mActionListener.onShareTheAppOptionClicked();
						break;
				}
			}

		});

		// Runs after the listeners are set; the drawer header itself is added later by
		// updateUserInfo.
		populateDrawer();
	}

	private void initToolbar()
	{
		final AppSettings appSettings = getAppSettings();
		final Theme theme = appSettings.getTheme();

		// The header view is built in both orientations; only its container differs below.
		initHeaderView();
		adjustHeaderView(mHeaderView);

		if(!Utils.isInLandscape(this)) {
			mAppBarLayout = findViewById(R.id.appBarLayout);
			// Portrait only: the status bar fades in with the collapse of the app bar.
			mAppBarLayout.addOnOffsetChangedListener(new AppBarLayout.OnOffsetChangedListener()
			{

				@Override
				public void onOffsetChanged(AppBarLayout appBarLayout, int offset)
				{
					// Fraction of the scroll range already collapsed, clamped to 0..1; e.g. offset
					// -150 with a total range of 300 gives alpha 0.5.
					final float alpha = MathUtils.clamp(Math.abs(offset * 1.0F / appBarLayout.getTotalScrollRange()), 0.0F, 1.0F);

					// Fully expanded (offset 0) keeps the translucent status bar colour; any other
					// offset uses the primary dark colour at the computed alpha.
					if(offset == 0) {
						Utils.setStatusBarColor(DashboardActivity.this, theme.getGeneralTheme().getTranslucentStatusBarColor());
					} else {
						Utils.setStatusBarColor(DashboardActivity.this,
								Utils.adjustColorAlpha(theme.getGeneralTheme().getPrimaryDarkColor(), alpha));
					}
				}

			});
			ThemingUtil.Main.toolbar(mAppBarLayout, theme);

			mToolbar = findViewById(R.id.toolbar);
			// The toolbar always scrolls away; a BASIC header re-enters fully on any downward
			// scroll, every other header type re-enters only to its collapsed height first.
			Utils.setLayoutScrollFlagsAndInterpolator(
					mToolbar,
					AppBarLayout.LayoutParams.SCROLL_FLAG_SCROLL |
							(
									HeaderViewType.BASIC.equals(appSettings.getHeaderViewType()) ?
											AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS :
											AppBarLayout.LayoutParams.SCROLL_FLAG_ENTER_ALWAYS_COLLAPSED
							),
					new LinearInterpolator()
			);
			// A negative bottom margin of one status-bar height pulls the toolbar's lower edge up
			// by that amount.
			Utils.setLayoutMarginBottom(mToolbar, -Utils.fetchStatusBarSize(this));

			mToolbar.addView(mHeaderView, new Toolbar.LayoutParams(
					Toolbar.LayoutParams.MATCH_PARENT,
					Toolbar.LayoutParams.WRAP_CONTENT
			));

		} else {
			// Landscape has no app bar, so mAppBarLayout stays null and showHeaderView and
			// hideHeaderView do nothing.
			mUserInfoContainerFl = findViewById(R.id.userInfoContainerFl);

			if(appSettings.isSidePanelReallyEnabled()) {
				mUserInfoContainerFl.setVisibility(View.VISIBLE);
				ThemingUtil.Main.toolbar(mUserInfoContainerFl, theme);

				// An OWLY header is wrapped in a vertical scroll view so it can scroll inside the
				// side panel; other header types are added directly.
				mUserInfoContainerFl.addView(
						HeaderViewType.OWLY.equals(appSettings.getHeaderViewType()) ? ViewUtils.wrapIntoVerticalScrollView(mHeaderView) : mHeaderView,
						new FrameLayout.LayoutParams(
								FrameLayout.LayoutParams.MATCH_PARENT,
								FrameLayout.LayoutParams.MATCH_PARENT
						)
				);

			} else {
				// With the side panel off the header is built but never attached, and
				// updateUserInfo skips loading its data in landscape.
				mUserInfoContainerFl.setVisibility(View.GONE);
				findViewById(R.id.verticalDropShadow).setVisibility(View.GONE);
			}
		}

		// Initial status bar colour; in portrait the offset listener changes it as the app bar
		// scrolls.
		Utils.setStatusBarColor(this, theme.getGeneralTheme().getTranslucentStatusBarColor());
		Utils.setRecentsToolbarColor(this, theme.getGeneralTheme().getPrimaryColor());
	}

	private void initHeaderView()
	{
		// The header type chosen in settings acts as the factory for the header view.
		mHeaderView = getAppSettings().getHeaderViewType().create(this, getAppSettings());
		mHeaderView.setUser(getSelectedUser(), getReadings());

		mHeaderView.setOnDrawerButtonClickListener(new DrawerButtonClickListener(this));
		mHeaderView.setOnProfilePictureLongClickListener(new ProfilePictureLongClickListener(this));
		// Header buttons go through onClick, which maps the followers, followings and readings
		// button ids to the presenter.
		mHeaderView.setOnButtonClickListener(this);
	}

	private void adjustHeaderView(final BaseHeaderView headerView)
	{
		// disabling the direct message, reading state and following buttons of the Owly header
		if(HeaderViewType.OWLY.equals(headerView.getType())) {
			// The cast is sound because getType reported OWLY.
			final OwlyHeaderView owlyHeaderView = (OwlyHeaderView)headerView;

			owlyHeaderView.setDirectMessageButtonEnabled(false);
			owlyHeaderView.setReadingStateSwitchButtonEnabled(false);
			owlyHeaderView.setFollowingSwitchButtonEnabled(false);
		}
	}

	private Readings getReadings()
	{
		// Blocks until the repository answers for the selected user and returns its result without
		// checking for failure.
		return readingsRepository.getReadingsSync(getSelectedUser()).getResult();
	}

	private void initViewPager()
	{
		final AppSettings appSettings = getAppSettings();

		mViewPager = findViewById(R.id.viewPager);
		// Swiping between pages is allowed only with the top tab strip; with bottom navigation,
		// pages change only through the bar or code.
		mViewPager.setSwipeable(appSettings.isTopNaviationEnabled());
		mViewPager.setPageMargin(appSettings.isPerformanceModeEnabled() ? resources.getDimensionPixelSize(R.dimen.recycler_view_divider_size) : 0);

		mViewPager.addOnPageChangeListener(new OnPageChangeListenerAdapter()
		{

			@Override
			public void onPageSelected(int position)
			{
				// This is the only place mSelectedTabPosition is updated, so selections made
				// through the tab strip, the bottom bar or navigateTo all land here.
				mSelectedTabPosition = position;
			}

			@Override
			public void onPageScrollStateChanged(final int state)
			{
				// Playback is requested only when the pager settles back to idle on its current
				// page; other scroll states pass false and start nothing.
				startPlaybackIfNecessary(mViewPager.getCurrentItem(), state == TAViewPager.SCROLL_STATE_IDLE);
			}

		});
		ThemingUtil.Main.contentContainer(mViewPager, appSettings.getTheme());

		mAdapter = new DashboardViewPagerAdapter(getSupportFragmentManager());
		mAdapter.setViewPagerId(mViewPager.getId());
		// Pages must be added before the adapter is attached to the pager.
		populateAdapter();

		// Scroll gestures beyond the swipe detection distance in any page tell the presenter to
		// show or hide the floating buttons.
		mAdapter.setOnScrollListener(new AdvancedRecyclerViewStateListener(AdvancedRecyclerViewStateListener.getSwipeDetectionDistance(this))
		{

			@Override
			public void onShowButtons()
			{
				mActionListener.onShowButtons();
			}

			@Override
			public void onHideButtons()
			{
				mActionListener.onHideButtons();
			}

		});

		mViewPager.setAdapter(mAdapter);
		// A limit equal to the page count keeps every page alive, so switching tabs never tears
		// down a page's state.
		mViewPager.setOffscreenPageLimit(mAdapter.getCount());
	}

	private void populateAdapter()
	{
		// Each page first looks for a fragment already registered under its tag, e.g. after
		// recreation, and creates a new one only when that lookup returns null; a reused fragment
		// is re-attached to the current main layout.
		int i = 0;

		BaseFragment fragment = mAdapter.getFragmentForTag(mAdapter.getTagForFragment(i++));
		if(fragment == null) {
			fragment = TweetsFragment.init(mMainLayout, 1, getSelectedUser());
		} else {
			fragment.setParentLayout(mMainLayout);
		}
		mAdapter.addFragment(fragment);

		fragment = mAdapter.getFragmentForTag(mAdapter.getTagForFragment(i++));
		if(fragment == null) {
			fragment = TweetsFragment.init(mMainLayout, 2, getSelectedUser());
		} else {
			fragment.setParentLayout(mMainLayout);
		}
		mAdapter.addFragment(fragment);

		fragment = mAdapter.getFragmentForTag(mAdapter.getTagForFragment(i++));
		if(fragment == null) {
			fragment = TweetsFragment.init(mMainLayout, 0, getSelectedUser());
		} else {
			fragment.setParentLayout(mMainLayout);
		}
		mAdapter.addFragment(fragment);

		fragment = mAdapter.getFragmentForTag(mAdapter.getTagForFragment(i++));
		if(fragment == null) {
			// The fourth feed page is created without the selected user, unlike the first three.
			fragment = TweetsFragment.init(mMainLayout, 3);
		} else {
			fragment.setParentLayout(mMainLayout);
		}
		mAdapter.addFragment(fragment);

		// The last lookup uses i without incrementing, giving tag index 4 for the settings page,
		// which is reused as found without a parent layout.
		fragment = mAdapter.getFragmentForTag(mAdapter.getTagForFragment(i));
		if(fragment == null) {
			fragment = new SettingsFragment();
		}
		mAdapter.addFragment(fragment);
	}

	private void initBottomBar()
	{
		final AppSettings appSettings = getAppSettings();

		mBottomBar = findViewById(R.id.bottomBar);
		mBottomBarShadow = findViewById(R.id.bottomBarShadow);

		if(appSettings.isBottomNavigationEnabled()) {
			mBottomBar.setVisibility(View.VISIBLE);
			mBottomBarShadow.setVisibility(View.VISIBLE);

			// One bar item per adapter page; populateAdapter supplies five, which
			// initBottomBarItems relies on when it sets icons at indices 0 to 4.
			mBottomBar.initItems(mAdapter.getCount());
			mBottomBar.setSelectedPosition(mSelectedTabPosition);
			mBottomBar.addOnItemSelectionStateChangeListener(new TABottomBar.OnItemSelectionStateChangeListener()
			{

				@Override
				public void onItemReselected(@NonNull TABottomBar.Item item)
				{
					// Reselecting the current item goes to the presenter, e.g. to scroll that
					// page.
					mActionListener.onTabReselected(item.getPosition());
				}

				@Override
				public void onItemSelected(@NonNull TABottomBar.Item item)
				{
					// Switches pages without the smooth scroll, then requests playback directly
					// for the new position before telling the presenter.
					mViewPager.setCurrentItem(item.getPosition(), false);
					startPlaybackIfNecessary(item.getPosition(), true);
					mActionListener.onTabSelected(item.getPosition());
				}

			});
			ThemingUtil.Main.toolbar(mBottomBar, appSettings.getTheme());

			mBottomBarItemAnimator = CustomBottomBarItemAnimator.initWithBottomBar(mBottomBar);
			initBottomBarItems();

		} else {
			mBottomBar.setVisibility(View.GONE);
			mBottomBarShadow.setVisibility(View.GONE);
		}
	}

	private void initBottomBarItems()
	{
		// Returns early because mBottomBarItemAnimator is only created when bottom navigation is
		// enabled.
		if(!getAppSettings().isBottomNavigationEnabled()) return;

		final ToolbarTheme toolbarTheme = getAppSettings().getTheme().getToolbarTheme();
		final int itemCount = mBottomBar.getItemCount();

		mBottomBarItemAnimator.getItemAt(0).setIcon(Utils.getColoredDrawable(this, R.mipmap.ic_home_white_24dp, toolbarTheme.getPrimaryTextColor()));
		mBottomBarItemAnimator.getItemAt(1).setIcon(Utils.getColoredDrawable(this, R.mipmap.ic_favorite_white_24dp, toolbarTheme.getPrimaryTextColor()));
		mBottomBarItemAnimator.getItemAt(2).setIcon(Utils.getColoredDrawable(this, R.mipmap.ic_person_white_24dp, toolbarTheme.getPrimaryTextColor()));
		mBottomBarItemAnimator.getItemAt(3).setIcon(Utils.getColoredDrawable(this, R.mipmap.ic_earth_white_24dp, toolbarTheme.getPrimaryTextColor()));
		mBottomBarItemAnimator.getItemAt(4).setIcon(Utils.getColoredDrawable(this, R.mipmap.ic_settings_white_24dp, toolbarTheme.getPrimaryTextColor()));

		// Indicator colours are applied to every item, using the count the bar reports.
		for(int i = 0; i < itemCount; i++) {
			mBottomBarItemAnimator.getItemAt(i).setIndicatorColor(toolbarTheme.getTabIndicatorColor());
		}
	}

	private void initTabLayout()
	{
		final AppSettings appSettings = getAppSettings();

		mTabLayout = findViewById(R.id.tabLayout);

		final View spacingView = findViewById(R.id.spacingView);
		// The spacing view is sized to the status bar whether or not the tab strip is shown.
		ViewUtils.updateHeight(spacingView, Utils.fetchStatusBarSize(getViewContext()));

		if(appSettings.isTopNaviationEnabled()) {
			mTabLayout.setVisibility(View.VISIBLE);
			mTabLayout.setupWithViewPager(mViewPager);
			// Selecting the restored tab before adding the listener keeps that initial selection
			// from reaching the presenter as a user choice.
			mTabLayout.getTabAt(mSelectedTabPosition).select();

			mTabLayout.addOnTabSelectedListener(new OnTabSelectedStateChangeListener()
			{

				@Override
				public void onTabSelected(TabLayout.Tab tab)
				{
					mActionListener.onTabSelected(tab.getPosition());
				}

				@Override
				public void onTabReselected(TabLayout.Tab tab)
				{
					mActionListener.onTabReselected(tab.getPosition());
				}

			});

			// The tab animator wraps the tabs just created by setupWithViewPager, so it must come
			// after that call.
			mTabAnimator = CustomTabAnimator.initWithTabLayout(mTabLayout);
			initTabLayoutTabs();
			ThemingUtil.apply(mTabLayout, appSettings.getTheme());

		} else {
			mTabLayout.setVisibility(View.GONE);
		}
	}

	private void initTabLayoutTabs()
	{
		// Same guard as the bottom bar: mTabAnimator exists only when top navigation is enabled.
		if(!getAppSettings().isTopNaviationEnabled()) return;

		final ToolbarTheme toolbarTheme = getAppSettings().getTheme().getToolbarTheme();
		final int tabsCount = mTabLayout.getTabCount();

		mTabAnimator.getTabAt(0).setIcon(Utils.getColoredDrawable(this, R.mipmap.ic_home_white_24dp, toolbarTheme.getPrimaryTextColor()));
		mTabAnimator.getTabAt(1).setIcon(Utils.getColoredDrawable(this, R.mipmap.ic_favorite_white_24dp, toolbarTheme.getPrimaryTextColor()));
		mTabAnimator.getTabAt(2).setIcon(Utils.getColoredDrawable(this, R.mipmap.ic_person_white_24dp, toolbarTheme.getPrimaryTextColor()));
		mTabAnimator.getTabAt(3).setIcon(Utils.getColoredDrawable(this, R.mipmap.ic_earth_white_24dp, toolbarTheme.getPrimaryTextColor()));
		mTabAnimator.getTabAt(4).setIcon(Utils.getColoredDrawable(this, R.mipmap.ic_settings_white_24dp, toolbarTheme.getPrimaryTextColor()));

		for(int i = 0; i < tabsCount; i++) {
			mTabAnimator.getTabAt(i).setIndicatorColor(toolbarTheme.getTabIndicatorColor());
		}
	}

	private void initUi()
	{
		final AppSettings appSettings = getAppSettings();

		mActionButtonFab = findViewById(R.id.actionButtonFab);
		// The fab dims the screen behind it in black and stays open after an option is clicked;
		// menu choices reach the presenter through onMenuOptionSelected.
		mActionButtonFab.setBackgroundDimColor(Color.BLACK);
		mActionButtonFab.setDismissOnOptionClick(false);
		mActionButtonFab.setOptions(DashboardCommons.getMenuOptions(this));
		// With the bottom bar shown, the fab is padded up by one action bar height so it sits
		// above the bar.
		Utils.setPaddingBottom(
				mActionButtonFab,
				appSettings.isBottomNavigationEnabled() ? Utils.fetchActionBarSize(this) : 0
		);
		mActionButtonFab.setOnOptionClickListener(new MenuOptionClickListener(this));
		ThemingUtil.Main.actionButton(mActionButtonFab, appSettings.getTheme());
	}

	private void populateDrawer()
	{
		// Separators open the option list and split the main options from the share option.
		mNavigationDrawer.addItem(new SeparatorItem());

		mNavigationDrawer.addItem(new NavigationDrawerItem(
				new Option()
						.setId(DashboardCommons.OPTION_ID_MENTIONS)
						.setIcon(R.mipmap.ic_bell_black_24dp)
						.setTitle(resources.getString(R.string.dashboard_navigation_drawer_option_title_mentions))
		));

		mNavigationDrawer.addItem(new NavigationDrawerItem(
				new Option()
						.setId(DashboardCommons.OPTION_ID_RETWEETS)
						.setIcon(R.mipmap.ic_repeat_black_24dp)
						.setTitle(resources.getString(R.string.dashboard_navigation_drawer_option_title_retweets))
		));

		// The pro badge is shown as the count icon only for users without the upgrade; -1 is
		// passed otherwise.
		mNavigationDrawer.addItem(new NavigationDrawerItem(
				new Option()
						.setId(DashboardCommons.OPTION_ID_TWEET_DIGEST)
						.setIcon(R.drawable.ic_book_open)
						.setTitle(resources.getString(R.string.dashboard_navigation_drawer_option_title_tweet_digest))
						.setCountIcon(!AppPurchasesCommon.isUpgradedToPro(this) ? R.drawable.professional_hexagon : -1)
		));

		mNavigationDrawer.addItem(new NavigationDrawerItem(
				new Option()
						.setId(DashboardCommons.OPTION_ID_DIRECT_MESSAGES)
						.setIcon(R.mipmap.ic_forum_black_24dp)
						.setTitle(resources.getString(R.string.dashboard_navigation_drawer_option_title_direct_messages))
		));

		mNavigationDrawer.addItem(new NavigationDrawerItem(
				new Option()
						.setId(DashboardCommons.OPTION_ID_LISTS)
						.setIcon(R.mipmap.ic_format_list_bulleted_black_24dp)
						.setTitle(resources.getString(R.string.dashboard_navigation_drawer_option_title_lists))
		));

		mNavigationDrawer.addItem(new NavigationDrawerItem(
				new Option()
						.setId(DashboardCommons.OPTION_ID_TRENDS)
						.setIcon(R.mipmap.ic_trending_up_black_24dp)
						.setTitle(resources.getString(R.string.dashboard_navigation_drawer_option_title_trends))
		));

		mNavigationDrawer.addItem(new NavigationDrawerItem(
				new Option()
						.setId(DashboardCommons.OPTION_ID_USER_SEARCH)
						.setIcon(R.mipmap.ic_account_search_black_24dp)
						.setTitle(resources.getString(R.string.shortcut_title_user_search))
		));

		mNavigationDrawer.addItem(new NavigationDrawerItem(
				new Option()
						.setId(DashboardCommons.OPTION_ID_TWEET_SEARCH)
						.setIcon(R.mipmap.ic_table_search_black_24dp)
						.setTitle(resources.getString(R.string.shortcut_title_tweet_search))
		));

		mNavigationDrawer.addItem(new SeparatorItem());

		mNavigationDrawer.addItem(new NavigationDrawerItem(
				new Option()
						.setId(DashboardCommons.OPTION_ID_SHARE_THE_APP)
						.setIcon(R.drawable.ic_share_black_24dp)
						.setTitle(resources.getString(R.string.dashboard_navigation_drawer_option_title_share_the_app))
		));
	}

	private void startPlaybackIfNecessary(final int position, final boolean canStartPlayback)
	{
		// Does nothing unless video autoplay is enabled in settings.
		if(!getAppSettings().isVideoAutoplayEnabled()) return;

		final BaseFragment fragment = mAdapter.getFragment(position);
		// Only pages implementing HasPlayableData can start playback, and only when the caller
		// allows it.
		if(canStartPlayback && fragment instanceof HasPlayableData) {
			((HasPlayableData)fragment).startPlayback();
		}
	}

	@Override
	protected void injectDependencies(final AppDependenciesComponent appDependenciesComponent)
	{
		super.injectDependencies(appDependenciesComponent);

		// Injects readingsRepository; it must run before initHeaderView, whose getReadings call
		// depends on it.
		appDependenciesComponent.inject(this);
	}

	/**
	 * The next five methods are public callbacks used by helper listeners and dialogs; each
	 * forwards to the presenter.
	 */
	public void onMenuOptionSelected(final com.daldezo.powerfulfab.Option option)
	{
		mActionListener.onMenuOptionSelected(option);
	}

	public void onUserPicked(final User user)
	{
		mActionListener.onUserPicked(user);
	}

	public void onProUpgradeConfirmed(DialogInterface dialog, int which)
	{
		mActionListener.onProUpgradeConfirmed();
	}

	public void onProfilePictureClicked(View view)
	{
		mActionListener.onProfilePictureClicked();
	}

	public boolean onProfilePictureLongClicked(View view)
	{
		return mActionListener.onProfilePictureLongClicked();
	}

	@Override
	public void disableActionMenu()
	{
		// Collapses without animation first so the menu is closed before expanding is turned off;
		// the main button then acts as a plain button.
		mActionButtonFab.collapse(false);
		mActionButtonFab.setExpandable(false);
		mActionButtonFab.setOnMainButtonClickListener(mOnActionButtonClickListener);
	}

	@Override
	public void enableActionMenu()
	{
		mActionButtonFab.setExpandable(true);
		// Clearing the click listener restores the fab's own expand behaviour.
		mActionButtonFab.setOnMainButtonClickListener(null);
	}

	@Override
	public void showActionMenu(boolean animated)
	{
		mActionButtonFab.expand(animated);
	}

	@Override
	public void hideActionMenu(boolean animated)
	{
		mActionButtonFab.collapse(animated);
	}

	@Override
	public boolean isActionMenuShowing()
	{
		return mActionButtonFab.isExpanded();
	}

	@Override
	public void showActionButton(boolean animated)
	{
		mActionButtonFab.showMainButton();
	}

	@Override
	public void hideActionButton(boolean animated)
	{
		mActionButtonFab.hideMainButton();
	}

	@Override
	public void setActionButtonImageResource(int resId)
	{
		mActionButtonFab.setMainButtonIcon(resId);
	}

	@Override
	public void lockDrawer()
	{
		// The drawer helpers tolerate a null drawer, so the presenter may call them before init.
		if(mNavigationDrawer != null) {
			mNavigationDrawer.lock();
		}
	}

	@Override
	public void unlockDrawer()
	{
		if(mNavigationDrawer != null) {
			mNavigationDrawer.unlock();
		}
	}

	@Override
	public void openDrawer()
	{
		if(mNavigationDrawer != null) {
			mNavigationDrawer.open();
		}
	}

	@Override
	public void closeDrawer()
	{
		if(mNavigationDrawer != null) {
			mNavigationDrawer.close();
		}
	}

	@Override
	public boolean isDrawerOpen()
	{
		return mNavigationDrawer != null && mNavigationDrawer.isOpen();
	}

	@Override
	public void setDrawerItemIndicatorVisible(int itemId, boolean visible)
	{
		if(mNavigationDrawer != null) {
			// The cast assumes any item found by id is a NavigationDrawerItem; an unknown id
			// yields null and is ignored.
			final BaseItem item = mNavigationDrawer.getItemForId(itemId);

			if(item != null) {
				((NavigationDrawerItem)item).getItemModel().setIndicatorVisible(visible);
				// The item is updated in place so the drawer redraws only that row.
				mNavigationDrawer.updateItem(item);
			}
		}
	}

	@Override
	public void onConnected()
	{
		// The presenter is told at once; pages hear about it only after the UI exists, because
		// mAdapter is created during init.
		mActionListener.onNetworkConnected();

		if(isUiInitialized()) {
			mAdapter.onNetworkAvailable();
		}
	}

	@Override
	public void onDisconnected()
	{
		mActionListener.onNetworkDisconnected();

		if(isUiInitialized()) {
			mAdapter.onNetworkUnavailable();
		}
	}

	@Override
	public void onClick(View v)
	{
		switch(v.getId()) {
			case R.id.followersBtn :
				mActionListener.onViewFollowersButtonClicked();
				break;
			case R.id.followingsBtn :
				mActionListener.onViewFollowingsButtonClicked();
				break;
			case R.id.readingsBtn :
				mActionListener.onViewReadingsButtonClicked();
				break;
		}
	}

	@Override
	public void onBackPressed()
	{
		// Back handling order: an expanded account sheet is closed first; otherwise the adapter
		// decides, and only when it returns true does the presenter get a turn.
		if(isAccountPickerBottomSheetExpanded()) {
			dismissAccountPickerBottomSheet(true);

		} else if(mAdapter.onBackPressed()) {
			// The activity's default back behaviour runs only if the presenter returns false.
			if(!mActionListener.onBackPressed()) {
				super.onBackPressed();
			}
		}
	}

	@Override
	public boolean dispatchTouchEvent(final MotionEvent ev)
	{
		// The adapter may consume a touch before any view sees it; mAdapter is null until
		// initViewPager, so earlier touches go straight to the superclass.
		if(mAdapter != null && mAdapter.interceptTouchEventDispatching(ev)) {
			return true;
		}

		return super.dispatchTouchEvent(ev);
	}

	@Override
	public void registerAccountChangeListener()
	{
		if(mAccountManager != null) {
			// A null handler delivers updates on the main thread, and passing true reports the
			// current accounts immediately as well as later changes.
			mAccountManager.addOnAccountsUpdatedListener(mOnAccountUpdateListener, null, true);
		}
	}

	@Override
	public void unregisterAccountChangeListener()
	{
		if(mAccountManager != null) {
			mAccountManager.removeOnAccountsUpdatedListener(mOnAccountUpdateListener);
		}
	}

	@Override
	public boolean isAccountPickerBottomSheetExpanded()
	{
		return (mActionsBottomSheet != null && BottomSheet.State.EXPANDED.equals(mActionsBottomSheet.getState()));
	}

	@Override
	public void showAccountPickerBottomSheet()
	{
		// Any earlier sheet is dismissed before a new one replaces the field.
		dismissAccountPickerBottomSheet(true);

		mActionsBottomSheet = AccountsBottomSheetUtils.showAccountPickerBottomSheet(
				DashboardActivity.this,
				ResponseExtensions.resultOrDefault(getUsersRepository().getLocalSignedInUsersSync(), new ArrayList<>()),
				new AccountPickedListener(this)
		);
	}

	@Override
	public void dismissAccountPickerBottomSheet(boolean animated)
	{
		if(mActionsBottomSheet != null) {
			mActionsBottomSheet.dismiss(animated);
		}
	}

	@Override
	public void updateUserInfo(final User user, final boolean forced)
	{
		// The header is refreshed on every call, but its data is loaded only if it is visible
		// (portrait, or landscape with the side panel) and either not loaded yet or forced.
		mHeaderView.setUser(user, getReadings());

		if((!Utils.isInLandscape(this) || getAppSettings().isSidePanelReallyEnabled()) && (!mHeaderView.isDataLoaded() || forced)) {
			mHeaderView.loadData();
		}

		if(mNavigationDrawer != null) {
			// The old drawer header is removed before a new one is added, so the drawer holds one
			// header for the current user.
			mNavigationDrawer.removeHeader();
			mNavigationDrawer.addItem(new NavigationDrawerHeaderItem(new SerializablePair<>(user, getReadings())));
		}
	}

	@Override
	protected void onRecycle()
	{
		super.onRecycle();

		// Each part is null-checked because the animators exist only for the enabled navigation
		// style and onRecycle may run before init finished.
		if(mTabAnimator != null) {
			mTabAnimator.recycle();
		}

		if(mBottomBarItemAnimator != null) {
			mBottomBarItemAnimator.recycle();
		}

		if(mTabLayout != null) {
			mTabLayout.clearOnTabSelectedListeners();
		}

		if(mBottomBar != null) {
			mBottomBar.clearOnItemSelectionStateChangeListeners();
		}

		if(mViewPager != null) {
			mViewPager.clearOnPageChangeListeners();
		}

		// Dropping the manager makes later register and unregister calls do nothing.
		mAccountManager = null;
	}

	@Override
	public void showProUpgradeInfoDialog()
	{
		// Any earlier confirmation dialog is closed before the shared dialog field is replaced.
		dismissProUpgradeInfoDialog();

		dialog = new ConfirmationDialog(this);
		dialog.setTitle(getString(R.string.purchase_confirmation_dialog_title));
		dialog.setMessage(getString(R.string.purchase_confirmation_dialog_message));
		// The positive button reaches the presenter through onProUpgradeConfirmed.
		dialog.setPositiveButton(getString(R.string.purchase_confirmation_dialog_button_title), new ProUpgradeConfirmListener(this));
		dialog.setDismissableOnButtonClick(true);

		ThemingUtil.Dialog.dialog(dialog, getAppSettings().getTheme());
		dialog.show();
	}

	@Override
	public void dismissProUpgradeInfoDialog()
	{
		if(dialog != null) {
			dialog.dismiss();
		}
	}

	@Override
	public void showTrendsTip()
	{
		// Highlights the fab's main button; tapping the highlight acts like a fab click.
		TipsCommon.showFeatureTip(this,
								  mActionButtonFab.getMainButton(),
								  getAppSettings().getTheme(),
								  resources.getString(R.string.feature_tip_title_trends),
								  resources.getString(R.string.feature_tip_description_trends),
								  new TapTargetView.Listener()
								  {
									  @Override
									  public void onTargetClick(TapTargetView view)
									  {
										  super.onTargetClick(view);
										  mActionListener.onActionButtonClicked();
									  }
								  });
	}

	@Override
	public void showTweetCreationTip()
	{
		// Same as showTrendsTip with the tweet-creation texts.
		TipsCommon.showFeatureTip(this,
								  mActionButtonFab.getMainButton(),
								  getAppSettings().getTheme(),
								  resources.getString(R.string.feature_tip_title_tweet_creation),
								  resources.getString(R.string.feature_tip_description_tweet_creation),
								  new TapTargetView.Listener()
								  {
									  @Override
									  public void onTargetClick(TapTargetView view)
									  {
										  super.onTargetClick(view);
										  mActionListener.onActionButtonClicked();
									  }
								  });
	}

	@Override
	public void finishActivity()
	{
		finish();
		// The exit transition is set just after finish so the fading animation is used for
		// leaving.
		Utils.overrideExitTransition(this, TransitionAnimations.FADING_ANIMATIONS);
	}

	@Override
	public void launchActivity(final Intent intent)
	{
		startActivity(intent);
	}

	@Override
	public void navigateTo(int position)
	{
		// Uses the pager's default smooth scroll, unlike the bottom bar's direct jump.
		mViewPager.setCurrentItem(position);
	}

	@Override
	public void showToast(final String message)
	{
		Utils.showToast(this, message);
	}

	@Override
	public Context getViewContext()
	{
		return this;
	}

	@Override
	public int getCurrentPageIndex()
	{
		// Reads the pager directly rather than mSelectedTabPosition, so it reflects a page change
		// immediately.
		return mViewPager.getCurrentItem();
	}

	@Override
	public int getDatasetSize()
	{
		return mAdapter.getCount();
	}

	@Override
	public BaseFragment getFragmentAt(int position)
	{
		return mAdapter.getFragment(position);
	}

	@Override
	public int getSelectedTabPosition()
	{
		return mViewPager.getCurrentItem();
	}

	@Override
	public void showHeaderView(boolean animated)
	{
		// In landscape there is no app bar to expand.
		if(mAppBarLayout != null) {
			mAppBarLayout.setExpanded(true, animated);
		}
	}

	@Override
	public void hideHeaderView(boolean animated)
	{
		if(mAppBarLayout != null) {
			mAppBarLayout.setExpanded(false, animated);
		}
	}

	@Override
	public void showInitialTips()
	{
		final Theme theme = getAppSettings().getTheme();

		// Four tips run in order: readings button, fab, drawer button and profile picture.
		TipsCommon.createFeatureTipSequence(
				this,
				TipsCommon.createFeatureTip(
						mHeaderView.getReadingsButton(),
						theme,
						resources.getString(R.string.feature_tip_title_readings),
						resources.getString(R.string.feature_tip_description_readings)
				),
				TipsCommon.createFeatureTip(
						mActionButtonFab.getMainButton(),
						theme,
						resources.getString(R.string.feature_tip_title_quick_actions),
						resources.getString(R.string.feature_tip_description_quick_actions)
				),
				TipsCommon.createFeatureTip(
						mHeaderView.getDrawerButton(),
						theme,
						resources.getString(R.string.feature_tip_title_drawer),
						resources.getString(R.string.feature_tip_description_drawer)
				),
				TipsCommon.createFeatureTip(
						mHeaderView.getProfilePictureImageView(),
						theme,
						resources.getString(R.string.feature_tip_title_account_switching),
						resources.getString(R.string.feature_tip_description_account_switching)
				)
		)
				.continueOnCancel(true)
				.listener(new TapTargetSequenceListener() {

					@Override
					public void onSequenceStep(TapTarget lastTarget, boolean targetClicked)
					{
						// Only a tap on a highlighted view acts; a dismissed tip does nothing.
						if(!targetClicked) return;

						// The tapped tip is matched by comparing its id with the ids of the views
						// it was built for; the profile picture tip has no matching branch and
						// triggers no action.
						final int tappedTargetId = lastTarget.id();

						if(tappedTargetId == mHeaderView.getReadingsButton().getId()) {
							mActionListener.onViewReadingsButtonClicked();

						} else if(tappedTargetId == mActionButtonFab.getMainButton().getId()) {
							DashboardActivity.this.showActionMenu(true);

						} else if(tappedTargetId == mHeaderView.getDrawerButton().getId()) {
							DashboardActivity.this.openDrawer();
						}
					}

				})
				.start();
	}

	@Override
	public void showPageIndicator(int position, boolean animated)
	{
		// Page indicators map directly onto tab indicators at the same position.
		showTabIndicator(position, animated);
	}

	@Override
	public void hidePageIndicator(int position, boolean animated)
	{
		hideTabIndicator(position, animated);
	}

	@Override
	public void showTabIndicator(final int position, boolean animated)
	{
		// A null tab, when the animator for the active navigation style was never built, is
		// ignored.
		final CustomTab tab = getTabAt(position);
		if(tab != null) {
			tab.showIndicator(animated);
		}
	}

	@Override
	public void hideTabIndicator(final int position, boolean animated)
	{
		final CustomTab tab = getTabAt(position);
		if(tab != null) {
			tab.hideIndicator(animated);
		}
	}

	@Override
	public void hideAllTabIndicators(final boolean animated)
	{
		// Hides indicators on every tab of whichever navigation is active; with none, the count is
		// 0 and nothing happens.
		final int tabCount = getTabCount();

		for(int i = 0; i < tabCount; i++) {
			hideTabIndicator(i, animated);
		}
	}

	private CustomTab getTabAt(final int index)
	{
		// Top navigation takes priority; otherwise the bottom bar's items are used, returning null
		// if its animator was never created.
		if(getAppSettings().isTopNaviationEnabled()) {
			return mTabAnimator != null ? mTabAnimator.getTabAt(index) : null;
		} else {
			return mBottomBarItemAnimator != null ? mBottomBarItemAnimator.getItemAt(index) : null;
		}
	}

	private int getTabCount()
	{
		if(getAppSettings().isTopNaviationEnabled()) {
			// Returns 0 when the matching view is null.
			return mTabLayout != null ? mTabLayout.getTabCount() : 0;
		} else {
			return mBottomBar != null ? mBottomBar.getItemCount() : 0;
		}
	}

}
