/*
 * Shows a tweet's media, or one profile picture, as pages of a ViewPager, one fragment for each
 * Media taken from the intent. mPosition is the index of the shown page; on each page change the
 * previous page's player is paused and onPageShown sets the controls for the new page. The
 * controls handler draws the toolbar, buttons and seek bar, sends clicks to the presenter, and the
 * presenter calls back methods such as showPlaybackStarted or updateTweet. Players are looked up
 * in PlayerHolder by video URL, and the tweet, the page index and the controls state survive
 * recreation.
 */
package com.daldezo.owly.ui.mediapreview.main;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import androidx.viewpager.widget.ViewPager;

import com.daldezo.owly.R;
import com.daldezo.owly.adapters.model.util.TweetItemCommon;
import com.daldezo.owly.adapters.viewpager.BaseViewPagerAdapter;
import com.daldezo.owly.api.model.Media;
import com.daldezo.owly.api.model.Tweet;
import com.daldezo.owly.di.components.AppDependenciesComponent;
import com.daldezo.owly.events.BusEvent;
import com.daldezo.owly.listeners.OnPageChangeListenerAdapter;
import com.daldezo.owly.listeners.OnPlaybackPositionChangeListener;
import com.daldezo.owly.listeners.SeekBarChangeListener;
import com.daldezo.owly.player.Player;
import com.daldezo.owly.player.PlayerHolder;
import com.daldezo.owly.repositories.tweets.TweetsRepository;
import com.daldezo.owly.ui.base.activities.BaseActivity;
import com.daldezo.owly.ui.base.fragments.BaseFragment;
import com.daldezo.owly.ui.base.presenters.Presenter;
import com.daldezo.owly.ui.mediapreview.fragments.image.MediaPreviewImageFragment;
import com.daldezo.owly.ui.mediapreview.fragments.video.MediaPreviewVideoFragment;
import com.daldezo.owly.ui.util.MediaActivityControlsHandler;
import com.daldezo.owly.ui.widget.advancedseekbar.AdvancedSeekBar;
import com.daldezo.owly.util.Utils;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

import javax.inject.Inject;
import javax.inject.Named;

/**
 * The full-screen media viewer: one page per picture, video or GIF of a tweet (or a single
 * picture of a profile), under controls that hide on a tap, with play/pause/replay and a seek bar
 * for videos and the tweet's like, retweet, share and download buttons.
 */
public final class MediaPreviewActivity extends BaseActivity implements MediaPreviewActivityContract.View, View.OnClickListener, OnPlaybackPositionChangeListener {
	
	public static final String TAG = "MediaPreviewActivity";
	
	/**
	 * Media and config travel only in the intent; the tweet and the position come from it only on
	 * a fresh start.
	 */
	private static final String EXTRA_TWEET = "tweet";
	private static final String EXTRA_MEDIA = "media";
	private static final String EXTRA_POSITION = "position";
	private static final String EXTRA_CONFIG = "config";
	
	/**
	 * The tweet is saved, not reread from the intent, because updateTweet can replace it with
	 * newer counts and states.
	 */
	private static final String SAVED_STATE_TWEET = "tweet";
	private static final String SAVED_STATE_POSITION = "position";
	private static final String SAVED_STATE_CONTROLS = "controls";
	
	/**
	 * Passed to Utils.checkPermissions when the storage permission is requested.
	 */
	private static final int REQUEST_CODE_STORAGE_PERMISSION = 1;
	
	/**
	 * Filled through injectDependencies and handed to the presenter in createPresenter.
	 */
	@Inject
	@Named("repository")
	TweetsRepository tweetsRepository;
	
	private RelativeLayout mMainLayout;
	private ViewPager mViewPager;
	private BaseViewPagerAdapter mAdapter;
	private MediaActivityControlsHandler mControlsHandler;
	
	private Tweet mTweet;
	/**
	 * The order of this list sets the pages: index i is page i and the i-th fragment.
	 */
	private ArrayList<Media> mMedia;
	private Config mConfig;
	private int mPosition;
	/**
	 * Null on a fresh start, when the controls handler restores nothing.
	 */
	private Bundle mControlsState;
	
