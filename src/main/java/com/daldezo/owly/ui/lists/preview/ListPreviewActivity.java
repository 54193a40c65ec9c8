/*
 * Shows one list in three possible tabs (its tweets, members and subscribers) and hands every user
 * action to a presenter, which answers through the view methods here. Callers build the start
 * intent with init(); onRestoreState then fills the enabled-pages mask, the initial page and the
 * list, from saved state or from the intent extras. initUi builds the toolbar, the pager and its
 * fragments, the tabs and the action button, in that order, because each step reads views the step
 * before created. The enabled-pages mask decides the tab count, and tab order is always tweets,
 * members, subscribers, skipping any disabled page.
 */
package com.daldezo.owly.ui.lists.preview;

import android.content.Context;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.viewpager.widget.ViewPager;

import com.daldezo.adapster.model.BaseItem;
import com.daldezo.bottomsheet.BottomSheet;
import com.daldezo.bottomsheet.sheets.CustomActionPickerBottomSheet;
import com.daldezo.bottomsheet.sheets.adapters.actionpicker.BaseActionItem;
import com.daldezo.commonwidgets.widget.TAToolbar;
import com.daldezo.dialogs.listeners.OnActionListener;
import com.daldezo.owly.R;
import com.daldezo.owly.adapters.model.BottomSheetActionItem;
import com.daldezo.owly.adapters.viewpager.ListPreviewViewPagerAdapter;
import com.daldezo.owly.api.model.List;
import com.daldezo.owly.api.model.OAuthCredentials;
import com.daldezo.owly.listeners.OnTabSelectedStateChangeListener;
import com.daldezo.owly.theming.Theme;
import com.daldezo.owly.theming.ThemingUtil;
import com.daldezo.owly.ui.base.activities.BaseActivity;
import com.daldezo.owly.ui.base.fragments.BaseFragment;
import com.daldezo.owly.ui.base.presenters.Presenter;
import com.daldezo.owly.ui.tweets.fragment.TweetsFragment;
import com.daldezo.owly.ui.users.fragment.UsersFragment;
import com.daldezo.owly.ui.util.ListsCommon;
import com.daldezo.owly.ui.util.bottomsheets.ListBottomSheetUtils;
import com.daldezo.owly.ui.util.bottomsheets.listeners.OnActionItemSelectedListener;
import com.daldezo.owly.ui.widget.ScrimInsetsRelativeLayout;
import com.daldezo.owly.ui.widget.dialogs.ListCreationDialog;
import com.daldezo.owly.ui.widget.listeners.AdvancedRecyclerViewStateListener;
import com.daldezo.owly.util.Utils;
import com.daldezo.powerfulfab.OnOptionClickListener;
import com.daldezo.powerfulfab.Option;
import com.daldezo.powerfulfab.PowerfulFab;
import com.google.android.material.tabs.TabLayout;

public final class ListPreviewActivity extends BaseActivity implements ListPreviewActivityContract.View, View.OnClickListener {
	
	public static final String TAG = ListPreviewActivity.class.getSimpleName();
	
	/**
	 * Page ids are single bits so several can be combined in one mask, e.g. PAGE_TWEETS |
	 * PAGE_SUBSCRIBERS = 5, and PAGE_ALL = 7.
	 */
	public static final int PAGE_NONE = 0;
	public static final int PAGE_TWEETS = (1);
	public static final int PAGE_MEMBERS = (1 << 1);
	public static final int PAGE_SUBSCRIBERS = (1 << 2);
	public static final int PAGE_ALL = PAGE_TWEETS | PAGE_MEMBERS | PAGE_SUBSCRIBERS;
	
	private static final String EXTRA_ENABLED_PAGES = "enabled_pages";
	private static final String EXTRA_SELECTED_PAGE = "selected_page";
	private static final String EXTRA_LIST = "list";
	
	/**
	 * Saved-state keys reuse the extra keys, so a saved bundle and a start intent carry the same
	 * names.
	 */
	private static final String SAVED_STATE_ENABLED_PAGES = EXTRA_ENABLED_PAGES;
	private static final String SAVED_STATE_SELECTED_PAGE = EXTRA_SELECTED_PAGE;
	private static final String SAVED_STATE_LIST = EXTRA_LIST;
	
	private ListPreviewActivityContract.ActionListener mActionListener;
	
	private ScrimInsetsRelativeLayout mMainLayout;
	private TAToolbar mToolbar;
	private TabLayout mTabLayout;
	private ViewPager mViewPager;
	private PowerfulFab mActionButtonFab;
	
