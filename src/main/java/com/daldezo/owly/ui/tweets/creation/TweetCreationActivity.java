/*
 * Shows the composer and forwards each user action to its presenter, which answers through the
 * View methods to change the screen. The factory methods put the replied or quoted tweet into the
 * intent, and createPresenter reads both extras back and keeps the presenter as mActionListener.
 * Text edits, the toolbar buttons, thumbnail taps and gallery results all go to that listener.
 * Picking pictures is a round trip through GalleryActivity that ends in onActivityResult.
 */
package com.daldezo.owly.ui.tweets.creation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.daldezo.commonwidgets.widget.TAToolbar;
import com.daldezo.owly.R;
import com.daldezo.owly.api.model.Tweet;
import com.daldezo.owly.di.components.AppDependenciesComponent;
import com.daldezo.owly.model.Media;
import com.daldezo.owly.repositories.tweets.TweetsRepository;
import com.daldezo.owly.theming.Theme;
import com.daldezo.owly.theming.ThemingUtil;
import com.daldezo.owly.ui.base.activities.BaseActivity;
import com.daldezo.owly.ui.base.presenters.Presenter;
import com.daldezo.owly.ui.gallery.main.GalleryActivity;
import com.daldezo.owly.ui.widget.QuotedTweetView;
import com.daldezo.owly.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * The tweet composer: a new tweet, a reply or a quote, with pictures picked in the gallery.
 */
public final class TweetCreationActivity extends BaseActivity implements TweetCreationActivityContract.View, View.OnClickListener {
	
	public static final String TAG = "TweetCreationActivity";
	
	private static final String EXTRA_REPLIED_TWEET = "replied_tweet";
	private static final String EXTRA_QUOTED_TWEET = "quoted_tweet";
	
	/**
	 * Marks the gallery launch so onActivityResult can tell its result apart from any other.
	 */
	private static final int REQUEST_CODE_GALLERY = 1;
	
	/**
	 * Filled by component.inject in injectDependencies; createPresenter passes it on, so injection
	 * has to happen before the presenter is built.
	 */
	@Inject
	@Named("repository")
	TweetsRepository tweetsRepository;
	
	private TAToolbar mToolbar;
	private TextView mReplyInfoTv;
	private EditText mTextEt;
	private QuotedTweetView mQuotedTweetView;
	private LinearLayout mMediaContainerLl;
	private TextView mCounterTv;
	private ProgressBar mProgressBar;
	
	/**
	 * The presenter created in createPresenter; every listener set up in init calls into it.
	 */
	private TweetCreationActivityContract.ActionListener mActionListener;
	
	
	public static Intent initTweetCreation(final Context context) {
		return new Intent(context, TweetCreationActivity.class);
	}
	
	/**
	 * Only the reply extra is set, so the presenter gets a null quoted tweet; initTweetQuoting is
	 * the mirror case.
	 */
	public static Intent initTweetReply(final Context context, final Tweet tweet) {
		return initTweetCreation(context).putExtra(EXTRA_REPLIED_TWEET, tweet);
	}
	
	public static Intent initTweetQuoting(final Context context, final Tweet tweet) {
		return initTweetCreation(context).putExtra(EXTRA_QUOTED_TWEET, tweet);
	}
	
	@Override
	protected void injectDependencies(final AppDependenciesComponent component) {
		super.injectDependencies(component);
		component.inject(this);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.tweet_creation_activity_layout;
	}
	
	@Override
	protected Presenter createPresenter() {
		// getSerializableExtra returns null for an absent extra, which is how the presenter tells
		// a plain tweet, a reply and a quote apart.
		final TweetCreationActivityPresenter presenter = new TweetCreationActivityPresenter(
				this,
				tweetsRepository,
				getUsersRepository(),
				(Tweet) getIntent().getSerializableExtra(EXTRA_REPLIED_TWEET),
				(Tweet) getIntent().getSerializableExtra(EXTRA_QUOTED_TWEET)
		);
		mActionListener = presenter;
		
		return presenter;
	}
	
	@Override
	protected void preInit() {
		super.preInit();
		Utils.overrideEnterTransition(this, getAppSettings().getTransitionAnimations());
	}
	
