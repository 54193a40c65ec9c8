/*
 * Hosts the sign-in form and acts as the View for SignInActivityPresenter, which it builds in
 * createPresenter and reaches through mActionListener. init binds and themes the views. A click
 * trims the typed name and hands it to the presenter, which then drives the progress bar, the
 * enabled state, the error text, the authenticator result and navigation through the View methods
 * below. Whether another screen opens after sign-in comes from the launching intent's extra, which
 * restoreState reads.
 */
package com.daldezo.owly.ui.signin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.daldezo.owly.R;
import com.daldezo.owly.di.components.AppDependenciesComponent;
import com.daldezo.owly.repositories.auth.AuthRepository;
import com.daldezo.owly.repositories.users.UsersRepository;
import com.daldezo.owly.theming.Theme;
import com.daldezo.owly.theming.Themes;
import com.daldezo.owly.theming.ThemingUtil;
import com.daldezo.owly.ui.base.activities.BaseAuthenticationActivity;
import com.daldezo.owly.ui.base.presenters.Presenter;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * The sign-in screen: the user names the account to sign in as and the OAuth flow runs for it.
 * Like the welcome screen, it always uses the light theme.
 */
public final class SignInActivity extends BaseAuthenticationActivity implements SignInActivityContract.View {
	
	public static final String TAG = "SignInActivity";
	
	/**
	 * Intent extra key shared by initDirectSignIn, which writes it, and restoreState, which reads
	 * it.
	 */
	private static final String EXTRA_LAUNCH_DASHBOARD = "launch_dashboard";
	
	@Inject
	@Named("repository")
	AuthRepository authRepository;
	
	@Inject
	@Named("repository")
	UsersRepository usersRepository;
	
	private EditText mUsernameEt;
	private Button mSignInBtn;
	private ProgressBar mProgressBar;
	private TextView mMessageTv;
	
	/**
	 * Copied from the launching intent in restoreState; the presenter reads it through
	 * shouldLaunchDashboard after a successful sign-in.
	 */
	private boolean mShouldLaunchDashboard;
	
	private SignInActivityContract.ActionListener mActionListener;
	
	
	/**
	 * A sign-in the app starts itself; with launchDashboard the dashboard opens once it succeeds.
	 */
	public static Intent initDirectSignIn(final Context context, final boolean launchDashboard) {
		final Intent intent = new Intent(context, SignInActivity.class);
		intent.putExtra(EXTRA_LAUNCH_DASHBOARD, launchDashboard);
		
		return intent;
	}
	
	@Override
	protected void injectDependencies(final AppDependenciesComponent component) {
		super.injectDependencies(component);
		component.inject(this);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.sign_in_activity_layout;
	}
	
	@Override
	protected Presenter createPresenter() {
		final SignInActivityPresenter presenter = new SignInActivityPresenter(this, authRepository, usersRepository);
		// The click handler in init calls through this field, so it must be set before any click
		// arrives; it is the same object handed back to the base class.
		mActionListener = presenter;
		
		return presenter;
	}
	
	@Override
	protected boolean canObserveNetworkStateChanges() {
		return false;
	}
	
	@Override
	protected void restoreState(final Bundle savedState) {
		// An intent without the extra, such as one not built by initDirectSignIn, defaults to
		// true, so a screen is still launched after sign-in.
		mShouldLaunchDashboard = getIntent().getBooleanExtra(EXTRA_LAUNCH_DASHBOARD, true);
		super.restoreState(savedState);
	}
	
	@Override
	protected void init() {
		final Theme theme = Themes.OWLY_LIGHT;
		
		final LinearLayout mainLayout = findViewById(R.id.mainLayout);
		ThemingUtil.Main.toolbar(mainLayout, theme);
		
		final TextView titleTv = findViewById(R.id.titleTv);
		titleTv.setText(R.string.sign_in_activity_title);
		ThemingUtil.Main.toolbarText(titleTv, theme);
		
		mUsernameEt = findViewById(R.id.usernameEt);
		mUsernameEt.setHint(R.string.sign_in_activity_username_hint);
		
		mMessageTv = findViewById(R.id.messageTv);
		ThemingUtil.Main.toolbarText(mMessageTv, theme);
		// The error text and progress bar start hidden; showErrorMessage and showProgressBar
		// reveal them.
		mMessageTv.setVisibility(View.GONE);
		
		mProgressBar = findViewById(R.id.progressBar);
		mProgressBar.setVisibility(View.GONE);
		
		mSignInBtn = findViewById(R.id.signInBtn);
		mSignInBtn.setText(R.string.pre_sign_in_activity_button_text);
		ThemingUtil.Main.button(mSignInBtn, theme);
		mSignInBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(final View view) {
				// Clears the previous error before a new attempt. A name of only spaces reaches
				// the presenter as an empty string and is rejected there with a fresh message.
				mMessageTv.setVisibility(View.GONE);
				mActionListener.onSignInButtonClicked(mUsernameEt.getText().toString().trim());
			}
		});
	}
	
	@Override
	public Context getViewContext() {
		return this;
	}
	
	@Override
	public boolean shouldLaunchDashboard() {
		return mShouldLaunchDashboard;
	}
	
	@Override
	public void setSignInEnabled(final boolean enabled) {
		// Both are disabled together while a sign-in runs, so a second request can't start; the
		// presenter re-enables them when the sign-in fails.
		mSignInBtn.setEnabled(enabled);
		mUsernameEt.setEnabled(enabled);
	}
	
	@Override
	public void showProgressBar() {
		mProgressBar.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void hideProgressBar() {
		mProgressBar.setVisibility(View.GONE);
	}
	
	@Override
	public void showErrorMessage(final String message) {
		mMessageTv.setText(message);
		mMessageTv.setVisibility(View.VISIBLE);
		showToast(message);
	}
	
	@Override
	public void setAuthenticatorResult(final Bundle result) {
		// Passes the account name and type bundle built by the presenter to the base activity's
		// account-authenticator result.
		setAccountAuthenticatorResult(result);
	}
	
	@Override
	public void launchActivity(final Intent intent) {
		startActivity(intent);
	}
	
	@Override
	public void finishActivity() {
		finish();
	}
	
}
