/*
 * Loads one of several user lists for a screen and runs follow, unfollow, mute and unmute actions,
 * reporting every outcome through an ActionListener. getData skips the request if loading is in
 * progress or the pagination type is 0, picks the server or database store from network state,
 * sets the per-type limit, and asks canLoadFromTheDataStore whether to go ahead. getUsersAsync
 * then hands getUsers to the base class's performAsync with success and error callbacks.
 * mUsersType, mLastResultItemCount and mWasFetchedFromTheInternet carry state between requests and
 * are saved to and restored from a Bundle. setActionListener must be called before loading or any
 * user action, because every path calls the listener directly.
 */
package com.daldezo.owly.ui.users.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.daldezo.owly.api.model.OAuthCredentials;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.api.model.responses.Metadata;
import com.daldezo.owly.data.StoreType;
import com.daldezo.owly.data.users.UsersDataStore;
import com.daldezo.owly.data.users.UsersDataStoreFactory;
import com.daldezo.owly.db.util.CommonParameters;
import com.daldezo.owly.model.AppAccount;
import com.daldezo.owly.model.Response;
import com.daldezo.owly.model.Responses;
import com.daldezo.owly.receivers.NetworkStateReceiver;
import com.daldezo.owly.repositories.accounts.AccountsRepository;
import com.daldezo.owly.repositories.users.UsersRepository;
import com.daldezo.owly.ui.base.model.BaseDataLoadingModel;
import com.daldezo.owly.ui.util.UsersCommon;
import com.daldezo.owly.util.Preconditions;
import com.daldezo.owly.util.Utils;
import com.daldezo.owly.util.extensions.ResponseExtensions;
import com.daldezo.owly.util.extensions.RxExtensions;
import com.daldezo.owly.util.mappers.ParamsMapper;
import com.crashlytics.android.Crashlytics;

