/*
 * Loads the lists of one fixed kind for a user from the server store and runs create, edit,
 * delete, subscribe and unsubscribe requests, reporting each step to an ActionListener; getData
 * checks the loading state, the network and the author id, sets a fetch limit for the lists type,
 * builds Params carrying the selected user's account, and hands getLists to performAsync, whose
 * success consumer passes the lists and the store's metadata to the listener; the lists type comes
 * from the constructor and is written to and read back from a saved-state Bundle under one key;
 * the listener is called without null checks, so setActionListener has to run before getData or
 * any list action, and again after onRecycle clears it;
 */
package com.daldezo.owly.ui.lists.fragment;

import android.content.Context;
import android.os.Bundle;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.daldezo.owly.api.model.OAuthCredentials;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.api.model.responses.Metadata;
import com.daldezo.owly.data.StoreType;
import com.daldezo.owly.data.lists.ListsDataStore;
import com.daldezo.owly.data.lists.ListsDataStoreFactory;
import com.daldezo.owly.data.util.Params;
import com.daldezo.owly.db.util.CommonParameters;
import com.daldezo.owly.model.AppAccount;
import com.daldezo.owly.receivers.NetworkStateReceiver;
import com.daldezo.owly.repositories.accounts.AccountsRepository;
import com.daldezo.owly.repositories.users.UsersRepository;
import com.daldezo.owly.ui.base.model.BaseDataLoadingModel;
import com.daldezo.owly.ui.util.ListsCommon;
import com.daldezo.owly.ui.util.UsersCommon;
import com.daldezo.owly.util.Preconditions;
import com.daldezo.owly.util.Utils;
import com.daldezo.owly.util.extensions.ResponseExtensions;
import com.daldezo.owly.util.mappers.ParamsMapper;
import com.crashlytics.android.Crashlytics;

import io.reactivex.functions.Consumer;

import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

public class ListsModel extends BaseDataLoadingModel
{
    public static final String TAG = "ListsModel";
    private static final Class<?> CLASS = ListsModel.class;
    /**
     * Built by Utils.tag from this class and a suffix; onSaveState writes and onRestoreState reads
     * the lists type under this same key, so the kind of lists survives recreation;
     */
    private static final String SAVED_STATE_LISTS_TYPE = Utils.tag(CLASS, "lists_type");

    /**
     * The account and users repositories;
     */
    private final AccountsRepository mAccountsRepository;
    private final UsersRepository mUsersRepository;

    /**
     * The action listener;
     */
    private ActionListener mActionListener;

    /**
     * The type of lists;
     */
    private int mListsType;

    /**
     * Creates a new {@link ListsModel} instance;
     *
     * @param listsType
     * @param accountsRepository
     * @param usersRepository
     */
    public ListsModel(final int listsType, final @NonNull AccountsRepository accountsRepository, final @NonNull UsersRepository usersRepository)
    {
        super();
        // The type is kept as given; any value other than the four lists types leads to empty
        // results;
        mListsType = listsType;
        mAccountsRepository = Preconditions.checkNonNull(accountsRepository);
        mUsersRepository = Preconditions.checkNonNull(usersRepository);
    }


    @Override
    public void onStart() {
        // no-op
    }

    @Override
    public void onResume() {
        // no-op
    }

    @Override
    public void onStop() {
        // no-op
    }

    @Override
    public void onRecycle()
    {
        super.onRecycle();
        // After this, any getData call or pending async callback reaches the listener through a
        // null field, so a new listener must be set before the model is used again;
        mActionListener = null;
    }

    @Override
    public void onRestoreState(final @Nullable Bundle savedState)
    {
        // The base class restores its own state first; the lists type is restored after it;
        super.onRestoreState(savedState);

        // With a null bundle the type given to the constructor stays in place;
        if(savedState != null) {
            // A bundle without the key gives LISTS_TYPE_INVALID, which getLists treats as an
            // unknown type and answers with an empty list;
            mListsType = savedState.getInt(SAVED_STATE_LISTS_TYPE, ListsCommon.LISTS_TYPE_INVALID);
        }
    }

