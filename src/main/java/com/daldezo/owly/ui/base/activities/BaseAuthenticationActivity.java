/*
 * Gives the platform's account authenticator activity the same lifecycle skeleton as BaseActivity.
 * onCreate sets the layout, injects the settings repository, creates resources and presenter in
 * preInit, restores state, and runs init and onPostInit before marking the UI initialized.
 * Lifecycle events are forwarded to the presenter, and a connectivity receiver runs between resume
 * and pause. Unlike BaseActivity, nothing can block creation, the layout comes before injection,
 * and each subclass must declare whether it watches the network.
 */
package com.daldezo.owly.ui.base.activities;

import android.accounts.AccountAuthenticatorActivity;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.net.ConnectivityManager;
import android.os.Bundle;

import androidx.annotation.CallSuper;

import com.daldezo.dialogs.BaseDialog;
import com.daldezo.owly.di.components.AppDependenciesComponent;
import com.daldezo.owly.di.util.DaggerUtils;
import com.daldezo.owly.model.AppSettings;
import com.daldezo.owly.receivers.NetworkStateReceiver;
import com.daldezo.owly.repositories.settings.SettingsRepository;
import com.daldezo.owly.ui.base.presenters.Presenter;
import com.daldezo.owly.ui.base.presenters.StatePresenter;
import com.daldezo.owly.util.Utils;

import javax.inject.Inject;
import javax.inject.Named;

public abstract class BaseAuthenticationActivity extends AccountAuthenticatorActivity implements NetworkStateReceiver.Listener {
	
	/* Constants */
	public static final String TAG = BaseAuthenticationActivity.class.getSimpleName();
	
	/**
	 * Nested-bundle key shared by onSaveInstanceState and onCreate; both sides must use the same
	 * key.
	 */
	private static final String SAVED_STATE_STATE_BUNDLE = "saved_state";
	
	
	/* Dependencies */
	@Inject
	@Named("repository")
	SettingsRepository settingsRepository;
	
	
	/* Variables */
	protected Resources resources;
	
	private Presenter mPresenter;
	private BaseDialog mDialog;
	private NetworkStateReceiver mNetworkStateReceiver;
	
	/**
	 * Guards unregisterReceiver, which throws for a receiver that is not registered.
	 */
	private boolean mIsNetworkStateReceiverRegistered;
	private boolean mIsUiInitialized;
	private boolean mIsRecycled;
	
	
	private void registerNetworkStateReceiver() {
		// A new receiver is created and registered only if none is registered, so repeated resumes
		// never register twice.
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
	
	/**
	 * Receives null on a fresh start; only a StatePresenter gets the bundle.
	 */
	@CallSuper
	protected void restoreState(Bundle savedState) {
		if(mPresenter instanceof StatePresenter) {
			((StatePresenter)mPresenter).onRestoreState(savedState);
		}
	}
	
	/**
	 * Overrides must call super so that the settings repository is injected.
	 */
	@CallSuper
	protected void injectDependencies(final AppDependenciesComponent component) {
		component.inject(this);
	}
	
	/**
	 * Abstract here, so each subclass decides whether onConnected and onDisconnected fire while it
	 * is resumed.
	 */
	protected abstract boolean canObserveNetworkStateChanges();
	
	protected void dismissDialog() {
		if(mDialog != null) {
			mDialog.dismiss();
		}
	}
	
	@CallSuper
	protected void saveState(final Bundle bundle) {
		if(mPresenter instanceof StatePresenter) {
			((StatePresenter)mPresenter).onSaveState(bundle);
		}
	}
	
	protected abstract int getLayoutId();
	
	protected abstract Presenter createPresenter();
	
	protected abstract void init();
	
	protected boolean isUiInitialized() {
		return mIsUiInitialized;
	}
	
	/**
	 * Recycles the presenter before destroying it; called from onDestroy.
	 */
	@CallSuper
	protected void onRecycle() {
		mPresenter.onRecycle();
		mPresenter.onDestroy();
	}
	
	public final AppSettings getAppSettings() {
		return settingsRepository.getSync().getResult();
	}
	
	public final SettingsRepository getSettingsRepository() {
		return settingsRepository;
	}
	
	@CallSuper
	protected void onPostInit() {
		/* Overridden by the extending components */
	}
	
	@CallSuper
	protected void preInit() {
		resources = getResources();
		mPresenter = createPresenter();
	}
	
	@Override
	public void onConnected() {
		/* Overridden by the extending components */
	}
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout comes before injection here, so settingsRepository is still unset at this
		// point.
		setContentView(getLayoutId());
		injectDependencies(DaggerUtils.injector());
		
		preInit();
		
		restoreState((savedInstanceState != null) ? savedInstanceState.getBundle(SAVED_STATE_STATE_BUNDLE) : null);
		
		init();
		
		onPostInit();
		
		// Set last, so isUiInitialized is false throughout init and onPostInit.
		mIsUiInitialized = true;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		dismissDialog();
		onRecycle();
		mIsRecycled = true;
	}
	
	@Override
	public void onDisconnected() {
		/* Overridden by the extending components */
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		
		unregisterNetworkStateReceiver();
		mPresenter.onPause();
	}
	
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
		
		saveState(bundle);
		
		outState.putBundle(SAVED_STATE_STATE_BUNDLE, bundle);
		
		super.onSaveInstanceState(outState);
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		mPresenter.onStart();
	}
	
	@Override
	protected void onStop() {
		super.onStop();
		mPresenter.onStop();
	}
	
	protected void showToast(final String text) {
		Utils.showToast(this, text);
	}
	
}