	private ListPreviewViewPagerAdapter mAdapter;
	private CustomActionPickerBottomSheet<? extends BaseActionItem<?, ?, ?>, ? extends BaseItem.ViewHolder<?>, ?> mActionsBottomSheet;
	private ListCreationDialog mListCreationDialog;
	
	/**
	 * Bit mask of the pages that get a tab; it sets the tab count and the index of each page.
	 */
	private int mEnabledPages;
	/**
	 * Page flag, not a tab index, chosen when the activity starts; it is read only when the tabs
	 * are first set up.
	 */
	private int mSelectedPage;
	private List mList;
	
	/**
	 * Installed on the main button only by disableActionMenu, so a tap on the non-expandable
	 * button reaches the presenter instead of opening a menu.
	 */
	private final View.OnClickListener mOnActionButtonClickListener = new View.OnClickListener()
	{
		@Override
		public void onClick(final View v)
		{
			mActionListener.onActionButtonClicked();
		}
	};
	
	
	
	
	
	public static Intent init(final Context context, final List list)
	{
		// Defaults to every page enabled with the tweets tab selected.
		return init(context, list, PAGE_ALL, PAGE_TWEETS);
	}
	
	public static Intent init(final Context context, final List list, final int enabledPages)
	{
		return init(context, list, enabledPages, PAGE_TWEETS);
	}
	
	public static Intent init(final Context context, final List list, final int enabledPages, final int selectedPage)
	{
		final Intent intent = new Intent(context, ListPreviewActivity.class);
		intent.putExtra(EXTRA_LIST, list);
		intent.putExtra(EXTRA_ENABLED_PAGES, enabledPages);
		intent.putExtra(EXTRA_SELECTED_PAGE, selectedPage);
		
		return intent;
	}
	
	@Override
	protected int getLayoutId()
	{
		return R.layout.list_preview_activity_layout;
	}
	
	@Override
	protected Presenter createPresenter()
	{
		final ListPreviewActivityPresenter presenter = new ListPreviewActivityPresenter(this, getAccountsRepository(), getUsersRepository());
		// The presenter is kept as the action listener, and every view callback below forwards
		// user actions to it.
		mActionListener = presenter;
		
		return presenter;
	}
	
	@Override
	protected boolean canObserveNetworkStateChanges()
	{
		return true;
	}
	
	@Override
	public void confirmBackPressed()
	{
		onBackPressed();
	}
	
	@Override
	public void disableActionMenu()
	{
		// Collapses without animation first, so the menu is not left open once it can no longer
		// expand.
		mActionButtonFab.collapse(false);
		mActionButtonFab.setExpandable(false);
		mActionButtonFab.setOnMainButtonClickListener(mOnActionButtonClickListener);
	}
	
	@Override
	public void dismissListActionsBottomSheet(final boolean animate)
	{
		dismissActionsBottomSheet(animate);
	}
	