    @Override
    public void onSaveState(final Bundle out)
    {
        super.onSaveState(out);
        // Written under the key that onRestoreState reads;
        out.putInt(SAVED_STATE_LISTS_TYPE, mListsType);
    }

    /**
     * Passes emptyCredentials as the default to resultOrDefault, with the lookup keyed by the user
     * from getSelectedUser;
     */
    private OAuthCredentials getCredentials()
    {
        return ResponseExtensions.resultOrDefault(mAccountsRepository.getCredentialsSync(getSelectedUser()), OAuthCredentials.emptyCredentials());
    }

    private User getSelectedUser()
    {
        // Passes the app holder user as the default, and the result keys both the credentials and
        // the account lookups;
        return ResponseExtensions.resultOrDefault(mUsersRepository.getSelectedSignedInUserSync(), UsersCommon.getAppHolder());
    }

    private AppAccount getSelectedUserAccount()
    {
        // Passes a new AppAccount as the default; every Params built in this model gets its
        // account from here;
        return ResponseExtensions.resultOrDefault(mAccountsRepository.getAccountSync(getSelectedUser()), new AppAccount());
    }

    @Override
    public boolean confirmTheServerDataLoading() {
        // Always true, so server loading never waits for a confirmation step;
        return true;
    }

    @Override
    public boolean canLoadFromTheDataStore(final @NonNull StoreType which, final int loadingMode, final @NonNull CommonParameters dataParams)
    {
        // Only the server store with a positive author id qualifies; for example an author id of 0
        // or a DATABASE store type gives false, and getData then ends loading without any store
        // call;
        return StoreType.SERVER.equals(which) && (dataParams.getAuthorId() > 0);
    }

    @Override
    public void getData(final @NonNull Context context,
                        final int loadingMode,
                        final User user,
                        final @NonNull CommonParameters dataParams,
                        final boolean loadingInitiatedByUser)
    {
        // A second request during a load is dropped; if the last load had a non-zero mode, the
        // listener hides the refresh progress bar that the new request would otherwise leave
        // spinning;
        if(isDataLoading()) {
            if(getLastDataType() != 0) {
                mActionListener.onHideRefreshProgressBar();
            }

            return;
        }

        // Mode 0 or no network ends loading at once, so the listener still gets its ended and
        // state 0 callbacks;
        if(loadingMode == 0 || ! NetworkStateReceiver.isNetworkAvailable(context)) {
            onDataLoadingEnded();
            return;
        }

        // The loading bookkeeping is recorded before the author id check, so a refused load still
        // leaves the mode and SERVER as the last values;
        setLastDataType(loadingMode);
        setDataLoadingCancelled(false);
        setWasLastDataFetchingInitiatedByTheUser(loadingInitiatedByUser);
        setLastStoreType(StoreType.SERVER);

        // The limit depends on the lists type and must be set on dataParams before ParamsMapper
        // copies them into Params below;
        dataParams.setLimit(ListsCommon.getDataFetchingLimitForListsType(mListsType));

        // getLastStoreType was just set to SERVER, so here the outcome depends only on the author
        // id;
        if(! canLoadFromTheDataStore(getLastStoreType(), loadingMode, dataParams)) {
            onDataLoadingEnded();
            return;
        }

        final ListsDataStore dataStore = ListsDataStoreFactory.getDataStore(context, getLastStoreType());
        // The Params combine the copied data parameters with the selected user's account, looked
        // up synchronously on the calling thread;
        final Params params = ParamsMapper.toDataParamsBuilder(dataParams).appAccount(getSelectedUserAccount()).build();

        // The task is handed to performAsync before the started callbacks fire, so the listener
        // hears of the start after the request is already queued;
        getListsAsync(dataStore, user, params);
        onDataLoadingStarted();
    }

