package com.daldezo.owly.ui.dashboard;

import android.accounts.Account;
import android.content.Context;

import com.daldezo.owly.Constants;
import com.daldezo.owly.R;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.events.TweetArrivalEvent;
import com.daldezo.owly.events.UserChangeEvent;
import com.daldezo.owly.model.AppAccount;
import com.daldezo.owly.repositories.accounts.AccountsRepository;
import com.daldezo.owly.repositories.settings.SettingsRepository;
import com.daldezo.owly.repositories.users.UsersRepository;
import com.daldezo.owly.services.TwitterStreamingService;
import com.daldezo.owly.ui.base.fragments.BaseFragment;
import com.daldezo.owly.ui.base.presenters.BasePresenter;
import com.daldezo.owly.ui.conversations.ConversationsActivity;
import com.daldezo.owly.ui.itempurchase.ItemPurchaseActivity;
import com.daldezo.owly.ui.lists.main.ListsActivity;
import com.daldezo.owly.ui.signin.pre.PreSignInActivity;
import com.daldezo.owly.ui.stub.StubModel;
import com.daldezo.owly.ui.trends.configuration.TrendsConfigurationActivity;
import com.daldezo.owly.ui.trends.main.TrendsActivity;
import com.daldezo.owly.ui.tweets.creation.TweetCreationActivity;
import com.daldezo.owly.ui.tweets.digest.TweetDigestConfigurationActivity;
import com.daldezo.owly.ui.tweets.main.TweetsActivity;
import com.daldezo.owly.ui.tweets.search.TweetSearchActivity;
import com.daldezo.owly.ui.users.discovery.UsersDiscoveryActivity;
import com.daldezo.owly.ui.users.preview.ProfilePreviewActivity;
import com.daldezo.owly.ui.util.AppPurchasesCommon;
import com.daldezo.owly.ui.util.DashboardCommons;
import com.daldezo.owly.ui.util.TipShowingTracker;
import com.daldezo.owly.ui.util.TrendsCommon;
import com.daldezo.owly.ui.util.UsersCommon;
import com.daldezo.owly.util.Preconditions;
import com.daldezo.owly.util.SharingUtil;
import com.daldezo.powerfulfab.Option;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

import java.util.HashSet;
import java.util.Set;

/**
 * Routes the dashboard's buttons, drawer items and quick actions to their screens, switches the
 * signed-in account, and keeps the action button and the page indicators in step with the pages.
 */
public final class DashboardActivityPresenter extends BasePresenter<StubModel, DashboardActivityContract.View> implements DashboardActivityContract.ActionListener {
	
	private static final int PAGE_OWN_TWEETS = 2;
	private static final int PAGE_TRENDING_TWEETS = 3;
	
	private final UsersRepository mUsersRepository;
	
	private final SettingsRepository mSettingsRepository;
	
	private final AccountsRepository mAccountsRepository;
	
	/**
	 * The names of the app's system accounts at the last update; null until the first one.
	 */
	private Set<String> mAccountNames;
	
	/**
	 * The signed-in user on screen.
	 */
	private User mUser;
	
	
	public DashboardActivityPresenter(final DashboardActivityContract.View view,
									  final SettingsRepository settingsRepository,
									  final UsersRepository usersRepository,
									  final AccountsRepository accountsRepository) {
		super(new StubModel(), view);
		
		mUsersRepository = Preconditions.checkNonNull(usersRepository);
		mSettingsRepository = Preconditions.checkNonNull(settingsRepository);
		mAccountsRepository = Preconditions.checkNonNull(accountsRepository);
	}
	
	@Override
	protected boolean canReceiveEvents() {
		return true;
	}
	
	@Override
	public void onStart() {
		super.onStart();
		
		mUser = getSelectedUser();
		updateStreaming(mUser);
		view.registerAccountChangeListener();
		view.updateUserInfo(mUser, false);
		updateActionButton(view.getSelectedTabPosition());
	}
	
	@Override
	public void onResume() {
		super.onResume();
		
		final TipShowingTracker tracker = TipShowingTracker.getInstance(getContext());
		
		if(!tracker.wasDashboardTipsShown()) {
			tracker.setDashboardTipsShown().commit();
			view.showInitialTips();
		}
	}
	
	@Override
	public void onStop() {
		super.onStop();
		view.unregisterAccountChangeListener();
	}
	
	/**
	 * Tab 2 composes a tweet and tab 3 configures the trends; tab 0 expands the quick actions
	 * instead.
	 */
	@Override
	public void onActionButtonClicked() {
		if(view.getSelectedTabPosition() == PAGE_TRENDING_TWEETS) {
			view.launchActivity(TrendsConfigurationActivity.init(getContext()));
		} else {
			view.launchActivity(TweetCreationActivity.initTweetCreation(getContext()));
		}
	}
	
