/*
 * Runs the splash screen: a portrait, screen-on window with an optional progress message and
 * license-check dialogs. preInit creates the license checker. createPresenter passes the injected
 * repositories to the presenter and keeps it as the action listener. When the presenter calls
 * performLicenseCheck, the callback results go to that listener on the UI thread. The presenter
 * then asks this view to show dialogs, launch an activity or finish. onRecycle releases the
 * checker.
 */
package com.daldezo.owly.ui.splash;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Color;
import android.view.View;
import android.view.WindowManager;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.daldezo.dialogs.BaseDialog;
import com.daldezo.dialogs.ConfirmationDialog;
import com.daldezo.owly.R;
import com.daldezo.owly.di.components.AppDependenciesComponent;
import com.daldezo.owly.licensing.LicensingUtil;
import com.daldezo.owly.model.TransitionAnimations;
import com.daldezo.owly.repositories.accounts.AccountsRepository;
import com.daldezo.owly.repositories.blockedwords.BlockedWordsRepository;
import com.daldezo.owly.repositories.hiddentweets.HiddenTweetsRepository;
import com.daldezo.owly.repositories.readings.ReadingsRepository;
import com.daldezo.owly.repositories.settings.SettingsRepository;
import com.daldezo.owly.repositories.trends.TrendsRepository;
import com.daldezo.owly.repositories.users.UsersRepository;
import com.daldezo.owly.theming.Themes;
import com.daldezo.owly.theming.ThemingUtil;
import com.daldezo.owly.ui.base.activities.BaseActivity;
import com.daldezo.owly.ui.base.presenters.Presenter;
import com.daldezo.owly.util.ActivityUtils;
import com.daldezo.owly.util.Utils;
import com.google.android.vending.licensing.LicenseChecker;
import com.google.android.vending.licensing.LicenseCheckerCallback;

import javax.inject.Inject;
import javax.inject.Named;

/*
* This class represents the view for the splash activity of the app.
* It performs the license check and shows the related dialogs, while
* the presenter decides which activity to launch or whether to shut down the app.
* */
public final class SplashActivity extends BaseActivity implements SplashActivityContract.View
{
	
	public static final String TAG = "SplashActivity";
	
	/**
	 * Filled by appDependenciesComponent.inject in injectDependencies; createPresenter reads these
	 * fields, so injection has to happen before it runs.
	 */
	@Inject
	@Named("repository")
	SettingsRepository settingsRepository2;
	@Inject
	@Named("repository")
	UsersRepository usersRepository2;
	@Inject
	@Named("repository")
	AccountsRepository accountsRepository2;
	@Inject
	@Named("repository")
	TrendsRepository trendsRepository;
	@Inject
	@Named("repository")
	ReadingsRepository readingsRepository;
	@Inject
	@Named("repository")
	BlockedWordsRepository blockedWordsRepository;
	@Inject
	@Named("repository")
	HiddenTweetsRepository hiddenTweetsRepository;
	
	private LinearLayout mProgressBarContainerLl;
	private ProgressBar mProgressBar;
	private TextView mMessageTv;
	
	private BaseDialog mInfoDialog;
	
	/**
	 * The same object createPresenter returns. It receives the license results and dialog button
	 * clicks, so the presenter must exist before any of them arrive.
	 */
	private SplashActivityContract.ActionListener mActionListener;
	