    private void getListsAsync(final @NonNull ListsDataStore dataStore, final @NonNull User user, final @NonNull Params params)
    {
        // performAsync takes the work, a consumer for its result and a consumer for its error;
        performAsync(new Callable<List<com.daldezo.owly.api.model.List>>()
                     {
                         @Override
                         public List<com.daldezo.owly.api.model.List> call() throws Exception {
                             return getLists(dataStore, user, params);
                         }
                     },

                     new Consumer<List<com.daldezo.owly.api.model.List>>()
                     {
                         @Override
                         public void accept(final @NonNull List<com.daldezo.owly.api.model.List> lists) throws Exception
                         {
                             // On success the data time is updated first, then the listener gets
                             // the lists, then loading ends with true, and only after that is the
                             // fetch marked successful;
                             updateLastDataTime();

                             // Metadata is read from the same store instance that served getLists,
                             // after the fetch has finished;
                             mActionListener.onListsResult(lists, dataStore.getMetadata());

                             onDataLoadingEnded(true);
                             setLastDataFetchingSuccessful(true);
                         }
                     },

                     new Consumer<Throwable>()
                     {
                         @Override
                         public void accept(final @NonNull Throwable throwable) throws Exception
                         {
                             // On failure the error is logged, loading ends through the
                             // no-argument overload, and the listener gets the error; the
                             // successful flag is left as it was;
                             Crashlytics.logException(throwable);
                             onDataLoadingEnded();

                             mActionListener.onListLoadingFailed(throwable);
                         }
                     });
    }

    /**
     * Picks the store call by mListsType and unwraps the result of the response each call returns;
     */
    private List<com.daldezo.owly.api.model.List> getLists(final @NonNull ListsDataStore dataStore, final @NonNull User user, final @NonNull Params params)
    {
        // Any other value, including LISTS_TYPE_INVALID from a restore without the key, returns an
        // empty list and makes no store call;
        switch(mListsType)
        {
            case ListsCommon.LISTS_TYPE_ALL : return dataStore.getAllLists(user, params).getResult();
            case ListsCommon.LISTS_TYPE_OWNERSHIPS : return dataStore.getListOwnerships(user, params).getResult();
            case ListsCommon.LISTS_TYPE_MEMBERSHIPS : return dataStore.getListMemberships(user, params).getResult();
            case ListsCommon.LISTS_TYPE_SUBSCRIPTIONS : return dataStore.getListSubscriptions(user, params).getResult();
            default: {
                return new ArrayList<>();
            }
        }
    }

    @Override
    public void onDataLoadingStarted()
    {
        // The base class updates its state before the listener hears of the start; state 1 marks
        // loading;
        super.onDataLoadingStarted();

        mActionListener.onDataLoadingStarted();
        mActionListener.onDataLoadingStateChanged(1);
    }

    @Override
    public void onDataLoadingEnded(final boolean success)
    {
        // The listener is told before the base class clears its loading state, and state 0 is sent
        // after it;
        mActionListener.onDataLoadingEnded(success);

        super.onDataLoadingEnded(success);

        mActionListener.onDataLoadingStateChanged(0);
    }

    /**
     * Clears only these four flags; the lists type, last mode and last store type keep their
     * values;
     */
    public final void resetDataLoadingParams()
    {
        setInitialDataLoaded(false);
        setLastDataFetchingSuccessful(false);
        setWasLastDataFetchingInitiatedByTheUser(false);
        setDatabaseExhausted(false);
    }

