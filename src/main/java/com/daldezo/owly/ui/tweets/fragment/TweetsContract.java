/*
 * Splits the tweets list screen into a passive view and a listener that makes the decisions.
 * TweetsFragment implements View and hands each row, scroll, lifecycle and network event to an
 * ActionListener, which is the TweetsPresenter the fragment creates. The listener reads its inputs
 * back through View (tweets type, selected and host user, loading parameters, credentials, result
 * filters) and drives the screen through View's add, update, delete, scroll and show or dismiss
 * calls. For the confirmation sheets, a show call on View leads, on the confirm pick, to the
 * matching on...Confirmed call on ActionListener.
 */
package com.daldezo.owly.ui.tweets.fragment;

import android.content.Context;
import android.content.Intent;

import com.daldezo.owly.adapters.model.TweetInfoItem;
import com.daldezo.owly.adapters.model.TweetItem;
import com.daldezo.owly.api.model.Hashtag;
import com.daldezo.owly.api.model.Media;
import com.daldezo.owly.api.model.OAuthCredentials;
import com.daldezo.owly.api.model.Tweet;
import com.daldezo.owly.api.model.Url;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.api.model.UserMention;
import com.daldezo.owly.db.util.CommonParameters;
import com.daldezo.owly.filtering.tweets.utils.FilterContainer;
import com.daldezo.owly.ui.widget.listeners.RecyclerViewStateListener;

import java.util.List;
import java.util.Set;

/**
 * "host" is the list row's item and "clicked" the tweet acted on: the row's own tweet, or the
 * tweet it retweets or quotes.
 */
public interface TweetsContract {
	
	/**
	 * TweetsFragment implements this; there the getters for user, main tweet, first tweet, result
	 * filters and items by position return null when nothing is set or the position is out of
	 * range.
	 */
	interface View {
		
