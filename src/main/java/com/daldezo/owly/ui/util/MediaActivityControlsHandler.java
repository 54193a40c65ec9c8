/*
 * Drives the overlay controls of a full-screen media screen: a top bar, a bottom bar with playback
 * times, a seek bar and like, retweet, share and download buttons, plus a central action button,
 * progress bar container and error icon. The constructor looks up these views under the given
 * parent. Callers then push state in through setters, while touches reach onTouch and a gesture
 * detector that shows or hides the controls and the system bars together. Each animated view
 * carries a boolean tag with the visibility it is heading to, set before any animation runs, and
 * every show or hide helper checks that tag first, so repeated calls are ignored. Two Handlers
 * post a delayed hide runnable and a repeating seek bar runnable, both built around this object.
 */
package com.daldezo.owly.ui.util;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.view.GestureDetectorCompat;

import com.daldezo.owly.R;
import com.daldezo.owly.listeners.OnPlaybackPositionChangeListener;
import com.daldezo.owly.theming.Theme;
import com.daldezo.owly.theming.ThemingUtil;
import com.daldezo.owly.ui.animations.ViewAnimator;
import com.daldezo.owly.ui.animations.components.Animation;
import com.daldezo.owly.ui.widget.advancedseekbar.AdvancedSeekBar;
import com.daldezo.owly.util.TimeFormatter;
import com.daldezo.owly.util.Utils;
import com.daldezo.owly.util.interfaces.StateManageable;
import com.daldezo.owly.util.interfaces.UIManager;

/**
 * <p>- Make sure to call recycle() whenever you want to destroy the parent activity or whenever
 * you need to clean up everything related to this Handler.</p>
 */
