/*
 * Runs one sign-in attempt per button click as a single RxJava chain. The typed name is checked
 * and the input locked, then the repository calls run in sequence on the io scheduler, and the
 * outcome comes back on the main thread to onSignedIn or onSignInFailed. Each chain is held in
 * mDisposables, which onRecycle clears. mIsFirstAccount is the one piece of state passed between
 * steps: storeAccount sets it and onSignedIn reads it to choose the next screen.
 */
package com.daldezo.owly.ui.signin;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.Context;
import android.os.Bundle;
import android.text.TextUtils;

import com.daldezo.owly.Constants;
import com.daldezo.owly.R;
import com.daldezo.owly.api.exceptions.ApiException;
import com.daldezo.owly.api.model.OAuthCredentials;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.model.AppAccount;
import com.daldezo.owly.model.Response;
import com.daldezo.owly.repositories.auth.AuthRepository;
import com.daldezo.owly.repositories.users.UsersRepository;
import com.daldezo.owly.ui.base.presenters.BasePresenter;
import com.daldezo.owly.ui.configuration.ConfigurationActivity;
import com.daldezo.owly.ui.dashboard.DashboardActivity;
import com.daldezo.owly.ui.stub.StubModel;
import com.daldezo.owly.util.Preconditions;
import com.daldezo.owly.util.extensions.ResponseExtensions;
import com.daldezo.owly.util.extensions.RxExtensions;

import java.util.ArrayList;

import io.reactivex.Single;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.disposables.CompositeDisposable;
import io.reactivex.functions.Consumer;
import io.reactivex.functions.Function;
import io.reactivex.schedulers.Schedulers;

/**
 * Signs in through OAuth: a request token, its authorization for the entered account, the access
 * token, then the credentials are verified. The user is saved with its account (also a system
 * account), and the dashboard opens (the first-run setup before it for the app's first account).
 */
public final class SignInActivityPresenter extends BasePresenter<StubModel, SignInActivityContract.View> implements SignInActivityContract.ActionListener {
	
	private final AuthRepository mAuthRepository;
	private final UsersRepository mUsersRepository;
	
	private final CompositeDisposable mDisposables;
	
	/**
	 * Whether no signed-in user was stored before this sign-in; it only holds a meaningful value
	 * after storeAccount has run.
	 */
	private boolean mIsFirstAccount;
	
	
	public SignInActivityPresenter(final SignInActivityContract.View view,
								   final AuthRepository authRepository,
								   final UsersRepository usersRepository) {
		super(new StubModel(), view);
		
		mAuthRepository = Preconditions.checkNonNull(authRepository);
		mUsersRepository = Preconditions.checkNonNull(usersRepository);
		mDisposables = new CompositeDisposable();
	}
	
	@Override
	public void onRecycle() {
		super.onRecycle();
		// Disposes any sign-in still running, so neither onSignedIn nor onSignInFailed fires for
		// it.
		mDisposables.clear();
	}
	
	@Override
	public void onSignInButtonClicked(final String screenName) {
		final Context context = view.getViewContext();
		
		// True for null and for an empty string. The activity trims first, so a name of only
		// spaces lands here too, and the input stays enabled because nothing has been disabled
		// yet.
		if(TextUtils.isEmpty(screenName)) {
			view.showErrorMessage(context.getString(R.string.sign_in_activity_error_empty_name));
			return;
		}
		
		view.setSignInEnabled(false);
		view.showProgressBar();
		
		// Each step starts only after the previous one succeeds: request token, authorize with the
		// name, access token, verify, store. An error at any step skips the rest and reaches
		// onSignInFailed.
		mDisposables.add(RxExtensions.resultOrError(mAuthRepository.getRequestToken())
				.flatMap(new Function<OAuthCredentials, Single<OAuthCredentials>>() {
					@Override
					public Single<OAuthCredentials> apply(final OAuthCredentials requestToken) throws Exception {
						return authorize(requestToken, screenName);
					}
				})
				.flatMap(new Function<OAuthCredentials, Single<AppAccount>>() {
					@Override
					public Single<AppAccount> apply(final OAuthCredentials credentials) throws Exception {
						return verifyCredentials(credentials);
					}
				})
				.map(new Function<AppAccount, User>() {
					@Override
					public User apply(final AppAccount account) throws Exception {
						return storeAccount(account);
					}
				})
				.subscribeOn(Schedulers.io())
				.observeOn(AndroidSchedulers.mainThread())
				.subscribe(new Consumer<User>() {
					@Override
					public void accept(final User user) throws Exception {
						onSignedIn(user);
					}
				}, new Consumer<Throwable>() {
					@Override
					public void accept(final Throwable throwable) throws Exception {
						onSignInFailed(throwable);
					}
				}));
	}
	
