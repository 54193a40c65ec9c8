/*
 * Plays one video or animated GIF media item in a preview page, with a still preview image shown
 * until playback is ready. The presenter drives the lifecycle: on resume it shows and loads the
 * preview, then calls preparePlayer, and on pause it calls releasePlayer. Players come from
 * PlayerHolder keyed by the video URL. Player state changes and errors go through mPlayerListener
 * to the presenter. The playback position and play-when-ready flag are captured on release,
 * persisted through saveState and restoreState, and applied on the next prepare.
 */
package com.daldezo.owly.ui.mediapreview.fragments.video;

import android.content.Context;
import android.net.Uri;
import android.os.Bundle;

import com.daldezo.owly.R;
import com.daldezo.owly.api.model.Media;
import com.daldezo.owly.listeners.OnBackPressListener;
import com.daldezo.owly.listeners.OnVideoPauseListener;
import com.daldezo.owly.player.Player;
import com.daldezo.owly.player.PlayerHolder;
import com.daldezo.owly.ui.base.fragments.BaseFragment;
import com.daldezo.owly.ui.base.presenters.Presenter;
import com.daldezo.owly.ui.widget.AspectRatioFrameLayout;
import com.daldezo.owly.ui.widget.ImagePresenter;
import com.daldezo.owly.util.interfaces.Playable;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;

public class MediaPreviewVideoFragment extends BaseFragment implements MediaPreviewVideoContract.View, Playable, OnVideoPauseListener, OnBackPressListener {

    public static final String TAG = MediaPreviewVideoFragment.class.getSimpleName();

    /**
     * Bundle keys for the media, the play-when-ready flag and the stop position.
     */
    private static final String SAVED_STATE_MEDIA = "media";
    private static final String SAVED_STATE_SHOULD_PLAY_WHEN_READY = "should_play_when_ready";
    private static final String SAVED_STATE_STOP_POSITION = "stop_position";

    private Media mMedia;

    private AspectRatioFrameLayout mVideoFrameArfl;
    private PlayerView mPlayerView;
    private ImagePresenter mImagePresenter;

    /* exoplayer */
    private Player mPlayer;
    /**
     * Position in milliseconds that preparePlayer seeks to; 0 means the start.
     */
    private long mStopPosition; // for the exoplayer
    /**
     * When false, preparePlayer attaches the player but does not seek, prepare or play.
     */
    private boolean mShouldPlayWhenReady; // for the exoplayer

    private MediaPreviewVideoContract.ActionListener mActionListener;

    /**
     * Forwards only state changes and errors; mActionListener is expected to be set by
     * createPresenter before the player is prepared.
     */
    private final Player.EventListener mPlayerListener = new Player.EventListener() {
        @Override
        public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

        }

        @Override
        public void onLoadingChanged(boolean isLoading) {

        }

        @Override
        public void onPlayerStateChanged(int playbackState) {
            mActionListener.onPlayerStateChanged(playbackState);
        }