		int getTweetsType();
		Context getViewContext();
		User getSelectedUser();
		void setSelectedUser(User user);
		User getUser();
		boolean hasHostUser();
		boolean isHostUserNotSelectedUser();
		boolean hasMainTweet();
		Tweet getMainTweet();
		Tweet getFirstTweet();
		int getDatasetSize();
		boolean isDatasetEmpty();
		boolean isViewSelected();
		CommonParameters getDataLoadingParameters();
		OAuthCredentials getCredentials();
		boolean hasResultFilters();
		FilterContainer<Tweet> getResultFilters();
		/**
		 * The count leaves out tweets that were already listed and only got updated, so a caller
		 * can tell how many rows a page really added.
		 */
		int addTweets(List<Tweet> tweets, boolean isMaxBound);
		void addTweet(int position, Tweet tweet);
		void addTweetChronologically(Tweet tweet);
		/**
		 * The result is an index in the whole item list, which also holds info rows, not just
		 * tweet rows.
		 */
		int getChronologicalPositionForTweet(TweetItem item);
		void deleteTweet(Tweet tweet);
		/**
		 * In TweetsFragment this removes the rows the user wrote and then refreshes the author on
		 * the remaining rows that retweet or quote that user.
		 */
		void deleteOrUpdateAllTweetsAuthoredByUser(User user);
		void updateAllMatchingAuthors(User user);
		void updateTweetWith(Tweet tweet);
		void updateItemView(TweetItem item, TweetItem newItem);
		void updateItemViewBottomBar(TweetItem host, TweetItem item);
		void updateAllTweetInstances(TweetItem item);
		void updateAllVisibleItems();
		void updateHiddenTweets(Set<Long> hiddenTweets);
		/**
		 * Sets the since and max ids in the loading parameters from the tweets listed now, so the
		 * next load starts from the current edges of the list.
		 */
		void updateIdConstraints();
		void updateRecyclerView();
		void updateUserInfo(User user);
		/**
		 * includeQuotes also matches rows that quote the tweet, not only the tweet's own rows and
		 * its retweets.
		 */
		List<TweetItem> getAllTweetsForInnerTweet(TweetItem item, boolean includeQuotes);
		/**
		 * adjusted compares against TweetItemCommon.getAdjustedTweet of the item's tweet rather
		 * than the item's own tweet.
		 */
		List<TweetItem> getAllRetweetedTweetsForTweet(TweetItem item, boolean adjusted);
		/**
		 * Null when the selected user's retweet of the tweet is not in the list.
		 */
		TweetItem getTweetForRetweetedTweet(TweetItem item);
		TweetItem getTweetItemAt(int position);
		Object getItemAt(int position);
		int getIndexForItem(TweetItem item);
		int getLastUnreadTweetItemPosition();
		int getListFirstVisiblePosition();
		int getRecyclerViewFirstVisiblePosition();
		void scrollToPosition(int position);
		void scrollToTop();
		void clearDataset();
		/**
		 * Variant 1 shows the no-readings text, 2 the no-trends text, and any other value the
		 * general empty text.
		 */
		void showEmptyView(int variant);
		void hideEmptyView();
		void showErrorView();
		void hideErrorView();
		void showInitialProgressBar();
		void hideInitialProgressBar();
		void showRefreshProgressBar();
		void hideRefreshProgressBar(boolean animate);
		void showRecyclerView();
		void showScrollToTopButton(boolean animate);
		void hideScrollToTopButton(boolean animate);
		void showInfoItem(int position, int iconId, String text);
		void showToast(String text);
		void launchActivity(Intent intent);
		void startPlayback();
		/**
		 * TweetsFragment asks for the storage write permission under its own request code, and
		 * only a grant is answered, with a toast.
		 */
		boolean checkPermission();
		void dismissPopupWindow(boolean animate);
		void showUserActionsBottomSheet(User user);
		void showTweetActionsBottomSheet(TweetItem host, TweetItem clicked);
		void showTweetRetweetActionsBottomSheet(TweetItem host, TweetItem clicked);
		void showTweetHidingConfirmationBottomSheet(TweetItem host, TweetItem clicked);
		void showTweetUnhidingConfirmationBottomSheet(TweetItem host, TweetItem hidden);
		void showTweetDeletionConfirmationBottomSheet(TweetItem host, TweetItem deleted);
		void showTweetHashtagMutingConfirmationBottomSheet(Hashtag hashtag);
		void showTweetHashtagUnmutingConfirmationBottomSheet(Hashtag hashtag);
		void showUserUnfollowingConfirmationBottomSheet(User user);
		void showUserUnreadingConfirmationBottomSheet(User user);
		void showUserMutingConfirmationBottomSheet(User user);
		void dismissUserActionsBottomSheet(boolean animate);
		void dismissTweetActionsBottomSheet(boolean animate);
		void dismissTweetRetweetActionsBottomSheet(boolean animate);
		void dismissTweetHidingConfirmationBottomSheet(boolean animate);
		void dismissTweetUnhidingConfirmationBottomSheet(boolean animate);
		void dismissTweetDeletionConfirmationBottomSheet(boolean animate);
		void dismissTweetHashtagMutingConfirmationBottomSheet(boolean animate);
		void dismissTweetHashtagUnmutingConfirmationBottomSheet(boolean animate);
		void dismissUserUnfollowingConfirmationBottomSheet(boolean animate);
		void dismissUserUnreadingConfirmationBottomSheet(boolean animate);
		void dismissUserMutingConfirmationBottomSheet(boolean animate);
		
	}
	
	/**
	 * Implemented by the presenter that TweetsFragment creates; the fragment drops its reference
	 * in onRecycle, and every forward uses a null check, so events after that go nowhere.
	 */
	interface ActionListener {
		
		void onViewSelected();
		
		void onDatasetSizeChanged(int newSize);
		
		void onScrolledUpwards();
		
		void onTopReached();
		
		void onBottomReached();
		
		void onRefreshData();
		
		void onReloadData();
		
		void onCancelDataLoading();
		
		void onNetworkConnected();
		
		void onNetworkDisconnected();
		
		void onTweetClicked(TweetItem hostTweetItem, TweetItem clickedTweetItem);
		
