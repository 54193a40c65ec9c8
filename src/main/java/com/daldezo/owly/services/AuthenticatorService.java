/*
 * Exposes an account authenticator for the app's account type to the Android account framework
 * through a bound service. The framework binds to the service. onBind hands out the binder of the
 * authenticator built in onCreate, and the framework then calls the authenticator's methods. Only
 * addAccount does real work, answering an intent for the sign-in screen. confirmCredentials
 * answers null, and the other five callbacks throw UnsupportedOperationException.
 */
package com.daldezo.owly.services;

import android.accounts.AbstractAccountAuthenticator;
import android.accounts.Account;
import android.accounts.AccountAuthenticatorResponse;
import android.accounts.AccountManager;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.IBinder;

import com.daldezo.owly.ui.signin.SignInActivity;

/**
 * The authenticator of the app's account type (Constants.ACCOUNT_TYPE), which lets the app keep
 * its signed-in users as system accounts. An account added from the system's settings goes
 * through the sign-in screen, which hands the account back; the app's own tokens need nothing more.
 */
public final class AuthenticatorService extends Service {

    /**
     * Static nested, so it keeps no reference to the service beyond the Context it is given, which
     * is the service itself.
     */
    public static final class Authenticator extends AbstractAccountAuthenticator {

        private final Context mContext;


        public Authenticator(final Context context) {
            super(context);
            mContext = context;
        }


        @Override
        public Bundle addAccount(final AccountAuthenticatorResponse response, final String accountType, final String authTokenType,
                                 final String[] requiredFeatures, final Bundle options) {
            // Adds no account itself. Instead it answers a Bundle with KEY_INTENT, which makes
            // AccountManager start that activity. The response object travels in the intent so the
            // sign-in screen can report the outcome back to the framework.
            final Intent intent = SignInActivity.initDirectSignIn(mContext, false);
            intent.putExtra(AccountManager.KEY_ACCOUNT_AUTHENTICATOR_RESPONSE, response);

            final Bundle result = new Bundle();
            result.putParcelable(AccountManager.KEY_INTENT, intent);

            return result;
        }

        @Override
        public Bundle editProperties(final AccountAuthenticatorResponse response, final String accountType) {
            // Any framework call to this and the other unsupported callbacks fails with this
            // exception rather than answering a Bundle.
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle confirmCredentials(final AccountAuthenticatorResponse response, final Account account, final Bundle options) {
            return null;
        }

        @Override
        public Bundle getAuthToken(final AccountAuthenticatorResponse response, final Account account, final String authTokenType, final Bundle options) {
            throw new UnsupportedOperationException();
        }

        @Override
        public String getAuthTokenLabel(final String authTokenType) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle updateCredentials(final AccountAuthenticatorResponse response, final Account account, final String authTokenType, final Bundle options) {
            throw new UnsupportedOperationException();
        }

        @Override
        public Bundle hasFeatures(final AccountAuthenticatorResponse response, final Account account, final String[] features) {
            throw new UnsupportedOperationException();
        }

    }


    private Authenticator mAuthenticator;


    @Override
    public void onCreate() {
        super.onCreate();
        // Built once per service instance, so every bind gets the same binder. onBind relies on
        // onCreate having run first, which the service lifecycle ensures.
        mAuthenticator = new Authenticator(this);
    }

    @Override
    public IBinder onBind(final Intent intent) {
        return mAuthenticator.getIBinder();
    }

}
