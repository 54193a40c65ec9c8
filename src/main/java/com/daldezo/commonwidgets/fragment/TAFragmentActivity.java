/*
 * Provides an activity base that builds its own content: a RelativeLayout holding a TAToolbar,
 * with the fragment holder laid out below it. Each setContentView and addContentView overload is
 * final and throws, so this layout is the only content. Lifecycle, activity-result and
 * permission-result events are passed on to the holder after the matching super call. Toolbar
 * clicks reach onClick and are routed to the left and right button hooks; the left hook defaults
 * to back navigation.
 */
package com.daldezo.commonwidgets.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.RelativeLayout.LayoutParams;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import com.daldezo.commonwidgets.widget.TAToolbar;

import commonwidgets.daldezo.com.commonwidgets.R;

import static com.daldezo.commonwidgets.utils.Utils.isNotNull;

public abstract class TAFragmentActivity extends AppCompatActivity implements View.OnClickListener {
	
	private TAToolbar mToolbar;
	private TAFragmentHolder mFragmentHolder;
	
	
	/**
	 * The holder is added first, but its BELOW rule names the toolbar by id, and RelativeLayout
	 * resolves that rule at layout time, so adding the toolbar afterwards still places the holder
	 * under it.
	 */
	private View initContentContainerView() {
		final RelativeLayout contentContainerView = new RelativeLayout(this);
		
		mFragmentHolder = new TAFragmentHolder(this);
		mFragmentHolder.setId(R.id.content_container);
		final LayoutParams contentContainerParams = new LayoutParams(LayoutParams.MATCH_PARENT,
																	 LayoutParams.MATCH_PARENT);
		contentContainerParams.addRule(RelativeLayout.BELOW, R.id.toolbar);
		contentContainerView.addView(mFragmentHolder, contentContainerParams);
		
		mToolbar = new TAToolbar(this);
		mToolbar.setId(R.id.toolbar);
		mToolbar.setLeftButtonVisible(true);
		mToolbar.setRightButtonVisible(false);
		// The activity listens to both buttons even though the right one starts hidden, so showing
		// it later needs only setRightButtonVisible.
		mToolbar.setOnLeftButtonClickListener(this);
		mToolbar.setOnRightButtonClickListener(this);
		final LayoutParams toolbarParams = new LayoutParams(LayoutParams.MATCH_PARENT,
															LayoutParams.WRAP_CONTENT);
		toolbarParams.addRule(RelativeLayout.ALIGN_TOP);
		contentContainerView.addView(mToolbar, toolbarParams);
		
		return contentContainerView;
	}
	
	protected final TAFragmentHolder getFragmentHolder() {
		return mFragmentHolder;
	}
	
	protected void onLeftButtonClick(final View view) {
		onBackPressed();
	}
	
	@Override
	public final void addContentView(View view, ViewGroup.LayoutParams params) {
		throw new UnsupportedOperationException("Content View Creation is handled internally.");
	}
	
	protected final TAToolbar getToolbar() {
		return mToolbar;
	}
	
	protected void onRightButtonClick(final View view) {}
	
	/**
	 * This reads mFragmentHolder without a null check, so calling it before onCreate throws a
	 * NullPointerException.
	 */
	public final AppCompatActivity getParentActivity() {
		return mFragmentHolder.getParentActivity();
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// Like the lifecycle forwards below, this guards against a holder that is not yet built,
		// which happens only before onCreate.
		if(isNotNull(mFragmentHolder)) {
			mFragmentHolder.onActivityResult(requestCode, resultCode, data);
		}
	}
	
	@Override
	public void onBackPressed() {
		// The activity's own back handling runs only when the holder exists and returns true; a
		// false result leaves the activity as it is.
		if(isNotNull(mFragmentHolder) && mFragmentHolder.onBackPressed()) {
			super.onBackPressed();
		}
	}
	
	@CallSuper
	@Override
	public void onClick(View view) {
		final int id = view.getId();
		
		// Any other view id falls through both branches and is ignored.
		if(id == R.id.left_button) {
			onLeftButtonClick(view);
		} else if(id == R.id.right_button) {
			onRightButtonClick(view);
		}
	}
	
	@CallSuper
	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// This goes through super because this class's setContentView overloads throw.
		super.setContentView(initContentContainerView());
	}
	
	@CallSuper
	@Override
	protected void onPause() {
		super.onPause();
		
		if(isNotNull(mFragmentHolder)) {
			mFragmentHolder.onPause();
		}
	}
	
	@Override
	public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions,
										   @NonNull int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		
		if(isNotNull(mFragmentHolder)) {
			mFragmentHolder.onRequestPermissionsResult(requestCode, permissions, grantResults);
		}
	}
	
	@CallSuper
	@Override
	protected void onResume() {
		super.onResume();
		
		if(isNotNull(mFragmentHolder)) {
			mFragmentHolder.onResume();
		}
	}
	
	@CallSuper
	@Override
	protected void onStart() {
		super.onStart();
		
		if(isNotNull(mFragmentHolder)) {
			mFragmentHolder.onStart();
		}
	}
	
	@CallSuper
	@Override
	protected void onStop() {
		super.onStop();
		
		if(isNotNull(mFragmentHolder)) {
			mFragmentHolder.onStop();
		}
	}
	
	/**
	 * Along with the two overloads below and addContentView, this keeps the toolbar and holder
	 * layout as the activity's only content.
	 */
	@Override
	public final void setContentView(int layoutResId) {
		throw new UnsupportedOperationException("Content View Creation is handled internally.");
	}
	
	@Override
	public final void setContentView(View view) {
		throw new UnsupportedOperationException("Content View Creation is handled internally.");
	}
	
	@Override
	public final void setContentView(View view, ViewGroup.LayoutParams params) {
		throw new UnsupportedOperationException("Content View Creation is handled internally.");
	}
	
}