	/**
	 * The same object as the presenter created in createPresenter, typed for the button callbacks.
	 */
	private MediaPreviewActivityContract.ActionListener mActionListener;
	
	
	/**
	 * The tweet's media, starting at the given one.
	 */
	public static Intent init(final Context context, final Tweet tweet, final int position) {
		// The media are taken from the adjusted tweet, while the extra carries the tweet as given,
		// which updateTweet adjusts again when reading counts and states.
		final Tweet mediaTweet = TweetItemCommon.getAdjustedTweet(tweet);
		
		return new Intent(context, MediaPreviewActivity.class)
				.putExtra(EXTRA_TWEET, tweet)
				.putExtra(EXTRA_MEDIA, new ArrayList<>(Arrays.asList(mediaTweet.getExtendedEntities().getMedia())))
				.putExtra(EXTRA_POSITION, position)
				.putExtra(EXTRA_CONFIG, new Config());
	}
	
	/**
	 * A single picture without a tweet (a profile's picture or banner).
	 */
	public static Intent init(final Context context, final Media media, final Config config) {
		// With no tweet extra mTweet stays null, so initControls turns liking and retweeting off
		// whatever the config says.
		return new Intent(context, MediaPreviewActivity.class)
				.putExtra(EXTRA_MEDIA, new ArrayList<>(Arrays.asList(media)))
				.putExtra(EXTRA_POSITION, 0)
				.putExtra(EXTRA_CONFIG, config);
	}
	
	@Override
	protected void injectDependencies(final AppDependenciesComponent component) {
		super.injectDependencies(component);
		component.inject(this);
	}
	
	@Override
	protected int getLayoutId() {
		return R.layout.media_preview_activity_layout;
	}
	
	@Override
	protected Presenter createPresenter() {
		final MediaPreviewActivityPresenter presenter = new MediaPreviewActivityPresenter(this, tweetsRepository, getUsersRepository());
		mActionListener = presenter;
		
		return presenter;
	}
	
	@Override
	protected void onRestoreState(final Bundle savedState) {
		final Intent intent = getIntent();
		
		// Media and config are read from the intent on every restore because they are never saved
		// in the state.
		mMedia = (ArrayList<Media>) intent.getSerializableExtra(EXTRA_MEDIA);
		mConfig = (Config) intent.getSerializableExtra(EXTRA_CONFIG);
		
		if(savedState != null) {
			mTweet = (Tweet) savedState.getSerializable(SAVED_STATE_TWEET);
			mPosition = savedState.getInt(SAVED_STATE_POSITION);
			mControlsState = savedState.getBundle(SAVED_STATE_CONTROLS);
		} else {
			mTweet = (Tweet) intent.getSerializableExtra(EXTRA_TWEET);
			mPosition = intent.getIntExtra(EXTRA_POSITION, 0);
		}
		
		super.onRestoreState(savedState);
	}
	
	@Override
	protected void onSaveState(final Bundle outState) {
		super.onSaveState(outState);
		
		outState.putSerializable(SAVED_STATE_TWEET, mTweet);
		outState.putInt(SAVED_STATE_POSITION, mPosition);
		outState.putBundle(SAVED_STATE_CONTROLS, mControlsHandler.saveState());
	}
	
	@Override
	protected void init() {
		mMainLayout = findViewById(R.id.mainLayout);
		
		initViewPager();
		initControls();
		// The first page is set up here without animation, because the page listener is added only
		// after the pager's initial position is set.
		onPageShown(false);
	}
	
	private void initViewPager() {
		mViewPager = findViewById(R.id.viewPager);
		mAdapter = new BaseViewPagerAdapter(getSupportFragmentManager()) {};
		mAdapter.setViewPagerId(mViewPager.getId());
		
		// Pages kept by the fragment manager are reused.
		for(int i = 0; i < mMedia.size(); i++) {
			// After recreation the fragment manager may still hold the pages under their tags;
			// those are reused so that no second copy is added.
			BaseFragment fragment = mAdapter.getFragmentForTag(mAdapter.getTagForFragment(i));
			
			if(fragment == null) {
				// Anything that is not a photo, GIFs included, gets a video page.
				fragment = (mMedia.get(i).isPhoto() ? MediaPreviewImageFragment.init(mMedia.get(i)) : MediaPreviewVideoFragment.init(mMedia.get(i)));
			}
			
			mAdapter.addFragment(fragment);
		}
		
		mViewPager.setAdapter(mAdapter);
		// The start position is set before the listener is added, so this jump neither pauses a
		// player nor calls onPageShown.
		mViewPager.setCurrentItem(mPosition, false);
		mViewPager.addOnPageChangeListener(new OnPageChangeListenerAdapter() {
			@Override
			public void onPageSelected(final int position) {
				// The previous page's player is paused while mPosition still holds its index,
				// since getPlayer finds players by index.
				pausePlayer(mPosition);
				
				mPosition = position;
				onPageShown(true);
			}
		});
	}
	
