/*
 * Serves the signed-in users from the accounts store. It runs follow, unfollow, mute and unmute
 * through two stores of the same type. Each action goes first to the server store. Only a response
 * that is neither erroneous nor null is then replayed on the database store, with the server's
 * returned user as the target. The answer is always the server's response.
 */
package com.daldezo.owly.repositories.users;

import com.daldezo.owly.api.model.User;
import com.daldezo.owly.data.accounts.AccountsDataStore;
import com.daldezo.owly.data.users.UsersDataStore;
import com.daldezo.owly.data.util.Params;
import com.daldezo.owly.model.AppAccount;
import com.daldezo.owly.model.Response;
import com.daldezo.owly.model.Responses;
import com.daldezo.owly.util.extensions.ResponseExtensions;

import java.util.List;

import io.reactivex.Single;

/**
 * The signed-in users come from the accounts store. An action on a user is sent to the server
 * with the signed-in user's account, and once it succeeds, the resulting state is stored.
 */
public final class UsersRepositoryImpl implements UsersRepository {

    /**
     * Matches the shape of the UsersDataStore action methods, so a reference such as
     * UsersDataStore::followUser can run against either store.
     */
    private interface Action {
        Response<User, Throwable> perform(UsersDataStore store, User targetUser, User signedInUser, Params params);
    }

    private final UsersDataStore mServerDataStore;
    /**
     * Same interface as the server store; perform uses it only to store what the server answered.
     */
    private final UsersDataStore mDatabaseDataStore;
    private final AccountsDataStore mAccountsDataStore;


    public UsersRepositoryImpl(final UsersDataStore serverDataStore,
                               final UsersDataStore databaseDataStore,
                               final AccountsDataStore accountsDataStore) {
        mServerDataStore = serverDataStore;
        mDatabaseDataStore = databaseDataStore;
        mAccountsDataStore = accountsDataStore;
    }


    private Single<Response<User, Throwable>> perform(final Action action, final User targetUser, final User signedInUser) {
        return Single.fromCallable(() -> {
            // The same params, holding the signed-in user's id as holder and that user's account,
            // go to both the server call and the database call.
            final Params params = new Params.Builder().holderId(signedInUser.getId())
                                                      .appAccount(mAccountsDataStore.getAccount(signedInUser).getResult())
                                                      .build();
            final Response<User, Throwable> response = action.perform(mServerDataStore, targetUser, signedInUser, params);

            if(!ResponseExtensions.isErroneousOrNullResponse(response)) {
                // Passes response.getResult() rather than the original targetUser, so the database
                // receives the user as the server returned it.
                action.perform(mDatabaseDataStore, response.getResult(), signedInUser, params);
            }

            // The database call's Response is ignored, so a failed store step still answers the
            // server's success. An exception thrown by either call fails the Single instead.
            return response;
        });
    }

    @Override
    public Single<Response<User, Throwable>> getSelectedSignedInUser() {
        return Single.fromCallable(this::getSelectedSignedInUserSync);
    }

    @Override
    public Response<User, Throwable> getSelectedSignedInUserSync() {
        return mAccountsDataStore.getSelectedSignedInUser();
    }

    @Override
    public Response<List<User>, Throwable> getLocalSignedInUsersSync() {
        return mAccountsDataStore.getSignedInUsers();
    }

    @Override
    public Response<User, Throwable> selectSignedInUserSync(final User user) {
        return mAccountsDataStore.selectSignedInUser(user);
    }

    @Override
    public Response<User, Throwable> addSignedInUserSync(final User user, final AppAccount account) {
        final Response<AppAccount, Throwable> response = mAccountsDataStore.addAccount(user, account.getCredentials());
        // Only the account's credentials reach the store. On a failed add the error is passed on.
        // Otherwise the answer is read back as the currently selected signed-in user, not the user
        // argument.
        return (response.isErroneous() ? Responses.<User>error(response.getError()) : mAccountsDataStore.getSelectedSignedInUser());
    }

    @Override
    public Response<Boolean, Throwable> signOutSync(final User user) {
        return mAccountsDataStore.removeAccount(user);
    }

    @Override
    public Single<Response<User, Throwable>> followUser(final User targetUser, final User signedInUser) {
        return perform(UsersDataStore::followUser, targetUser, signedInUser);
    }

    @Override
    public Single<Response<User, Throwable>> unfollowUser(final User targetUser, final User signedInUser) {
        return perform(UsersDataStore::unfollowUser, targetUser, signedInUser);
    }

    @Override
    public Single<Response<User, Throwable>> muteUser(final User targetUser, final User signedInUser) {
        return perform(UsersDataStore::muteUser, targetUser, signedInUser);
    }

    @Override
    public Single<Response<User, Throwable>> unmuteUser(final User targetUser, final User signedInUser) {
        return perform(UsersDataStore::unmuteUser, targetUser, signedInUser);
    }

}