	/**
	 * The verifier returned by authorizing the request token for screenName is exchanged, together
	 * with that same request token, for the access credentials.
	 */
	private Single<OAuthCredentials> authorize(final OAuthCredentials requestToken, final String screenName) {
		return RxExtensions.resultOrError(mAuthRepository.authorize(requestToken, screenName))
				.flatMap(new Function<String, Single<OAuthCredentials>>() {
					@Override
					public Single<OAuthCredentials> apply(final String verifier) throws Exception {
						return RxExtensions.resultOrError(mAuthRepository.getAccessToken(requestToken, verifier));
					}
				});
	}
	
	private Single<AppAccount> verifyCredentials(final OAuthCredentials credentials) {
		return RxExtensions.resultOrError(mAuthRepository.verifyCredentials(credentials))
				.map(new Function<User, AppAccount>() {
					@Override
					public AppAccount apply(final User user) throws Exception {
						// The system account is named after the verified user's username with the
						// app's account type, the same pair onSignedIn puts in the authenticator
						// result.
						return new AppAccount()
								.setAccount(new Account(user.getUsername(), Constants.ACCOUNT_TYPE))
								.setUser(user)
								.setCredentials(credentials);
					}
				});
	}
	
	/**
	 * Runs off the main thread. The users repository keeps the user with its account (the
	 * system account included) and selects it.
	 */
	private User storeAccount(final AppAccount account) throws Exception {
		// Checked before the new user is added. With no stored users, or no result at all, the
		// list is empty and this account counts as the first.
		mIsFirstAccount = ResponseExtensions.resultOrDefault(mUsersRepository.getLocalSignedInUsersSync(), new ArrayList<User>()).isEmpty();
		
		final Response<User, Throwable> response = mUsersRepository.addSignedInUserSync(account.getUser(), account);
		
		if(response.isErroneous()) {
			// Because the error is wrapped, onSignInFailed sees an IllegalStateException rather
			// than an ApiException, so a storage failure shows the generic failure message.
			throw new IllegalStateException(response.getError());
		}
		
		// Falls back to the verified user when the repository returns no user of its own.
		return ResponseExtensions.resultOrDefault(response, account.getUser());
	}
	
	private void onSignedIn(final User user) {
		final Bundle result = new Bundle();
		result.putString(AccountManager.KEY_ACCOUNT_NAME, user.getUsername());
		result.putString(AccountManager.KEY_ACCOUNT_TYPE, Constants.ACCOUNT_TYPE);
		view.setAuthenticatorResult(result);
		
		// The app's first account goes through the first-run setup, which ends at the dashboard.
		if(view.shouldLaunchDashboard()) {
			view.launchActivity(mIsFirstAccount ? ConfigurationActivity.init(view.getViewContext()) : DashboardActivity.init(view.getViewContext()));
		}
		
		// The screen closes on every success, whether or not another screen was started.
		view.finishActivity();
	}
	
	/**
	 * An account the server does not know (or refuses) gets its own message; anything else is a
	 * connection or server error.
	 */
	private void onSignInFailed(final Throwable throwable) {
		final Context context = view.getViewContext();
		// Only an ApiException with code 401 or 404 counts as an unknown account; a 500, a network
		// exception or a wrapped storage error gets the generic message instead.
		final boolean isUnknownAccount = (throwable instanceof ApiException)
				&& (((ApiException) throwable).responseCode == 401 || ((ApiException) throwable).responseCode == 404);
		
		view.hideProgressBar();
		view.setSignInEnabled(true);
		view.showErrorMessage(context.getString(isUnknownAccount ? R.string.sign_in_activity_error_unknown_account : R.string.sign_in_activity_error_sign_in_failed));
	}
	
}