        @Override
        public void onPlayerError(ExoPlaybackException error) {
            mActionListener.onPlayerError(error);
        }
    };


    public MediaPreviewVideoFragment() {
    }

    /**
     * The media is set on the instance, not in arguments, so after recreation it comes back only
     * through restoreState.
     */
    public static MediaPreviewVideoFragment init(final Media media) {
        final MediaPreviewVideoFragment fragment = new MediaPreviewVideoFragment();
        fragment.setMedia(media);

        return fragment;
    }

    /**
     * The media's aspect ratio array holds width then height; multiplying by 1f avoids integer
     * division, so 4 and 3 give 1.333 rather than 1.
     */
    private void initAspectRatioFrameLayout() {
        mVideoFrameArfl = findView(R.id.aspectRationFrameLayout);

        final int aspectRatioX = mMedia.getVideoInfo().getAspectRatio()[0];
        final int aspectRatioY = mMedia.getVideoInfo().getAspectRatio()[1];

        mVideoFrameArfl.setAspectRatio(aspectRatioX * 1f / aspectRatioY);
    }

    private void initSurfaceView() {
        mPlayerView = findView(R.id.playerView);
    }

    private void initImagePresenter() {
        mImagePresenter = findView(R.id.imagePresenter);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.media_preview_video_fragment_layout;
    }

    @Override
    protected void restoreState(final Bundle state) {
        // A saved bundle restores what saveState wrote, including the position captured by
        // releasePlayer.
        if (state != null) {
            mMedia = (Media) state.getSerializable(SAVED_STATE_MEDIA);
            mStopPosition = state.getLong(SAVED_STATE_STOP_POSITION);
            mShouldPlayWhenReady = state.getBoolean(SAVED_STATE_SHOULD_PLAY_WHEN_READY);
        } else {
            // No saved state means a fresh page: start at position 0 and autoplay.
            mStopPosition = 0; // the default value (the place of the start of playback)
            mShouldPlayWhenReady = true; // the default value (play as soon as possible)
        }

        super.restoreState(state);
    }

    @Override
    protected Presenter createPresenter() {
        final MediaPreviewVideoPresenter presenter = new MediaPreviewVideoPresenter(this);
        // Kept so player events and back presses can be forwarded to the presenter.
        mActionListener = presenter;

        return presenter;
    }

    @Override
    protected void saveState(final Bundle state) {
        super.saveState(state);
        state.putSerializable(SAVED_STATE_MEDIA, mMedia);
        state.putLong(SAVED_STATE_STOP_POSITION, mStopPosition);
        state.putBoolean(SAVED_STATE_SHOULD_PLAY_WHEN_READY, mShouldPlayWhenReady);
    }

    /**
     * The presenter swaps back to the preview image and returns false, so back is never consumed
     * here.
     */
    @Override
    public boolean onBackPressed() {
        return (mActionListener != null && mActionListener.onBackPressed());
    }

    @Override
    public void initUi() {
        initAspectRatioFrameLayout();
        initSurfaceView();
        initImagePresenter();
    }

    @Override
    public Media getMedia() {
        return mMedia;
    }

    @Override
    public boolean isPlayerReady() {
        // True from preparePlayer until releasePlayer; it does not mean the media has buffered.
        return (mPlayer != null);
    }

    @Override
    public Context getViewContext() {
        return getContext();
    }

    @Override
    public ImagePresenter getImagePresenter() {
        return mImagePresenter;
    }

    @Override
    public void preparePlayer() {
        final String videoUrl = mMedia.getVideoInfo().getVideoUrl();

        // The player is looked up or created by URL in the shared holder, then initialised before
        // configuring.
        mPlayer = PlayerHolder.getInstance(getContext()).getOrInitPlayer(videoUrl);
        mPlayer.init();

        // Only media of type "animated_gif" loops; other videos play once and end.
        mPlayer.setLooping(mMedia.getType().equals("animated_gif"));
        mPlayer.setMediaUri(Uri.parse(videoUrl));
        mPlayer.attach(mPlayerView);
        mPlayer.addEventListener(mPlayerListener);

        // Example: a page paused at 12000 ms while playing resumes at 12000 ms, unmuted; a page
        // paused while not playing stays idle after attaching.
        if (mShouldPlayWhenReady) {
            mPlayer.seek(mStopPosition);
            mPlayer.prepare(false);
            mPlayer.play();
            mPlayer.unmute();
        }
    }

    @Override
    public void releasePlayer() {
        // Safe to call twice or before any prepare; the second call finds mPlayer null.
        if (mPlayer == null) {
            return;
        }

        // storing player's state before letting it go
        saveCurrentPosition(mPlayer.getPlaybackPosition());
        savePlayWhenReady(mPlayer.isPlaying());

        final String videoUrl = mMedia.getVideoInfo().getVideoUrl();
        // The holder entry is removed before stopping, so the next preparePlayer gets a player
        // through getOrInitPlayer again.
        PlayerHolder.getInstance(getContext()).remove(videoUrl);

        mPlayer.stop(true);
        mPlayer.detach(mPlayerView);
        mPlayer.removeEventListener(mPlayerListener);

        // Cleared so isPlayerReady turns false and repeated releases do nothing.
        mPlayer = null;
    }

    @Override
    public void showSurfaceView() {
        mPlayerView.setVisibility(android.view.View.VISIBLE);
    }

    @Override
    public void hideSurfaceView() {
        mPlayerView.setVisibility(android.view.View.GONE);
    }

    @Override
    public void showImagePresenter() {
        mImagePresenter.setVisibility(android.view.View.VISIBLE);
    }

    @Override
    public void hideImagePresenter() {
        mImagePresenter.setVisibility(android.view.View.GONE);
    }

    @Override
    public void setPlayWhenReady(boolean shouldPlay) {
        // Writes the same flag as savePlayWhenReady; both affect only the next preparePlayer.
        mShouldPlayWhenReady = shouldPlay;
    }

    @Override
    public void saveCurrentPosition(final long position) {
        mStopPosition = position;
    }

    @Override
    public void savePlayWhenReady(boolean playWhenReady) {
        mShouldPlayWhenReady = playWhenReady;
    }

    public void setMedia(final Media media) {
        mMedia = media;
    }

}
