/*
 * Maps signed-in users onto AccountManager accounts of Constants.ACCOUNT_TYPE and keeps their data
 * as string user data under the KEY_ constants. Most public methods find the account by user id
 * through findAccount and do their work inside DataStoreCommon.of, so an unknown user surfaces
 * there as findAccount's IllegalStateException. Selection is a per-account "1"/"0" flag.
 * selectSignedInUser rewrites it on every account, addAccount calls selectSignedInUser after
 * storing the user and tokens, and removeAccount passes the flag to the first remaining account.
 */
package com.daldezo.owly.data.accounts;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;

import com.daldezo.owly.Constants;
import com.daldezo.owly.api.model.OAuthCredentials;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.data.util.DataStoreCommon;
import com.daldezo.owly.model.AppAccount;
import com.daldezo.owly.model.Response;

import java.util.ArrayList;
import java.util.List;

/**
 * Keeps the signed-in users as system accounts of the app's type: each holds its user (as JSON),
 * the credentials, the time it was added and whether it is the selected one.
 */
public final class AccountsDatabaseDataStore implements AccountsDataStore {

    private static final String KEY_USER_ID = "user_id";
    private static final String KEY_USER = "user";
    private static final String KEY_ACCESS_TOKEN = "access_token";
    private static final String KEY_ACCESS_TOKEN_SECRET = "access_token_secret";
    private static final String KEY_CREATION_TIME = "creation_time";
    /**
     * Holds "1" or "0"; any other value, including a missing one, reads as not selected.
     */
    private static final String KEY_IS_SELECTED = "is_selected";

    private final AccountManager mAccountManager;


    public AccountsDatabaseDataStore(final Context context) {
        // Keeping only the application context stops the store from holding an activity.
        mAccountManager = AccountManager.get(context.getApplicationContext());
    }


    /**
     * Returns the accounts in AccountManager's order; getSelectedSignedInUser and removeAccount
     * fall back to index 0 of this array.
     */
    private Account[] getAccounts() {
        return mAccountManager.getAccountsByType(Constants.ACCOUNT_TYPE);
    }

    /**
     * Matches on the stored user id string, not on the account name: the name is the username
     * given at creation, and nothing here updates it afterwards. This is a linear scan with one
     * getUserData call per account.
     */
    private Account findAccount(final User user) {
        for(final Account account : getAccounts()) {
            if(Long.toString(user.getId()).equals(mAccountManager.getUserData(account, KEY_USER_ID))) {
                return account;
            }
        }

        // addAccount catches this exception type to learn that the user has no account yet.
        throw new IllegalStateException("No account is stored for the user " + user.getId() + ".");
    }

    private OAuthCredentials getCredentials(final Account account) {
        return new OAuthCredentials(mAccountManager.getUserData(account, KEY_ACCESS_TOKEN), mAccountManager.getUserData(account, KEY_ACCESS_TOKEN_SECRET));
    }

    private User getUser(final Account account) {
        // The user is rebuilt from the JSON that addAccount stored, but its selected flag comes
        // from the account's own flag and not from that JSON.
        return new User(mAccountManager.getUserData(account, KEY_USER)).setCurrentlySelected(isSelected(account));
    }

    private boolean isSelected(final Account account) {
        return "1".equals(mAccountManager.getUserData(account, KEY_IS_SELECTED));
    }

    @Override
    public Response<AppAccount, Throwable> getAccount(final User user) {
        return DataStoreCommon.of(() -> {
            final Account account = findAccount(user);
            return new AppAccount(account, getCredentials(account)).setUser(getUser(account));
        });
    }

    @Override
    public Response<OAuthCredentials, Throwable> getCredentials(final User user) {
        return DataStoreCommon.of(() -> getCredentials(findAccount(user)));
    }

    @Override
    public Response<Long, Throwable> getCreationTime(final Account account) {
        // A missing creation time makes parseLong(null) throw NumberFormatException inside the
        // lambda.
        return DataStoreCommon.of(() -> Long.parseLong(mAccountManager.getUserData(account, KEY_CREATION_TIME)));
    }

    @Override
    public Response<List<User>, Throwable> getSignedInUsers() {
        return DataStoreCommon.of(() -> {
            final List<User> users = new ArrayList<>();

            for(final Account account : getAccounts()) {
                users.add(getUser(account));
            }

            return users;
        });
    }

    /**
     * The selected user, or the first signed-in one when none is marked as selected.
     */
    @Override
    public Response<User, Throwable> getSelectedSignedInUser() {
        return DataStoreCommon.of(() -> {
            final Account[] accounts = getAccounts();

            for(final Account account : accounts) {
                if(isSelected(account)) {
                    return getUser(account);
                }
            }

            // This check comes after the loop. An empty array skips the loop and fails here with a
            // clear message instead of at accounts[0].
            if(accounts.length == 0) {
                throw new IllegalStateException("No user is signed in.");
            }

            return getUser(accounts[0]);
        });
    }

    @Override
    public Response<User, Throwable> selectSignedInUser(final User user) {
        return DataStoreCommon.of(() -> {
            final Account selectedAccount = findAccount(user);

            for(final Account account : getAccounts()) {
                // Every account other than the chosen one is set to "0", so at most one is marked
                // "1" once the loop completes.
                mAccountManager.setUserData(account, KEY_IS_SELECTED, account.equals(selectedAccount) ? "1" : "0");
            }

            return getUser(selectedAccount);
        });
    }

    @Override
    public Response<AppAccount, Throwable> addAccount(final User user, final OAuthCredentials credentials) {
        return DataStoreCommon.of(() -> {
            Account account;

            try {
                // When no account exists yet, one is created, named by the username. The id and
                // creation time are written only on that path, so a renewed sign-in keeps its
                // first creation time.
                account = findAccount(user);
            } catch(IllegalStateException e) {
                account = new Account(user.getUsername(), Constants.ACCOUNT_TYPE);
                mAccountManager.addAccountExplicitly(account, null, null);
                mAccountManager.setUserData(account, KEY_USER_ID, Long.toString(user.getId()));
                mAccountManager.setUserData(account, KEY_CREATION_TIME, Long.toString(System.currentTimeMillis()));
            }

            // User JSON and tokens are written on both paths, so signing in again replaces the
            // stored credentials.
            mAccountManager.setUserData(account, KEY_USER, user.toJson().toString());
            mAccountManager.setUserData(account, KEY_ACCESS_TOKEN, credentials.accessToken);
            mAccountManager.setUserData(account, KEY_ACCESS_TOKEN_SECRET, credentials.accessTokenSecret);
            // Selection runs after the user id has been written, because selectSignedInUser
            // locates the account by that id.
            selectSignedInUser(user);

            // The answer is built from the arguments rather than read back from the account
            // manager.
            return new AppAccount(account, credentials).setUser(user);
        });
    }

    @Override
    public Response<Boolean, Throwable> removeAccount(final User user) {
        return DataStoreCommon.of(() -> {
            final Account account = findAccount(user);
            // The flag is read before removal, because it disappears along with the account.
            final boolean wasSelected = isSelected(account);
            final boolean isRemoved = mAccountManager.removeAccountExplicitly(account);
            final Account[] accounts = getAccounts();

            if(isRemoved && wasSelected && (accounts.length > 0)) {
                // Only this account is changed; the others keep their flags. Example: with
                // accounts A (selected), B and C, removing A leaves [B, C], and B is marked "1".
                mAccountManager.setUserData(accounts[0], KEY_IS_SELECTED, "1");
            }

            return isRemoved;
        });
    }

}