		/**
		 * The boolean goes back to the row's listener as the handled flag; the fragment returns
		 * false when no listener is attached.
		 */
		boolean onTweetLongClicked(TweetItem host, TweetItem clicked);
		
		void onOpenTweetButtonClicked(TweetItem host, TweetItem clicked);
		
		void onTweetAuthorClicked(TweetItem hostTweet, TweetItem authorTweet);
		
		boolean onHashtagLongClicked(TweetItem host, Hashtag hashtag);
		
		/**
		 * Reached from the manage-muted-words option of both the hashtag muting and the hashtag
		 * unmuting sheets.
		 */
		void onHashtagManagementConfirmed();
		
		void onUserMentionClicked(TweetItem host, UserMention mention);
		
		void onHashtagClicked(TweetItem host, Hashtag hashtag);
		
		void onUrlClicked(TweetItem host, Url attachment);
		
		boolean onUrlLongClicked(TweetItem host, Url attachment);
		
		/**
		 * attachmentPosition indexes the media of the adjusted tweet of parent, as the fragment's
		 * long-click path reads it.
		 */
		void onAttachmentClicked(TweetItem host, TweetItem parent, int attachmentPosition);
		
		void onHiddenTweetClicked(TweetItem host, TweetItem hidden);
		
		void onFollowingStateSwitchButtonClicked(User user);
		
		void onReadingStateSwitchButtonClicked(User user);
		
		void onMutingStateSwitchButtonClicked(User user);
		
		void onMoreOptionsButtonClicked(TweetItem hostTweetItem, TweetItem clickedTweetItem);
		
		void onReplyButtonClicked(TweetItem host, TweetItem clicked);
		
		void onQuoteButtonClicked(TweetItem host, TweetItem clicked);
		
		void onRetweetButtonClicked(TweetItem host, TweetItem clicked);
		
		/**
		 * Comes from the retweet sheet's retweet option, while onRetweetButtonClicked comes from
		 * the row button or the media popup.
		 */
		void onTweetRetweetingConfirmed(TweetItem host, TweetItem clicked);
		
		void onLikeButtonClicked(TweetItem host, TweetItem clicked);
		
		void onHideButtonClicked(TweetItem host, TweetItem clicked);
		
		void onUnhideButtonClicked(TweetItem host, TweetItem clicked);
		
		void onDeleteButtonClicked(TweetItem host, TweetItem deleted);
		
		void onTweetInfoItemClicked(TweetInfoItem tweetInfoItem);
		
		void onHashtagUnmutingConfirmed(Hashtag hashtag);
		
		void onHashtagMutingConfirmed(Hashtag hashtag);
		
		void onTweetHidingConfirmed(TweetItem host, TweetItem hidden);
		
		void onTweetDeletionConfirmed(TweetItem host, TweetItem deleted);
		
		void onTweetUnhidingConfirmed(TweetItem host, TweetItem hidden);
		
		void onUserUnfollowingConfirmed(User user);
		
		void onUserUnreadingConfirmed(User user);
		
		void onUserMutingConfirmed(User user);
		
		void onViewFollowersButtonClicked(User tweetAuthor);
		
		void onViewFollowingsButtonClicked(User tweetAuthor);
		
		void onViewProfileButtonClicked(User tweetAuthor);
		
		void onShareButtonClicked(TweetItem host, TweetItem clicked);
		
		void onCopyTweetLinkButtonClicked(Tweet tweet);
		
		void onCopyUserLinkButtonClicked(Tweet tweet);
		
		void onCopyTweetTextButtonClicked(Tweet tweet);
		
		void onTranlsateTweetButtonClicked(Tweet tweet);
		
		/**
		 * The actions sheet calls this once for each media item of the tweet; the media popup
		 * calls it once, for the media on show.
		 */
		void onDownloadFile(Tweet tweet, Media media);
		
		void onShareMediaButtonClicked(TweetItem tweet, TweetItem tweetView, Media media);
		
		void onSearchQueryChanged(String query);
		
		void onScrollToTopButtonClicked();
		
		void onScrollDirectionConfirmed(RecyclerViewStateListener.Direction direction);
		
	}
	
}
