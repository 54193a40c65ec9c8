/*
 * Provides an abstract base for view-backed screens that live inside a TAFragmentHolder rather
 * than the platform fragment manager. The holder is attached through setFragmentHolder, and
 * createView obtains the view from the subclass's onCreateView and caches it. The public
 * navigation methods hand requests to that holder or to its parent activity, and they quietly do
 * nothing while no holder is set. The lifecycle callbacks keep a started flag and a finished flag;
 * onDestroy detaches and drops the view and marks the fragment finished, after which finish no
 * longer reaches the holder.
 */
package com.daldezo.commonwidgets.fragment;

import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.appcompat.app.AppCompatActivity;

import com.daldezo.commonwidgets.utils.Preconditions;

import static com.daldezo.commonwidgets.utils.Utils.IS_AT_LEAST_MARSHMALLOW;
import static com.daldezo.commonwidgets.utils.Utils.isNotNull;

public abstract class TABaseFragment implements TAFragment {
	
	private View mView;
	private TAFragmentHolder mFragmentHolder;
	
	private boolean mIsStarted = false;
	private boolean mIsFinished = false;
	private boolean mIsSwipeToCloseEnabled = true;
	
	
	/**
	 * Each call invokes the subclass's onCreateView again and replaces the cached mView, which
	 * getView, hasCreatedView and removeViewFromParent all read.
	 */
	final View createView() {
		mView = onCreateView();
		return mView;
	}
	
	/**
	 * This is package-private, so only code in this package can attach a holder; until it does,
	 * the holder-backed methods return null or do nothing.
	 */
	void setFragmentHolder(final TAFragmentHolder fragmentHolder) {
		mFragmentHolder = fragmentHolder;
	}
	
	protected abstract View onCreateView();
	
	/**
	 * This does nothing before createView has run, after onDestroy has cleared mView, or when the
	 * view has no parent.
	 */
	void removeViewFromParent() {
		if(hasCreatedView() && isNotNull(mView.getParent())) {
			((ViewGroup)mView.getParent()).removeView(mView);
		}
	}
	
// ============================================================ //
/* ***********************************************************************************************************
															**
									  Public API											**
															**	
 ************************************************************************************************************ */
// ============================================================ //
	
	public final void finish() {
		finish(true);
	}
	
	/**
	 * mIsFinished is set only in onDestroy, so every call made before then reaches the holder
	 * again; a call with no holder is ignored.
	 */
	public final void finish(final boolean withAnimation) {
		if(!mIsFinished) {
			if(isNotNull(mFragmentHolder)) {
				mFragmentHolder.removeFragment(this, withAnimation);
			}
		}
	}
	
	public final void finishParentActivity() {
		if(isNotNull(mFragmentHolder)) {
			if(isNotNull(mFragmentHolder.getParentActivity())) {
				mFragmentHolder.getParentActivity().finish();
			}
		}
	}
	
	/**
	 * Below Marshmallow this returns before the null check. Otherwise it asks the parent activity
	 * for the permissions, and the answer arrives in that activity's onRequestPermissionsResult.
	 */
	public final void finishParentActivity(@NonNull final String[] permissions, final int requestCode) {
		if(!IS_AT_LEAST_MARSHMALLOW) {
			return;
		}
		
		Preconditions.nonNull(permissions);
		
		if(isNotNull(mFragmentHolder)) {
			if(isNotNull(mFragmentHolder.getParentActivity())) {
				mFragmentHolder.getParentActivity().requestPermissions(permissions, requestCode);
			}
		}
	}
	
	public final Context getContext() {
		return isNotNull(mFragmentHolder) ? mFragmentHolder.getContext() : null;
	}
	
	public final AppCompatActivity getParentActivity() {
		return isNotNull(mFragmentHolder) ? mFragmentHolder.getParentActivity() : null;
	}
	
	/**
	 * This returns the holder itself, which is a View, so it is null until setFragmentHolder has
	 * run.
	 */
	public final View getParentView() {
		return mFragmentHolder;
	}
	
