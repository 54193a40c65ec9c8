/*
 * Implements every callback of the tweets model's action listener with an empty body. The
 * callbacks cover the loading lifecycle, actions on tweets (like, retweet, delete), actions on
 * users (follow, mute, read) and hashtag muting. onTweetsResult is the only callback that returns
 * a value.
 */
package com.daldezo.owly.ui.tweets.fragment;

import com.daldezo.owly.adapters.model.TweetItem;
import com.daldezo.owly.api.model.Hashtag;
import com.daldezo.owly.api.model.Tweet;
import com.daldezo.owly.api.model.User;
import java.util.List;

/**
 * An empty {@link TweetsModel.ActionListener}. onTweetsResult returns false, so the model ends each
 * load itself. Subclasses override only the callbacks they need.
 */
public class TweetsModelActionListenerAdapter implements TweetsModel.ActionListener {
	
	/**
	 * The four loading callbacks do nothing here, so a subclass that ignores them sees no loading
	 * state at all.
	 */
	@Override public void onDataLoadingStarted() {}
	@Override public void onDataLoadingEnded(boolean isSuccessful) {}
	@Override public void onDataLoadingStateChanged(int newState) {}
	@Override public void onHideRefreshProgressBar() {}
	@Override public void onTweetLoadingFailed(Throwable err) {}
	@Override public boolean onTweetsResult(List<Tweet> tweets) { return false; }
	/**
	 * Each tweet action comes in three callbacks: a request one (onLikeTweet), a success one
	 * (onTweetLiked) and a failure one that adds an int error code. All three pass both
	 * itemToInvalidate and item, which are unused here.
	 */
	@Override public void onTweetLiked(TweetItem itemToInvalidate, TweetItem item) {}
	@Override public void onTweetLikingFailed(TweetItem itemToInvalidate, TweetItem item, int errorCode) {}
	@Override public void onLikeTweet(TweetItem itemToInvalidate, TweetItem item) {}
	@Override public void onTweetUnliked(TweetItem itemToInvalidate, TweetItem item) {}
	@Override public void onTweetUnlikingFailed(TweetItem itemToInvalidate, TweetItem item, int errorCode) {}
	@Override public void onUnlikeTweet(TweetItem itemToInvalidate, TweetItem item) {}
	@Override public void onTweetRetweeted(TweetItem itemToInvalidate, TweetItem item) {}
	@Override public void onTweetRetweetingFailed(TweetItem itemToInvalidate, TweetItem item, int errorCode) {}
	@Override public void onRetweetTweet(TweetItem itemToInvalidate, TweetItem item) {}
	@Override public void onTweetUnretweeted(TweetItem itemToInvalidate, TweetItem item) {}
	@Override public void onTweetUnretweetingFailed(TweetItem itemToInvalidate, TweetItem item, int errorCode) {}
	@Override public void onUnretweetTweet(TweetItem itemToInvalidate, TweetItem item) {}
	/**
	 * User actions use the same request, success and failure pattern but pass only the User, and
	 * their failures carry no error code. onStartedReadingUser has no counterparts.
	 */
	@Override public void onUserFollowed(User user) {}
	@Override public void onUserFollowingFailed(User user) {}
	@Override public void onFollowUser(User user) {}
	@Override public void onStartedReadingUser(User user) {}
	@Override public void onUserUnfollowed(User user) {}
	@Override public void onUserUnfollowingFailed(User user) {}
	@Override public void onUnfollowUser(User user) {}
	@Override public void onUserMuted(User user) {}
	@Override public void onUserMutingFailed(User user) {}
	@Override public void onMuteUser(User user) {}
	@Override public void onUserUnmuted(User user) {}
	@Override public void onUserUnmutingFailed(User user) {}
	@Override public void onUnmuteUser(User user) {}
	/**
	 * Hashtag muting has no request callback. Its failures pass the Throwable rather than the
	 * hashtag.
	 */
	@Override public void onHashtagMuted(Hashtag hashtag) {}
	@Override public void onHashtagMutingFailed(Throwable error) {}
	@Override public void onHashtagUnmuted(Hashtag hashtag) {}
	@Override public void onHashtagUnmutingFailed(Throwable error) {}
	/**
	 * Deletion follows the tweet pattern but passes a single item, and its failure adds an int
	 * error code.
	 */
	@Override public void onDeleteTweet(TweetItem item) {}
	@Override public void onTweetDeleted(TweetItem item) {}
	@Override public void onTweetDeletionFailed(TweetItem item, int errorCode) {}
	
}
