/*
 * Splits the dashboard into a View that draws and reports its state and an ActionListener that
 * takes clicks, tab changes, account updates and network changes and decides what the View shows
 * or opens. DashboardActivityPresenter implements the listener and holds the View: it asks the
 * View for state (selected tab, drawer, menu, context) and drives it back, for example starting
 * account watching in onStart and stopping it in onStop. Positions passed between the two are tab
 * indices, where the presenter treats 0, 2 and 3 specially.
 */
package com.daldezo.owly.ui.dashboard;

import android.accounts.Account;
import android.content.Context;
import android.content.Intent;

import com.daldezo.owly.api.model.User;
import com.daldezo.owly.ui.base.fragments.BaseFragment;
import com.daldezo.powerfulfab.Option;

public interface DashboardActivityContract {
	
	interface View {
		
		void disableActionMenu();
		
		void enableActionMenu();
		
		void showActionMenu(boolean animated);
		
		void hideActionMenu(boolean animated);
		
		boolean isActionMenuShowing();
		
		void showActionButton(boolean animated);
		
		void hideActionButton(boolean animated);
		
		void setActionButtonImageResource(int resId);
		
		void lockDrawer();
		
		void unlockDrawer();
		
		void openDrawer();
		
		void closeDrawer();
		
		boolean isDrawerOpen();
		
		void setDrawerItemIndicatorVisible(int itemId, boolean visible);
		
		/**
		 * The presenter calls this in onStart and unregisterAccountChangeListener in onStop, so
		 * account changes are only reported while the screen is started.
		 */
		void registerAccountChangeListener();
		
		void unregisterAccountChangeListener();
		
		boolean isAccountPickerBottomSheetExpanded();
		
		void showAccountPickerBottomSheet();
		
		void dismissAccountPickerBottomSheet(boolean animated);
		
		/**
		 * The presenter passes false on start and on reconnecting and true after switching
		 * accounts, so forced marks a change of user.
		 */
		void updateUserInfo(User user, boolean forced);
		
		void showProUpgradeInfoDialog();
		
		void dismissProUpgradeInfoDialog();
		
		void showTrendsTip();
		
		void showTweetCreationTip();
		
		void showInitialTips();
		
		void finishActivity();
		
		void launchActivity(Intent intent);
		
		void navigateTo(int position);
		
		void showToast(String message);
		
		Context getViewContext();
		
		int getCurrentPageIndex();
		
		int getDatasetSize();
		
		/**
		 * May return null; the presenter checks for it before scrolling the page to the top.
		 */
		BaseFragment getFragmentAt(int position);
		
		int getSelectedTabPosition();
		
		void showHeaderView(boolean animated);
		
		void hideHeaderView(boolean animated);
		
		/**
		 * The presenter gets the position from the tweets type of a TweetArrivalEvent and skips
		 * types that map to -1.
		 */
		void showPageIndicator(int position, boolean animated);
		
		void hidePageIndicator(int position, boolean animated);
		
		void showTabIndicator(int position, boolean animated);
		
		void hideTabIndicator(int position, boolean animated);
		
		void hideAllTabIndicators(boolean animated);
		
	}
	
	interface ActionListener {
		
		void onActionButtonClicked();
		
		/**
		 * Receives every system account; the presenter keeps only names of Constants.ACCOUNT_TYPE
		 * and ignores the first call except to record them.
		 */
		void onAccountsUpdated(Account[] accounts);
		
		void onDrawerHeaderClicked();
		
		void onViewFollowersButtonClicked();
		
		void onViewFollowingsButtonClicked();
		
		void onViewReadingsButtonClicked();
		
		void onUserSearchButtonClicked();
		
		void onTweetSearchButtonClicked();
		
		void onMentionsOptionClicked();
		
		void onRetweetsOptionClicked();
		
		void onListsOptionClicked();
		
		void onTrendsOptionClicked();
		
		void onDirectMessagesOptionClicked();
		
		void onActivityOptionClicked();
		
		void onTweetDigestOptionClicked();
		
		void onShareTheAppOptionClicked();
		
		void onShowButtons();
		
		void onHideButtons();
		
		void onTabSelected(int position);
		
		void onTabReselected(int position);
		
		void onMenuOptionSelected(Option option);
		
		/**
		 * The presenter returns early when the picked user has the same id as the selected one.
		 */
		void onUserPicked(User user);
		
		void onProUpgradeConfirmed();
		
		void onProfilePictureClicked();
		
		/**
		 * The presenter always returns true after opening the account sheet, so the long press
		 * counts as consumed.
		 */
		boolean onProfilePictureLongClicked();
		
		void onNetworkConnected();
		
		void onNetworkDisconnected();
		
		/**
		 * Returns true when the press was consumed (the drawer or the action menu closed).
		 */
		boolean onBackPressed();
		
	}
	
}
