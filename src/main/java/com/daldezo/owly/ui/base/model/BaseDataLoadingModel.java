/*
 * Base model that tracks a data load's state: whether it is running or cancelled, whether the
 * initial data is loaded, whether the database is exhausted, and the time of the last refresh and
 * of the last older-data fetch. It saves and restores all but the running and cancelled flags in a
 * Bundle under class-prefixed keys. Background work from performAsync and performLater is
 * collected in one CompositeDisposable. onPause cancels loading and clears it, and onRecycle
 * clears it again, so pending callbacks stop. Subclasses supply getData and
 * confirmTheServerDataLoading and may override the store and database-first policies.
 */
package com.daldezo.owly.ui.base.model;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.daldezo.owly.api.model.User;
import com.daldezo.owly.data.StoreType;
import com.daldezo.owly.db.util.CommonParameters;
import com.daldezo.owly.util.Preconditions;
import com.daldezo.owly.util.Utils;
import com.crashlytics.android.Crashlytics;

import io.reactivex.Completable;
import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.disposables.Disposable;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;

import java.util.concurrent.Callable;
import java.util.concurrent.TimeUnit;

public abstract class BaseDataLoadingModel implements StateModel {

    public static final String TAG = "BaseDataLoadingModel";


    /**
     * Used by Utils.tag to derive the saved-state keys, so they differ from other keys in the same
     * bundle.
     */
    private static final Class<?> CLASS = BaseDataLoadingModel.class;
    private static final String SAVED_STATE_LAST_DATA_TYPE = Utils.tag(CLASS, "last_data_type");
    private static final String SAVED_STATE_IS_INITIAL_DATA_LOADED = Utils.tag(CLASS, "is_initial_data_loaded");
    private static final String SAVED_STATE_IS_DATABASE_EXHAUSTED = Utils.tag(CLASS, "is_database_exhausted");
    private static final String SAVED_STATE_WAS_LAST_DATA_FETCHING_SUCCESSFUL = Utils.tag(CLASS, "was_last_data_fetching_successful");
    private static final String SAVED_STATE_WAS_LAST_DATA_FETCHING_INITIATED_BY_THE_USER = Utils.tag(CLASS, "was_last_data_fetching_initiated_by_the_user");
    private static final String SAVED_STATE_LAST_DATA_REFRESHING_TIME = Utils.tag(CLASS, "last_data_refreshing_time");
    private static final String SAVED_STATE_LAST_OLD_DATA_FETCHING_TIME = Utils.tag(CLASS, "last_old_data_fetching_time");
    private static final String SAVED_STATE_LAST_STORE_TYPE = Utils.tag(CLASS, "last_store_type");


    /**
     * Holds every subscription from addDisposable, performAsync and performLater so that they can
     * all be stopped together.
     */
    private CompositeDisposable mDisposableSubscriptions;
    /**
     * After onDataLoadingEnded it is -1; 0 sends updateLastDataTime to the refresh timestamp, and
     * any other value to the old-data timestamp.
     */
    private int mLastDataType;
    private StoreType mLastStoreType;
    private boolean mIsInitialDataLoaded;
    private boolean mIsDatabaseExhausted;
    private boolean mWasLastDataFetchingSuccessful;
    private boolean mWasLastDataFetchingInitiatedByTheUser;
    private long mLastDataRefreshingTime;
    private long mLastOldDataFetchingTime;
    /**
     * Neither this nor the cancelled flag is saved in onSaveState, so both start as false after
     * recreation.
     */
    private boolean mIsDataLoading;
    private boolean mIsDataLoadingCancelled;


    protected BaseDataLoadingModel() {
        mDisposableSubscriptions = new CompositeDisposable();
    }


    private void unsubscribeIfNecessary() {
        // clear disposes every held subscription but leaves the container usable for new ones,
        // unlike dispose.
        mDisposableSubscriptions.clear();
    }


    protected final void setLastDataType(final int lastDataType) {
        mLastDataType = lastDataType;
    }

    protected final void setLastStoreType(final StoreType lastStoreType) {
        mLastStoreType = lastStoreType;
    }

    protected final void setDataLoadingCancelled(final boolean dataLoadingCancelled) {
        mIsDataLoadingCancelled = dataLoadingCancelled;
    }

    protected final boolean isDatabaseExhausted() {
        return mIsDatabaseExhausted;
    }

    public final void addDisposable(final Disposable subscription) {
        mDisposableSubscriptions.add(subscription);
    }

    protected final void updateLastDataTime() {
        // Example: with type 0 the refresh time becomes now; with type 1 or -1 the old-data
        // fetching time does instead.
        if(mLastDataType == 0) {
            mLastDataRefreshingTime = System.currentTimeMillis();
        } else {
            mLastOldDataFetchingTime = System.currentTimeMillis();
        }
    }