	private void initControls() {
		mControlsHandler = new MediaActivityControlsHandler(this, mMainLayout, getWindow().getDecorView(), getAppSettings().getTheme());
		// Restores a saved controls state; on a fresh start the argument is null.
		mControlsHandler.restoreState(mControlsState);
		mControlsHandler.setOnButtonClickListener(this);
		mControlsHandler.setOnPlaybackPositionChangeListener(this);
		mControlsHandler.setOnProgressChangeListener(new SeekBarChangeListener() {
			@Override
			public void onTouchTrackingStarted(final AdvancedSeekBar seekBar) {
				// While the thumb is dragged, the timed seek bar updates and the hiding of the
				// controls both stop.
				mControlsHandler.stopSeekBarAnimatingTimer();
				mControlsHandler.stopUIHidingTimer();
			}
			
			@Override
			public void onProgressChanged(final AdvancedSeekBar seekBar, final float progress, final boolean fromUser) {
				if(fromUser) {
					// Only a user's drag records a new position; the seek itself waits until the
					// touch ends.
					mControlsHandler.setNewSeekBarPosition(progress);
				}
			}
			
			@Override
			public void onTouchTrackingEnded(final AdvancedSeekBar seekBar) {
				final Player player = getCurrentPlayer();
				
				if(player != null) {
					// Example: with a duration of 60000 ms and a seek bar position of 0.25, the
					// player seeks to 15000 ms.
					player.seek((long) (player.getDuration() * mControlsHandler.getNewSeekBarPosition()));
				}
				
				mControlsHandler.startSeekBarAnimatingTimer();
				mControlsHandler.startUIHidingTimer();
			}
		});
		
		// Liking and retweeting need both a tweet and the config's consent, while sharing and
		// downloading depend on the config alone.
		mControlsHandler.setLikesEnabled(mTweet != null && mConfig.isLikingEnabled());
		mControlsHandler.setRetweetsEnabled(mTweet != null && mConfig.isRetweetingEnabled());
		mControlsHandler.setSharingEnabled(mConfig.isSharingEnabled());
		mControlsHandler.setDownloadingEnabled(mConfig.isDownloadingEnabled());
		
		if(mTweet != null) {
			updateTweet(mTweet);
		}
	}
	
	/**
	 * Sets the controls up for the page on screen; a video page plays, the others are paused.
	 */
	private void onPageShown(final boolean animate) {
		final Media media = getCurrentMedia();
		final boolean isVideo = !media.isPhoto();
		
		// Example: the second of four media passes 2 and 4 to the title template, since mPosition
		// is zero-based.
		mControlsHandler.setToolbarTitle(getString(R.string.media_preview_activity_title_template, mPosition + 1, mMedia.size()));
		mControlsHandler.setVideoType(isVideo);
		mControlsHandler.setMediaSeekBarEnabled(isVideo);
		mControlsHandler.hideErrorIcon(false);
		
		if(isVideo) {
			mControlsHandler.showVideoRelatedControls();
			mControlsHandler.showBackgroundView(animate);
			// Starts playback right away only if the page's player already exists.
			resumePlayback();
		} else {
			// A photo page clears every video state, hides the video controls and shows the UI.
			mControlsHandler.setVideoPlaying(false);
			mControlsHandler.stopSeekBarAnimatingTimer();
			mControlsHandler.hideVideoRelatedControls();
			mControlsHandler.hideBackgroundView(false);
			mControlsHandler.hideActionButton(false);
			mControlsHandler.hideProgressBar(animate);
			mControlsHandler.showUI(false);
		}
	}
	
	@Override
	public boolean dispatchTouchEvent(final MotionEvent event) {
		// The handler exists only once init has run, so touches that come earlier are passed
		// straight on.
		if(mControlsHandler != null) {
			// The handler sees every touch before the children do, and the super call still
			// delivers the touch to the pager and the pages.
			mControlsHandler.onTouch(mMainLayout, event);
		}
		
		return super.dispatchTouchEvent(event);
	}
	