	/**
	 * The first call only records the accounts. When the account on screen is later removed from
	 * the system accounts, the next signed-in account takes over, or the welcome screen opens when
	 * none is left.
	 */
	@Override
	public void onAccountsUpdated(final Account[] accounts) {
		final Set<String> accountNames = new HashSet<>();
		
		for(final Account account : accounts) {
			if(Constants.ACCOUNT_TYPE.equals(account.type)) {
				accountNames.add(account.name);
			}
		}
		
		final boolean isFirstUpdate = (mAccountNames == null);
		mAccountNames = accountNames;
		
		if(isFirstUpdate || mUser == null || accountNames.contains(mUser.getUsername())) {
			return;
		}
		
		final User newUser = getSelectedUser();
		
		if(newUser != null && accountNames.contains(newUser.getUsername())) {
			onUserSwitched(newUser);
		} else {
			updateStreaming(null);
			view.launchActivity(PreSignInActivity.init(getContext()));
			view.finishActivity();
		}
	}
	
	@Override
	public void onDrawerHeaderClicked() {
		view.closeDrawer();
		onProfilePictureClicked();
	}
	
	@Override
	public void onViewFollowersButtonClicked() {
		UsersCommon.launchFollowersActivity(view.getViewContext(), getSelectedUser());
	}
	
	@Override
	public void onViewFollowingsButtonClicked() {
		UsersCommon.launchFollowingsActivity(view.getViewContext(), getSelectedUser());
	}
	
	@Override
	public void onViewReadingsButtonClicked() {
		UsersCommon.launchReadingsActivity(view.getViewContext(), getSelectedUser());
	}
	
	@Override
	public void onUserSearchButtonClicked() {
		view.closeDrawer();
		view.launchActivity(UsersDiscoveryActivity.init(getContext()));
	}
	
	@Override
	public void onTweetSearchButtonClicked() {
		view.closeDrawer();
		view.launchActivity(TweetSearchActivity.init(getContext()));
	}
	
	@Override
	public void onMentionsOptionClicked() {
		view.closeDrawer();
		view.setDrawerItemIndicatorVisible(DashboardCommons.OPTION_ID_MENTIONS, false);
		view.launchActivity(TweetsActivity.initMentions(getContext()));
	}
	
	@Override
	public void onRetweetsOptionClicked() {
		view.closeDrawer();
		view.launchActivity(TweetsActivity.initRetweetsOfMe(getContext()));
	}
	
	@Override
	public void onListsOptionClicked() {
		view.closeDrawer();
		view.launchActivity(ListsActivity.init(getContext(), getSelectedUser()));
	}
	
	@Override
	public void onTrendsOptionClicked() {
		view.closeDrawer();
		view.launchActivity(TrendsActivity.init(getContext(), TrendsCommon.TRENDS_TYPE_GLOBAL_TRENDS));
	}
	
	@Override
	public void onDirectMessagesOptionClicked() {
		view.closeDrawer();
		view.launchActivity(ConversationsActivity.init(getContext()));
	}
	
	@Override
	public void onActivityOptionClicked() {
		// The drawer holds no activity item, so there is no screen to open.
		view.closeDrawer();
	}
	
	/**
	 * The digest is a pro feature; without the upgrade the upgrade offer is shown instead.
	 */
	@Override
	public void onTweetDigestOptionClicked() {
		view.closeDrawer();
		
		if(AppPurchasesCommon.isUpgradedToPro(getContext())) {
			view.launchActivity(TweetDigestConfigurationActivity.init(getContext()));
		} else {
			view.showProUpgradeInfoDialog();
		}
	}
	
	@Override
	public void onShareTheAppOptionClicked() {
		final Context context = view.getViewContext();
		
		view.closeDrawer();
		SharingUtil.shareText(
				context,
				context.getString(R.string.dashboard_share_the_app_message, context.getString(R.string.app_store_page_url)),
				context.getString(R.string.dialog_title_sharing_dialog)
		);
	}
	
	@Override
	public void onShowButtons() {
		if(DashboardCommons.canActionButtonBeShownForTab(view.getSelectedTabPosition())) {
			view.showActionButton(true);
		}
	}
	
	@Override
	public void onHideButtons() {
		if(!view.isActionMenuShowing()) {
			view.hideActionButton(true);
		}
	}
	
	@Override
	public void onTabSelected(final int position) {
		updateActionButton(position);
		
		final TipShowingTracker tracker = TipShowingTracker.getInstance(getContext());
		
		if(position == PAGE_TRENDING_TWEETS && !tracker.wasTrendsTipShown()) {
			tracker.setTrendsTipShown().commit();
			view.showTrendsTip();
		} else if(position == PAGE_OWN_TWEETS && !tracker.wasTweetCreationTipShown()) {
			tracker.setTweetCreationTipShown().commit();
			view.showTweetCreationTip();
		}
	}
	
