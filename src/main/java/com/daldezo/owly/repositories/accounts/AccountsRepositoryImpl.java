/*
 * Answers each account query by passing it straight to the database data store given at
 * construction, and returns that store's response unchanged.
 */
package com.daldezo.owly.repositories.accounts;

import android.accounts.Account;

import com.daldezo.owly.api.model.OAuthCredentials;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.data.accounts.AccountsDataStore;
import com.daldezo.owly.model.AppAccount;
import com.daldezo.owly.model.Response;

public final class AccountsRepositoryImpl implements AccountsRepository {

    /**
     * The only source of data; nothing is cached here, so every call reaches the store.
     */
    private final AccountsDataStore mDatabaseDataStore;


    public AccountsRepositoryImpl(final AccountsDataStore databaseDataStore) {
        mDatabaseDataStore = databaseDataStore;
    }


    @Override
    public Response<AppAccount, Throwable> getAccountSync(final User user) {
        return mDatabaseDataStore.getAccount(user);
    }

    @Override
    public Response<OAuthCredentials, Throwable> getCredentialsSync(final User user) {
        return mDatabaseDataStore.getCredentials(user);
    }

    @Override
    public Response<Long, Throwable> getCreationTimeSync(final Account account) {
        return mDatabaseDataStore.getCreationTime(account);
    }

}