import io.reactivex.Single;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class UsersModel extends BaseDataLoadingModel {
	
	public static final String TAG = "UsersModel";
	
	private final static Class<?> CLASS = UsersModel.class;
	
	/**
	 * Bundle keys for onSaveState and onRestoreState, each built by Utils.tag from this class and
	 * a suffix.
	 */
	private final static String SAVED_STATE_USERS_TYPE = Utils.tag(UsersModel.class, "users_type");
	private final static String SAVED_STATE_LAST_RESULT_ITEM_COUNT = Utils.tag(CLASS, "last_result_item_count");
	private final static String SAVED_STATE_WAS_FETCHED_FROM_THE_INTERNET = Utils.tag(CLASS, "was_fetched_from_the_internet");
	
	
	private final AccountsRepository mAccountsRepository;
	private final UsersRepository mUsersRepository;
	
	private ActionListener mActionListener;
	
	/**
	 * Picks the list getUsers loads: 0 readings, 1 followings, 2 followers, 3 search, 4 list
	 * subscribers, 5 list members, 6 muted users; any other value yields an empty list.
	 */
	private int mUsersType;
	/**
	 * -1 means no result has been seen since a reset or restore; otherwise it holds the count
	 * returned by ActionListener.onUsersResult, which isDataLoaderExhausted compares with the
	 * limit.
	 */
	private int mLastResultItemCount;
	/**
	 * Set after any server result; from then on canLoadFromTheDataStore refuses database loads for
	 * every users type except 0.
	 */
	private boolean mWasFetchedFromTheInternet;
	
	
	/**
	 * The users type can be changed later through setUsersType; both repositories are rejected by
	 * Preconditions if null.
	 */
	public UsersModel(final int usersType,
					  @NonNull final AccountsRepository accountsRepository,
					  @NonNull final UsersRepository usersRepository) {
		setUsersType(usersType);
		mAccountsRepository = Preconditions.checkNonNull(accountsRepository);
		mUsersRepository = Preconditions.checkNonNull(usersRepository);
	}
	
	/**
	 * Falls back to OAuthCredentials.emptyCredentials() when the accounts repository response
	 * carries no result.
	 */
	private OAuthCredentials getCredentials(final User user) {
		return ResponseExtensions.resultOrDefault(mAccountsRepository.getCredentialsSync(user), OAuthCredentials.emptyCredentials());
	}
	
	/**
	 * Falls back to a new, empty AppAccount when the repository response carries no result, so
	 * getUsers always has an account for the params.
	 */
	private AppAccount getUserAccount(final User user) {
		return ResponseExtensions.resultOrDefault(mAccountsRepository.getAccountSync(user), new AppAccount());
	}
	
	/**
	 * Runs synchronously against the given store. Every branch builds the store params from the
	 * common parameters plus the user's account; search also passes the query, and both list types
	 * pass the list id.
	 */
	private Response<List<User>, Throwable> getUsers(@NonNull final UsersDataStore store,
	                                                 @NonNull final User user,
	                                                 @NonNull final CommonParameters parameters) {
		final AppAccount account = getUserAccount(user);
		
		// the users type selects which list of users gets loaded
		switch(mUsersType) {
			case 0: {
				return store.getReadings(user, ParamsMapper.toDataParamsBuilder(parameters)
				                                           .appAccount(account)
				                                           .build());
			}
			case 1: {
				return store.getFollowings(user, ParamsMapper.toDataParamsBuilder(parameters)
				                                             .appAccount(account)
				                                             .build());
			}
			case 2: {
				return store.getFollowers(user, ParamsMapper.toDataParamsBuilder(parameters)
				                                            .appAccount(account)
				                                            .build());
			}
			case 3: {
				return store.searchUsers(parameters.getSearchQuery(), user, ParamsMapper.toDataParamsBuilder(parameters)
				                                                                        .appAccount(account)
				                                                                        .build());
			}
			case 4: {
				return store.getListSubscribers(parameters.getListId(), user, ParamsMapper.toDataParamsBuilder(parameters)
				                                                                          .appAccount(account)
				                                                                          .build());
			}
			case 5: {
				return store.getListMembers(parameters.getListId(), user, ParamsMapper.toDataParamsBuilder(parameters)
				                                                                      .appAccount(account)
				                                                                      .build());
			}
			case 6: {
				return store.getMutedUsers(user, ParamsMapper.toDataParamsBuilder(parameters)
				                                             .appAccount(account)
				                                             .build());
			}
			// An unknown type, including -1 from an empty restored Bundle, returns an empty
			// successful result rather than an error.
			default: {
				return Responses.result(new ArrayList<>());
			}
		}
	}
	
	private void getUsersAsync(@NonNull final UsersDataStore store,
	                           @NonNull final User user,
	                           @NonNull final CommonParameters parameters) {
		performAsync(new Callable<List<User>>() {
			@Override
			public List<User> call() throws Exception {
				// The Response is unwrapped here, so getResult() is what the success callback
				// receives.
				return getUsers(store, user, parameters).getResult();
			}
		}, new Consumer<List<User>>() {
			@Override
			public void accept(@NonNull final List<User> result) throws Exception {
				// Runs before the store-specific bookkeeping, so the last data time also advances
				// on database results.
				updateLastDataTime();
				
				if(store.getType().equals(StoreType.DATABASE)) {
					// A database page shorter than the limit means there is nothing more stored;
					// for example, limit 20 with 12 rows sets it exhausted, 20 rows leaves it
					// open, and no limit always exhausts it.
					setDatabaseExhausted(!parameters.hasLimit() || (result.size() < parameters.getLimit()));
				} else if(store.getType().equals(StoreType.SERVER)) {
					// Marks that fresh server data exists, which makes later database loads of
					// types other than 0 refuse to run.
					mWasFetchedFromTheInternet = true;
				}
				
				// The listener decides the count stored here, so pagination follows what it
				// reports rather than result.size().
				mLastResultItemCount = mActionListener.onUsersResult(result, store.getMetadata());
				onDataLoadingEnded(true);
				// Only this success path records a successful fetch; the error path leaves the
				// flag as it was.
				setLastDataFetchingSuccessful(true);
			}
		}, new Consumer<Throwable>() {
			@Override
			public void accept(@NonNull final Throwable error) throws Exception {
				Crashlytics.logException(error);
				
				// The base class's no-argument variant is used here, so
				// onDataLoadingEnded(boolean) and its listener callbacks may not run on failure.
				onDataLoadingEnded();
				mActionListener.onUserLoadingFailed(error);
			}
		});
	}
	
	/**
	 * True only after a result has been seen and either no limit is set or the last page came back
	 * short. For example, limit 50 with 30 items gives true, 50 items gives false, and -1 gives
	 * false.
	 */
	private boolean isDataLoaderExhausted(@NonNull final CommonParameters parameters) {
		return (mLastResultItemCount >= 0) && (!parameters.hasLimit() || (mLastResultItemCount < parameters.getLimit()));
	}
	
	/**
	 * Optimistic: the following flag is set and the listener told before the server call, then
	 * reverted if it fails.
	 */
	public void followUser(@NonNull final User targetUser,
	                       final boolean startReading) {
		Preconditions.nonNull(targetUser);
		targetUser.setFollowing(true);
		
		mActionListener.onFollowUser(targetUser, startReading);
		// Resolves the selected signed-in user first and follows on its behalf; a missing user or
		// failed follow both reach the error consumer.
		addDisposable(RxExtensions.resultOrError(mUsersRepository.getSelectedSignedInUser())
		                          .flatMap(new Function<User, Single<User>>() {
			                          @Override
			                          public Single<User> apply(final User account) throws Exception {
				                          return RxExtensions.resultOrError(mUsersRepository.followUser(targetUser, account));
			                          }
		                          })
		                          .subscribe(new Consumer<User>() {
			                          @Override
			                          public void accept(@NonNull final User user) throws Exception {
				                          // Only the counts are copied from the returned user; the
				                          // rest of targetUser stays as the listener already shows
				                          // it.
				                          targetUser.setFollowersCount(user.getFollowersCount());
				                          targetUser.setFollowingsCount(user.getFollowingsCount());
				                          
				                          mActionListener.onUserFollowed(targetUser);
				                          
				                          // Reading starts only after the follow succeeded on the
				                          // server.
				                          if(startReading) {
					                          mActionListener.onStartedReadingUser(targetUser);
				                          }
			                          }
		                          }, new Consumer<Throwable>() {
			                          @Override
			                          public void accept(@NonNull final Throwable error) throws Exception {
				                          Crashlytics.logException(error);
				                          
				                          // Restores the flag set before the request so the UI can
				                          // roll back.
				                          targetUser.setFollowing(false);
				                          mActionListener.onUserFollowingFailed(targetUser, startReading);
			                          }
		                          })
		);
	}

    /**
     * Returns false as soon as any of the conditions below holds; each condition is limited to the
     * store type it names, so a database veto never blocks a server load and the reverse.
     */
    @Override
    public boolean canLoadFromTheDataStore(final StoreType storeType,
                                           final int paginationType,
                                           final CommonParameters parameters) {
        boolean result = true;

        final boolean isDatabaseStoreType = StoreType.DATABASE.equals(storeType);
        final boolean isServerStoreType = StoreType.SERVER.equals(storeType);
        final boolean isSearchTypeData = (mUsersType == 3);

        // After a server fetch the database copy is no longer used, except for type 0.
        final boolean cacheThatWasEitherFetchedFromTheInternetOrIsLiked =
                (isDatabaseStoreType && (mUsersType != 0) && mWasFetchedFromTheInternet);

        // users search
        final boolean databaseUsageForUsersSearch =
                (isDatabaseStoreType && isSearchTypeData);

        // An empty or null search query stops search loads from both stores.
        final boolean onNoSearchQuery =
                (isSearchTypeData && TextUtils.isEmpty(parameters.getSearchQuery()));

        // Database loads are refused when the requested author id is not a signed-in user.
        final boolean queriedUserIsNotSignedIn =
                (isDatabaseStoreType && !UsersCommon.isSignedInUser(UsersCommon.wrapUserId(parameters.getAuthorId())));

        final boolean databaseExhausted =
                (isDatabaseStoreType && isDatabaseExhausted());

        // Server loads of non-search types are refused when the cursor is 0; search ignores the
        // cursor.
        final boolean noFetching =
                (isServerStoreType && !isSearchTypeData && (parameters.getCursor() == 0));

        // Applies to both store types: once a short page has come back, no further page is
        // requested until resetDataLoadingParams sets the count back to -1.
        final boolean onLastResultItemCount =
                isDataLoaderExhausted(parameters);

        // List members, list subscribers and muted users are never read from the database.
        final boolean dataTypeIsListMembers =
                (isDatabaseStoreType && mUsersType == 5);

        final boolean dataTypeIsListSubscribers =
                (isDatabaseStoreType && mUsersType == 4);

        final boolean dataTypeIsMutedUsers =
                (isDatabaseStoreType && mUsersType == 6);

        if(
                cacheThatWasEitherFetchedFromTheInternetOrIsLiked
                || databaseUsageForUsersSearch
                || onNoSearchQuery
                || queriedUserIsNotSignedIn
                || databaseExhausted
                || noFetching
                || onLastResultItemCount
                || dataTypeIsListMembers
                || dataTypeIsListSubscribers
                || dataTypeIsMutedUsers
        ) {
            result = false;
        }

        return result;
    }
	
	@Override
	public boolean confirmTheServerDataLoading() {
		return (mUsersType != 0);
	}
	
	@Override
	public void getData(@NonNull final Context context,
	                    final int paginationType,
	                    @NonNull final User user,
	                    @NonNull final CommonParameters parameters,
	                    final boolean userInitiatedDataLoading) {
		// A second request while one is running is dropped; the refresh bar is hidden unless the
		// last pagination type was 0.
		if(isDataLoading()) {
			if(getLastDataType() != 0) {
				mActionListener.onHideRefreshProgressBar();
			}
			return;
		}
		
		// Pagination type 0 ends loading at once without touching the stored request state.
		if(paginationType == 0) {
			onDataLoadingEnded();
			return;
		}
		
		setLastDataType(paginationType);
		setDataLoadingCancelled(false);
		setWasLastDataFetchingInitiatedByTheUser(userInitiatedDataLoading);
		
		// Server is chosen when the network is up and either the type prefers the server or the
		// author is not a signed-in user; for example, type 0 for a signed-in author uses the
		// database even online.
		if(NetworkStateReceiver.isNetworkAvailable(context) && (confirmTheServerDataLoading() || !UsersCommon.isSignedInUser(UsersCommon.wrapUserId(parameters.getAuthorId())))) {
			setLastStoreType(StoreType.SERVER);
		} else {
			setLastStoreType(StoreType.DATABASE);
		}
		
		// The limit must be set before canLoadFromTheDataStore, because the exhaustion checks read
		// it.
		parameters.setLimit(UsersCommon.getDataFetchingLimitForUsersType(mUsersType));
		
		if(!canLoadFromTheDataStore(getLastStoreType(), paginationType, parameters)) {
			onDataLoadingEnded();
			return;
		}
		
		// The store is created for the type chosen above, so getUsersAsync's callbacks see the
		// same store type as canLoadFromTheDataStore did.
		getUsersAsync(UsersDataStoreFactory.get(context, getLastStoreType()), user, parameters);
		onDataLoadingStarted();
	}
	
	public void muteUser(@NonNull final User targetUser) {
		Preconditions.nonNull(targetUser);
		targetUser.setMuted(true);
		
		mActionListener.onMuteUser(targetUser);
		addDisposable(RxExtensions.resultOrError(mUsersRepository.getSelectedSignedInUser())
		                          .flatMap(new Function<User, Single<User>>() {
			                          @Override
			                          public Single<User> apply(final User account) throws Exception {
				                          return RxExtensions.resultOrError(mUsersRepository.muteUser(targetUser, account));
			                          }
		                          })
		                          .subscribe(new Consumer<User>() {
			                          @Override
			                          public void accept(@NonNull final User user) throws Exception {
				                          mActionListener.onUserMuted(targetUser);
			                          }
		                          }, new Consumer<Throwable>() {
			                          @Override
			                          public void accept(@NonNull final Throwable error) throws Exception {
				                          Crashlytics.logException(error);
				                          
				                          targetUser.setMuted(false);
				                          mActionListener.onUserMutingFailed(targetUser);
			                          }
		                          })
		);
	}
	
	@Override
	public void onDataLoadingEnded(final boolean dataLoaded) {
		mActionListener.onDataLoadingEnded(dataLoaded);
		super.onDataLoadingEnded(dataLoaded);
		
		// 0 - idle state
		mActionListener.onDataLoadingStateChanged(0);
	}

    @Override
    public void onDataLoadingStarted() {
        // The base class is updated first here, the reverse of the order used when loading ends.
        super.onDataLoadingStarted();

        mActionListener.onDataLoadingStarted();

        // 1 - loading state
        mActionListener.onDataLoadingStateChanged(1);
    }

	@Override
	public void onPause() {
		super.onPause();
	}
	
	@Override
	public void onRecycle() {
		super.onRecycle();
		// Callbacks from requests still in flight after this point would reach a null listener, so
		// recycling must follow disposal by the base class.
		mActionListener = null;
	}

    @Override
    public void onResume() {

    }
	
	@Override
	public void onRestoreState(final Bundle savedState) {
		super.onRestoreState(savedState);
		
		if(savedState != null) {
			mUsersType = savedState.getInt(SAVED_STATE_USERS_TYPE, -1);
			mLastResultItemCount = savedState.getInt(SAVED_STATE_LAST_RESULT_ITEM_COUNT, -1);
			mWasFetchedFromTheInternet = savedState.getBoolean(SAVED_STATE_WAS_FETCHED_FROM_THE_INTERNET, false);
		} else {
			mLastResultItemCount = -1;
			mWasFetchedFromTheInternet = false;
		}
	}
	
	@Override
	public void onSaveState(final Bundle outState) {
		super.onSaveState(outState);
		outState.putInt(SAVED_STATE_USERS_TYPE, mUsersType);
		outState.putInt(SAVED_STATE_LAST_RESULT_ITEM_COUNT, mLastResultItemCount);
		outState.putBoolean(SAVED_STATE_WAS_FETCHED_FROM_THE_INTERNET, mWasFetchedFromTheInternet);
	}

    @Override
    public void onStart() {

    }
	
	@Override
	public void onStop() {
	
	}
	
	/**
	 * Returns to the state before any load: -1 makes isDataLoaderExhausted false, and clearing the
	 * server flag lets the database be read again.
	 */
	public final void resetDataLoadingParams() {
		mLastResultItemCount = -1;
		mWasFetchedFromTheInternet = false;
		
		setInitialDataLoaded(false);
		setLastDataFetchingSuccessful(false);
		setWasLastDataFetchingInitiatedByTheUser(false);
		setDatabaseExhausted(false);
	}
	
	public void setActionListener(@NonNull final ActionListener actionListener) {
		mActionListener = actionListener;
	}
	
	/**
	 * Changes only the type; call resetDataLoadingParams as well if earlier pagination state
	 * should not carry over.
	 */
	public void setUsersType(final int usersType) {
		mUsersType = usersType;
	}
	
	/**
	 * Mirror of followUser: the flag is cleared first, counts are copied on success, and following
	 * is restored on failure.
	 */
	public void unfollowUser(@NonNull final User targetUser) {
		Preconditions.nonNull(targetUser);
		targetUser.setFollowing(false);
		
		mActionListener.onUnfollowUser(targetUser);
		addDisposable(RxExtensions.resultOrError(mUsersRepository.getSelectedSignedInUser())
		                          .flatMap(new Function<User, Single<User>>() {
			                          @Override
			                          public Single<User> apply(final User account) throws Exception {
				                          return RxExtensions.resultOrError(mUsersRepository.unfollowUser(targetUser, account));
			                          }
		                          })
		                          .subscribe(new Consumer<User>() {
			                          @Override
			                          public void accept(@NonNull final User user) throws Exception {
				                          targetUser.setFollowersCount(user.getFollowersCount());
				                          targetUser.setFollowingsCount(user.getFollowingsCount());
				                          
				                          mActionListener.onUserUnfollowed(targetUser);
			                          }
		                          }, new Consumer<Throwable>() {
			                          @Override
			                          public void accept(@NonNull final Throwable error) throws Exception {
				                          Crashlytics.logException(error);
				                          
				                          targetUser.setFollowing(true);
				                          mActionListener.onUserUnfollowingFailed(targetUser);
			                          }
		                          })
		);
	}
	
	/**
	 * Mirror of muteUser: cleared first, set back to muted if the server call fails.
	 */
	public void unmuteUser(@NonNull final User targetUser) {
		Preconditions.nonNull(targetUser);
		targetUser.setMuted(false);
		
		mActionListener.onUnmuteUser(targetUser);
		addDisposable(RxExtensions.resultOrError(mUsersRepository.getSelectedSignedInUser())
		                          .flatMap(new Function<User, Single<User>>() {
			                          @Override
			                          public Single<User> apply(final User account) throws Exception {
				                          return RxExtensions.resultOrError(mUsersRepository.unmuteUser(targetUser, account));
			                          }
		                          })
		                          .subscribe(new Consumer<User>() {
			                          @Override
			                          public void accept(@NonNull final User user) throws Exception {
				                          mActionListener.onUserUnmuted(targetUser);
			                          }
		                          }, new Consumer<Throwable>() {
			                          @Override
			                          public void accept(@NonNull final Throwable error) throws Exception {
				                          Crashlytics.logException(error);
				                          
				                          targetUser.setMuted(true);
				                          mActionListener.onUserUnmutingFailed(targetUser);
			                          }
		                          })
		);
	}
	
	/**
	 * Receives every outcome of this model; onUsersResult returns the item count that drives
	 * isDataLoaderExhausted.
	 */
	public static interface ActionListener {
		
		public int onUsersResult(List<User> users, Metadata metadata);
		public void onUserLoadingFailed(Throwable error);
		
		public void onHideRefreshProgressBar();
		
		public void onFollowUser(User user, boolean startReadingUponFollowing);
		public void onUserFollowed(User user);
		public void onUserFollowingFailed(User user, boolean startReadingUponFollowing);
		
		public void onUnfollowUser(User user);
		public void onUserUnfollowed(User user);
		public void onUserUnfollowingFailed(User user);
		
		public void onMuteUser(User user);
		public void onUserMuted(User user);
		public void onUserMutingFailed(User user);
		
		public void onUnmuteUser(User user);
		public void onUserUnmuted(User user);
		public void onUserUnmutingFailed(User user);
		
		/**
		 * Receives 1 from onDataLoadingStarted and 0 from onDataLoadingEnded(boolean).
		 */
		public void onDataLoadingStateChanged(int dataLoadingState);
		
		public void onStartedReadingUser(User user);
		
		public void onDataLoadingEnded(boolean dataLoaded);
		public void onDataLoadingStarted();

	}

}
