/*
 * Drives the search bar of the users discovery screen. An empty query shows the selected user's
 * saved searches, a typed query fetches matching suggestions, picked or confirmed queries are
 * stored as saved searches, and the view is then asked to run the search. The saved-search list
 * and the recorded user actions are kept in ObjectCacheImpl across recreation, under keys prefixed
 * by toString(), which includes the selected user's id. onRestoreState must therefore run before
 * anything reads mInitialSavedSearches or mPerformedUserActions. User events from other sources
 * are merged into mPerformedUserActions, and on back they are rebroadcast as sticky events.
 */
package com.daldezo.owly.ui.users.discovery;

import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.daldezo.owly.OwlyApplication;
import com.daldezo.owly.api.model.OAuthCredentials;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.cache.ObjectCacheImpl;
import com.daldezo.owly.events.PerformedUserActionsEvent;
import com.daldezo.owly.events.UserEvent;
import com.daldezo.owly.events.UserInfoChangeEvent;
import com.daldezo.owly.events.util.UserEventCommon;
import com.daldezo.owly.model.AppAccount;
import com.daldezo.owly.model.PerformedUserActions;
import com.daldezo.owly.model.SavedSearch;
import com.daldezo.owly.repositories.accounts.AccountsRepository;
import com.daldezo.owly.repositories.settings.SettingsRepository;
import com.daldezo.owly.repositories.users.UsersRepository;
import com.daldezo.owly.ui.base.presenters.BasePresenter;
import com.daldezo.owly.ui.model.SavedSearchesModel;
import com.daldezo.owly.ui.util.SearchCommon;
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

/**
 * This class is responsible for handling the bulk of the logic behind the
 * {@link UsersDiscoveryActivity}.
 */

