/*
 * Shows one tweet, passed in the launch Intent, by hosting a TweetsFragment in tweet-preview mode
 * under a themed toolbar that has only a back button. init() either builds the fragment from the
 * serialized extra or reuses the fragment the manager already holds under TAG, then places it in
 * the holder. Touch events and back presses go to the fragment first. The activity's own presenter
 * is a StubPresenter.
 */
package com.daldezo.owly.ui.tweets.preview;

import android.content.Context;
import android.content.Intent;
import android.view.MotionEvent;
import android.view.View;

import androidx.fragment.app.Fragment;

import com.daldezo.commonwidgets.widget.TAToolbar;
import com.daldezo.owly.R;
import com.daldezo.owly.api.model.Tweet;
import com.daldezo.owly.theming.Theme;
import com.daldezo.owly.theming.ThemingUtil;
import com.daldezo.owly.ui.base.activities.BaseActivity;
import com.daldezo.owly.ui.base.presenters.Presenter;
import com.daldezo.owly.ui.stub.StubPresenter;
import com.daldezo.owly.ui.tweets.fragment.TweetsFragment;
import com.daldezo.owly.ui.widget.ScrimInsetsRelativeLayout;
import com.daldezo.owly.util.Utils;

/**
 * A single tweet on a screen of its own, with every action of the tweet lists.
 */
public final class TweetPreviewActivity extends BaseActivity implements View.OnClickListener {
	
	public static final String TAG = "TweetPreviewActivity";
	
	private static final String EXTRA_TWEET = "tweet";
	
	private TweetsFragment mTweetsFragment;
	
	
	/**
	 * The tweet travels as an extra under EXTRA_TWEET, and init() reads it back with
	 * getSerializableExtra and a cast, so the key and the extra's type must stay in step.
	 */
	public static Intent init(final Context context, final Tweet tweet) {
		return new Intent(context, TweetPreviewActivity.class).putExtra(EXTRA_TWEET, tweet);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.tweets_activity_layout;
	}
	
	@Override
	protected Presenter createPresenter() {
		return new StubPresenter();
	}
	
	@Override
	protected void preInit() {
		super.preInit();
		Utils.overrideEnterTransition(this, getAppSettings().getTransitionAnimations());
	}
	
	@Override
	protected void init() {
		final Theme theme = getAppSettings().getTheme();
		final ScrimInsetsRelativeLayout mainLayout = findViewById(R.id.mainLayout);
		ThemingUtil.Main.contentContainer(mainLayout, theme);
		
		final TAToolbar toolbar = findViewById(R.id.toolbar);
		toolbar.setContentText(R.string.tweet_preview_activity_title);
		toolbar.setLeftButtonImage(R.drawable.ic_arrow_back_black_24dp);
		toolbar.setLeftButtonVisible(true);
		toolbar.setRightButtonVisible(false);
		toolbar.setOnLeftButtonClickListener(this);
		ThemingUtil.Main.toolbar(toolbar, theme);
		Utils.setStatusBarColor(this, theme.getGeneralTheme().getPrimaryDarkColor());
		
		// A fragment kept by the manager, for instance after the activity is recreated, is found
		// by TAG and reused instead of being rebuilt from the extra.
		final Fragment fragment = getSupportFragmentManager().findFragmentByTag(TAG);
		
		if(fragment == null) {
			mTweetsFragment = TweetsFragment.initTweetPreview(mainLayout, (Tweet) getIntent().getSerializableExtra(EXTRA_TWEET));
		} else {
			mTweetsFragment = (TweetsFragment) fragment;
			// A reused fragment is handed the newly found mainLayout; a new fragment gets the
			// layout through initTweetPreview instead.
			mTweetsFragment.setParentLayout(mainLayout);
		}
		
		// onSelected runs on both paths, before the transaction is committed.
		mTweetsFragment.onSelected();
		// Replacing under the same TAG is what lets findFragmentByTag find this fragment the next
		// time init() runs.
		getSupportFragmentManager().beginTransaction()
				.replace(R.id.fragmentHolder, mTweetsFragment, TAG)
				.commit();
	}
	
	@Override
	public boolean dispatchTouchEvent(final MotionEvent event) {
		// The fragment gets the first claim on every touch, and an event it consumes never reaches
		// the activity's views. The null check skips interception while the field is still unset.
		if(mTweetsFragment != null && mTweetsFragment.interceptTouchEventDispatching(event)) {
			return true;
		}
		
		return super.dispatchTouchEvent(event);
	}
	
	@Override
	public void onClick(final View v) {
		// The toolbar's left button runs the same back logic as the system back press.
		if(v.getId() == R.id.left_button) {
			onBackPressed();
		}
	}
	
	@Override
	public void onBackPressed() {
		// The fragment decides whether to close. When it returns false, the press is consumed, the
		// activity stays open and no exit transition runs.
		if(mTweetsFragment.onBackPressed()) {
			super.onBackPressed();
			Utils.overrideExitTransition(this, getAppSettings().getTransitionAnimations());
		}
	}
	
}