    protected final void setDatabaseExhausted(final boolean databaseExhausted) {
        mIsDatabaseExhausted = databaseExhausted;
    }

    protected final void setWasLastDataFetchingInitiatedByTheUser(final boolean wasLastDataFetchingInitiatedByTheUser) {
        mWasLastDataFetchingInitiatedByTheUser = wasLastDataFetchingInitiatedByTheUser;
    }

    /**
     * The default allows loading from every store; subclasses override to restrict it.
     */
    public boolean canLoadFromTheDataStore(final StoreType storeType,
                                           final int dataType,
                                           final CommonParameters parameters) {
        return true;
    }

    public void cancelDataLoading() {
        // Nothing in this class resets the cancelled flag; a caller must call
        // setDataLoadingCancelled(false) before the next load.
        mIsDataLoadingCancelled = true;

        unsubscribeIfNecessary();
        // Ends loading but keeps the current initial-loaded flag.
        onDataLoadingEnded();
    }

    public abstract boolean confirmTheServerDataLoading();

    public abstract void getData(@NonNull final Context context,
                                 final int dataType,
                                 final User selectedUser,
                                 @NonNull final CommonParameters parameters,
                                 final boolean forceServerDataLoad);

    public final long getLastDataRefreshingTime() {
        return mLastDataRefreshingTime;
    }

    public final int getLastDataType() {
        return mLastDataType;
    }

    public final long getLastOldDataFetchingTime() {
        return mLastOldDataFetchingTime;
    }

    public final StoreType getLastStoreType() {
        return mLastStoreType;
    }

    public final boolean isDataLoading() {
        return mIsDataLoading;
    }

    public final boolean isDataLoadingCancelled() {
        return mIsDataLoadingCancelled;
    }

    public boolean isDataLoadingIntervalApplied(final int dataType) {
        // Throttles loads to one per minute for each kind. Example: dataType 0 last refreshed 30 s
        // ago gives 30000 < 60000, so true. With a timestamp of 0 (never loaded) the difference is
        // huge, so false.
        return (System.currentTimeMillis() - (((dataType == 0) ? mLastDataRefreshingTime : mLastOldDataFetchingTime)) < 60 * 1000L);
    }

    public final boolean isInitialDataLoaded() {
        return mIsInitialDataLoaded;
    }

    public void onDataLoadingEnded() {
        // Passing the current flag leaves mIsInitialDataLoaded unchanged.
        onDataLoadingEnded(mIsInitialDataLoaded);
    }

    public void onDataLoadingEnded(final boolean dataLoaded) {
        // Clearing the type to -1 means a later updateLastDataTime, with no new setLastDataType,
        // stamps the old-data time.
        mLastDataType = -1;
        mIsDataLoading = false;
        mIsInitialDataLoaded = dataLoaded;
    }

    public void onDataLoadingStarted() {
        mIsDataLoading = true;
    }

    @Override
    @CallSuper
    public void onPause() {
        // Pausing stops any load and all background callbacks, so none of them runs while paused.
        cancelDataLoading();
    }

    @Override
    @CallSuper
    public void onRecycle() {
        // Only clears subscriptions; unlike cancelDataLoading it does not end the loading state.
        unsubscribeIfNecessary();
    }

    @Override
    @CallSuper
    public void onRestoreState(@Nullable final Bundle savedState) {
        if (savedState != null) {
            // Missing keys fall back to the same defaults as the null-bundle branch below.
            mLastDataType = savedState.getInt(SAVED_STATE_LAST_DATA_TYPE, -1);
            mLastDataRefreshingTime = savedState.getLong(SAVED_STATE_LAST_DATA_REFRESHING_TIME, 0L);
            mLastOldDataFetchingTime = savedState.getLong(SAVED_STATE_LAST_OLD_DATA_FETCHING_TIME, 0L);
            // Null if the key is absent or if a null store type was saved.
            mLastStoreType = (StoreType)savedState.getSerializable(SAVED_STATE_LAST_STORE_TYPE);
            mIsInitialDataLoaded = savedState.getBoolean(SAVED_STATE_IS_INITIAL_DATA_LOADED, false);
            mIsDatabaseExhausted = savedState.getBoolean(SAVED_STATE_IS_DATABASE_EXHAUSTED, false);
            mWasLastDataFetchingSuccessful = savedState.getBoolean(SAVED_STATE_WAS_LAST_DATA_FETCHING_SUCCESSFUL, false);
            mWasLastDataFetchingInitiatedByTheUser = savedState.getBoolean(SAVED_STATE_WAS_LAST_DATA_FETCHING_INITIATED_BY_THE_USER, false);
        } else {
            mLastDataType = -1;
            mLastDataRefreshingTime = 0;
            mLastOldDataFetchingTime = 0;
            // With no saved state, the initial data counts as loaded only when the model does not
            // ask for a database-first load; with the default true this gives false.
            mIsInitialDataLoaded = !shouldLoadFromTheDatabaseFirst();
            mIsDatabaseExhausted = false;
            mWasLastDataFetchingSuccessful = false;
            mWasLastDataFetchingInitiatedByTheUser = false;
        }
    }

