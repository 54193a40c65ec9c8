/*
 * Loads tweets for one timeline kind, chosen by the integer tweets type, and runs the like,
 * retweet, follow, mute, hashtag and delete actions shown next to them, reporting to a single
 * ActionListener. getData picks the server or the local database as the store, writes the fetch
 * limit into the parameters, and asks canLoadFromTheDataStore whether that store may serve this
 * type and load kind. It then calls getTweetsAsync, which zips settings with blocked words and
 * runs getTweets on an io thread, with results delivered on the main thread. Loading state lives
 * in BaseDataLoadingModel and is shared by these methods: the last store type, database exhaustion
 * and the initial-load flag. The action methods tell the listener first, call a repository for the
 * signed-in user, then report success or failure; like, retweet and mute changes are applied up
 * front and rolled back on failure.
 */
package com.daldezo.owly.ui.tweets.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;
import android.util.Pair;

import androidx.annotation.NonNull;

import com.daldezo.owly.OwlyApplication;
import com.daldezo.owly.adapters.model.TweetItem;
import com.daldezo.owly.adapters.model.util.TweetItemCommon;
import com.daldezo.owly.api.TwitterAPI;
import com.daldezo.owly.api.exceptions.ApiException;
import com.daldezo.owly.api.model.Hashtag;
import com.daldezo.owly.api.model.OAuthCredentials;
import com.daldezo.owly.api.model.Tweet;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.data.StoreType;
import com.daldezo.owly.data.tweets.TweetsDataStore;
import com.daldezo.owly.data.tweets.TweetsDataStoreFactory;
import com.daldezo.owly.data.util.Params;
import com.daldezo.owly.db.util.CommonParameters;
import com.daldezo.owly.model.AppAccount;
import com.daldezo.owly.model.AppSettings;
import com.daldezo.owly.model.BlockedWord;
import com.daldezo.owly.model.Response;
import com.daldezo.owly.model.Responses;
import com.daldezo.owly.receivers.NetworkStateReceiver;
import com.daldezo.owly.repositories.accounts.AccountsRepository;
import com.daldezo.owly.repositories.blockedwords.BlockedWordsRepository;
import com.daldezo.owly.repositories.readings.ReadingsRepository;
import com.daldezo.owly.repositories.settings.SettingsRepository;
import com.daldezo.owly.repositories.trends.TrendsRepository;
import com.daldezo.owly.repositories.tweets.TweetsRepository;
import com.daldezo.owly.repositories.users.UsersRepository;
import com.daldezo.owly.ui.base.model.BaseDataLoadingModel;
import com.daldezo.owly.ui.util.TweetsCommon;
import com.daldezo.owly.ui.util.UsersCommon;
import com.daldezo.owly.util.RxUtils;
import com.daldezo.owly.util.Utils;
import com.daldezo.owly.util.exceptions.ResponseError;
import com.daldezo.owly.util.extensions.ResponseExtensions;
import com.daldezo.owly.util.extensions.RxExtensions;
import com.daldezo.owly.util.mappers.ParamsMapper;
import com.crashlytics.android.Crashlytics;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.BiFunction;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;

import static com.daldezo.owly.util.Preconditions.checkNonNull;
import static com.daldezo.owly.util.Preconditions.nonNull;

public class TweetsModel extends BaseDataLoadingModel {
	
	public static final String TAG = TweetsModel.class.getSimpleName();
	private static final Class<?> CLASS = TweetsModel.class;
	/**
	 * Bundle key under which onSaveState writes mTweetsType and onRestoreState reads it back.
	 */
	private static final String SAVED_STATE_TWEETS_TYPE = Utils.tag(CLASS, "tweets_type");
	
	/**
	 * Selects the timeline kind: getTweets switches on it, and canLoadFromTheDataStore and
	 * isSolelyServerBased gate stores by it. It is not final because onRestoreState may overwrite
	 * it.
	 */
	private int mTweetsType;
	
	private final SettingsRepository mSettingsRepository;
	private final AccountsRepository mAccountsRepository;
	private final UsersRepository mUsersRepository;
	private final TweetsRepository mTweetsRepository;
	private final TrendsRepository mTrendsRepository;
	private final ReadingsRepository mReadingsRepository;
	private final BlockedWordsRepository mBlockedWordsRepository;
	
	/**
	 * Receiver of the progress and result callbacks. Most methods call it without a null check, so
	 * it has to be set through setActionListener before getData or any action method.
	 */
	private ActionListener mActionListener;
	
	
	/**
	 * Each repository goes through checkNonNull before it is stored, while tweetsType is stored as
	 * given.
	 */
	public TweetsModel(final int tweetsType,
					   @NonNull final SettingsRepository settingsRepository,
					   @NonNull final AccountsRepository accountsRepository,
					   @NonNull final UsersRepository usersRepository,
					   @NonNull final TweetsRepository tweetsRepository,
					   @NonNull final TrendsRepository trendsRepository,
					   @NonNull final ReadingsRepository readingsRepository,
					   @NonNull final BlockedWordsRepository blockedWordsRepository) {
		mTweetsType = tweetsType;
		mSettingsRepository = checkNonNull(settingsRepository);
		mAccountsRepository = checkNonNull(accountsRepository);
		mUsersRepository = checkNonNull(usersRepository);
		mTweetsRepository = checkNonNull(tweetsRepository);
		mTrendsRepository = checkNonNull(trendsRepository);
		mReadingsRepository = checkNonNull(readingsRepository);
		mBlockedWordsRepository = checkNonNull(blockedWordsRepository);
	}
	
	
	@Override
	public void onStart() {
	
	}
	