	@Override
	public final View getView() {
		return mView;
	}
	
	public final boolean hasCreatedView() {
		return isNotNull(mView);
	}
	
	public final boolean isFinished() {
		return mIsFinished;
	}
	
	public final boolean isStarted() {
		return mIsStarted;
	}
	
	public final boolean isSwipeToCloseEnabled() {
		return mIsSwipeToCloseEnabled;
	}
	
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {}
	
	@Override
	public boolean onBackPressed() {
		return true;
	}
	
	@CallSuper
	@Override
	public void onBecameFullyVisible() {}
	
	public void onBeginSlide() {}
	
	@CallSuper
	@Override
	public void onConfigurationChanged(Configuration newConfiguration) {}
	
	/**
	 * Subclasses must call super here: without it the view stays attached to its parent and
	 * isFinished never turns true.
	 */
	@CallSuper
	@Override
	public void onDestroy() {
		removeViewFromParent();
		mView = null;
		mIsFinished = true;
	}
	
	@CallSuper
	@Override
	public void onPause() {}
	
	@Override
	public void onRequestPermissionsResult(int requestCode,
										   @NonNull String[] permissions,
										   @NonNull int[] grantResults) {}
	
	@CallSuper
	@Override
	public void onRestoreState(final Bundle state) {
		throw new UnsupportedOperationException("The faith of this functionality will be determined in the future.");
	}
	
	@CallSuper
	@Override
	public void onResume() {}
	
	@CallSuper
	@Override
	public void onSaveState(final Bundle state) {
		throw new UnsupportedOperationException("The faith of this functionality will be determined in the future.");
	}
	
	/**
	 * Nothing in this class resets the flag, so it stays true after onStop.
	 */
	@CallSuper
	@Override
	public void onStart() {
		mIsStarted = true;
	}
	
	@CallSuper
	@Override
	public void onStop() {}
	
	@CallSuper
	@Override
	public void onTransitionAnimationEnd() {}
	
	@CallSuper
	@Override
	public void onTransitionAnimationStart() {}
	
	public final void setSwipeToCloseEnabled(final boolean flag) {
		mIsSwipeToCloseEnabled = flag;
	}
	
	public final void start(@NonNull final TABaseFragment fragment) {
		start(fragment, true);
	}
	
	/**
	 * The new fragment goes into this fragment's holder; with no holder the request is dropped
	 * without an error.
	 */
	public final void start(@NonNull final TABaseFragment fragment, final boolean withAnimation) {
		if(isNotNull(mFragmentHolder)) {
			mFragmentHolder.addFragment(fragment, withAnimation);
		}
	}
	
	public final void startActivity(@NonNull final Intent intent) {
		Preconditions.nonNull(intent);
		
		if(isNotNull(mFragmentHolder)) {
			if(isNotNull(mFragmentHolder.getParentActivity())) {
				mFragmentHolder.getParentActivity().startActivity(intent);
			}
		}
	}
	
	public final void startActivityForResult(@NonNull final Intent intent, final int requestCode) {
		Preconditions.nonNull(intent);
		
		if(isNotNull(mFragmentHolder)) {
			if(isNotNull(mFragmentHolder.getParentActivity())) {
				mFragmentHolder.getParentActivity().startActivityForResult(intent, requestCode);
			}
		}
	}
	
	public final void startAndFinishCurrent(@NonNull final TABaseFragment fragment) {
		startAndFinishCurrent(fragment, true);
	}
	
	/**
	 * The holder receives a Runnable that finishes this fragment without animation, so the
	 * outgoing fragment does not animate; when the Runnable runs is up to addFragment.
	 */
	public final void startAndFinishCurrent(@NonNull final TABaseFragment fragment, final boolean withAnimation) {
		if(isNotNull(mFragmentHolder)) {
			mFragmentHolder.addFragment(fragment, withAnimation, new Runnable() {
				@Override
				public void run() {
					finish(false);
				}
			});
		}
	}
	
}