	/**
	 * Created in preInit and released in onRecycle; performLicenseCheck dereferences it without a
	 * null check.
	 */
	private LicenseChecker mLicenseChecker;
	/**
	 * All three results follow one pattern: drop the result if the activity is finishing,
	 * otherwise pass it on the UI thread to the matching presenter method along with its int code.
	 */
	private final LicenseCheckerCallback mLicenseCheckerCallback = new LicenseCheckerCallback()
	{
		
		@Override
		public void allow(final int reason) {
			if(isFinishing()) {
				return;
			}
			
			// The result is posted with runOnUiThread so the presenter handles it on the main
			// thread, where dialogs and views can be touched.
			runOnUiThread(new Runnable()
			{
				@Override
				public void run() {
					mActionListener.onLicenseCheckAccessAllowed(reason);
				}
			});
		}
		
		@Override
		public void applicationError(final int errorCode) {
			if(isFinishing()) {
				return;
			}
			
			runOnUiThread(new Runnable()
			{
				@Override
				public void run() {
					mActionListener.onLicenseCheckError(errorCode);
				}
			});
		}
		
		@Override
		public void dontAllow(final int reason) {
			if(isFinishing()) {
				return;
			}
			
			runOnUiThread(new Runnable()
			{
				@Override
				public void run() {
					mActionListener.onLicenseCheckAccessDenied(reason);
				}
			});
		}
		
	};
	
	
	/**
	 * Creates a new instance of the {@link Intent} which is tailored for launching the
	 * {@link SplashActivity} with the given {@link Context}.
	 *
	 * @param context The context which will be used to instantiate the {@link Intent}
	 * @return The {@link Intent} that is tailored for launching the {@link SplashActivity} with
	 * the given {@link Context}.
	 */
	public static Intent init(final Context context) {
		return new Intent(context, SplashActivity.class);
	}
	
	@Override
	protected void injectDependencies(final AppDependenciesComponent appDependenciesComponent) {
		super.injectDependencies(appDependenciesComponent);
		appDependenciesComponent.inject(this);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.splash_activity_layout;
	}
	
	@Override
	protected Presenter createPresenter() {
		final SplashActivityPresenter presenter = new SplashActivityPresenter(
				this,
				settingsRepository2,
				usersRepository2,
				accountsRepository2,
				trendsRepository,
				readingsRepository,
				blockedWordsRepository,
				hiddenTweetsRepository
		);

		// Keeps the presenter as the contract listener so the license callbacks and dialog buttons
		// can reach it.
		mActionListener = presenter;

		return presenter;
	}
	
	@Override
	public void dismissInfoDialog() {
		// Null until a license dialog has been shown once, so calling this first is harmless.
		if(mInfoDialog != null) {
			mInfoDialog.dismiss();
		}
	}
	
	@Override
	public void finishActivity() {
		finish();
		// Set after finish so the fade replaces the default exit animation.
		Utils.overrideExitTransition(this, TransitionAnimations.FADING_ANIMATIONS);
	}
	
	@Override
	public void finishActivityWithErrorMessage(final String message) {
		Utils.showToast(this, message);
		finishActivity();
	}
	
	@Override
	public Context getViewContext() {
		return this;
	}
	
	@Override
	public void hideProgressBar() {
		// Posted to the UI thread so the presenter can call it from any thread; showProgressBar
		// does the same.
		runOnUiThread(new Runnable()
		{
			@Override
			public void run() {
				mProgressBarContainerLl.setVisibility(View.GONE);
			}
		});
	}
	
	@Override
	protected void init() {
		initToolbar();
		initProgressBar();
	}
	