    public void createList(final @NonNull Context context, final User user, final com.daldezo.owly.api.model.List list)
    {
        // The listener is told before the request is made, so it can show the pending list at
        // once;
        mActionListener.onCreateList(list);
        performAsync(new Callable<com.daldezo.owly.api.model.List>()
                     {
                         @Override
                         public com.daldezo.owly.api.model.List call() throws Exception {
                             // Always the server store, with no network or author id check; the
                             // Params carry only the selected account;
                             return ListsDataStoreFactory.getDataStore(context, StoreType.SERVER).createList(user, list, new Params.Builder().appAccount(getSelectedUserAccount()).build()).getResult();
                         }
                     },

                     new Consumer<com.daldezo.owly.api.model.List>()
                     {
                         @Override
                         public void accept(final @NonNull com.daldezo.owly.api.model.List createdList) throws Exception
                         {
                             // The success callback receives the list returned by the server,
                             // which may differ from the one passed in;
                             mActionListener.onListCreated(createdList);
                         }
                     },

                     new Consumer<Throwable>()
                     {
                         @Override
                         public void accept(final @NonNull Throwable throwable) throws Exception
                         {
                             Crashlytics.logException(throwable);
                             // The failure callback receives the list that was passed in along
                             // with the error;
                             mActionListener.onListCreationFailed(list, throwable);
                         }
                     });
    }

    public void editList(final @NonNull Context context, final User user, final com.daldezo.owly.api.model.List list)
    {
        // Same pattern as createList: notify first, then send the edit to the server store;
        mActionListener.onEditList(list);
        performAsync(new Callable<com.daldezo.owly.api.model.List>()
                     {
                         @Override
                         public com.daldezo.owly.api.model.List call() throws Exception {
                             return ListsDataStoreFactory.getDataStore(context, StoreType.SERVER).editList(user, list, new Params.Builder().appAccount(getSelectedUserAccount()).build()).getResult();
                         }
                     },

                     new Consumer<com.daldezo.owly.api.model.List>()
                     {
                         @Override
                         public void accept(final @NonNull com.daldezo.owly.api.model.List editedList) throws Exception
                         {
                             // Gets the edited list as the server returned it;
                             mActionListener.onListEdited(editedList);
                         }
                     },

                     new Consumer<Throwable>()
                     {
                         @Override
                         public void accept(final @NonNull Throwable throwable) throws Exception
                         {
                             Crashlytics.logException(throwable);
                             // Gets the original list with the error;
                             mActionListener.onListEditingFailed(list, throwable);
                         }
                     });
    }

    public void deleteList(final @NonNull Context context, final User user, final com.daldezo.owly.api.model.List list)
    {
        // The listener hears of the deletion before the server request is made;
        mActionListener.onDeleteList(list);
        performAsync(new Callable<com.daldezo.owly.api.model.List>()
                     {
                         @Override
                         public com.daldezo.owly.api.model.List call() throws Exception {
                             return ListsDataStoreFactory.getDataStore(context, StoreType.SERVER).deleteList(user, list, new Params.Builder().appAccount(getSelectedUserAccount()).build()).getResult();
                         }
                     },

                     new Consumer<com.daldezo.owly.api.model.List>()
                     {
                         @Override
                         public void accept(final @NonNull com.daldezo.owly.api.model.List deletedList) throws Exception
                         {
                             // Gets the list the server returned for the deletion;
                             mActionListener.onListDeleted(deletedList);
                         }
                     },

                     new Consumer<Throwable>()
                     {
                         @Override
                         public void accept(final @NonNull Throwable throwable) throws Exception
                         {
                             Crashlytics.logException(throwable);
                             // Gets the list passed in so it can be restored after the failed
                             // deletion;
                             mActionListener.onListDeletionFailed(list, throwable);
                         }
                     });
    }

    public void subscribeToList(final @NonNull Context context, final User user, final com.daldezo.owly.api.model.List list)
    {
        // Notify, then send the subscription request to the server store;
        mActionListener.onSubscribeToList(list);
        performAsync(new Callable<com.daldezo.owly.api.model.List>()
                     {
                         @Override
                         public com.daldezo.owly.api.model.List call() throws Exception {
                             return ListsDataStoreFactory.getDataStore(context, StoreType.SERVER).subscribeToList(user, list, new Params.Builder().appAccount(getSelectedUserAccount()).build()).getResult();
                         }
                     },

                     new Consumer<com.daldezo.owly.api.model.List>()
                     {
                         @Override
                         public void accept(final @NonNull com.daldezo.owly.api.model.List subscribedList) throws Exception
                         {
                             // Gets the list the server returned for the subscription;
                             mActionListener.onSubscribedToList(subscribedList);
                         }
                     },

                     new Consumer<Throwable>()
                     {
                         @Override
                         public void accept(final @NonNull Throwable throwable) throws Exception
                         {
                             Crashlytics.logException(throwable);
                             // Gets the original list with the error;
                             mActionListener.onListSubscribingFailed(list, throwable);
                         }
                     });
    }

