package com.daldezo.owly.repositories.accounts;

import android.accounts.Account;

import com.daldezo.owly.api.model.OAuthCredentials;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.model.AppAccount;
import com.daldezo.owly.model.Response;

/**
 * The system accounts of the signed-in users and the credentials kept with them.
 */
public interface AccountsRepository {

    Response<AppAccount, Throwable> getAccountSync(User user);

    Response<OAuthCredentials, Throwable> getCredentialsSync(User user);

    /**
     * The time the account was added to the app, in milliseconds.
     */
    Response<Long, Throwable> getCreationTimeSync(Account account);

}
