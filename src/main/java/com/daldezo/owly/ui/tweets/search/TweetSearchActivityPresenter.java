/*
 * Drives the tweet search screen through the contract View. The selected user's saved searches are
 * kept in mInitialSavedSearches and shown as suggestions while the query is empty; typed text
 * fetches matching suggestions, and each confirmed or picked query is saved and moved to the top.
 * Result filter changes reload the results and are written to app settings. Tweet and user actions
 * reported over the event bus are recorded and, on back, posted as sticky events. onRestoreState
 * must run before onStart or any event, because it creates the lists the other methods
 * dereference, restoring them from an object cache keyed by toString().
 */
package com.daldezo.owly.ui.tweets.search;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.daldezo.owly.OwlyApplication;
import com.daldezo.owly.api.model.Hashtag;
import com.daldezo.owly.api.model.OAuthCredentials;
import com.daldezo.owly.api.model.Tweet;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.cache.ObjectCacheImpl;
import com.daldezo.owly.events.PerformedTweetActionsEvent;
import com.daldezo.owly.events.PerformedUserActionsEvent;
import com.daldezo.owly.events.ResultFiltersChangeEvent;
import com.daldezo.owly.events.TweetEvent;
import com.daldezo.owly.events.UserEvent;
import com.daldezo.owly.events.UserInfoChangeEvent;
import com.daldezo.owly.events.util.TweetEventCommon;
import com.daldezo.owly.events.util.UserEventCommon;
import com.daldezo.owly.filtering.tweets.utils.FilterContainer;
import com.daldezo.owly.model.AppAccount;
import com.daldezo.owly.model.AppSettings;
import com.daldezo.owly.model.PerformedTweetActions;
import com.daldezo.owly.model.PerformedUserActions;
import com.daldezo.owly.model.Response;
import com.daldezo.owly.model.SavedSearch;
import com.daldezo.owly.repositories.accounts.AccountsRepository;
import com.daldezo.owly.repositories.settings.SettingsRepository;
import com.daldezo.owly.repositories.users.UsersRepository;
import com.daldezo.owly.ui.base.presenters.BasePresenter;
import com.daldezo.owly.ui.model.SavedSearchesModel;
import com.daldezo.owly.ui.resultfilters.ResultFiltersActivity;
import com.daldezo.owly.ui.settings.fragment.SettingsModel;
import com.daldezo.owly.ui.util.SearchCommon;
import com.daldezo.owly.ui.util.TipShowingTracker;
import com.daldezo.owly.ui.util.UsersCommon;
import com.daldezo.owly.util.Preconditions;
import com.daldezo.owly.util.extensions.ResponseExtensions;
import com.crashlytics.android.Crashlytics;
import com.paulrybitskyi.persistentsearchview.adapters.model.SuggestionItem;
import com.paulrybitskyi.persistentsearchview.utils.SuggestionCreationUtil;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public final class TweetSearchActivityPresenter extends BasePresenter<SavedSearchesModel, TweetSearchActivityContract.View> implements TweetSearchActivityContract.ActionListener {


    public static final String TAG = "TweetSearchActivityPresenter";

    /**
     * Page size for both the saved searches fetch and the suggestion fetch, each starting at
     * offset 0.
     */
    private static final int DATA_FETCHING_LIMIT = 20;


    private static final String SAVED_STATE_INITIAL_SAVED_SEARCHES = "initial_saved_searches";


    private final SettingsRepository mSettingsRepository;
    private final UsersRepository mUsersRepository;
    private final AccountsRepository mAccountsRepository;

    /**
     * Null until onRestoreState; loadInitialData then replaces it with the fetched list, which
     * saveSearch and removeSearch edit in place.
     */
    private List<SavedSearch> mInitialSavedSearches;

    private SettingsModel mSettingsModel;

    private PerformedTweetActions mPerformedTweetActions;
    private PerformedUserActions mPerformedUserActions;


    public TweetSearchActivityPresenter(final TweetSearchActivityContract.View view,
                                        @NonNull final SettingsRepository settingsRepository,
                                        @NonNull final UsersRepository usersRepository,
                                        @NonNull final AccountsRepository accountsRepository) {
        super(new SavedSearchesModel(), view);

        mSettingsRepository = Preconditions.checkNonNull(settingsRepository);
        mUsersRepository = Preconditions.checkNonNull(usersRepository);
        mAccountsRepository = Preconditions.checkNonNull(accountsRepository);

        // Built from the same repositories; onDestroy sets it to null, which is why onRecycle
        // checks it first.
        mSettingsModel = new SettingsModel(settingsRepository, usersRepository);
    }


    private AppSettings getAppSettings() {
        return mSettingsRepository.getSync().getResult();
    }

    private Context getContext() {
        return OwlyApplication.getInstance().getApplicationContext();
    }

    private OAuthCredentials getCredentials() {
        // Credentials are looked up for the selected user, with
        // OAuthCredentials.emptyCredentials() as the default.
        return ResponseExtensions.resultOrDefault(mAccountsRepository.getCredentialsSync(getSelectedUser()), OAuthCredentials.emptyCredentials());
    }

    private User getSelectedUser() {
        // Read again on every call rather than cached, with UsersCommon.getAppHolder() as the
        // default.
        return ResponseExtensions.resultOrDefault(mUsersRepository.getSelectedSignedInUserSync(), UsersCommon.getAppHolder());
    }

    private AppAccount getSelectedUserAccount() {
        return ResponseExtensions.resultOrDefault(mAccountsRepository.getAccountSync(getSelectedUser()), new AppAccount());
    }

    private void loadInitialData() {
        // Attempting to load this data only if the search query hasn't been specified...
        if(!TextUtils.isEmpty(view.getSearchQuery())) {
            return;
        }

        // A cached list is shown without animation; the fetched path uses the one-argument
        // setSuggestions.
        if(!mInitialSavedSearches.isEmpty()) {
            this.view.setSuggestions(SuggestionCreationUtil.asSuggestions(SearchCommon.toSuggestions(mInitialSavedSearches)), false);
        } else {
            // Fetches the first page (offset 0, limit 20) and keeps it as the initial list; on
            // failure the error is only logged and no suggestions are set.
            model.getSavedSearches(
                    getContext(),
                    getSelectedUser(),
                    0,
                    DATA_FETCHING_LIMIT,
                    new Consumer<List<SavedSearch>>() {

                        @Override
                        public void accept(final List<SavedSearch> savedSearches) throws Exception {
                            mInitialSavedSearches = savedSearches;

                            view.setSuggestions(SuggestionCreationUtil.asSuggestions(SearchCommon.toSuggestions(savedSearches)));
                        }

                    },
                    new Consumer<Throwable>() {

                        @Override
                        public void accept(final Throwable throwable) throws Exception {
                            Crashlytics.logException(throwable);
                        }

                    }
            );
        }
    }

    private void loadSuggestions(final String query, final boolean animate) {
        // The result is checked against view.getSearchQuery() when it arrives, not when the
        // request is made, so it is dropped if the two differ by then.
        model.getSearchSuggestions(
                getContext(),
                getSelectedUser(),
                query,
                0,
                DATA_FETCHING_LIMIT,
                new Consumer<List<SavedSearch>>() {

                    @Override
                    public void accept(final List<SavedSearch> suggestions) throws Exception {
                        // Checking if the suggestions match the current view's search query
                        if(query.equals(view.getSearchQuery())) {
                            view.setSuggestions(SuggestionCreationUtil.asSuggestions(SearchCommon.toSuggestions(suggestions)), animate);
                        }
                    }

                },
                new Consumer<Throwable>() {

                    @Override
                    public void accept(final Throwable throwable) throws Exception {
                        Crashlytics.logException(throwable);
                    }

                }
        );
    }

    private void onResultFiltersChanged(final FilterContainer<Tweet> filters) {
        // The view reloads results with the new filters before they are written to settings, which
        // is done with no result listener.
        view.setResultFilters(filters, true);

        final AppSettings settings = getAppSettings();
        settings.setTweetSearchFilters(filters);

        updateSettings(settings, null);
    }

    private void removeSearch(final SavedSearch search) {
        model.removeSavedSearch(getContext(), getSelectedUserAccount(), getSelectedUser(), search);

        // List.remove matches by equals and drops only the first equal entry.
        mInitialSavedSearches.remove(search);
    }

    private void saveSearch(final SavedSearch search) {
        model.addSavedSearch(getContext(), getSelectedUserAccount(), getSelectedUser(), search);

        // Removing the search from the list in order to re-add it and place it at the top
        mInitialSavedSearches.remove(search);
        // Example: with [b, a, c], saving a gives [a, b, c]; a query not yet in the list is simply
        // put in front.
        mInitialSavedSearches.add(0, search);
    }

    private void showInitialTipIfNecessary() {
        // The tip is shown at most once per tracker flag; the flag is committed in the delayed
        // callback just before showFiltersTip is called, with 1000 passed to performLater as the
        // delay.
        if(!TipShowingTracker.getInstance(view.getViewContext()).wasTweetSearchFiltersTipShown()) {
            // Showing the tip after a short delay
            model.performLater(new Consumer<Long>() {

                @Override
                public void accept(final Long timestamp) throws Exception {
                    TipShowingTracker.getInstance(view.getViewContext()).setTweetSearchFiltersTipShown().commit();
                    view.showFiltersTip();
                }

            }, 1000);
        }
    }

    private void updateSettings(final AppSettings settings, final Consumer<Response<AppSettings, Throwable>> listener) {
        mSettingsModel.updateAppSettings(settings, listener);
    }


    @Override
    protected boolean canReceiveEvents() {
        return true;
    }

    @Override
    public void onBackPressed() {
        // Events are posted only when something was recorded, and they are sticky, so a subscriber
        // that registers later still gets them. Tweet actions carry this presenter as their origin
        // and user actions carry the view's fragment.
        if(!mPerformedTweetActions.isEmpty()) {
            EventBus.getDefault().postSticky(
                    PerformedTweetActionsEvent.init(
                            mPerformedTweetActions,
                            this,
                            4
                    )
            );
        }

        if(!mPerformedUserActions.isEmpty()) {
            // A UserInfoChangeEvent is posted ahead of the performed user actions.
            EventBus.getDefault().postSticky(
                    new UserInfoChangeEvent()
            );

            EventBus.getDefault().postSticky(
                    PerformedUserActionsEvent.init(
                            mPerformedUserActions,
                            view.getFragment(),
                            4
                    )
            );
        }
    }

    @Override
    public void onDestroy() {
        super.onDestroy();

        mSettingsModel = null;
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(final PerformedUserActionsEvent event) {
        // Merges user actions from other screens, skipping those posted by this presenter or its
        // fragment and any already consumed; consuming the event stops another subscriber from
        // merging the same actions.
        if(!isOriginatedFromThis(event) && !event.isOriginatedFrom(view.getFragment()) && !event.isConsumed()) {
            mPerformedUserActions.merge(event.attachment);

            event.consume();
        }
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(final ResultFiltersChangeEvent<FilterContainer<Tweet>, Tweet> event) {
        // Only a filter change is handled. Other actions are left unconsumed. Being
        // sticky, a change made on the filters screen is delivered when this presenter receives
        // events again.
        if(!event.isConsumed()) {
            // Only ACTION_FILTERS_CHANGED is matched; the event is consumed only in that case.
            switch(event.action) {
                case ResultFiltersChangeEvent.ACTION_FILTERS_CHANGED: {
                    onResultFiltersChanged(event.attachment);

                    event.consume();

                    break;
                }
            }
        }
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final TweetEvent event) {
        // Events this presenter posted itself are ignored; others are recorded in
        // mPerformedTweetActions.
        if(isOriginatedFromThis(event)) {
            return;
        }

        TweetEventCommon.handleEvent(event, mPerformedTweetActions);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(final UserEvent<?> event) {
        if(isOriginatedFromThis(event)) {
            return;
        }

        UserEventCommon.handleEvent(event, mPerformedUserActions);
    }

    @Override
    public void onFiltersButtonClicked() {
        // Opens the filters screen with the current saved filters; a change comes back as the
        // sticky ResultFiltersChangeEvent handled above.
        view.getViewContext().startActivity(ResultFiltersActivity.init(view.getViewContext(), getAppSettings().getTweetSearchFilters()));
    }

    @Override
    public void onHashtagClicked(final Hashtag hashtag) {
        // The hashtag's text, with its pound sign, becomes the search query.
        view.setSearchQuery(hashtag.getTextWithPoundSign());
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onRecycle() {
        super.onRecycle();

        if(mSettingsModel != null) {
            mSettingsModel.onRecycle();
        }
    }

    @Override
    public void onRestoreState(final Bundle savedState) {
        super.onRestoreState(savedState);

        // With saved state, each list is taken out of the cache under the same key onSaveState
        // used, falling back to an empty one; since the key includes the selected user id, a
        // different user gets empty lists.
        if(savedState != null) {
            mInitialSavedSearches = ObjectCacheImpl.getInstance().removeAs(toString() + SAVED_STATE_INITIAL_SAVED_SEARCHES, new ArrayList<SavedSearch>());
            mPerformedTweetActions = ObjectCacheImpl.getInstance().removeAs(toString() + PerformedTweetActions.class.getName(), new PerformedTweetActions());
            mPerformedUserActions = ObjectCacheImpl.getInstance().removeAs(toString() + PerformedUserActions.class.getName(), new PerformedUserActions());
        } else {
            mInitialSavedSearches = new ArrayList<>();
            mPerformedTweetActions = new PerformedTweetActions();
            mPerformedUserActions = new PerformedUserActions();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        showInitialTipIfNecessary();
    }

    @Override
    public void onSaveState(final Bundle transientState) {
        super.onSaveState(transientState);

        // Every key starts with toString(), which ends in the selected user's id.
        ObjectCacheImpl.getInstance().put(toString() + SAVED_STATE_INITIAL_SAVED_SEARCHES, mInitialSavedSearches);
        ObjectCacheImpl.getInstance().put(toString() + PerformedTweetActions.class.getName(), mPerformedTweetActions);
        ObjectCacheImpl.getInstance().put(toString() + PerformedUserActions.class.getName(), mPerformedUserActions);
    }

    @Override
    public void onSearchActionConfirmed(final String query) {
        // The query is saved and moved to the top before the view collapses and runs the search.
        saveSearch(new SavedSearch().setQuery(query));

        view.collapseSearchView(true);
        view.performSearch(query);
    }

    @Override
    public void onSearchQueryChanged(final String oldQuery, final String newQuery) {
        // Empty text shows the cached saved searches without a request; any other text fetches
        // suggestions, animated only when it differs from view.getSearchQuery().
        if(TextUtils.isEmpty(newQuery)) {
            view.setSuggestions(SuggestionCreationUtil.asSuggestions(SearchCommon.toSuggestions(mInitialSavedSearches)));
        } else {
            loadSuggestions(newQuery, !newQuery.equals(view.getSearchQuery()));
        }
    }

    @Override
    public void onStart() {
        super.onStart();

        // Runs on every start, but loadInitialData returns at once when a search query is already
        // set.
        loadInitialData();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onSuggestionPicked(final SuggestionItem suggestion) {
        // The picked item is saved and moved to the top, suggestions for its query are requested
        // without animation, and then the search is performed.
        final SavedSearch search = SearchCommon.toSavedSearch(suggestion.getItemModel());

        saveSearch(search);

        loadSuggestions(search.getQuery(), false);

        view.performSearch(search.getQuery());
    }

    @Override
    public void onSuggestionRemoved(final SuggestionItem suggestion) {
        // Removes the search from the model and from the cached initial list.
        removeSearch(SearchCommon.toSavedSearch(suggestion.getItemModel()));
    }


    @Override
    public String toString() {
        // Ends with the view's selected user id, which keeps the cache keys separate for each
        // user.
        return super.toString() + "_" + view.getSelectedUser().getId();
    }


}