public class MediaActivityControlsHandler implements View.OnClickListener,
                                                     View.OnTouchListener,
                                                     UIManager,
                                                     StateManageable,
                                                     View.OnSystemUiVisibilityChangeListener {
	
	
	public static final String TAG = MediaActivityControlsHandler.class.getSimpleName();
	
	/**
	 * Starting value of mActionButtonAction. getDrawableForAction maps it, like any value other
	 * than the three below, to null, which clears the button image.
	 */
	public static final int ACTION_INVALID = -1;
	
	public static final int ACTION_PLAY = 1;
	public static final int ACTION_PAUSE = 2;
	public static final int ACTION_RESET = 3;
	
	/**
	 * These constants are the view ids themselves, so a listener set through
	 * setOnButtonClickListener can compare the clicked view's id against them; setButtonState acts
	 * only on the like and retweet ids.
	 */
	public static final int BUTTON_ID_ACTION_BUTTON = R.id.actionBtnIv;
	
	public static final int BUTTON_ID_RETURN_BACK = R.id.returnBackBtnIv;
	
	public static final int BUTTON_ID_LIKE = R.id.likeBtnIv;
	public static final int BUTTON_ID_RETWEET = R.id.retweetBtnIv;
	public static final int BUTTON_ID_SHARE = R.id.shareBtnIv;
	public static final int BUTTON_ID_DOWNLOAD = R.id.downloadBtnIv;
	
	
	/**
	 * Keys shared by saveState and restoreState; each field written in one is read back under the
	 * same key in the other.
	 */
	private static final String SAVED_STATE_ELAPSED_TIME_IN_MILLS = "elapsed_time_in_mills";
	private static final String SAVED_STATE_REMANINING_TIME_IN_MILLS = "remaining_time_in_mills";
	private static final String SAVED_STATE_NEW_SEEKBAR_POSITION = "new_seekbar_position";
	
	private static final String SAVED_STATE_IS_VIDEO_TYPE = "is_video_type";
	
	private static final String SAVED_STATE_IS_SYSTEM_UI_SHOWING = "is_system_ui_showing";
	private static final String SAVED_STATE_IS_UI_SHOWING = "is_ui_showing";
	private static final String SAVED_STATE_IS_SEEKBAR_ANIMATION_RUNNING = "is_seekbar_animation_running";
	
	private static final String SAVED_STATE_IS_VIDEO_PLAYING = "is_video_playing";
	private static final String SAVED_STATE_IS_EVENT_INITIATED_BY_THE_USER = "is_event_initiated_by_the_user";
	
	private static final String SAVED_STATE_SHOULD_LISTEN_FOR_TOUCHES = "should_listen_for_touches";
	private static final String SAVED_STATE_SHOULD_CONSUME_NEXT_PLAYER_READY_EVENT = "should_consume_next_player_ready_event";
	
	
	/**
	 * Keys for View.setTag(int, Object), which Android requires to be resource ids. TAG_IS_VISIBLE
	 * holds a view's target visibility; TAG_IS_ANIMATABLE marks the buttons that pop when clicked.
	 */
	private static final int TAG_IS_VISIBLE = R.string.is_visible;
	private static final int TAG_IS_ANIMATABLE = R.string.is_animatable;
	
	/**
	 * Delay in milliseconds between reposts of the seek bar runnable in updateSeekBarProgress.
	 */
	private static final int SEEK_BAR_ANIMATION_STEP_DURATION = 16;
	/**
	 * Milliseconds before the hide runnable fires. autoHideUI also uses it as the remaining
	 * playback time, in milliseconds, that must be exceeded for hiding to happen.
	 */
	private static final int HIDING_UI_RUNNABLE_DELAY = 3000;
	
	
	
	
	
	
	private Context mContext;
	private Theme mTheme;
	private RelativeLayout mParentRl;
	
	// Gesture Detectors
	private GestureDetectorCompat mGestureDetector;
	
	
	// Handlers
	private Handler mSeekBarAnimatingHandler;
	/**
	 * Created by the no-argument Handler constructor, so they run on the Looper of the thread that
	 * built this object. recycle() sets them to null, after which timer methods skip posting.
	 */
	private Handler mUIHidingHandler;
	private Runnable mSeekBarAnimatingHandlerRunnable;
	private Runnable mUIHidingHandlerRunnable;
	
	
	// ViewGroups
	private LinearLayout mTopBarLl;
	private LinearLayout mMediaControllerLl;
	private LinearLayout mBottomBarLl;
	
	private View mMediaControlsBackgroundView;
	
	
	// Views
	private View mDecorView;
	
	
	// TextViews
	private TextView mElapsedTimeTv;
	private TextView mRemainingTimeTv;
	
	private TextView mToolbarTitleTv;
	private TextView mLikesTv;
	private TextView mRetweetsTv;
	
	
	// ImageViews
	private ImageView mToolbarReturnBackBtnIv;
	private ImageView mErrorIconIv;
	
	private ImageView mActionBtnIv;
	private ImageView mLikeBtnIv;
	private ImageView mRetweetBtnIv;
	private ImageView mShareBtnIv;
	private ImageView mDownloadBtnIv;
	
	
	// FrameLayouts
	private FrameLayout mProgressBarContainerFl;
	
	
	// AdvancedSeekBars
	private AdvancedSeekBar mSeekBar;
	
	
	// Primitives
	private long mDefaultAnimationDuration;
	private long mDefaultButtonAnimationDuration;
	private long mDefaultTweetButtonAnimationDuration;
	
	/**
	 * Last values passed to setElapsedTime and setRemainingTime; the remaining time decides
	 * whether autoHideUI does anything.
	 */
	private long mElapsedTimeInMills;
	private long mRemainingTimeInMills;
	
	/**
	 * Only stored for callers, through setNewSeekBarPosition and getNewSeekBarPosition, and kept
	 * across saveState.
	 */
	private float mNewSeekBarPosition;
	
	/**
	 * mIsSystemUIShowing tracks the system bars; mIsUIShowing tracks the in-app controls as a
	 * whole and makes showUI and hideUI return early when repeated.
	 */
	private boolean mIsSystemUIShowing;
	private boolean mIsUIShowing;
	private boolean mIsSeekBarAnimationRunning;
	private boolean mIsVideoPlaying;
	private boolean mShouldListenForTouches;
	private boolean mIsVideoType; // false for regular photo, else - Video
	/**
	 * Only stored here for callers to read through shouldConsumeNextPlayerReadyEvent; onPause sets
	 * it whenever the video is not playing.
	 */
	private boolean mShouldConsumeNextPlayerReadyEvent;
	private boolean mIsEventInitiatedByTheUser;
	
	
	/**
	 * One of the ACTION_ constants, chosen in setActionButtonAction; it picks the action button's
	 * icon and is returned by getActionButtonAction.
	 */
	private int mActionButtonAction;
	
	
	// Callbacks
	private OnPlaybackPositionChangeListener mOnPlaybackPositionChangeListener;
	
	private View.OnClickListener mOnButtonClickListener;
	
	
	// Arrays
	private Drawable[] mRetweetBtnStateDrawables;
	/**
	 * Index 0 is the plain icon, index 1 the same icon tinted green for retweet or red for like;
	 * setButtonState picks by its boolean.
	 */
	private Drawable[] mLikeBtnStateDrawables;
	
	
	// Custom Objects
	private ViewAnimator mAnimator;
	
	
	
	
	/**
	 * The cast requires parent to be a RelativeLayout. showSystemUI runs while mIsSystemUIShowing
	 * still holds its default false, so on KitKat and later the layout flags get applied and the
	 * field becomes true before preInit sets it to true again. Durations and drawables are loaded
	 * before the views are looked up.
	 */
	public MediaActivityControlsHandler(final Context context,
										final View parent,
										final View decorView,
										final Theme theme) {
		mContext = context;
		mTheme = theme;
		mParentRl = (RelativeLayout) parent;
		mDecorView = decorView;
		mDecorView.setOnSystemUiVisibilityChangeListener(this);
		
		showSystemUI();
		
		prefetchResources();
		preInit();
		init();
	}
	
	/**
	 * Stops running animations on the six views that showMediaControls and hideMediaControls
	 * touch, so a new fade or scale does not overlap an older one. The tweet buttons are not
	 * included.
	 */
	private void cancelAllAnimations() {
		mAnimator.stopAnimation(mTopBarLl);
		mAnimator.stopAnimation(mMediaControlsBackgroundView);
		mAnimator.stopAnimation(mBottomBarLl);
		mAnimator.stopAnimation(mProgressBarContainerFl);
		
		mAnimator.stopAnimation(mActionBtnIv);
		mAnimator.stopAnimation(mErrorIconIv);
	}
	
	/**
	 * Loads a new drawable on each call; ACTION_INVALID and any unknown value give null.
	 */
	private Drawable getDrawableForAction(final int action) {
		switch(action) {
			case ACTION_PLAY : {
				return ContextCompat.getDrawable(mContext, R.mipmap.ic_play_arrow_white_36dp);
			}
			
			case ACTION_PAUSE : {
				return ContextCompat.getDrawable(mContext, R.mipmap.ic_pause_white_36dp);
			}
			
			case ACTION_RESET : {

                return ContextCompat.getDrawable(mContext, R.mipmap.ic_replay_white_36dp);
			}
			
			default : {
				return null;
			}
		}
	}
	
	/**
	 * Scales a view down and then sets it GONE, so it gives up its layout space. The tag turns to
	 * hidden before the animation starts, so a second call during the shrink returns at once.
	 * endListener runs after the view is gone, with the canceled flag passed through; when animate
	 * is false it is never called.
	 */
	private void hideActionView(final View view, final boolean animate, final Animation.Listener endListener) {
		if (!isViewVisible(view)) {
			return;
		}
		
		mAnimator.stopAnimation(view);
		
		setViewVisible(view, false);
		
		if (animate) {
			mAnimator.scaleDown(view, mDefaultButtonAnimationDuration, new Animation.Listener() {
				@Override
				public void onAnimationEnded(boolean canceled) {
					view.setVisibility(View.GONE);
					
					if (endListener != null) {
						endListener.onAnimationEnded(canceled);
					}
				}
			});
		} else {
			view.setScaleX(0.0f);
			view.setScaleY(0.0f);
			view.setVisibility(View.GONE);
		}
	}
	
	/**
	 * The bars are always hidden; the background view and the action button are only hidden when
	 * the media is a video.
	 */
	private void hideMediaControls() {
		cancelAllAnimations();
		
		hideTopBar();
		hideBottomBar();
		
		if (mIsVideoType) {
			hideBackgroundView();
			hideMediaRelatedButtons();
		}
	}
	
	/**
	 * Enters immersive mode with the navigation and status bars hidden. The LAYOUT_ flags are kept
	 * in showSystemUI as well, so the content layout keeps its size as the bars come and go.
	 * Nothing happens below KitKat or when the bars are already marked hidden.
	 */
	private void hideSystemUI() {
		if (Utils.IS_AT_LEAST_KITKAT) {
			if (mIsSystemUIShowing) {
				mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_IMMERSIVE
								| View.SYSTEM_UI_FLAG_LAYOUT_STABLE
								| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
								| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
								| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
								| View.SYSTEM_UI_FLAG_FULLSCREEN);
				
				mIsSystemUIShowing = false;
			}
		}
	}
	
	/**
	 * Fade counterpart of hideActionView: the view ends INVISIBLE and keeps its layout space, and
	 * no end listener is offered.
	 */
	private void hideView(final View view, final boolean animate) {
		if (!isViewVisible(view)) {
			return;
		}
		
		mAnimator.stopAnimation(view);
		
		setViewVisible(view, false);
		
		if (animate) {
			mAnimator.fadeOut(view, mDefaultAnimationDuration, new Animation.Listener() {
				@Override
				public void onAnimationEnded(boolean canceled) {
					view.setVisibility(View.INVISIBLE);
				}
			});
		} else {
			view.setAlpha(0.0f);
			view.setVisibility(View.INVISIBLE);
		}
	}
	
	private void init() {
		initHandlers();
		initViews();
	}
	
	private void initBottomBar() {
		mBottomBarLl = mParentRl.findViewById(R.id.bottomBarLl);
		setViewVisible(mBottomBarLl, true);
		
		initPlaybackControls();
		initTweetRelatedBar();
	}
	
	/**
	 * Each of these views is tagged visible here, so the first hide call animates it instead of
	 * returning early.
	 */
	private void initControlsContainer() {
		mMediaControlsBackgroundView = mParentRl.findViewById(R.id.backgroundView);
		setViewVisible(mMediaControlsBackgroundView, true);
		
		mActionBtnIv = mParentRl.findViewById(R.id.actionBtnIv);
		mActionBtnIv.setOnClickListener(this);
		setViewVisible(mActionBtnIv, true);
		
		mProgressBarContainerFl = mParentRl.findViewById(R.id.progressBarWrapperFl);
		setViewVisible(mProgressBarContainerFl, true);
		
		mErrorIconIv = mParentRl.findViewById(R.id.errorIconIv);
		setViewVisible(mErrorIconIv, true);
	}
	
	/**
	 * These runnables are what the two handlers post; each is built with a reference to this
	 * object.
	 */
	private void initHandlers() {
		mUIHidingHandler = new Handler();
		mSeekBarAnimatingHandler = new Handler();
		
		mUIHidingHandlerRunnable = new HideUiRunnable(this);
		mSeekBarAnimatingHandlerRunnable = new SeekBarAnimatingRunnable(this);
	}
	
	private void initPlaybackControls() {
		mMediaControllerLl = mParentRl.findViewById(R.id.mediaControllerLl);
		setViewVisible(mMediaControllerLl, true);
		
		mElapsedTimeTv = mParentRl.findViewById(R.id.currentTimeTv);
		mRemainingTimeTv = mParentRl.findViewById(R.id.durationTimeTv);
		
		mSeekBar = mParentRl.findViewById(R.id.seekBar);
		ThemingUtil.apply(mSeekBar, mTheme);
	}
	
	private void initTopBar() {
		mTopBarLl = mParentRl.findViewById(R.id.topBarLl);
		setViewVisible(mTopBarLl, true);
		
		mToolbarReturnBackBtnIv = mParentRl.findViewById(R.id.returnBackBtnIv);
		mToolbarReturnBackBtnIv.setOnClickListener(this);
		
		mToolbarTitleTv = mParentRl.findViewById(R.id.titleTv);
	}
	
	/**
	 * Only these four buttons are tagged animatable, so only they pop in onClick; the action and
	 * back buttons take the same click path without the pop.
	 */
	private void initTweetRelatedBar() {
		mLikesTv = mParentRl.findViewById(R.id.likesTv);
		mRetweetsTv = mParentRl.findViewById(R.id.retweetsTv);
		
		mLikeBtnIv = mParentRl.findViewById(R.id.likeBtnIv);
		mLikeBtnIv.setOnClickListener(this);
		setViewAnimatable(mLikeBtnIv, true);
		
		mRetweetBtnIv = mParentRl.findViewById(R.id.retweetBtnIv);
		mRetweetBtnIv.setOnClickListener(this);
		setViewAnimatable(mRetweetBtnIv, true);
		
		mShareBtnIv = mParentRl.findViewById(R.id.shareBtnIv);
		mShareBtnIv.setOnClickListener(this);
		setViewAnimatable(mShareBtnIv, true);
		
		mDownloadBtnIv = mParentRl.findViewById(R.id.downloadBtnIv);
		mDownloadBtnIv.setOnClickListener(this);
		setViewAnimatable(mDownloadBtnIv, true);
	}
	
	private void initViews() {
		initTopBar();
		initControlsContainer();
		initBottomBar();
	}
	
	/**
	 * A view with no tag counts as not animatable.
	 */
	private boolean isViewAnimatable(final View view) {
		return (view.getTag(TAG_IS_ANIMATABLE) != null) && ((boolean) view.getTag(TAG_IS_ANIMATABLE));
	}
	
	/**
	 * A missing tag reads as hidden, so showing an untagged view runs and hiding one returns
	 * early.
	 */
	private boolean isViewVisible(final View view) {
		return (view.getTag(TAG_IS_VISIBLE) != null) && ((boolean) view.getTag(TAG_IS_VISIBLE));
	}
	
	/**
	 * mIsVideoType starts false, so the hide timer methods and the video-only views stay untouched
	 * until setVideoType(true) is called.
	 */
	private void preInit() {
		mActionButtonAction = ACTION_INVALID;
		
		// mSimpleOnGestureListener is a field initializer, so it already exists when the
		// constructor body reaches this line.
		mGestureDetector = new GestureDetectorCompat(mContext, mSimpleOnGestureListener);
		mAnimator = ViewAnimator.init();
		
		mIsSystemUIShowing = true;
		mIsUIShowing = true;
		mIsSeekBarAnimationRunning = false;
		mIsVideoPlaying = false;
		mIsVideoType = false;
		mShouldListenForTouches = true;
	}
	
	/**
	 * Loads the three animation durations once and builds the plain and tinted icon pairs used by
	 * setButtonState.
	 */
	private void prefetchResources() {
		mDefaultAnimationDuration = mContext.getResources().getInteger(R.integer.default_animation_duration);
		mDefaultButtonAnimationDuration = mContext.getResources().getInteger(R.integer.default_button_animation_duration);
		mDefaultTweetButtonAnimationDuration = mContext.getResources().getInteger(R.integer.default_tweet_button_animation_duration);
		
		mRetweetBtnStateDrawables = new Drawable[2];
		mRetweetBtnStateDrawables[0] = ContextCompat.getDrawable(mContext, R.mipmap.ic_repeat_white_18dp);
		mRetweetBtnStateDrawables[1] = Utils.getColoredDrawable(mContext, R.mipmap.ic_repeat_white_18dp, ContextCompat.getColor(mContext, R.color.colorPrimaryGreen));
		
		mLikeBtnStateDrawables = new Drawable[2];
		mLikeBtnStateDrawables[0] = ContextCompat.getDrawable(mContext, R.mipmap.ic_favorite_white_18dp);
		mLikeBtnStateDrawables[1] = Utils.getColoredDrawable(mContext, R.mipmap.ic_favorite_white_18dp, ContextCompat.getColor(mContext, R.color.colorPrimaryRed));
	}
	
	private void setViewAnimatable(final View view, final boolean animatable) {
		view.setTag(TAG_IS_ANIMATABLE, animatable);
	}
	
	private void setViewVisible(final View view, final boolean visible) {
		view.setTag(TAG_IS_VISIBLE, visible);
	}
	
	/**
	 * Scale-up counterpart of hideActionView. When animating, the scale is reset to 0 first and
	 * the view becomes VISIBLE as the animation starts; otherwise it jumps to full scale at once.
	 */
	private void showActionView(final View view, final boolean animate) {
		if (isViewVisible(view)) {
			return;
		}
		
		mAnimator.stopAnimation(view);
		
		setViewVisible(view, true);
		
		if (animate) {
			view.setScaleX(0.0f);
			view.setScaleY(0.0f);
			
			mAnimator.scaleUp(view, mDefaultButtonAnimationDuration, new Animation.Listener() {
				@Override
				public void onAnimationStarted() {
					view.setVisibility(View.VISIBLE);
				}
			});
		} else {
			view.setScaleX(1.0f);
			view.setScaleY(1.0f);
			
			view.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Mirrors hideMediaControls, with the same video-only views.
	 */
	private void showMediaControls() {
		cancelAllAnimations();
		
		showTopBar();
		showBottomBar();
		
		if (mIsVideoType) {
			showBackgroundView();
			showMediaRelatedButtons();
		}
	}
	
	/**
	 * Sets only the layout flags, which clears the immersive, fullscreen and hide-navigation flags
	 * and brings the bars back.
	 */
	private void showSystemUI() {
		if (Utils.IS_AT_LEAST_KITKAT) {
			if (!mIsSystemUIShowing) {
				mDecorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE
								| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
								| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN);
				
				mIsSystemUIShowing = true;
			}
		}
	}
	
	/**
	 * Fade counterpart of showActionView. Alpha is set to 0 first, so the fade starts from
	 * transparent even if an earlier fade-out was stopped part way.
	 */
	private void showView(final View view, final boolean animate) {
		if (isViewVisible(view)) {
			return;
		}
		
		mAnimator.stopAnimation(view);
		
		setViewVisible(view, true);
		
		if (animate) {
			view.setAlpha(0.0f);
			
			mAnimator.fadeIn(view, mDefaultAnimationDuration, new Animation.Listener() {
				@Override
				public void onAnimationStarted() {
					view.setVisibility(View.VISIBLE);
				}
			});
		} else {
			view.setAlpha(1.0f);
			
			view.setVisibility(View.VISIBLE);
		}
	}
	
	private GestureDetector.SimpleOnGestureListener mSimpleOnGestureListener = new GestureDetector.SimpleOnGestureListener() {
		
		// Returning true marks the down event as consumed, so onTouch reports it handled and the
		// view keeps receiving the rest of the gesture, which lets the tap be detected.
		@Override
		public boolean onDown(final MotionEvent e) {
			return true;
		}
		
		// A tap cancels any pending hide and toggles the controls; the hide timer is rearmed only
		// when showing while a video plays. Taps are still consumed when listening is off.
		@Override
		public boolean onSingleTapUp(final MotionEvent e) {
			if (mShouldListenForTouches) {
				
				stopUIHidingTimer();
				showHideUI(mIsVideoPlaying);
                
			}
			
			return true;
		}
	};
	
	/**
	 * Toggles the UI without arming the timer, but only when more than 3000 ms remain. Example:
	 * 5000 ms remaining hides the controls; exactly 3000 or 2000 ms leaves them. If the controls
	 * are already hidden, the toggle shows them instead.
	 */
	public void autoHideUI() {
		if (HIDING_UI_RUNNABLE_DELAY < mRemainingTimeInMills) {
			showHideUI(false);
		}
	}
	
	/**
	 * One step of the seek bar loop: while the running flag is set and the video plays, it hands
	 * the seek bar to the listener and reposts the runnable after 16 ms. Once playback stops no
	 * repost happens, and mIsSeekBarAnimationRunning keeps its value until
	 * stopSeekBarAnimatingTimer clears it.
	 */
	public void updateSeekBarProgress() {
		if (mIsSeekBarAnimationRunning) {
			if (mIsVideoPlaying) {
				if (mOnPlaybackPositionChangeListener != null) {
					mOnPlaybackPositionChangeListener.onPlaybackPositionChanged(mSeekBar);
				}
				
				if (mSeekBarAnimatingHandler != null) {
					mSeekBarAnimatingHandler.postDelayed(mSeekBarAnimatingHandlerRunnable, SEEK_BAR_ANIMATION_STEP_DURATION);
				}
			}
		}
	}
	
	public int getActionButtonAction() {
		return mActionButtonAction;
	}
	
	public float getNewSeekBarPosition() {
		return mNewSeekBarPosition;
	}
	
	/**
	 * The shorter overloads here and below default animate to true and endListener to null.
	 */
	public void hideActionButton() {
		hideActionButton(true);
	}
	
	public void hideActionButton(final boolean animate) {
		hideActionButton(animate, null);
	}
	
	public void hideActionButton(final boolean animate, final Animation.Listener endListener) {
		hideActionView(mActionBtnIv, animate, endListener);
	}
	
	public void hideBackgroundView() {
		hideBackgroundView(true);
	}
	
	public void hideBackgroundView(final boolean animate) {
		hideView(mMediaControlsBackgroundView, animate);
	}
	
	public void hideBottomBar() {
		hideBottomBar(true);
	}
	
	public void hideBottomBar(final boolean animate) {
		hideView(mBottomBarLl, animate);
	}
	
	public void hideErrorIcon() {
		hideErrorIcon(true);
	}
	
	public void hideErrorIcon(final boolean animate) {
		hideErrorIcon(animate, null);
	}
	
	public void hideErrorIcon(final boolean animate, final Animation.Listener endListener) {
		hideActionView(mErrorIconIv, animate, endListener);
	}
	
	/**
	 * The action button is the only media-related view this hides.
	 */
	public void hideMediaRelatedButtons() {
		hideActionButton();
	}
	
	/**
	 * The tag is forced to visible first, so hideActionView runs even if an earlier hide already
	 * cleared it; the branch then depends only on mIsUIShowing. With the UI showing, the action
	 * button scales up once the progress bar is gone; otherwise only the progress bar is hidden.
	 */
	public void hideProgressBar() {
		setViewVisible(mProgressBarContainerFl, true);
		
		if (isViewVisible(mProgressBarContainerFl) && mIsUIShowing) {
			hideProgressBar(true, new Animation.Listener() {
				@Override
				public void onAnimationEnded(final boolean canceled) {
					showActionButton(true);
				}
			});
		} else {
			hideProgressBar(true);
		}
	}
	
	public void hideProgressBar(final boolean animate) {
		hideProgressBar(animate, null);
	}
	
	public void hideProgressBar(final boolean animate, final Animation.Listener endListener) {
		hideActionView(mProgressBarContainerFl, animate, endListener);
	}
	
	public void hideTopBar() {
		hideTopBar(true);
	}
	
	public void hideTopBar(final boolean animate) {
		hideView(mTopBarLl, animate);
	}
	
	/**
	 * Hides the controls, then the system bars, and only then records the hidden state. The early
	 * return keeps repeated calls, such as the one from onSystemUiVisibilityChange after
	 * hideSystemUI, from restarting animations.
	 */
	@Override
	public void hideUI() {
		if (!mIsUIShowing) {
			return;
		}
		
		hideMediaControls();
		hideSystemUI();
		
		mIsUIShowing = false;
	}
	
	/**
	 * Sets GONE directly, with no tag and no animation, so the show and hide helpers do not track
	 * this view.
	 */
	public void hideVideoRelatedControls() {
		mMediaControllerLl.setVisibility(View.GONE);
	}
	
	public boolean isEventInitiatedByTheUser() {
		return mIsEventInitiatedByTheUser;
	}
	
	public boolean isSeekBarAnimationRunning() {
		return mIsSeekBarAnimationRunning;
	}
	
	public boolean isUIShowing() {
		return mIsUIShowing;
	}
	
	public boolean isVideoPlaying() {
		return mIsVideoPlaying;
	}
	
	public boolean isVideoType() {
		return mIsVideoType;
	}
	
	/**
	 * Pops the tagged tweet buttons, then forwards every click, including the action and back
	 * buttons, to the outside listener when one is set.
	 */
	@Override
	public void onClick(final View v) {
		if (isViewAnimatable(v)) {
			mAnimator.pop(v, mDefaultTweetButtonAnimationDuration);
		}
		
		if (mOnButtonClickListener != null) {
			mOnButtonClickListener.onClick(v);
		}
	}
	
	/**
	 * Marks the next player-ready event for consumption when pausing while the video is not
	 * playing, then cancels both timers; clearing the seek bar running flag lets
	 * startSeekBarAnimatingTimer post again later.
	 */
	public void onPause() {
		setConsumeNextPlayerReadyEvent(!isVideoPlaying());
		
		stopUIHidingTimer();
		stopSeekBarAnimatingTimer();
	}
	
	/**
	 * Arms the hide timer only if a video is playing, and does nothing while mIsUIShowing is still
	 * true.
	 */
	public void onResume() {
		showUI(mIsVideoPlaying);
	}
	
	/**
	 * View.VISIBLE equals 0, the value with no system UI flags set; any other value leads to
	 * hideUI. The field is set before showUI, so the showSystemUI call inside it does not reapply
	 * flags.
	 */
	@Override
	public void onSystemUiVisibilityChange(int visibility) {
		if (visibility == View.VISIBLE) {
			mIsSystemUIShowing = true;
			showUI(mIsVideoPlaying);
		} else {
			mIsSystemUIShowing = false;
			hideUI();
		}
	}
	
	/**
	 * The detector's result is returned as the touch result, so taps toggle the UI only on views
	 * that have this object set as their touch listener.
	 */
	@Override
	public boolean onTouch(final View view, final MotionEvent event) {
		return mGestureDetector.onTouchEvent(event);
	}
	
	/**
	 * Removes pending runnables and drops both handlers, so later timer calls skip posting. The
	 * decor view listener is detached and the parent and context fields are cleared; the other
	 * view fields are kept.
	 */
	public void recycle() {
		if (mUIHidingHandler != null) {
			mUIHidingHandler.removeCallbacks(mUIHidingHandlerRunnable);
			mUIHidingHandler = null;
		}
		
		if (mSeekBarAnimatingHandler != null) {
			mSeekBarAnimatingHandler.removeCallbacks(mSeekBarAnimatingHandlerRunnable);
			mSeekBarAnimatingHandler = null;
		}
		
		if (mDecorView != null) {
			mDecorView.setOnSystemUiVisibilityChangeListener(null);
			mDecorView = null;
		}
		
		mParentRl = null;
		mContext = null;
	}
	
	/**
	 * Stopping first clears the running flag, so the start always posts; calling start alone while
	 * the flag is set does nothing.
	 */
	public void resetSeekBarAnimatingTimer() {
		stopSeekBarAnimatingTimer();
		startSeekBarAnimatingTimer();
	}
	
	/**
	 * Removing first leaves at most one hide runnable queued, so the 3000 ms delay counts from
	 * now.
	 */
	public void resetUIHidingTimer() {
		stopUIHidingTimer();
		startUIHidingTimer();
	}
	
	/**
	 * Only fields are restored; views, icons and the seek bar are left as they are. A null bundle
	 * changes nothing, and a missing key gives 0 or false.
	 */
	@Override
	public void restoreState(final Bundle savedState) {
		if (savedState == null) {
			return;
		}
		
		mElapsedTimeInMills = savedState.getLong(SAVED_STATE_ELAPSED_TIME_IN_MILLS);
		mRemainingTimeInMills = savedState.getLong(SAVED_STATE_REMANINING_TIME_IN_MILLS);
		
		mNewSeekBarPosition = savedState.getFloat(SAVED_STATE_NEW_SEEKBAR_POSITION);
		
		mIsVideoType = savedState.getBoolean(SAVED_STATE_IS_VIDEO_TYPE);
		
		mIsSystemUIShowing = savedState.getBoolean(SAVED_STATE_IS_SYSTEM_UI_SHOWING);
		mIsUIShowing = savedState.getBoolean(SAVED_STATE_IS_UI_SHOWING);
		mIsSeekBarAnimationRunning = savedState.getBoolean(SAVED_STATE_IS_SEEKBAR_ANIMATION_RUNNING);
		
		mIsVideoPlaying = savedState.getBoolean(SAVED_STATE_IS_VIDEO_PLAYING);
		mIsEventInitiatedByTheUser = savedState.getBoolean(SAVED_STATE_IS_EVENT_INITIATED_BY_THE_USER);
		
		mShouldListenForTouches = savedState.getBoolean(SAVED_STATE_SHOULD_LISTEN_FOR_TOUCHES);
		mShouldConsumeNextPlayerReadyEvent = savedState.getBoolean(SAVED_STATE_SHOULD_CONSUME_NEXT_PLAYER_READY_EVENT);
	}
	
	/**
	 * Listeners, views and mActionButtonAction are not saved.
	 */
	@Override
	public Bundle saveState() {
		final Bundle savedState = new Bundle();
		
		savedState.putLong(SAVED_STATE_ELAPSED_TIME_IN_MILLS, mElapsedTimeInMills);
		savedState.putLong(SAVED_STATE_REMANINING_TIME_IN_MILLS, mRemainingTimeInMills);
		
		savedState.putFloat(SAVED_STATE_NEW_SEEKBAR_POSITION, mNewSeekBarPosition);
		
		savedState.putBoolean(SAVED_STATE_IS_VIDEO_TYPE, mIsVideoType);
		
		savedState.putBoolean(SAVED_STATE_IS_SYSTEM_UI_SHOWING, mIsSystemUIShowing);
		savedState.putBoolean(SAVED_STATE_IS_UI_SHOWING, mIsUIShowing);
		savedState.putBoolean(SAVED_STATE_IS_SEEKBAR_ANIMATION_RUNNING, mIsSeekBarAnimationRunning);
		
		savedState.putBoolean(SAVED_STATE_IS_VIDEO_PLAYING, mIsVideoPlaying);
		savedState.putBoolean(SAVED_STATE_IS_EVENT_INITIATED_BY_THE_USER, mIsEventInitiatedByTheUser);
		
		savedState.putBoolean(SAVED_STATE_SHOULD_LISTEN_FOR_TOUCHES, mShouldListenForTouches);
		savedState.putBoolean(SAVED_STATE_SHOULD_CONSUME_NEXT_PLAYER_READY_EVENT, mShouldConsumeNextPlayerReadyEvent);
		
		return savedState;
	}
	
	public void setActionButtonAction(final int action) {
		setActionButtonAction(action, true);
	}
	
	/**
	 * With animate and the UI showing, the tag is cleared so showActionView replays the scale-up
	 * with the new icon even if the button is already visible. Otherwise only the icon changes.
	 * Example: ACTION_PAUSE while the controls show swaps in the pause icon and grows the button
	 * from scale 0.
	 */
	public void setActionButtonAction(final int action, final boolean animate) {
		mActionButtonAction = action;
		
		if (animate && mIsUIShowing) {
			setViewVisible(mActionBtnIv, false);
			mActionBtnIv.setImageDrawable(getDrawableForAction(action));
			showActionButton(true);
		} else {
			mActionBtnIv.setImageDrawable(getDrawableForAction(action));
		}
	}
	
	/**
	 * Ids other than like and retweet are ignored; true picks the tinted icon at index 1.
	 */
	public void setButtonState(final int buttonId, final boolean state) {
		if (buttonId == BUTTON_ID_LIKE) {
			mLikeBtnIv.setImageDrawable(
				state ? mLikeBtnStateDrawables[1] : mLikeBtnStateDrawables[0]
			);
		} else if (buttonId == BUTTON_ID_RETWEET) {
			mRetweetBtnIv.setImageDrawable(
				state ? mRetweetBtnStateDrawables[1] : mRetweetBtnStateDrawables[0]
			);
		}
	}
	
	public void setConsumeNextPlayerReadyEvent(final boolean consume) {
		mShouldConsumeNextPlayerReadyEvent = consume;
	}
	
	public void setDownloadingEnabled(final boolean enabled) {
		mDownloadBtnIv.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}
	
	public void setElapsedTime(final long elapsedTimeInMillis) {
		mElapsedTimeInMills = elapsedTimeInMillis;
		mElapsedTimeTv.setText(TimeFormatter.formatDurationTime(elapsedTimeInMillis));
	}
	
	public void setEventInitiatedByTheUser(final boolean fromUser) {
		mIsEventInitiatedByTheUser = fromUser;
	}
	
	/**
	 * A count of zero or less hides the label. setLikesEnabled(true) shows the label whatever the
	 * count, so whichever of the two runs last decides.
	 */
	public void setLikeCount(final int count) {
		if (count > 0) {
			mLikesTv.setText(Utils.composeTweetAmountDescription(
				mContext, R.plurals.tweet_like_count, count
			));
			
			mLikesTv.setVisibility(View.VISIBLE);
		} else {
			mLikesTv.setVisibility(View.GONE);
		}
	}
	
	public void setLikesEnabled(final boolean enabled) {
		if (enabled) {
			mLikeBtnIv.setVisibility(View.VISIBLE);
			mLikesTv.setVisibility(View.VISIBLE);
		} else {
			mLikeBtnIv.setVisibility(View.GONE);
			mLikesTv.setVisibility(View.GONE);
		}
	}
	
	public void setMediaSeekBarEnabled(final boolean enabled) {
		mSeekBar.setEnabled(enabled);
	}
	
	public void setNewSeekBarPosition(final float position) {
		mNewSeekBarPosition = position;
	}
	
	public void setOnButtonClickListener(final View.OnClickListener listener) {
		mOnButtonClickListener = listener;
	}
	
	public void setOnPlaybackPositionChangeListener(final OnPlaybackPositionChangeListener listener) {
		mOnPlaybackPositionChangeListener = listener;
	}
	
	public void setOnProgressChangeListener(final AdvancedSeekBar.OnChangeListener listener) {
		mSeekBar.setOnChangeListener(listener);
	}
	
	public void setRemainingTime(final long remainingTimeInMillis) {
		mRemainingTimeInMills = remainingTimeInMillis;
		mRemainingTimeTv.setText(TimeFormatter.formatDurationTime(remainingTimeInMillis));
	}
	
	/**
	 * Same rule as setLikeCount, including the interplay with setRetweetsEnabled.
	 */
	public void setRetweetCount(final int count) {
		if (count > 0) {
			mRetweetsTv.setText(Utils.composeTweetAmountDescription(
				mContext, R.plurals.tweet_retweet_count, count
			));
			
			mRetweetsTv.setVisibility(View.VISIBLE);
		} else {
			mRetweetsTv.setVisibility(View.GONE);
		}
	}
	
	public void setRetweetsEnabled(final boolean enabled) {
		if (enabled) {
			mRetweetBtnIv.setVisibility(View.VISIBLE);
			mRetweetsTv.setVisibility(View.VISIBLE);
		} else {
			mRetweetBtnIv.setVisibility(View.GONE);
			mRetweetsTv.setVisibility(View.GONE);
		}
	}
	
	public void setSeekBarPrimaryProgress(final float progress) {
		mSeekBar.setPrimaryProgress(progress);
	}
	
	public void setSeekBarSecondaryProgress(final float progress) {
		mSeekBar.setSecondaryProgress(progress);
	}
	
	public void setSharingEnabled(final boolean enabled) {
		mShareBtnIv.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}
	
	public void setShouldListenForTouches(final boolean listen) {
		mShouldListenForTouches = listen;
	}
	
	public void setToolbarTitle(final CharSequence title) {
		mToolbarTitleTv.setText(title);
	}
	
	public void setVideoPlaying(final boolean videoPlaying) {
		mIsVideoPlaying = videoPlaying;
	}
	
	public void setVideoType(final boolean isVideoType) {
		mIsVideoType = isVideoType;
	}
	
	public boolean shouldConsumeNextPlayerReadyEvent() {
		return mShouldConsumeNextPlayerReadyEvent;
	}
	
	public boolean shouldListenForTouches() {
		return mShouldListenForTouches;
	}
	
	/**
	 * Checks the real View visibility rather than the tag, and scales the action button up only
	 * after the progress bar has shrunk away.
	 */
	public void showActionButton() {
		if (mProgressBarContainerFl.getVisibility() == View.VISIBLE) {
			// The tag is forced to visible so the hide restarts with this listener, even mid-shrink.
			setViewVisible(mProgressBarContainerFl, true);
			hideProgressBar(true, new Animation.Listener() {
				@Override
				public void onAnimationEnded(final boolean canceled) {
					showActionButton(true);
				}
			});
		} else {
			showActionButton(true);
		}
	}
	
	public void showActionButton(final boolean animate) {
		showActionView(mActionBtnIv, animate);
	}
	
	public void showBackgroundView() {
		showBackgroundView(true);
	}
	
	public void showBackgroundView(final boolean animate) {
		showView(mMediaControlsBackgroundView, animate);
	}
	
	public void showBottomBar() {
		showBottomBar(true);
	}
	
	public void showBottomBar(final boolean animate) {
		showView(mBottomBarLl, animate);
	}
	
	/**
	 * Checks the tag rather than the real visibility. The icon scales up after the progress bar's
	 * shrink ends, even when that shrink was canceled, since the listener ignores the canceled
	 * flag.
	 */
	public void showErrorIcon() {
		if (!isViewVisible(mProgressBarContainerFl)) {
			showErrorIcon(true);
		} else {
			hideProgressBar(true, new Animation.Listener() {
				@Override
				public void onAnimationEnded(final boolean canceled) {
					showErrorIcon(true);
				}
			});
		}
	}
	
	public void showErrorIcon(final boolean animate) {
		showActionView(mErrorIconIv, animate);
	}
	
	/**
	 * The argument only matters when showing; hiding ignores it.
	 */
	public void showHideUI(final boolean autoHideUI) {
		if (!mIsUIShowing) {
			showUI(autoHideUI);
		} else {
			hideUI();
		}
	}
	
	/**
	 * Skipped while the progress bar is tagged visible; the button then comes up through
	 * hideProgressBar() instead.
	 */
	public void showMediaRelatedButtons() {
		if (!isViewVisible(mProgressBarContainerFl)) {
			showActionButton();
		}
	}
	
	/**
	 * Clearing the tag lets showActionView run even if the progress bar was already tagged
	 * visible. With the UI showing and the action button tagged visible, the button shrinks first
	 * and the progress bar scales up when that ends; otherwise it scales up at once.
	 */
	public void showProgressBar() {
		setViewVisible(mProgressBarContainerFl, false);
		
		if (isViewVisible(mActionBtnIv) && mIsUIShowing) {
			hideActionButton(true, new Animation.Listener() {
				@Override
				public void onAnimationEnded(final boolean canceled) {
					showProgressBar(true);
				}
			});
		} else {
			showProgressBar(true);
		}
	}
	
	public void showProgressBar(final boolean animate) {
		showActionView(mProgressBarContainerFl, animate);
	}
	
	public void showTopBar() {
		showTopBar(true);
	}
	
	public void showTopBar(final boolean animate) {
		showView(mTopBarLl, animate);
	}
	
	/**
	 * Same order as hideUI: system bars, controls, optional hide timer, then the flag. The timer
	 * only runs for videos, because startUIHidingTimer checks the type.
	 */
	@Override
	public void showUI(final boolean shouldAutoHideUi) {
		if (mIsUIShowing) {
			return;
		}
		
		showSystemUI();
		showMediaControls();
		
		if (shouldAutoHideUi) {
			resetUIHidingTimer();
		}
		
		mIsUIShowing = true;
	}
	
	public void showVideoRelatedControls() {
		mMediaControllerLl.setVisibility(View.VISIBLE);
	}
	
	/**
	 * The flag keeps the runnable from being posted twice. It is set even when the handler is null
	 * after recycle, which blocks later starts until stopSeekBarAnimatingTimer clears it.
	 */
	public void startSeekBarAnimatingTimer() {
		if (!mIsSeekBarAnimationRunning) {
			if (mSeekBarAnimatingHandler != null) {
				mSeekBarAnimatingHandler.post(mSeekBarAnimatingHandlerRunnable);
			}
			
			mIsSeekBarAnimationRunning = true;
		}
	}
	
	/**
	 * Photos never auto-hide, since only the video type posts the 3000 ms runnable. Each call adds
	 * another post, which resetUIHidingTimer avoids by removing first.
	 */
	public void startUIHidingTimer() {
		if (isVideoType()) {
			if (mUIHidingHandler != null) {
				mUIHidingHandler.postDelayed(mUIHidingHandlerRunnable, HIDING_UI_RUNNABLE_DELAY);
			}
		}
	}
	
	public void stopSeekBarAnimatingTimer() {
		if (mIsSeekBarAnimationRunning) {
			if (mSeekBarAnimatingHandler != null) {
				mSeekBarAnimatingHandler.removeCallbacks(mSeekBarAnimatingHandlerRunnable);
			}
			
			mIsSeekBarAnimationRunning = false;
		}
	}
	
	/**
	 * Only acts for the video type, so a hide posted before setVideoType(false) stays queued.
	 */
	public void stopUIHidingTimer() {
		if (isVideoType()) {
			if (mUIHidingHandler != null) {
				mUIHidingHandler.removeCallbacks(mUIHidingHandlerRunnable);
			}
		}
	}
	
	
}