	@Override
	public void onResume() {
	
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onStop() {
	
	}
	
	@Override
	public void onRecycle() {
		super.onRecycle();
		// The listener reference is released after the base class recycles its own state;
		// setActionListener has to be called again before the model is reused.
		mActionListener = null;
	}
	
	@Override
	public void onSaveState(Bundle outState) {
		super.onSaveState(outState);
		outState.putInt(SAVED_STATE_TWEETS_TYPE, mTweetsType);
	}
	
	@Override
	public void onRestoreState(Bundle savedState) {
		super.onRestoreState(savedState);
		
		if(savedState != null) {
			// -1 is the fallback when the bundle lacks the key; no case in getTweets matches it,
			// so loads for it yield the empty default list.
			mTweetsType = savedState.getInt(SAVED_STATE_TWEETS_TYPE, -1);
		}
		
	}
	
	@Override
	public boolean shouldLoadFromTheDatabaseFirst() {
		// Types 4, 8 and 10 are treated as server-only and skip the initial database read; every
		// other type reads the database first.
		return !isSolelyServerBased();
	}
	
	@Override
	public void onDataLoadingStarted() {
		// Base bookkeeping runs before the listener hears of the start; the state value 1 sent
		// here pairs with the 0 sent from onDataLoadingEnded.
		super.onDataLoadingStarted();
		
		// notifying the actionListener...
		mActionListener.onDataLoadingStarted();
		mActionListener.onDataLoadingStateChanged(1);
	}
	
	@Override
	public void onDataLoadingEnded(final boolean isSuccessful) {
		// notifying the actionListener...
		mActionListener.onDataLoadingEnded(isSuccessful);
		
		// Unlike onDataLoadingStarted, the listener is told before the base class updates its
		// state, and the state change to 0 goes out last.
		super.onDataLoadingEnded(isSuccessful);
		
		mActionListener.onDataLoadingStateChanged(0);
	}
	
	public void resetDataLoadingParams() {
		// getData goes to the server only once isInitialDataLoaded is true, so server-only types
		// start marked as loaded and other types start unmarked, making the next getData read the
		// database; exhaustion is also cleared so the database is read again.
		setInitialDataLoaded(!shouldLoadFromTheDatabaseFirst());
		setLastDataFetchingSuccessful(false);
		setWasLastDataFetchingInitiatedByTheUser(false);
		setDatabaseExhausted(false);
	}
	
	@Override
	public boolean canLoadFromTheDataStore(final StoreType storeType, final int dataType, final CommonParameters parameters) {
		boolean dataStoreTypeValidation = true;
		boolean isRequestingSingleUserTimelineWithoutAuthorSpecified = false;
		boolean isRequestingFavouritesFromTheLocalDatabaseWithoutAuthorSpecified = false;
		boolean isRequestingFavoritesFromTheDatabaseOfAnotherUser = false;
		
		User signedInUser = this.mUsersRepository.getSelectedSignedInUserSync().getResult();
		AppSettings appSettings = this.mSettingsRepository.getSync().getResult();
		
		boolean isDatabaseStore = StoreType.DATABASE.equals(storeType);
		boolean isServerStore = StoreType.SERVER.equals(storeType);
		
		// An author id equal to the signed-in user's id marks the signed-in user's own feed; the
		// database checks below use this for types 0 and 2.
		boolean isRequestingTheSignedInUserFeed = (signedInUser.getId() == parameters.getAuthorId());
		boolean isAuthorIdSpecified = parameters.getAuthorId() > 0;
		boolean isNewDataLoad = (dataType == 0);
		// A database load passes only when dataType is 1; any other dataType, including 0, is
		// vetoed for the database.
		boolean isRequestingTheUpdatedTweets = (isDatabaseStore && (dataType != 1));
		boolean isDatabaseAndExhausted = (isDatabaseStore && isDatabaseExhausted());
		// isDataLoadingIntervalApplied(0) comes from the base class; when it holds, a dataType 0
		// load is vetoed for either store.
		boolean shouldSkipNewDataFetching = (isNewDataLoad && isDataLoadingIntervalApplied(0));
		// For type 1 an empty readings list vetoes the load unless the settings ask to show all
		// home timeline tweets.
		boolean isUserReadingsEmpty = (mTweetsType == 1) && mReadingsRepository.getReadingsSync(signedInUser).getResult().isEmpty() && !appSettings.shouldShowAllHomeTimelineTweets();
		boolean hasNoSelectedTrends = (mTweetsType == 3) && mTrendsRepository.getSelectedTrendsSync(signedInUser).getResult().isEmpty();
		boolean isEmptyQuery = (mTweetsType == 4) && TextUtils.isEmpty(parameters.getSearchQuery());
		// Store-by-type vetoes: the server is refused for types 5 and 6, and the database for
		// types 4 and 7 here and for 8 and 10 through dataStoreTypeValidation below.
		boolean isAnUnsupportedDatabaseSearch = (mTweetsType == 4) && StoreType.DATABASE.equals(storeType);
		boolean isANewDataSearchLoad = (mTweetsType == 4) && isNewDataLoad;
		boolean isAnUnsupportedServerHidden = isServerStore && (mTweetsType == 5);
		boolean isAnUnsupportedServerUnread = isServerStore && (mTweetsType == 6);
		boolean isAnUnsupportedDatabaseFeed = isDatabaseStore && (mTweetsType == 7);
		
		// Types 0 and 2 need an author id greater than 0 for either store.
		if(!isAuthorIdSpecified && (mTweetsType == 0)) {
			isRequestingSingleUserTimelineWithoutAuthorSpecified = true;
		}
		
		if(!isAuthorIdSpecified && (mTweetsType == 2)) {
			isRequestingFavouritesFromTheLocalDatabaseWithoutAuthorSpecified = true;
		}
		
		// For the database, types 0 and 2 pass only for the signed-in user's own author id; type 0
		// reuses the missing-author flag to veto other authors.
		if(isDatabaseStore && !isRequestingTheSignedInUserFeed && (mTweetsType == 0)) {
			isRequestingSingleUserTimelineWithoutAuthorSpecified = true;
		}
		
		if(isDatabaseStore && !isRequestingTheSignedInUserFeed && (mTweetsType == 2)) {
			isRequestingFavoritesFromTheDatabaseOfAnotherUser = true;
		}
		
		/*
			Tweet type checks...
		*/
		
		if(isDatabaseStore && (mTweetsType == 8)) {
			dataStoreTypeValidation = false;
		}
		
		if(isDatabaseStore && (mTweetsType == 10)) {
			dataStoreTypeValidation = false;
		}
		
		return
			dataStoreTypeValidation &&
			!isRequestingTheUpdatedTweets &&
			!isDatabaseAndExhausted &&
			!(isNewDataLoad && shouldSkipNewDataFetching) &&
			!(isUserReadingsEmpty) &&
			!(hasNoSelectedTrends) &&
			!(isEmptyQuery) &&
			!(isAnUnsupportedDatabaseSearch) &&
			!(isANewDataSearchLoad) &&
			!(isAnUnsupportedServerHidden) &&
			!(isAnUnsupportedServerUnread) &&
			!(isAnUnsupportedDatabaseFeed) &&
			!(isRequestingSingleUserTimelineWithoutAuthorSpecified) &&
			!(isRequestingFavouritesFromTheLocalDatabaseWithoutAuthorSpecified) &&
			!(isRequestingFavoritesFromTheDatabaseOfAnotherUser);
	}
	
	public boolean canLoadData() {
		// Only type 7 is refused here; this check is separate from canLoadFromTheDataStore, which
		// also refuses type 7 for the database.
		return (mTweetsType != 7);
	}
	
	@Override
	public boolean confirmTheServerDataLoading() {
		// Once the database has been read to its end, or for server-only types, getData may choose
		// the server even when dataType is not 0.
		return (isDatabaseExhausted() || isSolelyServerBased());
	}
	
	@Override
	public void getData(@NonNull final Context context, final int dataType, @NonNull final User host, @NonNull final CommonParameters parameters, final boolean initiatedByTheUser) {
		// A second call while a load is running is dropped; if the running load's dataType was not
		// 0, the listener is told to hide the refresh progress bar.
		if(isDataLoading()) {
			if(getLastDataType() != 0) {
				mActionListener.onHideRefreshProgressBar();
			}
			
			return;
		}
		
		// These values are recorded before the store is chosen, so the result callbacks and the
		// base class see them for this request.
		setLastDataType(dataType);
		setDataLoadingCancelled(false);
		setWasLastDataFetchingInitiatedByTheUser(initiatedByTheUser);
		
		/* 
			Setting up the storeType and tweets fetching parameters...
		*/
		if(NetworkStateReceiver.isNetworkAvailable(context) && isInitialDataLoaded() && (dataType == 0 || confirmTheServerDataLoading() || shouldForceServerDataLoading(parameters))) {
			// The server is used only with a network, after the initial load, and when dataType is
			// 0, the database is exhausted, the type is server-only or another author is
			// requested. Example: no network with dataType 0 picks DATABASE, and
			// canLoadFromTheDataStore then vetoes it because database loads need dataType 1.
			setLastStoreType(StoreType.SERVER);
			// The limit is written into the caller's parameters; after a database fetch,
			// getTweetsAsync compares the fetched count against it to judge exhaustion.
			parameters.setLimit(TweetsCommon.getAPIDataFetchingLimitForTweetsType(mTweetsType));
		} else {
			setLastStoreType(StoreType.DATABASE);
			parameters.setLimit(TweetsCommon.getTweetFetchingLimitForTweetsType(mTweetsType));
		}
		
		/* 
			Attempting to fetch the tweets
		*/
		if(canLoadFromTheDataStore(getLastStoreType(), dataType, parameters)) {
			// The fetch is subscribed before onDataLoadingStarted runs; because results are
			// observed on the main thread, a call made from the main thread still sees the start
			// callback first.
			getTweetsAsync(TweetsDataStoreFactory.getDataStore(context, getLastStoreType()), host, parameters);
			onDataLoadingStarted();
		} else {
			// A vetoed load goes straight to the base class's no-argument onDataLoadingEnded
			// without the start callback.
			onDataLoadingEnded();
		}
		
	}
	
	private boolean shouldForceServerDataLoading(@NonNull final CommonParameters parameters) {
		// Viewing another author's tweets forces the server, except for types 5 and 6, which
		// canLoadFromTheDataStore refuses for the server.
		return ((mTweetsType != 6) && (mTweetsType != 5) && isHostUserNotSignedInUser(parameters));
	}
	
	/**
	 * The listener hears of the request before the signed-in user is fetched. On success the
	 * server's follower and following counts are copied onto targetUser, and onStartedReadingUser
	 * follows only when shouldStartReading is set.
	 */
	public void followUser(@NonNull final User targetUser, final boolean shouldStartReading) {
		nonNull(targetUser);
		mActionListener.onFollowUser(targetUser);
		
		addDisposable(
			RxExtensions
				.resultOrError(mUsersRepository.getSelectedSignedInUser())
				.flatMap(new Function<User, Single<User>>() {
					@Override
					public Single<User> apply(User user) throws Exception {
						return RxExtensions.resultOrError(mUsersRepository.followUser(targetUser, user));
					}
				})
				.subscribe(new Consumer<User>() {
					@Override
					public void accept(@NonNull User result) throws Exception {
						targetUser.setFollowersCount(result.getFollowersCount());
						targetUser.setFollowingsCount(result.getFollowingsCount());
						
						mActionListener.onUserFollowed(targetUser);
						
						if(shouldStartReading) {
							mActionListener.onStartedReadingUser(targetUser);
						}
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(@NonNull Throwable throwable) throws Exception {
						Crashlytics.logException(throwable);
						
						// targetUser is left as it was, since nothing on it was changed before the
						// request.
						mActionListener.onUserFollowingFailed(targetUser);
					}
				})
		);
	}
	
	/**
	 * Works like followUser without the reading step; the counts change only after the server
	 * answers.
	 */
	public void unfollowUser(@NonNull final User targetUser) {
		nonNull(targetUser);
		mActionListener.onUnfollowUser(targetUser);
		
		addDisposable(
			RxExtensions
				.resultOrError(mUsersRepository.getSelectedSignedInUser())
				.flatMap(new Function<User, Single<User>>() {
					@Override
					public Single<User> apply(User user) throws Exception {
						return RxExtensions.resultOrError(mUsersRepository.unfollowUser(targetUser, user));
					}
				})
				.subscribe(new Consumer<User>() {
					@Override
					public void accept(@NonNull User result) throws Exception {
						targetUser.setFollowersCount(result.getFollowersCount());
						targetUser.setFollowingsCount(result.getFollowingsCount());
						
						mActionListener.onUserUnfollowed(targetUser);
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(@NonNull Throwable throwable) throws Exception {
						Crashlytics.logException(throwable);
						
						mActionListener.onUserUnfollowingFailed(targetUser);
					}
				})
		);
	}
	
	public void muteUser(@NonNull final User targetUser) {
		nonNull(targetUser);
		// The muted flag is set before onMuteUser so the listener sees the muted user at once; the
		// error branch sets it back to false.
		targetUser.setMuted(true);
		mActionListener.onMuteUser(targetUser);
		
		addDisposable(
			RxExtensions
				.resultOrError(mUsersRepository.getSelectedSignedInUser())
				.flatMap(new Function<User, Single<User>>() {
					@Override
					public Single<User> apply(User user) throws Exception {
						return RxExtensions.resultOrError(mUsersRepository.muteUser(targetUser, user));
					}
				})
				.subscribe(new Consumer<User>() {
					@Override
					public void accept(@NonNull User result) throws Exception {
						mActionListener.onUserMuted(targetUser);
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(@NonNull Throwable throwable) throws Exception {
						Crashlytics.logException(throwable);
						
						targetUser.setMuted(false);
						mActionListener.onUserMutingFailed(targetUser);
					}
				})
		);
	}
	
	public void unmuteUser(@NonNull final User targetUser) {
		nonNull(targetUser);
		// The flag is cleared before onUnmuteUser, and the error branch sets it back to true.
		targetUser.setMuted(false);
		mActionListener.onUnmuteUser(targetUser);
		
		addDisposable(
			RxExtensions
				.resultOrError(mUsersRepository.getSelectedSignedInUser())
				.flatMap(new Function<User, Single<User>>() {
					@Override
					public Single<User> apply(User user) throws Exception {
						return RxExtensions.resultOrError(mUsersRepository.unmuteUser(targetUser, user));
					}
				})
				.subscribe(new Consumer<User>() {
					@Override
					public void accept(@NonNull User result) throws Exception {
						mActionListener.onUserUnmuted(targetUser);
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(@NonNull Throwable throwable) throws Exception {
						Crashlytics.logException(throwable);
						
						targetUser.setMuted(true);
						mActionListener.onUserUnmutingFailed(targetUser);
					}
				})
		);
	}
	
	/**
	 * The hashtag is stored as a blocked word in its pound-sign form; nothing local changes up
	 * front, so failure only passes on the throwable.
	 */
	public void muteHashtag(@NonNull final Hashtag hashtag) {
		nonNull(hashtag);
		
		addDisposable(
			RxExtensions
				.resultOrError(mBlockedWordsRepository.addWordText(hashtag.getTextWithPoundSign()))
				.subscribe(new Consumer<BlockedWord>() {
					@Override
					public void accept(BlockedWord result) throws Exception {
						mActionListener.onHashtagMuted(hashtag);
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) throws Exception {
						Crashlytics.logException(throwable);
						
						mActionListener.onHashtagMutingFailed(throwable);
					}
				})
		);
	}
	
	/**
	 * Removes the same pound-sign text that muteHashtag adds.
	 */
	public void unmuteHashtag(@NonNull final Hashtag hashtag) {
		nonNull(hashtag);
		
		addDisposable(
			RxExtensions
				.resultOrError(mBlockedWordsRepository.removeWordText(hashtag.getTextWithPoundSign()))
				.subscribe(new Consumer<BlockedWord>() {
					@Override
					public void accept(BlockedWord result) throws Exception {
						mActionListener.onHashtagUnmuted(hashtag);
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(Throwable throwable) throws Exception {
						Crashlytics.logException(throwable);
						
						mActionListener.onHashtagUnmutingFailed(throwable);
					}
				})
		);
	}
	
	private boolean isSolelyServerBased() {
		// The same three types are refused for the database in canLoadFromTheDataStore: 4 through
		// isAnUnsupportedDatabaseSearch, 8 and 10 through dataStoreTypeValidation.
		return ((mTweetsType == 4) || (mTweetsType == 8) || (mTweetsType == 10));
	}
	
	/**
	 * Works only on the database store with empty Params, handing the work to the base class's
	 * performAsync along with the two callbacks.
	 */
	public void markMentionsAsRead(@NonNull final Context context, @NonNull final User user, @NonNull final Action onCompleteCallback, @NonNull final Consumer<Throwable> onErrorCallback) {
		nonNull(context);
		nonNull(user);
		nonNull(onErrorCallback);
		
		performAsync(new Action() {
			@Override
			public void run() throws Exception {
				TweetsDataStoreFactory.getDataStore(context, StoreType.DATABASE).markMentionsAsRead(user, new Params.Builder().build());
			}
		}, onCompleteCallback, onErrorCallback);
	}
	
	/**
	 * The adjusted tweet from TweetItemCommon carries the like count and is what goes back to the
	 * listener; the original tweet only gets its liked flag and is the one sent to the repository.
	 * Example: a count of 5 shows 6 at once, and on failure drops back to 5 with both flags false.
	 */
	public void likeTweet(@NonNull final TweetItem itemToInvalidate, @NonNull final TweetItem originalItem) {
		nonNull(itemToInvalidate);
		nonNull(originalItem);
		
		final Tweet tweet = originalItem.getItemModel();
		final Tweet adjustedTweet = TweetItemCommon.getAdjustedTweet(tweet);
		
		adjustedTweet.setLiked(true);
		adjustedTweet.setLikeCount(adjustedTweet.getLikeCount() + 1);
		
		tweet.setLiked(true);
		
		mActionListener.onLikeTweet(itemToInvalidate, originalItem);
		
		addDisposable(
			RxExtensions
				.resultOrError(mUsersRepository.getSelectedSignedInUser())
				.flatMap(new Function<User, Single<Tweet>>() {
					@Override
					public Single<Tweet> apply(User user) throws Exception {
						return RxExtensions.resultOrError(mTweetsRepository.likeTweet(tweet, user));
					}
				})
				.subscribe(new Consumer<Tweet>() {
					@Override
					public void accept(@NonNull Tweet likedTweet) throws Exception {
						// Success re-applies the flags without touching the count, so the
						// optimistic increase stays.
						adjustedTweet.setLiked(true);
						tweet.setLiked(true);
						
						mActionListener.onTweetLiked(itemToInvalidate, TweetsCommon.toItem(adjustedTweet));
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(@NonNull Throwable throwable) throws Exception {
						Crashlytics.logException(throwable);
						
						adjustedTweet.setLiked(false);
						adjustedTweet.setLikeCount(adjustedTweet.getLikeCount() - 1);
						
						tweet.setLiked(false);
						
						// errorCode is the ApiException responseCode, or -1 for any other failure;
						// the other tweet actions use the same rule.
						mActionListener.onTweetLikingFailed(itemToInvalidate, originalItem, (throwable instanceof ApiException) ? ((ApiException) throwable).responseCode : -1);
					}
				})
		);
	}
	
	/**
	 * Mirror of likeTweet: a count of 6 shows 5 at once and returns to 6 on failure.
	 */
	public void unlikeTweet(@NonNull final TweetItem itemToInvalidate, @NonNull final TweetItem originalItem) {
		nonNull(itemToInvalidate);
		nonNull(originalItem);
		
		final Tweet tweet = originalItem.getItemModel();
		final Tweet adjustedTweet = TweetItemCommon.getAdjustedTweet(tweet);
		
		adjustedTweet.setLiked(false);
		adjustedTweet.setLikeCount(adjustedTweet.getLikeCount() - 1);
		
		tweet.setLiked(false);
		
		mActionListener.onUnlikeTweet(itemToInvalidate, originalItem);
		
		addDisposable(
			RxExtensions
				.resultOrError(mUsersRepository.getSelectedSignedInUser())
				.flatMap(new Function<User, Single<Tweet>>() {
					@Override
					public Single<Tweet> apply(User user) throws Exception {
						return RxExtensions.resultOrError(mTweetsRepository.unlikeTweet(tweet, user));
					}
				})
				.subscribe(new Consumer<Tweet>() {
					@Override
					public void accept(@NonNull Tweet unlikedTweet) throws Exception {
						adjustedTweet.setLiked(false);
						tweet.setLiked(false);
						
						mActionListener.onTweetUnliked(itemToInvalidate, TweetsCommon.toItem(adjustedTweet));
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(@NonNull Throwable throwable) throws Exception {
						Crashlytics.logException(throwable);
						
						adjustedTweet.setLiked(true);
						adjustedTweet.setLikeCount(adjustedTweet.getLikeCount() + 1);
						
						tweet.setLiked(true);
						
						mActionListener.onTweetUnlikingFailed(itemToInvalidate, originalItem, (throwable instanceof ApiException) ? ((ApiException) throwable).responseCode : -1);
					}
				})
		);
	}
	
	/**
	 * The original tweet's count is raised first and then copied to the adjusted tweet, which is
	 * what the repository receives. Example: 10 becomes 11 on both.
	 */
	public void retweetTweet(@NonNull final TweetItem itemToInvalidate, @NonNull final TweetItem originalItem) {
		nonNull(itemToInvalidate);
		nonNull(originalItem);
		
		final Tweet tweetToRetweet = originalItem.getItemModel();
		
		tweetToRetweet.setRetweeted(true);
		tweetToRetweet.setRetweetCount(tweetToRetweet.getRetweetCount() + 1);
		
		final Tweet adjustedTweet = TweetItemCommon.getAdjustedTweet(tweetToRetweet);
		
		adjustedTweet.setRetweeted(true);
		adjustedTweet.setRetweetCount(tweetToRetweet.getRetweetCount());
		
		mActionListener.onRetweetTweet(itemToInvalidate, originalItem);
		
		addDisposable(
			RxExtensions
				.resultOrError(mUsersRepository.getSelectedSignedInUser())
				.flatMap(new Function<User, Single<Tweet>>() {
					@Override
					public Single<Tweet> apply(User user) throws Exception {
						return RxExtensions.resultOrError(mTweetsRepository.retweetTweet(adjustedTweet, user));
					}
				})
				.subscribe(new Consumer<Tweet>() {
					@Override
					public void accept(@NonNull Tweet retweet) throws Exception {
						// The listener gets the server's retweet wrapping the adjusted tweet, with
						// the count and flags taken from the adjusted tweet plus the user timeline
						// flag.
						retweet.setRetweetedTweet(adjustedTweet);
						retweet.setRetweeted(true);
						retweet.setRetweetCount(adjustedTweet.getRetweetCount());
						retweet.setFlags(adjustedTweet.getFlags() | Tweet.FLAG_USER_TIMELINE);
						
						mActionListener.onTweetRetweeted(itemToInvalidate, TweetsCommon.toItem(retweet));
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(@NonNull Throwable throwable) throws Exception {
						Crashlytics.logException(throwable);
						
						// Undo on the original first, then copy its count to the adjusted tweet.
						// Example: 11 goes back to 10 on both, and the user timeline flag is
						// cleared on the original.
						tweetToRetweet.setRetweeted(false);
						tweetToRetweet.setRetweetCount(tweetToRetweet.getRetweetCount() - 1);
						tweetToRetweet.setFlags(tweetToRetweet.getFlags() & ~Tweet.FLAG_USER_TIMELINE);
						
						adjustedTweet.setRetweeted(false);
						adjustedTweet.setRetweetCount(tweetToRetweet.getRetweetCount());
						
						mActionListener.onTweetRetweetingFailed(itemToInvalidate, originalItem, (throwable instanceof ApiException) ? ((ApiException) throwable).responseCode : -1);
					}
				})
		);
	}
	
	/**
	 * Mirror of retweetTweet: the original count drops first and the adjusted tweet copies it, so
	 * 11 becomes 10 on both. Unlike retweetTweet, success hands the listener the adjusted tweet
	 * rather than the server's result, and the user timeline flag is left alone.
	 */
	public void unretweetTweet(@NonNull final TweetItem itemToInvalidate, @NonNull final TweetItem originalItem) {
		nonNull(itemToInvalidate);
		nonNull(originalItem);
		
		final Tweet tweetToUnretweet = originalItem.getItemModel();
		
		tweetToUnretweet.setRetweeted(false);
		tweetToUnretweet.setRetweetCount(tweetToUnretweet.getRetweetCount() - 1);
		
		final Tweet adjustedTweet = TweetItemCommon.getAdjustedTweet(tweetToUnretweet);
		
		adjustedTweet.setRetweeted(false);
		adjustedTweet.setRetweetCount(tweetToUnretweet.getRetweetCount());
		
		mActionListener.onUnretweetTweet(itemToInvalidate, originalItem);
		
		addDisposable(
			RxExtensions
				.resultOrError(mUsersRepository.getSelectedSignedInUser())
				.flatMap(new Function<User, Single<Tweet>>() {
					@Override
					public Single<Tweet> apply(User user) throws Exception {
						return RxExtensions.resultOrError(mTweetsRepository.unretweetTweet(adjustedTweet, user));
					}
				})
				.subscribe(new Consumer<Tweet>() {
					@Override
					public void accept(@NonNull Tweet unretweet) throws Exception {
						mActionListener.onTweetUnretweeted(itemToInvalidate, TweetsCommon.toItem(adjustedTweet));
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(@NonNull Throwable throwable) throws Exception {
						Crashlytics.logException(throwable);
						
						tweetToUnretweet.setRetweeted(true);
						tweetToUnretweet.setRetweetCount(tweetToUnretweet.getRetweetCount() + 1);
						
						adjustedTweet.setRetweeted(true);
						adjustedTweet.setRetweetCount(tweetToUnretweet.getRetweetCount());
						
						mActionListener.onTweetUnretweetingFailed(itemToInvalidate, originalItem, (throwable instanceof ApiException) ? ((ApiException) throwable).responseCode : -1);
					}
				})
		);
	}
	
	/**
	 * A null item is ignored. The deletion goes through TwitterAPI with the given credentials
	 * rather than the injected repositories, using the base class's performAsync.
	 */
	public void deleteTweet(final OAuthCredentials credentials, final TweetItem tweetItem) {
		if(tweetItem == null) {
			return;
		}
		
		mActionListener.onDeleteTweet(tweetItem);
		
		performAsync(
			new Callable<Tweet>() {
				@Override
				public Tweet call() throws Exception {
					return TwitterAPI.getInstance().getTweetsRepository().deleteTweet(credentials, tweetItem.getItemModel());
				}
			}, new Consumer<Tweet>() {
				@Override
				public void accept(@NonNull Tweet tweet) throws Exception {
					mActionListener.onTweetDeleted(tweetItem);
				}
			}, new Consumer<Throwable>() {
				@Override
				public void accept(@NonNull Throwable throwable) throws Exception {
					Crashlytics.logException(throwable);
					
					// Every failure is logged first, including a 404 that is then reported as a
					// completed deletion.
					int responseCode = (throwable instanceof ApiException) ? ((ApiException) throwable).responseCode : -1;
					
					if(responseCode == 404) {
						mActionListener.onTweetDeleted(tweetItem); // indicates that the tweet has been already deleted...
					} else {
						mActionListener.onTweetDeletionFailed(tweetItem, responseCode);
					}
					
				}
			}
		);
		
	}
	
	/**
	 * Maps mTweetsType to one data store call with Params built from parameters plus the selected
	 * account. Types with no case, such as 7 or -1, keep the empty-list result set before the
	 * switch, so they load nothing instead of failing.
	 */
	private Response<List<Tweet>, Throwable> getTweets(@NonNull final TweetsDataStore dataStructure, @NonNull final User host, @NonNull final CommonParameters parameters) {
		final Params params = ParamsMapper.toDataParamsBuilder(parameters).appAccount(getSelectedUserAccount()).build();
		Response<List<Tweet>, Throwable> response = Responses.result(RxUtils.<Tweet>emptyList());
		
		switch(mTweetsType) {
			case 0: {
				response = dataStructure.getUserTimelineTweets(host, params);
				break;
			}
			case 1: {
				response = dataStructure.getHomeTimelineTweets(host, params);
				break;
			}
			case 2: {
				response = dataStructure.getFavoritedTweets(host, params);
				break;
			}
			case 3: {
				response = dataStructure.getTrendingTweets(host, params);
				break;
			}
			case 4: {
				// Search and list types also take their query or list id straight from parameters.
				response = dataStructure.searchTweets(parameters.getSearchQuery(), host, params);
				break;
			}
			case 5: {
				response = dataStructure.getHiddenTweets(params);
				break;
			}
			case 6: {
				response = dataStructure.getUnreadTweets(params);
				break;
			}
			case 8: {
				response = dataStructure.getRetweets(host, params);
				break;
			}
			case 9: {
				response = dataStructure.getMentions(host, params);
				break;
			}
			case 10: {
				response = dataStructure.getListTweets(parameters.getListId(), host, params);
				break;
			}
		}
		
		return response;
	}
	
	/**
	 * Settings and blocked words are read from the application instance's repositories and zipped
	 * so createTweetFetchingObservable gets both; the chain runs on io and delivers on the main
	 * thread.
	 */
	private void getTweetsAsync(@NonNull final TweetsDataStore dataStore, @NonNull final User host, @NonNull final CommonParameters parameters) {
		final OwlyApplication applicationInstance = OwlyApplication.getInstance();
		
		addDisposable(
			Single.zip(
				RxExtensions.resultOrError(applicationInstance.getSettingsRepository().get()), 
				RxExtensions.resultOrError(applicationInstance.getBlockedWordsRepository().getWords()), 
				new BiFunction<AppSettings, Set<BlockedWord>, Pair<AppSettings, Set<BlockedWord>>>() {
					@Override
					public Pair<AppSettings, Set<BlockedWord>> apply(AppSettings appSettings, Set<BlockedWord> blockedWords) throws Exception {
						return new Pair<>(appSettings, blockedWords);
					}
				}
			)
			.flatMap(new Function<Pair<AppSettings, Set<BlockedWord>>, Single<List<Tweet>>>() {
				@Override
				public Single<List<Tweet>> apply(Pair<AppSettings, Set<BlockedWord>> dataPair) throws Exception {
					return createTweetFetchingObservable(dataStore, host, parameters, dataPair.first, dataPair.second);
				}
			})
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread())
			.subscribe(new Consumer<List<Tweet>>() {
				@Override
				public void accept(@NonNull List<Tweet> tweets) throws Exception {
					// The last data time is refreshed on every success, empty lists included.
					// Example for the database check below: with a limit of 20, 15 tweets mark the
					// database exhausted and 20 do not, while parameters without a limit mark it
					// exhausted.
					updateLastDataTime();
					
					// If retrieving data not from the database (ex. from the Server),
					// then we just don't care about StoreType exhaustion marks...
					if(dataStore.getType().equals(StoreType.DATABASE)) {
						// If the amount of the fetched tweets did not reach the limit,
						// then we assume that the data hub (Database) is exhausted...
						setDatabaseExhausted((!parameters.hasLimit()) || (tweets.size() < parameters.getLimit()));
					}
					
					// When onTweetsResult returns true, the model neither ends the load nor marks
					// it successful here; on false it ends the load as successful first and
					// records the success afterwards.
					if(!mActionListener.onTweetsResult(tweets)) {
						onDataLoadingEnded(true);
						setLastDataFetchingSuccessful(true);
					}
					
				}
			}, new Consumer<Throwable>() {
				@Override
				public void accept(@NonNull Throwable throwable) throws Exception {
					Crashlytics.logException(throwable);
					
					// The no-argument end runs before the listener receives the error, and the
					// success flag is not set.
					onDataLoadingEnded();
					
					mActionListener.onTweetLoadingFailed(throwable);
				}
			})
        );
	}
	
	/**
	 * Wraps the synchronous getTweets call; a null or erroneous response becomes a ResponseError,
	 * which reaches the error consumer in getTweetsAsync. Muted-word filtering runs only when
	 * parameters report tweets type 1, a check made on parameters rather than mTweetsType, and the
	 * same list is returned afterwards.
	 */
	private Single<List<Tweet>> createTweetFetchingObservable(@NonNull final TweetsDataStore dataStore, @NonNull final User host, @NonNull final CommonParameters parameters, @NonNull final AppSettings appSettings, @NonNull final Set<BlockedWord> blockedWords) {
		return Single
			.fromCallable(new Callable<List<Tweet>>() {
				@Override
				public List<Tweet> call() throws Exception {
					final Response<List<Tweet>, Throwable> response = getTweets(dataStore, host, parameters);
					
					if(ResponseExtensions.isErroneousOrNullResponse(response)) {
						throw new ResponseError("Response is NULL or an Error Occurred: Error -> " + ((response != null) ? response.getError() : null));
					} else {
						final List<Tweet> tweets = response.getResult();
						
						if(parameters.getTweetsType() == 1) {
							TweetsCommon.removeTweetsWithMutedWords(tweets, appSettings, blockedWords);
						}
						
						return tweets;
					}
				}
			})
			.subscribeOn(Schedulers.io())
			.observeOn(AndroidSchedulers.mainThread());
	}
	
	private AppAccount getSelectedUserAccount() {
		// Falls back to a freshly constructed AppAccount when the repository returns no account
		// for the selected user.
		return ResponseExtensions.resultOrDefault(mAccountsRepository.getAccountSync(getSelectedUser()), new AppAccount());
	}
	
	private User getSelectedUser() {
		// Falls back to UsersCommon.getAppHolder() when no signed-in user result is returned.
		return ResponseExtensions.resultOrDefault(mUsersRepository.getSelectedSignedInUserSync(), UsersCommon.getAppHolder());
	}
	
	private boolean isHostUserNotSignedInUser(@NonNull final CommonParameters parameters) {
		// False when parameters carry no author id or no signed-in user is returned; true only for
		// an author id different from the signed-in user's.
		final User selectedSignedInUser = mUsersRepository.getSelectedSignedInUserSync().getResult();
		return (parameters.hasAuthorId() && (selectedSignedInUser != null) && (parameters.getAuthorId() != selectedSignedInUser.getId()));
	}
	
	/**
	 * Must run before getData or any action method, and again after onRecycle.
	 */
	public void setActionListener(@NonNull final ActionListener actionListener) {
		mActionListener = actionListener;
	}
	
	
	/**
	 * Most actions get a pair of calls: an announcement before the request, such as onLikeTweet,
	 * then a success or failure call; every errorCode is an ApiException responseCode or -1.
	 */
	public interface ActionListener {
		void onDataLoadingStarted();
		void onDataLoadingEnded(boolean isSuccessful);
		/**
		 * Receives 1 when loading starts and 0 when it ends.
		 */
		void onDataLoadingStateChanged(int newState);
		void onHideRefreshProgressBar();
		
		void onTweetLoadingFailed(Throwable err);
		/**
		 * The boolean return decides whether the model ends the load itself in getTweetsAsync.
		 */
		boolean onTweetsResult(List<Tweet> tweets);
		
		void onTweetLiked(TweetItem itemToInvalidate, TweetItem item);
		void onTweetLikingFailed(TweetItem itemToInvalidate, TweetItem item, int errorCode);
		void onLikeTweet(TweetItem itemToInvalidate, TweetItem item);
		
		void onTweetUnliked(TweetItem itemToInvalidate, TweetItem item);
		void onTweetUnlikingFailed(TweetItem itemToInvalidate, TweetItem item, int errorCode);
		void onUnlikeTweet(TweetItem itemToInvalidate, TweetItem item);
		
		void onTweetRetweeted(TweetItem itemToInvalidate, TweetItem item);
		void onTweetRetweetingFailed(TweetItem itemToInvalidate, TweetItem item, int errorCode);
		void onRetweetTweet(TweetItem itemToInvalidate, TweetItem item);
		
		void onTweetUnretweeted(TweetItem itemToInvalidate, TweetItem item);
		void onTweetUnretweetingFailed(TweetItem itemToInvalidate, TweetItem item, int errorCode);
		void onUnretweetTweet(TweetItem itemToInvalidate, TweetItem item);
		
		void onUserFollowed(User user);
		void onUserFollowingFailed(User user);
		void onFollowUser(User user);
		void onStartedReadingUser(User user);
		
		void onUserUnfollowed(User user);
		void onUserUnfollowingFailed(User user);
		void onUnfollowUser(User user);
		
		void onUserMuted(User user);
		void onUserMutingFailed(User user);
		void onMuteUser(User user);
		
		void onUserUnmuted(User user);
		void onUserUnmutingFailed(User user);
		void onUnmuteUser(User user);
		
		void onHashtagMuted(Hashtag hashtag);
		void onHashtagMutingFailed(Throwable error);
		
		void onHashtagUnmuted(Hashtag hashtag);
		void onHashtagUnmutingFailed(Throwable error);
		
		void onDeleteTweet(TweetItem item);
		void onTweetDeleted(TweetItem item);
		void onTweetDeletionFailed(TweetItem item, int errorCode);
	}
	
}