	@Override
	public void dismissListCreationDialog()
	{
		if(mListCreationDialog != null) {
			mListCreationDialog.dismiss();
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(final MotionEvent event)
	{
		// The adapter sees each touch first; if it consumes the event, the normal dispatch to the
		// views is skipped.
		return ((mAdapter != null && mAdapter.interceptTouchEventDispatching(event)) || super.dispatchTouchEvent(event));
	}
	
	@Override
	public void enableActionMenu()
	{
		mActionButtonFab.setExpandable(true);
		// Clearing the main-button listener undoes disableActionMenu.
		mActionButtonFab.setOnMainButtonClickListener(null);
	}
	
	@Override
	public OAuthCredentials getCredentials()
	{
		// Fetches the credentials of the selected user synchronously, so the calling thread waits
		// for the repository.
		return getAccountsRepository().getCredentialsSync(getSelectedUser()).getResult();
	}
	
	@Override
	public int getDatasetSize()
	{
		return mAdapter.getCount();
	}
	
	@Override
	public BaseFragment getFragmentAt(final int index)
	{
		return mAdapter.getFragment(index);
	}
	
	@Override
	public String getFragmentNameAt(final int index)
	{
		// Gives a fixed label by fragment type, with the users type telling members from
		// subscribers; any other fragment or users type gives an empty string.
		final BaseFragment fragment = mAdapter.getFragment(index);
		
		if(fragment instanceof TweetsFragment) {
			return "Tweets";
		} else if(fragment instanceof UsersFragment) {
			final UsersFragment usersFragment = (UsersFragment)fragment;
			
			// 5 - list members, 4 - list subscribers
			switch(usersFragment.getUsersType())
			{
				case 5:
					return "Members";
			
				case 4:
					return "Subscribers";
			}
		}
		
		return "";
	}
	
	@Override
	public List getList()
	{
		return mList;
	}
	
	@Override
	public int getSelectedPage()
	{
		// Maps the current tab position back to a page flag through getPageForIndex, so the result
		// stays right when some pages are disabled.
		return getPageForIndex(mTabLayout.getSelectedTabPosition());
	}
	
	@Override
	public Context getViewContext()
	{
		return this;
	}
	
	@Override
	public void hideActionButton()
	{
		mActionButtonFab.hideMainButton();
	}
	
	@Override
	public void hideActionMenu(final boolean animate)
	{
		mActionButtonFab.collapse(animate);
	}
	
	@Override
	public void hideProgressBar()
	{
		mToolbar.setProgressBarVisible(false);
	}
	
	@Override
	public void hideToolbarRightButton()
	{
		mToolbar.setRightButtonVisible(false);
	}
	
	@Override
	protected void init()
	{
		initUi();
	}
	
	@Override
	public boolean isActionMenuShowing()
	{
		return mActionButtonFab.isExpanded();
	}
	
	@Override
	public boolean isActionsSheetExpanded()
	{
		// False when no sheet is currently held, including after it has been dismissed through
		// dismissActionsBottomSheet.
		return (mActionsBottomSheet != null && BottomSheet.State.EXPANDED.equals(mActionsBottomSheet.getState()));
	}
	
	@Override
	public boolean isListOwnedBySelectedUser()
	{
		return mList.isOwnedBy(getSelectedUser());
	}
	
	@Override
	public void launchActivity(final Intent intent)
	{
		startActivity(intent);
	}
	
	@Override
	public void launchActivityForResult(final Intent intent, final int requestCode)
	{
		startActivityForResult(intent, requestCode);
	}
	
	@Override
	public void onActivityResult(final int requestCode, final int resultCode, final Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);
		// The presenter gets every result after the base class has handled it.
		mActionListener.onActivityResult(requestCode, resultCode, data);
	}
	
	@Override
	public void onBackPressed()
	{
		// The activity closes only when the adapter returns true and the presenter returns false;
		// if the adapter returns false, the presenter is not asked at all.
		if(mAdapter.onBackPressed() && !mActionListener.onBackButtonPressed()) {
			super.onBackPressed();
			// The exit transition is applied right after finishing so that it matches the enter
			// transition set in preInit.
			Utils.overrideExitTransition(this, getAppSettings().getTransitionAnimations());
		}
	}
	
	@Override
	public void onClick(final View v)
	{
		switch(v.getId())
		{
			case R.id.left_button:
				onBackPressed();
				break;
				
			case R.id.right_button:
				mActionListener.onMoreOptionsButtonClicked();
				break;
		}
	}
	
	@Override
	public void onConnected()
	{
		// mAdapter exists only after initViewPager, so network changes before the UI is built are
		// ignored.
		if(isUiInitialized()) {
			mAdapter.onNetworkAvailable();
		}
	}
	
	@Override
	public void onDisconnected()
	{
		if(isUiInitialized()) {
			mAdapter.onNetworkUnavailable();
		}
	}
	
	@Override
	protected void onRecycle()
	{
		super.onRecycle();
	}
	
	@Override
	protected void onRestoreState(final Bundle state)
	{
		// Saved state wins over the intent, so after recreation the last selected tab comes back
		// instead of the one the caller asked for.
		if(state != null) {
			mEnabledPages = state.getInt(SAVED_STATE_ENABLED_PAGES);
			mSelectedPage = state.getInt(SAVED_STATE_SELECTED_PAGE);
			mList = (List)state.getSerializable(SAVED_STATE_LIST);
		} else {
			final Intent intent = getIntent();
			
			// With no intent the fields keep their defaults: no pages enabled and a null list.
			if(intent != null) {
				mEnabledPages = intent.getIntExtra(EXTRA_ENABLED_PAGES, PAGE_ALL);
				mSelectedPage = intent.getIntExtra(EXTRA_SELECTED_PAGE, PAGE_TWEETS);
				mList = ((List)intent.getSerializableExtra(EXTRA_LIST));
			}
		}
		
		// The fields are filled before the base call, so they are already set if the base class
		// goes on to build the UI.
		super.onRestoreState(state);
	}
	
	@Override
	public void onSaveState(final Bundle state)
	{
		super.onSaveState(state);
		
		state.putInt(SAVED_STATE_ENABLED_PAGES, mEnabledPages);
		// Stores the tab showing now, not mSelectedPage, so recreation returns to the page the
		// user was on.
		state.putInt(SAVED_STATE_SELECTED_PAGE, getSelectedPage());
		state.putSerializable(SAVED_STATE_LIST, mList);
	}
	
	@Override
	protected void preInit()
	{
		super.preInit();
		Utils.overrideEnterTransition(this, getAppSettings().getTransitionAnimations());
	}
	
	@Override
	public void setActionButtonImageResource(final int resource)
	{
		mActionButtonFab.setMainButtonIcon(resource);
	}
	
	@Override
	public void showActionButton(final boolean animate)
	{
		mActionButtonFab.showMainButton();
	}
	
	@Override
	public void showListActionsBottomSheet()
	{
		// Any sheet already open is dismissed first, so the field only ever refers to the sheet on
		// screen.
		dismissListActionsBottomSheet(true);
		
		mActionsBottomSheet = ListBottomSheetUtils.showListActionsBottomSheet(this, mList, new OnActionItemSelectedListener()
		{
			@Override
			public void onActionItemSelected(@NonNull final BottomSheetActionItem item)
			{
				onListActionItemSelected(item);
			}
		});
	}
	
	@Override
	public void showListCreationDialog(final List existingList)
	{
		// Any previous dialog is dismissed, so only one creation dialog is kept.
		dismissListCreationDialog();
		
		mListCreationDialog = ListCreationDialog.init(this, getAppSettings().getTheme(), existingList);
		mListCreationDialog.setOnActionListener(new OnActionListener<List>()
		{
			@Override
			public void onActionComplete(final List result)
			{
				// The presenter gets both the list the dialog was opened with and the list it
				// produced.
				mActionListener.onListCreated(existingList, result);
			}
		});
		mListCreationDialog.show();
	}
	
	@Override
	public void showProgressBar()
	{
		mToolbar.setProgressBarVisible(true);
	}
	
	@Override
	public void showToolbarRightButton()
	{
		mToolbar.setRightButtonVisible(true);
	}
	
	@Override
	public void updateList(final List list)
	{
		// Only swaps the stored list; the toolbar title and the fragments are not refreshed here.
		mList = list;
	}
	
	@Override
	public void updateTitle(final String title)
	{
		mToolbar.setContentText(title);
	}
	
	private void dismissActionsBottomSheet(final boolean animate)
	{
		if(mActionsBottomSheet != null) {
			mActionsBottomSheet.dismiss(animate);
			mActionsBottomSheet = null;
		}
	}
	
	/**
	 * Tweets are always index 0; a later page moves down by one for each earlier page that is
	 * disabled. With all pages (count 3) subscribers is index 2, and with tweets and subscribers
	 * only (count 2) it is index 1.
	 */
	private int getIndexForPage(final int page)
	{
		final int pageCount = getPageCount();
		
		if(page == PAGE_TWEETS) {
			return 0;
		} else if(page == PAGE_MEMBERS) {
			switch(pageCount)
			{
				case 3:
				case 2:
					return 1;
			
				case 1:
					return 0;
			}
		} else {
			switch(pageCount)
			{
				case 3:
					return 2;
			
				case 2:
					return 1;
			
				case 1:
					return 0;
			}
		}
		
		return 0;
	}
	
	private UsersFragment getMembersFragment()
	{
		// Users type 5 asks for list members, as noted in getFragmentNameAt; mList must already be
		// set because its id is read next.
		final UsersFragment result = UsersFragment.init(mMainLayout, getSelectedUser(), 5);
		
		result.setListId(mList.getId());
		
		return result;
	}
	
	private int getPageCount()
	{
		int pageCount = 0;
		
		if(hasPage(PAGE_TWEETS)) {
			pageCount += 1;
		}
		
		if(hasPage(PAGE_MEMBERS)) {
			pageCount += 1;
		}
		
		if(hasPage(PAGE_SUBSCRIBERS)) {
			pageCount += 1;
		}
		
		return pageCount;
	}
	
	/**
	 * Tests the tweets index, then the members index, and treats anything else as subscribers.
	 * With all pages, index 1 gives PAGE_MEMBERS.
	 */
	private int getPageForIndex(final int index)
	{
		if((getIndexForPage(PAGE_TWEETS) == index)) {
			return PAGE_TWEETS;
		} else if((getIndexForPage(PAGE_MEMBERS) == index)) {
			return PAGE_MEMBERS;
		} else {
			return PAGE_SUBSCRIBERS;
		}
	}
	
	private UsersFragment getSubscribersFragment()
	{
		// Users type 4 asks for list subscribers.
		final UsersFragment result = UsersFragment.init(mMainLayout, getSelectedUser(), 4);
		
		result.setListId(mList.getId());
		
		return result;
	}
	
	private String[] getTabsTitles()
	{
		// The array is sized to the page count and filled in the fixed tab order, so titles line
		// up with the fragments populateAdapter adds.
		final String[] titles = new String[getPageCount()];
		int index = 0;
		
		if(hasPage(PAGE_TWEETS)) {
			titles[index] = getString(R.string.list_preview_activity_tweets_tab_title);
			index += 1;
		}
		
		if(hasPage(PAGE_MEMBERS)) {
			titles[index] = getString(R.string.list_preview_activity_members_tab_title);
			index += 1;
		}
		
		if(hasPage(PAGE_SUBSCRIBERS)) {
			titles[index] = getString(R.string.list_preview_activity_subscribers_tab_title);
		}
		
		return titles;
	}
	
	private TweetsFragment getTweetsFragment()
	{
		// 10 - tweets of a list
		final TweetsFragment result = TweetsFragment.init(mMainLayout, 10, getSelectedUser());
		
		result.setListId(mList.getId());
		
		return result;
	}
	
	private boolean hasPage(final int page)
	{
		// Tests a single page flag against the enabled-pages mask.
		return Utils.containsBits(mEnabledPages, page);
	}
	
	private void initActionButtonFab()
	{
		mActionButtonFab = findViewById(R.id.actionButtonFab);
		mActionButtonFab.setBackgroundDimColor(Color.BLACK);
		
		final Theme theme = getAppSettings().getTheme();
		ThemingUtil.Main.actionButton(mActionButtonFab, theme);
		
		// The options menu is set up only for a list the selected user owns; for other lists the
		// button gets no options here.
		if(isListOwnedBySelectedUser()) {
			// The menu stays open after an option is tapped.
			mActionButtonFab.setDismissOnOptionClick(false);
			mActionButtonFab.setOptions(ListsCommon.getMenuOptions(this));
			mActionButtonFab.setOnOptionClickListener(new OnOptionClickListener()
			{
				@Override
				public void onOptionClicked(final Option option)
				{
					mActionListener.onActionMenuOptionSelected(option);
				}
			});
		}
		
		// The tab chosen in initTabLayout was selected before its listener was added, so the
		// presenter is told about the first tab here, once the button exists to be updated.
		mActionListener.onTabSelected(mTabLayout.getSelectedTabPosition());
	}
	
	private void initTabLayout()
	{
		final Theme theme = getAppSettings().getTheme();
		
		mTabLayout = findViewById(R.id.tabLayout);
		// Tabs take their count and titles from the pager adapter, so the pager must be set up
		// before this runs.
		mTabLayout.setupWithViewPager(mViewPager);
		// Turns the requested page flag into a position; e.g. PAGE_MEMBERS with all pages enabled
		// selects tab 1.
		mTabLayout.getTabAt(getIndexForPage(mSelectedPage)).select();
		mTabLayout.addOnTabSelectedListener(new OnTabSelectedStateChangeListener() {
			@Override
			public void onTabReselected(final TabLayout.Tab tab)
			{
				mActionListener.onTabReselected(tab.getPosition());
			}
			
			@Override
			public void onTabSelected(final TabLayout.Tab tab)
			{
				mActionListener.onTabSelected(tab.getPosition());
			}
		});
		
		ThemingUtil.apply(mTabLayout, theme);
	}
	
	private void initToolbar()
	{
		final Theme theme = getAppSettings().getTheme();
		
		mToolbar = findViewById(R.id.toolbar);
		mToolbar.setContentText(mList.getName());
		mToolbar.setLeftButtonImage(R.drawable.ic_arrow_back_black_24dp);
		mToolbar.setLeftButtonVisible(true);
		mToolbar.setOnLeftButtonClickListener(this);
		mToolbar.setRightButtonImage(R.drawable.ic_more_vert_black_24dp);
		mToolbar.setRightButtonVisible(true);
		mToolbar.setOnRightButtonClickListener(this);
		ThemingUtil.Main.toolbar(mToolbar, theme);
		
		// On KitKat and later the top padding is set to the status-bar height, so the toolbar
		// content sits below the status bar.
		if(Utils.IS_AT_LEAST_KITKAT) { //inset the toolbar below the status bar
			final int statusBarHeight = Utils.fetchStatusBarSize(this);
			mToolbar.setPadding(mToolbar.getPaddingLeft(), statusBarHeight, mToolbar.getPaddingRight(), mToolbar.getPaddingBottom());
		}
		
		Utils.setStatusBarColor(this, theme.getGeneralTheme().getPrimaryDarkColor());
		Utils.setRecentsToolbarColor(this, theme.getGeneralTheme().getPrimaryColor());
	}
	
	private void initUi()
	{
		mMainLayout = findViewById(R.id.mainLayout);
		initToolbar();
		initViewPager();
		initTabLayout();
		initActionButtonFab();
	}
	
	private void initViewPager()
	{
		final Theme theme = getAppSettings().getTheme();
		
		mViewPager = findViewById(R.id.viewPager);
		// Pages are separated by a divider-sized margin only when performance mode is on;
		// otherwise the margin is 0.
		mViewPager.setPageMargin(getAppSettings().isPerformanceModeEnabled() ? resources.getDimensionPixelSize(R.dimen.recycler_view_divider_size) : 0);
		ThemingUtil.Main.contentContainer(mViewPager, theme);
		
		mAdapter = new ListPreviewViewPagerAdapter(getSupportFragmentManager());
		// The pager id and titles are set before populateAdapter, which looks up existing
		// fragments by the tags the adapter gives for each index.
		mAdapter.setViewPagerId(mViewPager.getId());
		mAdapter.setTitles(getTabsTitles());
		// Scrolling in the pages tells the presenter when to hide or show the buttons.
		mAdapter.setOnScrollListener(new AdvancedRecyclerViewStateListener(AdvancedRecyclerViewStateListener.getSwipeDetectionDistance(this)) {
			@Override
			public void onHideButtons()
			{
				mActionListener.onHideButtons();
			}
			
			@Override
			public void onShowButtons()
			{
				mActionListener.onShowButtons();
			}
		});
		
		populateAdapter();
		
		mViewPager.setAdapter(mAdapter);
		// The offscreen limit equals the page count, so every page stays alive while you switch
		// tabs.
		mViewPager.setOffscreenPageLimit(mAdapter.getCount());
	}
	
	private void onListActionItemSelected(final BottomSheetActionItem item)
	{
		// 1 - edit, 2 - subscribe, 3 - unsubscribe, 4 - delete
		switch((int)item.getItemModel().getId())
		{
			case 1:
				mActionListener.onEditButtonClicked();
				break;
				
			case 2:
				mActionListener.onSubscribeButtonClicked();
				break;
				
			case 3:
				mActionListener.onUnsubscribeButtonClicked();
				break;
				
			case 4:
				mActionListener.onDeleteButtonClicked();
				break;
		}
	}
	
	private void populateAdapter()
	{
		if(hasPage(PAGE_TWEETS)) {
			// After recreation the fragment manager may still hold the fragment; it is reused and
			// given the new parent layout instead of being built again.
			BaseFragment tweetsFragment = mAdapter.getFragmentForTag(mAdapter.getTagForFragment(getIndexForPage(PAGE_TWEETS)));
			
			if(tweetsFragment == null) {
				tweetsFragment = getTweetsFragment();
			} else {
				tweetsFragment.setParentLayout(mMainLayout);
			}
			
			// Fragments are added in tweets, members, subscribers order, the same order
			// getIndexForPage and getTabsTitles use.
			mAdapter.addFragment(tweetsFragment);
		}
		
		if(hasPage(PAGE_MEMBERS)) {
			BaseFragment membersFragment = mAdapter.getFragmentForTag(mAdapter.getTagForFragment(getIndexForPage(PAGE_MEMBERS)));
			
			if(membersFragment == null) {
				membersFragment = getMembersFragment();
			} else {
				membersFragment.setParentLayout(mMainLayout);
			}
			
			mAdapter.addFragment(membersFragment);
		}
		
		if(hasPage(PAGE_SUBSCRIBERS)) {
			BaseFragment subscribersFragment = mAdapter.getFragmentForTag(mAdapter.getTagForFragment(getIndexForPage(PAGE_SUBSCRIBERS)));
			
			if(subscribersFragment == null) {
				subscribersFragment = getSubscribersFragment();
			} else {
				subscribersFragment.setParentLayout(mMainLayout);
			}
			
			mAdapter.addFragment(subscribersFragment);
		}
	}
	
}