	@Override
	public void onClick(final View v) {
		final int id = v.getId();
		
		if(id == MediaActivityControlsHandler.BUTTON_ID_RETURN_BACK) {
			onBackPressed();
		} else if(id == MediaActivityControlsHandler.BUTTON_ID_ACTION_BUTTON) {
			// The action the button shows at the moment (play, pause or replay) is passed on, so
			// the presenter knows what was asked for.
			mActionListener.onActionButtonClicked(mControlsHandler.getActionButtonAction());
		} else if(id == MediaActivityControlsHandler.BUTTON_ID_LIKE) {
			mActionListener.onLikeButtonClicked();
		} else if(id == MediaActivityControlsHandler.BUTTON_ID_RETWEET) {
			mActionListener.onRetweetButtonClicked();
		} else if(id == MediaActivityControlsHandler.BUTTON_ID_SHARE) {
			mActionListener.onShareButtonClicked();
		} else if(id == MediaActivityControlsHandler.BUTTON_ID_DOWNLOAD) {
			mActionListener.onDownloadButtonClicked();
		}
	}
	
	/**
	 * A zoomed picture zooms out first; otherwise the viewer closes.
	 */
	@Override
	public void onBackPressed() {
		// The shown page handles the back press first; a true result consumes it.
		if(!mAdapter.getFragment(mPosition).onBackPressed()) {
			super.onBackPressed();
		}
	}
	
	@Override
	public void onPlaybackPositionChanged(final AdvancedSeekBar seekBar) {
		final Player player = getCurrentPlayer();
		
		// Without a player or a known positive duration nothing is updated, which also avoids
		// dividing by zero.
		if(player == null || player.getDuration() <= 0) {
			return;
		}
		
		final long duration = player.getDuration();
		final long position = player.getPlaybackPosition();
		
		// Example: duration 40000 ms, position 10000 ms and buffered 20000 ms give progresses 0.25
		// and 0.5, 10000 ms elapsed and 30000 ms remaining.
		mControlsHandler.setSeekBarPrimaryProgress(position * 1f / duration);
		mControlsHandler.setSeekBarSecondaryProgress(player.getBufferedPosition() * 1f / duration);
		mControlsHandler.setElapsedTime(position);
		mControlsHandler.setRemainingTime(duration - position);
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		mControlsHandler.onPause();
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		mControlsHandler.onResume();
	}
	
	@Override
	protected void onRecycle() {
		super.onRecycle();
		
		// Guarded because the handler exists only once init has run.
		if(mControlsHandler != null) {
			mControlsHandler.recycle();
		}
	}
	
	private Player getCurrentPlayer() {
		return getPlayer(mPosition);
	}
	
	private Player getPlayer(final int position) {
		final Media media = mMedia.get(position);
		
		// Media without video info, such as photos, have no player and give null.
		return (media.hasVideoInfo() ? PlayerHolder.getInstance(this).getPlayer(media.getVideoInfo().getVideoUrl()) : null);
	}
	
	private void pausePlayer(final int position) {
		final Player player = getPlayer(position);
		
		if(player != null) {
			player.pause();
		}
	}
	
	@Override
	public Context getViewContext() {
		return this;
	}
	
	@Override
	public Tweet getTweet() {
		return mTweet;
	}
	
	@Override
	public Media getCurrentMedia() {
		return mMedia.get(mPosition);
	}
	
	@Override
	public boolean isCurrentPageEvent(final BusEvent<?> event) {
		// True when the event came from the fragment of the page on screen.
		return event.isOriginatedFrom(mAdapter.getFragment(mPosition));
	}
	
	@Override
	public boolean checkPermission() {
		return Utils.checkPermissions(this, REQUEST_CODE_STORAGE_PERMISSION, Manifest.permission.WRITE_EXTERNAL_STORAGE);
	}
	
	@Override
	public void updateTweet(final Tweet tweet) {
		// The counts and button states are read from the adjusted tweet, while the tweet as given
		// is stored and saved.
		final Tweet mediaTweet = TweetItemCommon.getAdjustedTweet(tweet);
		
		mTweet = tweet;
		mControlsHandler.setLikeCount(mediaTweet.getLikeCount());
		mControlsHandler.setRetweetCount(mediaTweet.getRetweetCount());
		mControlsHandler.setButtonState(MediaActivityControlsHandler.BUTTON_ID_LIKE, mediaTweet.isLiked());
		mControlsHandler.setButtonState(MediaActivityControlsHandler.BUTTON_ID_RETWEET, mediaTweet.isRetweeted());
	}
	
