/*
 * Base for the app's activities. onCreate injects the repositories and then, unless
 * isCreationBlocked returns true, sets the layout, builds the handler, resources and presenter in
 * preInit, restores saved state, and runs init and onPostInit before marking the UI initialized.
 * Start, resume, pause and stop are forwarded to the presenter, and destroy recycles it. While the
 * activity is resumed, a connectivity receiver can feed onConnected and onDisconnected. Subclass
 * and presenter state is saved in a bundle nested under one key.
 */
package com.daldezo.owly.ui.base.activities;

import android.content.DialogInterface;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Bundle;
import android.os.Handler;
import android.text.SpannableString;

import androidx.annotation.CallSuper;
import androidx.appcompat.app.AppCompatActivity;

import com.daldezo.dialogs.BaseDialog;
import com.daldezo.dialogs.ConfirmationDialog;
import com.daldezo.owly.R;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.di.components.AppDependenciesComponent;
import com.daldezo.owly.di.util.DaggerUtils;
import com.daldezo.owly.model.AppSettings;
import com.daldezo.owly.receivers.NetworkStateReceiver;
import com.daldezo.owly.repositories.accounts.AccountsRepository;
import com.daldezo.owly.repositories.settings.SettingsRepository;
import com.daldezo.owly.repositories.users.UsersRepository;
import com.daldezo.owly.theming.ThemingUtil;
import com.daldezo.owly.ui.base.presenters.Presenter;
import com.daldezo.owly.ui.base.presenters.StatePresenter;
import com.daldezo.owly.util.Utils;

import javax.inject.Inject;
import javax.inject.Named;

public abstract class BaseActivity extends AppCompatActivity implements NetworkStateReceiver.Listener {
	
	/* Constants */
	public static final String TAG = BaseActivity.class.getSimpleName();
	
	/**
	 * Key of the nested bundle that holds subclass and presenter state inside the framework's
	 * saved state.
	 */
	private static final String SAVED_STATE_STATE_BUNDLE = "saved_state";
	
	
	/* Dependencies */
	@Inject
	@Named("repository")
	SettingsRepository settingsRepository;
	
	/**
	 * All three repositories are injected before the creation check, so they are set even when
	 * creation is blocked.
	 */
	@Inject
	@Named("repository")
	UsersRepository usersRepository;
	
	@Inject
	@Named("repository")
	AccountsRepository accountsRepository;
	
	
	/* Variables */
	protected Handler handler;
	protected Resources resources;
	/**
	 * The dialog last shown through showConfirmationDialog; it is dismissed before being replaced
	 * and again on destroy.
	 */
	protected BaseDialog dialog;
	
	private Presenter mPresenter;
	private NetworkStateReceiver mNetworkStateReceiver;
	
	/**
	 * Guards unregisterReceiver, which throws for a receiver that is not registered.
	 */
	private boolean mIsNetworkStateReceiverRegistered;
	private boolean mIsUiInitialized;
	private boolean mIsRecycled;
	
	
	private void registerNetworkStateReceiver() {
		// Registers only when the subclass opts in and no receiver is registered, so repeated
		// resumes never register twice.
		if(canObserveNetworkStateChanges() && (mNetworkStateReceiver == null || !mIsNetworkStateReceiverRegistered)) {
			mNetworkStateReceiver = new NetworkStateReceiver(this);
			registerReceiver(mNetworkStateReceiver, new IntentFilter(ConnectivityManager.CONNECTIVITY_ACTION));
			mIsNetworkStateReceiverRegistered = true;
		}
	}
	
	private void unregisterNetworkStateReceiver() {
		if(mIsNetworkStateReceiverRegistered && mNetworkStateReceiver != null) {
			unregisterReceiver(mNetworkStateReceiver);
			mIsNetworkStateReceiverRegistered = false;
		}
	}
	
	protected void dismissDialog() {
		if(dialog != null) {
			dialog.dismiss();
		}
	}
	
	/**
	 * Both buttons share one listener, so it must tell them apart by the button argument. The
	 * dialog is themed from the current settings before it is shown.
	 */
	protected void showConfirmationDialog(
		final SpannableString title,
		final SpannableString message,
		final SpannableString positiveButtonText,
		final SpannableString negativeButtonText,
		final DialogInterface.OnClickListener onClickListener
	) {
		// The previous dialog is dismissed before the field is overwritten, so it is not left on
		// screen without a reference.
		dismissDialog();
		
		dialog = new ConfirmationDialog(this);
		
		dialog.setTitle(title);
		dialog.setMessage(message);
		dialog.setCancelable(true);
		
		dialog.setPositiveButton(positiveButtonText, onClickListener);
		dialog.setNegativeButton(negativeButtonText, onClickListener);
		
		ThemingUtil.Dialog.dialog(dialog, getAppSettings().getTheme());
		
		dialog.show();
	}
	
	@CallSuper
	protected void injectDependencies(final AppDependenciesComponent component) {
		component.inject(this);
	}
	