	/**
	 * Reselecting a page takes its list back to the top, with the header shown again.
	 */
	@Override
	public void onTabReselected(final int position) {
		final BaseFragment fragment = view.getFragmentAt(position);
		
		if(fragment != null) {
			fragment.scrollToTop();
		}
		
		view.showHeaderView(true);
	}
	
	@Override
	public void onMenuOptionSelected(final Option option) {
		view.hideActionMenu(true);
		
		switch(option.getId()) {
			case DashboardCommons.OPTION_ID_TWEET_CREATION:
				view.launchActivity(TweetCreationActivity.initTweetCreation(getContext()));
				break;
			
			case DashboardCommons.OPTION_ID_USER_SEARCH:
				view.launchActivity(UsersDiscoveryActivity.init(getContext()));
				break;
			
			case DashboardCommons.OPTION_ID_TWEET_SEARCH:
				view.launchActivity(TweetSearchActivity.init(getContext()));
				break;
		}
	}
	
	/**
	 * Picking another signed-in account selects it; the pages reload for it through the sticky
	 * UserChangeEvent (one consumer per tweets page).
	 */
	@Override
	public void onUserPicked(final User user) {
		final User selectedUser = getSelectedUser();
		
		if(selectedUser != null && selectedUser.getId() == user.getId()) {
			return;
		}
		
		mUsersRepository.selectSignedInUserSync(user);
		onUserSwitched(user);
	}
	
	@Override
	public void onProUpgradeConfirmed() {
		view.launchActivity(ItemPurchaseActivity.init(getContext()));
	}
	
	@Override
	public void onProfilePictureClicked() {
		final User user = getSelectedUser();
		
		if(user != null) {
			view.launchActivity(ProfilePreviewActivity.init(getContext(), user));
		}
	}
	
	@Override
	public boolean onProfilePictureLongClicked() {
		view.showAccountPickerBottomSheet();
		return true;
	}
	
	@Override
	public void onNetworkConnected() {
		// The header loads what it could not load offline.
		view.updateUserInfo(getSelectedUser(), false);
	}
	
	@Override
	public void onNetworkDisconnected() {
		// The pages show their own offline state.
	}
	
	@Override
	public boolean onBackPressed() {
		if(view.isActionMenuShowing()) {
			view.hideActionMenu(true);
			return true;
		}
		
		if(view.isDrawerOpen()) {
			view.closeDrawer();
			return true;
		}
		
		return false;
	}
	
	/**
	 * New tweets put a dot on their page's tab (mentions on the drawer item); seen ones remove it.
	 * A stored event is taken once, so that it shows no dot again at the next start.
	 */
	@Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
	public void onEvent(final TweetArrivalEvent event) {
		EventBus.getDefault().removeStickyEvent(event);
		
		if(event.tweetsType == 9) {
			view.setDrawerItemIndicatorVisible(DashboardCommons.OPTION_ID_MENTIONS, !event.seen);
			return;
		}
		
		final int position = DashboardCommons.getTabPositionForTweetsType(event.tweetsType);
		
		if(position == -1) {
			return;
		}
		
		if(event.seen) {
			view.hidePageIndicator(position, true);
		} else {
			view.showPageIndicator(position, true);
		}
	}
	
	private void onUserSwitched(final User user) {
		mUser = user;
		updateStreaming(user);
		view.updateUserInfo(user, true);
		EventBus.getDefault().postSticky(UserChangeEvent.init(user, 4, this));
	}
	
	/**
	 * The signed-in account's events stream in while the streaming setting is on.
	 */
	private void updateStreaming(final User user) {
		// The account is read only when the stream is wanted, as this runs at every start.
		final boolean isWanted = ((user != null) && mSettingsRepository.getOrDefaultSync().getResult().isDataStreamingEnabled());
		final AppAccount account = (isWanted ? mAccountsRepository.getAccountSync(user).getResult() : null);
		
		if(account != null) {
			TwitterStreamingService.getInstance().start(account.getCredentials());
		} else {
			TwitterStreamingService.getInstance().stop();
		}
	}
	
	private void updateActionButton(final int position) {
		if(DashboardCommons.canActionButtonBeShownForTab(position)) {
			view.setActionButtonImageResource(DashboardCommons.getActionButtonDrawableIdForTab(position));
			
			if(position == 0) {
				view.enableActionMenu();
			} else {
				view.disableActionMenu();
			}
			
			view.showActionButton(true);
		} else {
			view.hideActionMenu(true);
			view.hideActionButton(true);
		}
	}
	
	private User getSelectedUser() {
		return mUsersRepository.getSelectedSignedInUserSync().getResult();
	}
	
	private Context getContext() {
		return view.getViewContext();
	}
	
}