	@Override
	protected void init() {
		final Theme theme = getAppSettings().getTheme();
		
		ThemingUtil.Main.contentContainer(findViewById(R.id.mainLayout), theme);
		
		mToolbar = findViewById(R.id.toolbar);
		mToolbar.setContentText(R.string.tweet_creation_activity_title);
		mToolbar.setLeftButtonImage(R.drawable.ic_arrow_back_black_24dp);
		mToolbar.setLeftButtonVisible(true);
		mToolbar.setOnLeftButtonClickListener(this);
		mToolbar.setRightButtonImage(R.drawable.ic_check_black_24dp);
		mToolbar.setRightButtonVisible(true);
		mToolbar.setOnRightButtonClickListener(this);
		ThemingUtil.Main.toolbar(mToolbar, theme);
		Utils.setStatusBarColor(this, theme.getGeneralTheme().getPrimaryDarkColor());
		
		mReplyInfoTv = findViewById(R.id.replyInfoTv);
		mQuotedTweetView = findViewById(R.id.quotedTweetView);
		mMediaContainerLl = findViewById(R.id.mediaContainerLl);
		mProgressBar = findViewById(R.id.progressBar);
		mCounterTv = findViewById(R.id.counterTv);
		// Starts at the full allowance of 280 before the first text change. After that, the
		// presenter sets it to 280 minus the text length, which goes negative once the text is too
		// long, for example -10 for 290 characters.
		mCounterTv.setText(String.valueOf(TweetCreationActivityPresenter.MAX_TEXT_LENGTH));
		
		mTextEt = findViewById(R.id.textEt);
		mTextEt.setHint(R.string.tweet_creation_activity_text_hint);
		mTextEt.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(final CharSequence s, final int start, final int count, final int after) {}
			
			@Override
			public void onTextChanged(final CharSequence s, final int start, final int before, final int count) {}
			
			// Fires for every edit, including setText from the presenter, so the counter also
			// follows a prefilled reply handle.
			@Override
			public void afterTextChanged(final Editable s) {
				mActionListener.onTextChanged(s.toString());
			}
		});
		
		findViewById(R.id.attachMediaBtnIv).setOnClickListener(this);
	}
	
	@Override
	public void onClick(final View v) {
		final int id = v.getId();
		
		// left_button and right_button are the toolbar's own button ids: the left one goes back,
		// and the check button sends the current text.
		if(id == R.id.left_button) {
			onBackPressed();
		} else if(id == R.id.right_button) {
			mActionListener.onSendButtonClicked(mTextEt.getText().toString());
		} else if(id == R.id.attachMediaBtnIv) {
			mActionListener.onAttachMediaButtonClicked();
		}
	}
	
	@Override
	protected void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		
		// A cancelled pick or a missing result intent leaves the attached pictures as they were;
		// otherwise, the gallery's whole selection is handed to the presenter.
		if(requestCode == REQUEST_CODE_GALLERY && resultCode == Activity.RESULT_OK && data != null) {
			mActionListener.onMediaPicked((ArrayList<Media>) data.getSerializableExtra(GalleryActivity.EXTRA_SELECTED_MEDIA));
		}
	}
	
	@Override
	public Context getViewContext() {
		return this;
	}
	
	@Override
	public void setText(final String text) {
		// Moving the cursor to the end lets the user type straight after prefilled text such as a
		// reply handle.
		mTextEt.setText(text);
		mTextEt.setSelection(text.length());
	}
	
	@Override
	public void showReplyInfo(final String text) {
		mReplyInfoTv.setText(text);
		mReplyInfoTv.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void showQuotedTweet(final Tweet tweet) {
		mQuotedTweetView.setTweet(tweet);
		mQuotedTweetView.setVisibility(View.VISIBLE);
	}
	
	/**
	 * One thumbnail per picture; tapping one removes it.
	 */
	@Override
	public void showMedia(final List<Media> media) {
		// Each call rebuilds the row from scratch, so the presenter can pass the full list after
		// any change.
		final int size = getResources().getDimensionPixelSize(R.dimen.tweet_creation_activity_media_size);
		
		mMediaContainerLl.removeAllViews();
		
		for(final Media item : media) {
			final ImageView imageView = new ImageView(this);
			imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
			imageView.setOnClickListener(new View.OnClickListener() {
				@Override
				public void onClick(final View v) {
					// The item is captured per thumbnail, so a tap reports exactly that picture
					// and the presenter redraws the row without it.
					mActionListener.onMediaClicked(item);
				}
			});
			
			final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(size, size);
			// The gap is an eighth of the thumbnail size, for example 10 px for an 80 px
			// thumbnail.
			params.rightMargin = size / 8;
			mMediaContainerLl.addView(imageView, params);
			
			// Glide loads the picture from its local path into the square, center-cropped view.
			Glide.with(this).load(new File(item.getPath())).into(imageView);
		}
	}
	
	@Override
	public void showRemainingCharacterCount(final int count) {
		mCounterTv.setText(String.valueOf(count));
	}
	
	@Override
	public void setSendingEnabled(final boolean enabled) {
		// Sending is switched off by hiding the check button, not by greying it out.
		mToolbar.setRightButtonVisible(enabled);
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
	public void launchGallery(final ArrayList<Media> selectedMedia, final int limit) {
		// Gives the gallery a copy, so the presenter's list stays untouched until a result comes
		// back through onActivityResult.
		startActivityForResult(GalleryActivity.initMultiple(this, limit, new ArrayList<>(selectedMedia)), REQUEST_CODE_GALLERY);
	}
	
	@Override
	public void finishActivity() {
		finish();
		// Applied after finish so the closing animation follows the user's transition setting,
		// matching the enter transition set in preInit.
		Utils.overrideExitTransition(this, getAppSettings().getTransitionAnimations());
	}
	
}
