package com.daldezo.owly.model;

import android.accounts.Account;

import com.daldezo.owly.api.model.OAuthCredentials;
import com.daldezo.owly.api.model.User;

/**
 * A signed-in user as the app keeps it: the system account it is stored under, the user, and the
 * credentials that sign the user's requests. Any part may be missing (null), as in a new
 * AppAccount.
 */
public class AppAccount
{
    private Account mAccount;
    private User mUser;
    private OAuthCredentials mCredentials;

    public AppAccount()
    {
    }

    public AppAccount(final Account account, final OAuthCredentials credentials)
    {
        mAccount = account;
        mCredentials = credentials;
    }

    public Account getAccount()
    {
        return mAccount;
    }

    public OAuthCredentials getCredentials()
    {
        return mCredentials;
    }

    public User getUser()
    {
        return mUser;
    }

    public AppAccount setAccount(final Account account)
    {
        mAccount = account;
        return this;
    }

    public AppAccount setCredentials(final OAuthCredentials credentials)
    {
        mCredentials = credentials;
        return this;
    }

    public AppAccount setUser(final User user)
    {
        mUser = user;
        return this;
    }
}
