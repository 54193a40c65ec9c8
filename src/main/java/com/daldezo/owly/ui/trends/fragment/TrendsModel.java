/*
 * Loads the trends for one trends type and reports each outcome to a single ActionListener.
 * getData ignores requests while a load is running. It picks the server when the network is up and
 * the type allows it, otherwise the database, then asks canLoadFromTheDataStore before running
 * getTrends through performAsync. The success callback updates the database-exhausted flag, hands
 * the list on and ends loading. Global trends are gathered from up to MAX_LOCATION_COUNT locations
 * matching the device's network country, and muted words come from BlockedWordsRepository. Muting
 * and unmuting use that same repository, with each subscription kept through addDisposable.
 */
package com.daldezo.owly.ui.trends.fragment;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.daldezo.owly.api.model.Trend;
import com.daldezo.owly.api.model.TrendsLocation;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.data.StoreType;
import com.daldezo.owly.data.trends.TrendsDataStore;
import com.daldezo.owly.data.trends.TrendsDataStoreFactory;
import com.daldezo.owly.db.util.CommonParameters;
import com.daldezo.owly.model.BlockedWord;
import com.daldezo.owly.receivers.NetworkStateReceiver;
import com.daldezo.owly.repositories.blockedwords.BlockedWordsRepository;
import com.daldezo.owly.ui.base.model.BaseDataLoadingModel;
import com.daldezo.owly.ui.util.TrendsCommon;
import com.daldezo.owly.util.Preconditions;
import com.daldezo.owly.util.Utils;
import com.daldezo.owly.util.extensions.RxExtensions;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public final class TrendsModel extends BaseDataLoadingModel
{
    
    public static final String TAG = TrendsModel.class.getSimpleName();
    private static final Class<?> CLASS = TrendsModel.class;
    
    private static final String DEFAULT_COUNTRY_CODE = "US";
    
    /**
     * The key is built with Utils.tag from this class, so it is separate from the fragment's plain
     * "trends_type" key.
     */
    private static final String SAVED_STATE_TRENDS_TYPE = Utils.tag(CLASS, "trends_type");

    /**
     * Upper bound on the locations queried per global-trends load; each one costs a separate
     * getTrendsForPlace call.
     */
    private static final int MAX_LOCATION_COUNT = 10;
    
    private final BlockedWordsRepository mBlockedWordsRepository;
    
    private ActionListener mActionListener;
    
    private int mTrendsType;
    
    public TrendsModel(final int trendsType, @NonNull final BlockedWordsRepository repository)
    {
        this.mTrendsType = trendsType;
        // The repository is checked for null once here, so the later calls on it skip their own
        // checks.
        this.mBlockedWordsRepository = Preconditions.checkNonNull(repository);
    }
    
    @Override
    public void onStart()
    {
        // no ops
    }
    
    @Override
    public void onResume()
    {
        // no ops
    }
    
    @Override
    public void onPause()
    {
        super.onPause();
    }
    
    @Override
    public void onStop()
    {
        // no ops
    }
    
    @Override
    public void onRecycle()
    {
        super.onRecycle();
        // After recycling, any callback still arriving would dereference a null listener;
        // setActionListener must be called again before reuse.
        mActionListener = null;
    }
    
    @Override
    public void onSaveState(final Bundle outState)
    {
        super.onSaveState(outState);
        outState.putInt(SAVED_STATE_TRENDS_TYPE, mTrendsType);
    }
    
    @Override
    public void onRestoreState(final Bundle inState)
    {
        super.onRestoreState(inState);
        
        if(inState != null) {
            mTrendsType = inState.getInt(SAVED_STATE_TRENDS_TYPE, TrendsCommon.TRENDS_TYPE_INVALID); // we'll get back the invalid type in the case if no value was found
        }
    }
    
    @Override
    public boolean canLoadFromTheDataStore(final StoreType storeType, final int dataLoadingType, final CommonParameters parameters)
    {
        // only the muted words may be loaded from the database
        final boolean databaseNotAllowed = StoreType.DATABASE.equals(storeType) && (mTrendsType != TrendsCommon.TRENDS_TYPE_MUTED_WORDS);
        // The flag is set by the last database load and cleared only by resetDataLoadingParams.
        final boolean databaseExhausted = StoreType.DATABASE.equals(storeType) && isDatabaseExhausted();
        
        return !databaseNotAllowed && !databaseExhausted;
    }
    
    @Override
    public void getData(@NonNull final Context context,
                        final int dataLoadingType,
                        final User user,
                        @NonNull final CommonParameters parameters,
                        final boolean triggeredByUser)
    {
        if(isDataLoading()) {
            // A request made during a running load is dropped. The refresh spinner is hidden only
            // when the running load has a nonzero type.
            if(getLastDataType() != 0) {
                mActionListener.onHideRefreshProgressBar();
            }
            
            return;
        }
        
        // Type 0 ends loading without touching any store or recording it as the last type.
        if(dataLoadingType == 0) { // nothing gets loaded for this data load type
            onDataLoadingEnded();
            return;
        }
        
        setLastDataType(dataLoadingType);
        setDataLoadingCancelled(false);
        setWasLastDataFetchingInitiatedByTheUser(triggeredByUser);
        
        // For example, muted words while online get false from confirmTheServerDataLoading and use
        // DATABASE. Global trends while offline also use DATABASE, which canLoadFromTheDataStore
        // then rejects, so the load ends at once.
        if(NetworkStateReceiver.isNetworkAvailable(context) && confirmTheServerDataLoading()) {
            setLastStoreType(StoreType.SERVER);
        } else {
            setLastStoreType(StoreType.DATABASE);
        }
    
        // Overwrites any limit the caller set; the exhaustion check in getTrendsAsync compares
        // against this value.
        parameters.setLimit(1000);
        
        if(canLoadFromTheDataStore(getLastStoreType(), dataLoadingType, parameters)) {
            getTrendsAsync(context,
                           TrendsDataStoreFactory.getDataStore(context, getLastStoreType()),
                           user,
                           parameters);
            onDataLoadingStarted();
        } else { // For example: if storeType == StoreType.DATABASE && databaseExhausted == true
            onDataLoadingEnded();
        }
    }
    
    private void getTrendsAsync(@NonNull final Context context,
                                @NonNull final TrendsDataStore store,
                                @NonNull final User user,
                                @NonNull final CommonParameters parameters)
    {
        performAsync(( () -> getTrends(context,
                                       store,
                                       user,
                                       parameters) ),
                     ( (result) -> {
                         updateLastDataTime();
                         
                         if(store.getType().equals(StoreType.DATABASE)) {
                             // For example, with the limit of 1000 and 40 muted words returned, 40
                             // < 1000 marks the database exhausted, so the next database load ends
                             // immediately. Without a limit, any database result counts as
                             // exhausted.
                             setDatabaseExhausted(parameters.hasLimit() ? result.size() < parameters.getLimit() : true);
                         }
    
                         mActionListener.onTrendsResult(result);
                         // The listener's onDataLoadingEnded(true) runs before the success flag is
                         // set, so it still sees the previous value.
                         onDataLoadingEnded(true);
                         
                         setLastDataFetchingSuccessful(true);
                     } ),
                     ( (error) -> {
                         // On failure the error is logged and loading ends through the no-argument
                         // variant, before the listener hears of it; the success flag is left as
                         // it was.
                         Crashlytics.logException(error);
                         onDataLoadingEnded();
                         mActionListener.onTrendsLoadingFailed(error);
                     } ));
    }
    
    private List<Trend> getTrends(@NonNull final Context context,
                                  @NonNull final TrendsDataStore store,
                                  @NonNull final User user,
                                  @NonNull final CommonParameters parameters)
    {
        // Any other type, including the unset invalid type, yields an empty list.
        switch(mTrendsType)
        {
            // global trends
            case TrendsCommon.TRENDS_TYPE_GLOBAL_TRENDS:
            {
                return getGlobalTrends(context,
                                       store,
                                       user,
                                       parameters);
            }
            
            // muted words
            case TrendsCommon.TRENDS_TYPE_MUTED_WORDS:
            {
                // This is a blocking repository call; it runs inside the performAsync task started
                // by getTrendsAsync.
                return TrendsCommon.toTrends(mBlockedWordsRepository.getWordsSync().getResult());
            }
        }
        
        return new ArrayList<>();
    }
    
    private List<Trend> getGlobalTrends(@NonNull final Context context,
                                        @NonNull final TrendsDataStore store,
                                        @NonNull final User user,
                                        @NonNull final CommonParameters parameters)
    {
        final List<TrendsLocation> trendsLocations = getTrendsLocations(store,
                                                                        user);
        
        String countryCode = Utils.getNetworkCountryIso(context);
        
        // An empty or null network country falls back to DEFAULT_COUNTRY_CODE.
        if(TextUtils.isEmpty(countryCode)) {
            countryCode = DEFAULT_COUNTRY_CODE;
        }
        
        final List<TrendsLocation> trendingLocations = new ArrayList<>();
        
        for(final TrendsLocation trendsLocation : trendsLocations) {
            // The size check comes before adding, so at most MAX_LOCATION_COUNT locations are
            // collected, in the store's order.
            if(trendingLocations.size() >= MAX_LOCATION_COUNT) {
                break;
            }
            
            // Locations without a country code are always kept; the others must match the country
            // case-insensitively.
            if(!trendsLocation.hasCountryCode() || trendsLocation.getCountryCode().equalsIgnoreCase(countryCode)) {
                trendingLocations.add(trendsLocation);
            }
        }

        final List<Trend> trends = new ArrayList<>();
        
        for(final TrendsLocation trendingLocation : trendingLocations) {
            // setPlaceId changes the caller's parameters object in place, so it ends holding the
            // last location's place id.
            trends.addAll(getTrendsForPlace(store,
                                            user,
                                            parameters.setPlaceId(Long.toString(trendingLocation.getPlaceId()))));
        }
        
        // Reverses the whole merged list. For locations A with [a1, a2] and B with [b1], the
        // result is [b1, a2, a1].
        Collections.reverse(trends);
        
        return trends;
    }
    
    private List<TrendsLocation> getTrendsLocations(@NonNull final TrendsDataStore store,
                                                    @NonNull final User user)
    {
        return store.getAvailableTrends(user).getResult();
    }
    
    private List<Trend> getTrendsForPlace(@NonNull final TrendsDataStore store,
                                          @NonNull final User user,
                                          @NonNull final CommonParameters parameters)
    {
        return store.getTrendsForPlace(user, parameters.getPlaceId()).getResult();
    }
    
    @Override
    public boolean confirmTheServerDataLoading()
    {
        // the muted words are never loaded from the server
        if(mTrendsType == TrendsCommon.TRENDS_TYPE_MUTED_WORDS) {
            return false;
        }
        
        return true;
    }
    
    public void muteWord(@NonNull final BlockedWord word)
    {
        Preconditions.nonNull(word);
        
        // The success callback reports the word that was passed in, not the repository's result.
        addDisposable(RxExtensions.resultOrError(mBlockedWordsRepository.addWord(word)).subscribe(( (result) -> mActionListener.onWordMuted(word) ),
                                                                                                  ( (error) -> {
                                                                                                      Crashlytics.logException(error);
                                                                                                      mActionListener.onWordMutingFailed(error);
                                                                                                  } )));
    }
    
    public void muteWords(@NonNull final List<BlockedWord> words)
    {
        Preconditions.nonNull(words);
        
        // The success callback reports the input list; the repository's mutedWords value is
        // ignored.
        addDisposable(RxExtensions.resultOrError(mBlockedWordsRepository.addWords(words)).subscribe(( (mutedWords) -> mActionListener.onWordsMuted(words) ),
                                                                                                    ( (error) -> {
                                                                                                        Crashlytics.logException(error);
                                                                                                        mActionListener.onWordsMutingFailed(error);
                                                                                                    } )));
    }
    
    public void unmuteWord(@NonNull final BlockedWord word)
    {
        Preconditions.nonNull(word);
        
        addDisposable(RxExtensions.resultOrError(mBlockedWordsRepository.removeWord(word)).subscribe(( (result) -> mActionListener.onWordUnmuted(word) ),
                                                                                                     ( (error) -> {
                                                                                                         Crashlytics.logException(error);
                                                                                                         mActionListener.onWordUnmutingFailed(error);
                                                                                                     } )));
    }

    @Override
    public void onDataLoadingEnded(final boolean successful)
    {
        // The listener is told the load ended before the base state changes, then gets state 0.
        // onDataLoadingStarted reverses this order and sends state 1.
        mActionListener.onDataLoadingEnded(successful);

        super.onDataLoadingEnded(successful);

        mActionListener.onDataLoadingStateChanged(0);
    }
    
    @Override
    public void onDataLoadingStarted()
    {
        super.onDataLoadingStarted();

        mActionListener.onDataLoadingStarted();
        mActionListener.onDataLoadingStateChanged(1);
    }
    
    public void setActionListener(@NonNull final ActionListener listener)
    {
        this.mActionListener = listener;
    }
    
    /**
     * Clearing the exhausted flag lets the next database load run again after a previous one
     * returned fewer items than the limit.
     */
    public final void resetDataLoadingParams()
    {
        setInitialDataLoaded(false);
        setLastDataFetchingSuccessful(false);
        setWasLastDataFetchingInitiatedByTheUser(false);
        setDatabaseExhausted(false);
    }
    
    /**
     * Each method is called without a null check, so a listener must be set before getData or any
     * mute or unmute call.
     */
    public interface ActionListener
    {
        void onDataLoadingStateChanged(final int state);
        void onDataLoadingStarted();
        void onDataLoadingEnded(final boolean result);
        void onTrendsLoadingFailed(final Throwable cause);
        void onHideRefreshProgressBar();
        void onTrendsResult(final List<Trend> result);
        void onWordMuted(final BlockedWord word);
        void onWordMutingFailed(final Throwable cause);
        void onWordsMuted(final List<BlockedWord> word);
        void onWordsMutingFailed(final Throwable cause);
        void onWordUnmuted(final BlockedWord word);
        void onWordUnmutingFailed(final Throwable cause);
    }
    
}