    public void unsubscribeFromList(final @NonNull Context context, final User user, final com.daldezo.owly.api.model.List list)
    {
        // Notify, then send the unsubscription request to the server store;
        mActionListener.onUnsubscribeFromList(list);
        performAsync(new Callable<com.daldezo.owly.api.model.List>()
                     {
                         @Override
                         public com.daldezo.owly.api.model.List call() throws Exception {
                             return ListsDataStoreFactory.getDataStore(context, StoreType.SERVER).unsubscribeFromList(user, list, new Params.Builder().appAccount(getSelectedUserAccount()).build()).getResult();
                         }
                     },

                     new Consumer<com.daldezo.owly.api.model.List>()
                     {
                         @Override
                         public void accept(final @NonNull com.daldezo.owly.api.model.List unsubscribedList) throws Exception
                         {
                             // Gets the list the server returned for the unsubscription;
                             mActionListener.onUnsubscribedFromList(unsubscribedList);
                         }
                     },

                     new Consumer<Throwable>()
                     {
                         @Override
                         public void accept(final @NonNull Throwable throwable) throws Exception
                         {
                             Crashlytics.logException(throwable);
                             // Gets the original list with the error;
                             mActionListener.onListUnsubscribingFailed(list, throwable);
                         }
                     });
    }

    /**
     * Sets the action listener;
     *
     * @param listener
     */
    public void setActionListener(final @NonNull ActionListener listener) {
        // Every model callback goes through this field, so it must be set before the first
        // request;
        mActionListener = listener;
    }


    /**
     * The model-to-presenter actions listener;
     */
    public interface ActionListener
    {
        void onDataLoadingStarted();
        void onDataLoadingEnded(final boolean success);
        /**
         * This model sends 1 when loading starts and 0 when it ends;
         */
        void onDataLoadingStateChanged(final int state);

        /**
         * Gets the lists from getLists and the metadata of the store that produced them;
         */
        void onListsResult(List<com.daldezo.owly.api.model.List> lists, final Metadata metadata);
        void onListLoadingFailed(final Throwable error);

        void onCreateList(final com.daldezo.owly.api.model.List list);
        void onListCreated(final com.daldezo.owly.api.model.List list);
        void onListCreationFailed(final com.daldezo.owly.api.model.List list,
                                  final Throwable error);

        void onDeleteList(final com.daldezo.owly.api.model.List list);
        void onListDeleted(final com.daldezo.owly.api.model.List list);
        void onListDeletionFailed(final com.daldezo.owly.api.model.List list,
                                  final Throwable error);

        void onEditList(final com.daldezo.owly.api.model.List list);
        void onListEdited(final com.daldezo.owly.api.model.List list);
        void onListEditingFailed(final com.daldezo.owly.api.model.List list,
                                 final Throwable error);

        void onSubscribeToList(final com.daldezo.owly.api.model.List list);
        void onSubscribedToList(final com.daldezo.owly.api.model.List list);
        void onListSubscribingFailed(final com.daldezo.owly.api.model.List list,
                                     final Throwable error);

        void onUnsubscribeFromList(final com.daldezo.owly.api.model.List list);
        void onUnsubscribedFromList(final com.daldezo.owly.api.model.List list);
        void onListUnsubscribingFailed(final com.daldezo.owly.api.model.List list,
                                       final Throwable error);

        /**
         * Called only when getData is refused during an ongoing load whose last mode was non-zero;
         */
        void onHideRefreshProgressBar();
    }

}