	@Override
	public void showBuffering() {
		mControlsHandler.showProgressBar();
	}
	
	@Override
	public void hideBuffering() {
		mControlsHandler.hideProgressBar();
	}
	
	@Override
	public void showPlaybackStarted() {
		mControlsHandler.setVideoPlaying(true);
		// While playing, the action button offers pause; the end of playback sets replay and a
		// pause sets play.
		mControlsHandler.setActionButtonAction(MediaActivityControlsHandler.ACTION_PAUSE);
		mControlsHandler.resetSeekBarAnimatingTimer();
		mControlsHandler.resetUIHidingTimer();
	}
	
	@Override
	public void showPlaybackEnded() {
		mControlsHandler.setVideoPlaying(false);
		mControlsHandler.stopSeekBarAnimatingTimer();
		mControlsHandler.setActionButtonAction(MediaActivityControlsHandler.ACTION_RESET);
		mControlsHandler.showUI(false);
	}
	
	@Override
	public void showPlaybackError() {
		mControlsHandler.setVideoPlaying(false);
		mControlsHandler.stopSeekBarAnimatingTimer();
		mControlsHandler.showErrorIcon();
		mControlsHandler.showUI(false);
	}
	
	@Override
	public void pausePlayback() {
		pausePlayer(mPosition);
		mControlsHandler.setVideoPlaying(false);
		mControlsHandler.stopSeekBarAnimatingTimer();
		// The hiding timer is stopped so that the controls stay visible while the video is paused.
		mControlsHandler.stopUIHidingTimer();
		mControlsHandler.setActionButtonAction(MediaActivityControlsHandler.ACTION_PLAY);
		mControlsHandler.showUI(false);
	}
	
	@Override
	public void resumePlayback() {
		final Player player = getCurrentPlayer();
		
		// Before the page's player is ready, its own start reports the playback.
		if(player != null) {
			player.play();
			showPlaybackStarted();
		}
	}
	
	/**
	 * The pages beside the shown one are prepared too; they must not play.
	 */
	@Override
	public void pauseOffscreenPlayback() {
		// Every page except the shown one is paused; pages without a player are skipped by
		// pausePlayer.
		for(int i = 0; i < mMedia.size(); i++) {
			if(i != mPosition) {
				pausePlayer(i);
			}
		}
	}
	
	@Override
	public void restartPlayback() {
		final Player player = getCurrentPlayer();
		
		if(player != null) {
			// The player is moved back to the start before resuming; with no player,
			// resumePlayback does nothing either.
			player.seek(0L);
		}
		
		resumePlayback();
	}
	
	/**
	 * Which of the tweet's buttons the viewer offers; all are on by default.
	 */
	public static final class Config implements Serializable {
		
		/**
		 * All four flags start true, so the Config built by the tweet initializer enables every
		 * button, though liking and retweeting also need a tweet.
		 */
		private boolean mIsLikingEnabled = true;
		private boolean mIsRetweetingEnabled = true;
		private boolean mIsSharingEnabled = true;
		private boolean mIsDownloadingEnabled = true;
		
		/**
		 * The setters return the same Config, so calls chain, as in new
		 * Config().setLikingEnabled(false).setRetweetingEnabled(false).
		 */
		public Config setLikingEnabled(final boolean enabled) {
			mIsLikingEnabled = enabled;
			return this;
		}
		
		public Config setRetweetingEnabled(final boolean enabled) {
			mIsRetweetingEnabled = enabled;
			return this;
		}
		
		public Config setSharingEnabled(final boolean enabled) {
			mIsSharingEnabled = enabled;
			return this;
		}
		
		public Config setDownloadingEnabled(final boolean enabled) {
			mIsDownloadingEnabled = enabled;
			return this;
		}
		
		public boolean isLikingEnabled() {
			return mIsLikingEnabled;
		}
		
		public boolean isRetweetingEnabled() {
			return mIsRetweetingEnabled;
		}
		
		public boolean isSharingEnabled() {
			return mIsSharingEnabled;
		}
		
		public boolean isDownloadingEnabled() {
			return mIsDownloadingEnabled;
		}
		
	}
	
}