    @Override
    @CallSuper
    public void onSaveState(@NonNull final Bundle outState) {
        // Writes eight values; the loading and cancelled flags are left out.
        outState.putInt(SAVED_STATE_LAST_DATA_TYPE, mLastDataType);
        outState.putLong(SAVED_STATE_LAST_DATA_REFRESHING_TIME, mLastDataRefreshingTime);
        outState.putLong(SAVED_STATE_LAST_OLD_DATA_FETCHING_TIME, mLastOldDataFetchingTime);
        outState.putSerializable(SAVED_STATE_LAST_STORE_TYPE, mLastStoreType);
        outState.putBoolean(SAVED_STATE_IS_INITIAL_DATA_LOADED, mIsInitialDataLoaded);
        outState.putBoolean(SAVED_STATE_IS_DATABASE_EXHAUSTED, mIsDatabaseExhausted);
        outState.putBoolean(SAVED_STATE_WAS_LAST_DATA_FETCHING_SUCCESSFUL, mWasLastDataFetchingSuccessful);
        outState.putBoolean(SAVED_STATE_WAS_LAST_DATA_FETCHING_INITIATED_BY_THE_USER, mWasLastDataFetchingInitiatedByTheUser);
    }

    public void performAsync(@NonNull final Action action, @NonNull final Action onCompleteAction) {
        Preconditions.nonNull(action);
        Preconditions.nonNull(onCompleteAction);

        // The default error handler reports the failure to Crashlytics.
        performAsync(action, onCompleteAction, new Consumer<Throwable>() {
            @Override
            public void accept(final @io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                Crashlytics.logException(throwable);
            }
        });
    }

    public void performAsync(@NonNull final Action action,
                             @NonNull final Action onCompleteAction,
                             @NonNull final Consumer<Throwable> onErrorAction) {
        Preconditions.nonNull(action);
        Preconditions.nonNull(onCompleteAction);
        Preconditions.nonNull(onErrorAction);

        // The action runs on the io scheduler and the completion or error callback runs on the
        // main thread. The disposable is registered so that onPause, onRecycle and
        // cancelDataLoading stop it.
        addDisposable(Completable.fromAction(action)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onCompleteAction, onErrorAction));
    }

    public <T> void performAsync(@NonNull final Callable<T> action, @NonNull final Consumer<T> onResultAction) {
        Preconditions.nonNull(action);
        Preconditions.nonNull(onResultAction);

        // The same Crashlytics-logging default as the Action overload.
        performAsync(action, onResultAction, new Consumer<Throwable>() {
            @Override
            public void accept(final @io.reactivex.annotations.NonNull Throwable throwable) throws Exception {
                Crashlytics.logException(throwable);
            }
        });
    }

    public <T> void performAsync(@NonNull final Callable<T> action,
                                 @NonNull final Consumer<T> onResultAction,
                                 @NonNull final Consumer<Throwable> onErrorAction) {
        Preconditions.nonNull(action);
        Preconditions.nonNull(onResultAction);
        Preconditions.nonNull(onErrorAction);

        // In RxJava fromCallable, a null result from the callable arrives as an error through
        // onErrorAction, not as a value.
        addDisposable(Observable.fromCallable(action)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onResultAction, onErrorAction));
    }

    /**
     * The timer emits a single 0L after duration milliseconds, delivered on the main thread. There
     * is no error consumer, and the subscription is cleared with the others on pause or recycle.
     */
    public void performLater(@NonNull final Consumer<Long> onResultAction, final long duration) {
        addDisposable(Observable.timer(duration, TimeUnit.MILLISECONDS)
                .subscribeOn(AndroidSchedulers.mainThread())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onResultAction));
    }

    public final void setInitialDataLoaded(boolean initialDataLoaded) {
        mIsInitialDataLoaded = initialDataLoaded;
    }

    public final void setLastDataFetchingSuccessful(final boolean wasLastDataFetchingSuccessful) {
        mWasLastDataFetchingSuccessful = wasLastDataFetchingSuccessful;
    }

    /**
     * Read by onRestoreState only when there is no saved state, to pick the starting
     * initial-loaded flag.
     */
    public boolean shouldLoadFromTheDatabaseFirst() {
        return true;
    }

    public final boolean wasLastDataFetchingInitiatedByTheUser() {
        return mWasLastDataFetchingInitiatedByTheUser;
    }

    public final boolean wasLastDataFetchingSuccessful() {
        return mWasLastDataFetchingSuccessful;
    }

}