public class UsersDiscoveryActivityPresenter extends BasePresenter<SavedSearchesModel, UsersDiscoveryActivityContract.View>
                                             implements UsersDiscoveryActivityContract.ActionListener
{

    /**
     * Page size for every saved-search and suggestion fetch, which always starts at offset 0.
     */
    private static final int DATA_FETCHING_LIMIT = 20;

    public static final String TAG = "UsersDiscoveryActivityPresenter";
    private static final String SAVED_STATE_INITIAL_SAVED_SEARCHES = "initial_saved_searches";

    private final SettingsRepository mSettingsRepository;
    private final UsersRepository mUsersRepository;
    private final AccountsRepository mAccountsRepository;

    /**
     * Saved searches shown when the query is empty. saveSearch keeps the most recently saved entry
     * first. The list is filled by the first fetch or by restored state.
     */
    private List<SavedSearch> mInitialSavedSearches;

    /**
     * Collects user actions learned from events. When it is non-empty on back, it is broadcast to
     * other screens.
     */
    private PerformedUserActions mPerformedUserActions;


    public UsersDiscoveryActivityPresenter(@NonNull UsersDiscoveryActivityContract.View view, @NonNull SettingsRepository settingsRepository,
                                           @NonNull UsersRepository usersRepository, @NonNull AccountsRepository accountsRepository)
    {
        super(new SavedSearchesModel(), view);

        mSettingsRepository = Preconditions.checkNonNull(settingsRepository);
        mUsersRepository = Preconditions.checkNonNull(usersRepository);
        mAccountsRepository = Preconditions.checkNonNull(accountsRepository);
    }


    @Override
    public void onRestoreState(Bundle savedState) {
        super.onRestoreState(savedState);

        if(savedState != null) {
            // Reads back the entries written in onSaveState, taking them out of the cache. The
            // keys match because both methods build them from toString().
            mInitialSavedSearches = ObjectCacheImpl.getInstance().removeAs(toString() + SAVED_STATE_INITIAL_SAVED_SEARCHES, new ArrayList<SavedSearch>());
            mPerformedUserActions = ObjectCacheImpl.getInstance().removeAs(toString() + PerformedUserActions.class.getName(), new PerformedUserActions());
        } else {
            // On a fresh start the list is empty, so loadInitialData fetches saved searches from
            // the model.
            mInitialSavedSearches = new ArrayList<>();
            mPerformedUserActions = new PerformedUserActions();
        }
    }


    @Override
    public void onSaveState(Bundle outState) {
        super.onSaveState(outState);
        // State goes into the process-wide object cache rather than the Bundle. The toString()
        // prefix ties the entries to this presenter and its selected user.
        ObjectCacheImpl.getInstance().put(toString() + SAVED_STATE_INITIAL_SAVED_SEARCHES, mInitialSavedSearches);
        ObjectCacheImpl.getInstance().put(toString() + PerformedUserActions.class.getName(), mPerformedUserActions);
    }


    @Override
    protected boolean canReceiveEvents() {
        return true;
    }


    private Context getContext() {
        return OwlyApplication.getInstance().getApplicationContext();
    }


    private OAuthCredentials getCredentials() {
        return ResponseExtensions.resultOrDefault(
            mAccountsRepository.getCredentialsSync(getSelectedUser()),
            OAuthCredentials.emptyCredentials()
        );
    }


    /**
     * Uses UsersCommon.getAppHolder() as the default when the repository returns no signed-in
     * user. The account lookup below likewise defaults to a new AppAccount.
     */
    private User getSelectedUser() {
        return ResponseExtensions.resultOrDefault(
            mUsersRepository.getSelectedSignedInUserSync(),
            UsersCommon.getAppHolder()
        );
    }


    private AppAccount getSelectedUserAccount() {
        return ResponseExtensions.resultOrDefault(
            mAccountsRepository.getAccountSync(getSelectedUser()),
            new AppAccount()
        );
    }


    @Override
    public void onBackPressed() {
        // Runs only when actions were recorded. Both events are posted sticky so that subscribers
        // registering later still receive them, and the actions event names this presenter as its
        // origin so that its own handler skips it.
        if(!mPerformedUserActions.isEmpty()) {
            EventBus.getDefault().postSticky(new UserInfoChangeEvent());
            EventBus.getDefault().postSticky(PerformedUserActionsEvent.init(mPerformedUserActions, this, 4));
        }
    }


    private void loadInitialData() {
        // When the view already has a query, the saved-search list is not loaded.
        if(!TextUtils.isEmpty(view.getSearchQuery())) {
            return;
        }

        // A cached list is shown again without animation. Otherwise the first page is fetched and
        // cached. A failure is only logged to Crashlytics, leaving the suggestions as they were.
        if(!mInitialSavedSearches.isEmpty()) {
            view.setSuggestions(SuggestionCreationUtil.asSuggestions(SearchCommon.toSuggestions(mInitialSavedSearches)), false);
        } else {
            model.getSavedSearches(
                getContext(),
                getSelectedUser(),
                0,
                DATA_FETCHING_LIMIT,
                new Consumer<List<SavedSearch>>() {

                    @Override
                    public void accept(List<SavedSearch> items) throws Exception {
                        mInitialSavedSearches = items;
                        view.setSuggestions(SuggestionCreationUtil.asSuggestions(SearchCommon.toSuggestions(items)));
                    }

                },
                new Consumer<Throwable>() {

                    @Override
                    public void accept(Throwable t) throws Exception {
                        Crashlytics.logException(t);
                    }

                }
            );
        }
    }


    private void loadSuggestions(final String query, final boolean shouldAnimate) {
        model.getSearchSuggestions(
            getContext(),
            getSelectedUser(),
            query,
            0,
            DATA_FETCHING_LIMIT,
            new Consumer<List<SavedSearch>>() {

                @Override
                public void accept(List<SavedSearch> items) throws Exception {
                    // Results are applied only when the view's search query still equals the query
                    // they were fetched for; any other response is dropped.
                    if(query.equals(view.getSearchQuery())) {
                        view.setSuggestions(SuggestionCreationUtil.asSuggestions(SearchCommon.toSuggestions(items)), shouldAnimate);
                    }
                }

            },
            new Consumer<Throwable>() {

                @Override
                public void accept(Throwable t) throws Exception {
                    Crashlytics.logException(t);
                }

            }
        );
    }


    private void saveSearch(SavedSearch search) {
        model.addSavedSearch(getContext(), getSelectedUserAccount(), getSelectedUser(), search);
        // Removing before inserting at 0 moves an entry equal under SavedSearch.equals to the
        // front instead of duplicating it. For example, saving a into [b, a] gives [a, b].
        mInitialSavedSearches.remove(search);
        mInitialSavedSearches.add(0, search);
    }


    private void removeSearch(SavedSearch search) {
        model.removeSavedSearch(getContext(), getSelectedUserAccount(), getSelectedUser(), search);
        // Dropping the entry from the cached list keeps it out of the next empty-query
        // suggestions.
        mInitialSavedSearches.remove(search);
    }


    @Override
    public void onSearchQueryChanged(String oldQuery, String newQuery) {
        // An empty query shows the cached saved searches without a fetch. Otherwise suggestions
        // are fetched, animated only when the new query differs from the view's search query.
        if(TextUtils.isEmpty(newQuery)) {
            view.setSuggestions(SuggestionCreationUtil.asSuggestions(SearchCommon.toSuggestions(mInitialSavedSearches)));
        } else {
            loadSuggestions(newQuery, !newQuery.equals(view.getSearchQuery()));
        }
    }


    @Override
    public void onSuggestionPicked(SuggestionItem suggestion) {
        // The picked suggestion is saved (moving it to the front), its suggestions are reloaded
        // without animation, and the search runs on its query.
        SavedSearch search = SearchCommon.toSavedSearch(suggestion.getItemModel());

        saveSearch(search);
        loadSuggestions(search.getQuery(), false);
        view.performSearch(search.getQuery());
    }


    @Override
    public void onSuggestionRemoved(SuggestionItem suggestion) {
        removeSearch(SearchCommon.toSavedSearch(suggestion.getItemModel()));
    }


    @Override
    public void onSearchActionConfirmed(String query) {
        // The typed query becomes a new saved search, the search bar collapses with animation, and
        // then the search runs.
        saveSearch(new SavedSearch().setQuery(query));
        view.collapseSearchView(true);
        view.performSearch(query);
    }


    @Override
    public void onStart() {
        super.onStart();
        // After the base start, the empty-query saved searches are loaded on every start.
        loadInitialData();
    }


    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEvent(PerformedUserActionsEvent event) {
        // A sticky actions event from another source is applied once. It is merged into
        // mPerformedUserActions, derived events are posted, and then it is marked consumed, so a
        // later delivery of the same sticky event is skipped.
        if(!isOriginatedFromThis(event) && !event.isConsumed()) {
            UserEventCommon.handleEventAndPostDerivedEvents(this, event, mPerformedUserActions);
            event.consume();
        }
    }


    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onEvent(UserEvent<?> event) {
        // Non-sticky user events posted by this presenter are ignored. Those from elsewhere are
        // recorded in mPerformedUserActions.
        if(isOriginatedFromThis(event)) {
            return;
        }

        UserEventCommon.handleEvent(event, mPerformedUserActions);
    }


    @Override
    public String toString() {
        // Appending the view's selected user id gives each user a separate cache key prefix in
        // onSaveState and onRestoreState; for example, a user with id 42 gives the base string
        // followed by "_42".
        return super.toString() + "_" + view.getSelectedUser().getId();
    }

}