	protected void showMessageDialog(final String message, final DialogInterface.OnClickListener onClickListener) {
		showDialog("", message, resources.getString(R.string.ok), "", onClickListener);
	}
	
	protected void showDialog(final String title, final String message, final String positiveButtonText, final String negativeButtonText, final DialogInterface.OnClickListener onClickListener) {
		showConfirmationDialog(
			new SpannableString(title),
			new SpannableString(message),
			new SpannableString(positiveButtonText),
			new SpannableString(negativeButtonText),
			onClickListener
		);
	}
	
	protected abstract int getLayoutId();
	
	protected abstract Presenter createPresenter();
	
	/**
	 * Return true to receive onConnected and onDisconnected between onResume and onPause.
	 */
	protected boolean canObserveNetworkStateChanges() {
		return false;
	}
	
	protected boolean isUiInitialized() {
		return mIsUiInitialized;
	}
	
	@CallSuper
	protected void onPostInit() {
		/* Overridden by the extending components */
	}
	
	/**
	 * Checked right after injection, so it can consult the repositories. Returning true skips the
	 * layout, presenter, state restore and init.
	 */
	protected boolean isCreationBlocked() {
		return false;
	}
	
	public final AccountsRepository getAccountsRepository() {
		return accountsRepository;
	}
	
	public final AppSettings getAppSettings() {
		// This is a synchronous repository read on every call.
		return settingsRepository.getSync().getResult();
	}
	
	public final User getSelectedUser() {
		return usersRepository.getSelectedSignedInUserSync().getResult();
	}
	
	public final SettingsRepository getSettingsRepository() {
		return settingsRepository;
	}
	
	public final UsersRepository getUsersRepository() {
		return usersRepository;
	}
	
	protected abstract void init();
	
	@Override
	public void onConnected() {
		/* Overridden by the extending components */
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		injectDependencies(DaggerUtils.injector());
		
		if(isCreationBlocked()) {
			return;
		}
		
		// The layout is in place before preInit, the state restore and init run.
		setContentView(getLayoutId());
		
		preInit();
		
		// If the bundle is null, then nothing should be restored
		onRestoreState((savedInstanceState != null) ? savedInstanceState.getBundle(SAVED_STATE_STATE_BUNDLE) : null);
		
		init();
		
		onPostInit();
		
		// Set last, so isUiInitialized is false throughout init and onPostInit.
		mIsUiInitialized = true;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Dismissing here keeps an open dialog from outliving the activity's window.
		dismissDialog();
		onRecycle();
		mIsRecycled = true;
	}
	
	@Override
	public void onDisconnected() {
		/* Overridden by the extending components */
	}
	
	@CallSuper
	@Override
	protected void onPause() {
		super.onPause();
		
		unregisterNetworkStateReceiver();
		mPresenter.onPause();
	}
	
	/**
	 * The null check covers a blocked creation, where no presenter was made. The presenter is
	 * recycled before it is destroyed.
	 */
	@CallSuper
	protected void onRecycle() {
		if(mPresenter != null) {
			mPresenter.onRecycle();
			mPresenter.onDestroy();
		}
	}
	
	/**
	 * Receives null on a fresh start; only a StatePresenter is handed the bundle.
	 */
	@CallSuper
	protected void onRestoreState(Bundle savedState) {
		if(mPresenter instanceof StatePresenter) {
			((StatePresenter)mPresenter).onRestoreState(savedState);
		}
	}
	
	@CallSuper
	@Override
	protected void onResume() {
		super.onResume();
		
		registerNetworkStateReceiver();
		mPresenter.onResume();
	}
	
	/**
	 * Subclass and presenter state go into a fresh bundle, stored under one key, before the
	 * framework saves its own state.
	 */
	@Override
	protected void onSaveInstanceState(Bundle outState) {
		final Bundle bundle = new Bundle();
		
		onSaveState(bundle);
		
		outState.putBundle(SAVED_STATE_STATE_BUNDLE, bundle);
		
		super.onSaveInstanceState(outState);
	}
	
	@CallSuper
	protected void onSaveState(final Bundle bundle) {
		if(mPresenter instanceof StatePresenter) {
			((StatePresenter)mPresenter).onSaveState(bundle);
		}
	}
	
	@CallSuper
	@Override
	protected void onStart() {
		super.onStart();
		mPresenter.onStart();
	}
	
	@CallSuper
	@Override
	protected void onStop() {
		super.onStop();
		mPresenter.onStop();
	}
	
	/**
	 * The handler comes from the no-argument constructor in preInit, so it uses the looper of the
	 * thread running onCreate. The delay is in milliseconds.
	 */
	protected void postMessageDelayed(final Runnable message, final long delay) {
		handler.postDelayed(message, delay);
	}
	
	@CallSuper
	protected void preInit() {
		// Initializing the variables
		handler = new Handler();
		resources = getResources();
		mPresenter = createPresenter();
	}
	
	public void showToast(final String text) {
		Utils.showToast(this, text);
	}
	
	@Override
	public String toString() {
		return ((mPresenter != null) ? mPresenter.toString() : super.toString());
	}
	
}