	@Override
	public void launchActivity(final Intent intent) {
		startActivity(intent);
	}
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		// These flags keep the display on and turn it on while this window is showing.
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON
				| WindowManager.LayoutParams.FLAG_TURN_SCREEN_ON);
	}
	
	@Override
	protected void onRecycle() {
		super.onRecycle();
		
		// Null if preInit never created the checker; otherwise onDestroy releases the licensing
		// service connection.
		if(mLicenseChecker != null) {
			mLicenseChecker.onDestroy();
		}
	}
	
	@Override
	public void performLicenseCheck() {
		mLicenseChecker.checkAccess(mLicenseCheckerCallback);
	}
	
	@Override
	protected void preInit() {
		super.preInit();
		
		ActivityUtils.requestScreenOrientation(this, Configuration.ORIENTATION_PORTRAIT); // the orientation of this activity will always be portrait
		
		// Created before init and before the presenter can request a check.
		mLicenseChecker = LicensingUtil.createLicenseChecker(this);
	}
	
	@Override
	public void showInvalidLicenseDialog() {
		// Closes any earlier dialog so only one license dialog is shown at a time.
		dismissInfoDialog();
		
		final DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				// Positive leads to buying; every other button, meaning the negative one, asks the
				// presenter to close the app.
				if(which == Dialog.BUTTON_POSITIVE) {
					mActionListener.onBuyTheAppButtonClicked();
				} else {
					mActionListener.onCloseTheAppButtonClicked();
				}
			}
		};
		
		mInfoDialog = new ConfirmationDialog(this);
		mInfoDialog.setTitle(resources.getString(R.string.license_check_dialog_invalid_license_title));
		mInfoDialog.setMessage(resources.getString(R.string.license_check_dialog_invalid_license_message));
		mInfoDialog.setPositiveButton(resources.getString(R.string.license_check_dialog_buy_the_app_button_title), dialogButtonClickListener);
		mInfoDialog.setNegativeButton(resources.getString(R.string.license_check_dialog_close_the_app_button_title), dialogButtonClickListener);
		// Button clicks and outside touches do not close the dialog, so it stays until the
		// presenter dismisses it or finishes the activity.
		mInfoDialog.setDismissableOnButtonClick(false);
		mInfoDialog.setCanceledOnTouchOutside(false);
		// Always uses the light theme, whatever the user setting is.
		ThemingUtil.Dialog.dialog(mInfoDialog, Themes.OWLY_LIGHT);
		mInfoDialog.show();
	}
	
	@Override
	public void showLicenseCheckErrorDialog() {
		dismissInfoDialog();
		
		final DialogInterface.OnClickListener dialogButtonClickListener = new DialogInterface.OnClickListener()
		{
			@Override
			public void onClick(final DialogInterface dialog, final int which) {
				// Positive retries the check; every other button closes the app, as in the
				// invalid-license dialog.
				if(which == Dialog.BUTTON_POSITIVE) {
					mActionListener.onRetryButtonClicked();
				} else {
					mActionListener.onCloseTheAppButtonClicked();
				}
			}
		};
		
		mInfoDialog = new ConfirmationDialog(this);
		mInfoDialog.setTitle(resources.getString(R.string.license_check_dialog_error_title));
		mInfoDialog.setMessage(resources.getString(R.string.license_check_dialog_error_message));
		mInfoDialog.setPositiveButton(resources.getString(R.string.license_check_dialog_retry_button_title), dialogButtonClickListener);
		mInfoDialog.setNegativeButton(resources.getString(R.string.license_check_dialog_close_the_app_button_title), dialogButtonClickListener);
		mInfoDialog.setDismissableOnButtonClick(false);
		mInfoDialog.setCanceledOnTouchOutside(false);
		ThemingUtil.Dialog.dialog(mInfoDialog, Themes.OWLY_LIGHT);
		mInfoDialog.show();
	}
	
	@Override
	public void showProgressBar(final String message) {
		runOnUiThread(new Runnable()
		{
			@Override
			public void run() {
				// Sets the text before showing the container, so the old message is never visible.
				mMessageTv.setText(message);
				mProgressBarContainerLl.setVisibility(View.VISIBLE);
			}
		});
	}
	
	private void initProgressBar() {
		mProgressBarContainerLl = findViewById(R.id.progressBarContainerLl);
		// Hidden at start; it becomes visible only when the presenter calls showProgressBar.
		mProgressBarContainerLl.setVisibility(View.GONE);
		
		mProgressBar = findViewById(R.id.progressBar);
		// Colors the progress bar white so it shows up on the splash background.
		Utils.setProgressBarColor(mProgressBar, ContextCompat.getColor(this, R.color.colorPrimaryTextWhite));
		
		mMessageTv = findViewById(R.id.messageTv);
	}
	
	private void initToolbar() {
		// Makes the status bar transparent, and gives the app's card in the recents screen the
		// primary color.
		Utils.setStatusBarColor(this, Color.TRANSPARENT);
		Utils.setRecentsToolbarColor(this, ContextCompat.getColor(this, R.color.colorPrimary));
	}
	
}
