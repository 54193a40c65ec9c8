/*
 * Wraps the server's saved-search calls for one account. Reads run on an io thread and hand their
 * page to onResult on the main thread, while add and remove run on an io thread with no callback.
 * Each full read from the server is sorted newest first and stored in mSavedSearches, and
 * suggestions, add and remove use the stored list in place of a request while it is set. Add and
 * remove build a changed copy under mChangeLock and then replace the stored list. A failed change
 * clears the list, so the next call reads from the server again. page cuts every result to offset
 * and limit.
 */
package com.daldezo.owly.ui.model;

import android.content.Context;

import com.daldezo.owly.OwlyApplication;
import com.daldezo.owly.api.TwitterAPI;
import com.daldezo.owly.api.model.OAuthCredentials;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.model.AppAccount;
import com.daldezo.owly.model.SavedSearch;
import com.daldezo.owly.ui.base.model.StrippedDownDataLoadingModel;
import com.crashlytics.android.Crashlytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.Callable;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.functions.Action;
import io.reactivex.functions.Consumer;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.Completable;

/**
 * The signed-in user's saved searches, kept on the server. The list read last is kept here, so
 * the suggestions for a typed query are found without asking the server again.
 */
public class SavedSearchesModel extends StrippedDownDataLoadingModel {

    /**
     * Null until the first read and again after a failed change; otherwise the last list read or
     * written, newest first. It is always replaced, never changed in place, so code still
     * iterating an older list is not affected.
     */
    private List<SavedSearch> mSavedSearches;

    /**
     * Serialises add and remove, so one change cannot overwrite another made at the same time;
     * reads do not take it.
     */
    private final Object mChangeLock = new Object();


    /**
     * Reads the user's saved searches from the server, newest first.
     */
    public void getSavedSearches(final Context context, final User user, final int offset, final int limit,
                                 final Consumer<List<SavedSearch>> onResult, final Consumer<Throwable> onError) {
        perform(new Callable<List<SavedSearch>>() {
            @Override
            public List<SavedSearch> call() throws Exception {
                // Always asks the server, which also refreshes the stored list.
                return page(fetchSavedSearches(user), offset, limit);
            }
        }, onResult, onError);
    }

    /**
     * Hands onResult the saved searches that contain the query, ignoring case.
     */
    public void getSearchSuggestions(final Context context, final User user, final String query, final int offset, final int limit,
                                     final Consumer<List<SavedSearch>> onResult, final Consumer<Throwable> onError) {
        perform(new Callable<List<SavedSearch>>() {
            @Override
            public List<SavedSearch> call() throws Exception {
                // The stored list is used when it is set, so typing does not cost one request per
                // key.
                final List<SavedSearch> all = ((mSavedSearches != null) ? mSavedSearches : fetchSavedSearches(user));
                final List<SavedSearch> matches = new ArrayList<>();
                // Locale.ROOT keeps case folding the same whatever the device locale; an empty
                // query matches every search.
                final String lowerCaseQuery = query.toLowerCase(Locale.ROOT);

                for(SavedSearch search : all) {
                    if(search.getQuery().toLowerCase(Locale.ROOT).contains(lowerCaseQuery)) {
                        matches.add(search);
                    }
                }

                return page(matches, offset, limit);
            }
        }, onResult, onError);
    }

    /**
     * Saves the search on the server, unless it is saved already, and lists it first.
     */
    public void addSavedSearch(final Context context, final AppAccount account, final User user, final SavedSearch search) {
        perform(new Action() {
            @Override
            public void run() throws Exception {
                synchronized (mChangeLock) {
                    final List<SavedSearch> searches = new ArrayList<>((mSavedSearches != null) ? mSavedSearches : fetchSavedSearches(account.getCredentials()));
                    // When the search is found (by SavedSearch.equals) it is moved to the front
                    // and the server is not called; otherwise the entry that createSavedSearch
                    // returns is put first.
                    final int index = searches.indexOf(search);
                    final SavedSearch savedSearch = ((index >= 0) ? searches.remove(index) : TwitterAPI.getInstance().getSavedSearchesRepository().createSavedSearch(account.getCredentials(), search.getQuery()));

                    searches.add(0, savedSearch);
                    mSavedSearches = searches;
                }
            }
        });
    }

    public void removeSavedSearch(final Context context, final AppAccount account, final User user, final SavedSearch search) {
        perform(new Action() {
            @Override
            public void run() throws Exception {
                synchronized (mChangeLock) {
                    final List<SavedSearch> searches = new ArrayList<>((mSavedSearches != null) ? mSavedSearches : fetchSavedSearches(account.getCredentials()));
                    final int index = searches.indexOf(search);

                    // A search that is not in the list is not sent to the server, but the copied
                    // list is still stored.
                    if(index >= 0) {
                        TwitterAPI.getInstance().getSavedSearchesRepository().destroySavedSearch(account.getCredentials(), searches.remove(index).getId());
                    }

                    mSavedSearches = searches;
                }
            }
        });
    }

    private List<SavedSearch> fetchSavedSearches(final User user) {
        return fetchSavedSearches(OwlyApplication.getInstance().getAccountsRepository().getAccountSync(user).getResult().getCredentials());
    }

    /**
     * The server lists them in the order they were saved; the newer (larger id) come first here.
     */
    private List<SavedSearch> fetchSavedSearches(final OAuthCredentials credentials) {
        final List<SavedSearch> searches = new ArrayList<>(TwitterAPI.getInstance().getSavedSearchesRepository().getSavedSearches(credentials));
        // Sorts by id, largest first: ids 3, 9, 5 come out as 9, 5, 3.
        Collections.sort(searches, (first, second) -> Long.compare(second.getId(), first.getId()));

        // Storing here is how a plain read fills the list that the other calls reuse.
        return (mSavedSearches = searches);
    }

    private static List<SavedSearch> page(final List<SavedSearch> searches, final int offset, final int limit) {
        // Both ends are clamped to the size, so an offset past the end gives an empty page: with 5
        // searches, offset 4 and limit 10 give from 4 to 5, one item. The copy is the caller's
        // own, apart from the stored list.
        final int from = Math.min(offset, searches.size());
        return new ArrayList<>(searches.subList(from, Math.min(from + limit, searches.size())));
    }

    private <T> void perform(final Callable<T> callable, final Consumer<T> onResult, final Consumer<Throwable> onError) {
        // Errors thrown by the callable reach onError on the main thread; the subscription is
        // registered with the base model's addDisposable.
        addDisposable(Single.fromCallable(callable)
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(onResult, onError));
    }

    /**
     * A failed change is only reported to the crash log; the next read shows the server's list.
     */
    private void perform(final Action action) {
        // The success callback does nothing, and with no observeOn the error callback runs on the
        // io thread.
        addDisposable(Completable.fromAction(action)
                .subscribeOn(Schedulers.io())
                .subscribe(new Action() {
                    @Override
                    public void run() {
                    }
                }, new Consumer<Throwable>() {
                    @Override
                    public void accept(final Throwable throwable) {
                        mSavedSearches = null;
                        Crashlytics.logException(throwable);
                    }
                }));
    }

}
