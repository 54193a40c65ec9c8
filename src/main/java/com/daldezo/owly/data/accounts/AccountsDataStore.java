package com.daldezo.owly.data.accounts;

import android.accounts.Account;

import com.daldezo.owly.api.model.OAuthCredentials;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.model.AppAccount;
import com.daldezo.owly.model.Response;

import java.util.List;

public interface AccountsDataStore {

    Response<AppAccount, Throwable> getAccount(User user);

    Response<OAuthCredentials, Throwable> getCredentials(User user);

    Response<Long, Throwable> getCreationTime(Account account);

    Response<List<User>, Throwable> getSignedInUsers();

    Response<User, Throwable> getSelectedSignedInUser();

    Response<User, Throwable> selectSignedInUser(User user);

    /**
     * Adds (or renews) the account of a user who has signed in, and selects it.
     */
    Response<AppAccount, Throwable> addAccount(User user, OAuthCredentials credentials);

    /**
     * Removes the user's account; when it was the selected one, another account left is selected.
     */
    Response<Boolean, Throwable> removeAccount(User user);

}
