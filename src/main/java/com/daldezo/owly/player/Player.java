package com.daldezo.owly.player;

import android.content.Context;
import android.net.Uri;

import androidx.annotation.NonNull;

import com.daldezo.owly.player.util.PlayerEventHandler;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.MediaItem;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;

/**
 * The app's video player: one ExoPlayer instance for one media URI. init() must run before the
 * other calls; release() frees the ExoPlayer (init() makes a new one).
 */
public final class Player {

    /**
     * The playback events that the app listens to. The states are ExoPlayer's STATE_* values.
     */
    public interface EventListener {

        void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections);

        void onLoadingChanged(boolean isLoading);

        void onPlayerStateChanged(int playbackState);

        void onPlayerError(ExoPlaybackException error);

    }


    private final Context mContext;

    private final PlayerEventHandler mEventHandler;

    private SimpleExoPlayer mPlayer;

    private SimpleExoPlayer mReleasedPlayer;

    private Uri mMediaUri;

    private boolean mIsLooping;


    public Player(@NonNull final Context context) {
        mContext = context.getApplicationContext();
        mEventHandler = new PlayerEventHandler();
    }

    /**
     * Creates the ExoPlayer if there is none yet.
     */
    public void init() {
        if(mPlayer != null) {
            return;
        }

        mPlayer = new SimpleExoPlayer.Builder(mContext).build();
        mPlayer.addListener(mEventHandler);
        setLooping(mIsLooping);
    }

    public void setLooping(final boolean isLooping) {
        mIsLooping = isLooping;

        if(mPlayer != null) {
            mPlayer.setRepeatMode(isLooping ? com.google.android.exoplayer2.Player.REPEAT_MODE_ALL : com.google.android.exoplayer2.Player.REPEAT_MODE_OFF);
        }
    }

    public void setMediaUri(@NonNull final Uri uri) {
        mMediaUri = uri;
    }

    public void attach(@NonNull final PlayerView playerView) {
        playerView.setPlayer(mPlayer);
    }

    /**
     * Detaches the view only if it shows this player, also once the player is released.
     */
    public void detach(@NonNull final PlayerView playerView) {
        if((playerView.getPlayer() != null) && ((playerView.getPlayer() == mPlayer) || (playerView.getPlayer() == mReleasedPlayer))) {
            playerView.setPlayer(null);
        }
    }

    public void addEventListener(@NonNull final EventListener listener) {
        mEventHandler.addListener(listener);
    }

    public void removeEventListener(@NonNull final EventListener listener) {
        mEventHandler.removeListener(listener);
    }

    /**
     * Loads the media URI set before; resetPosition starts it from the beginning, otherwise from the
     * position sought before.
     */
    public void prepare(final boolean resetPosition) {
        mPlayer.setMediaItem(MediaItem.fromUri(mMediaUri), resetPosition);
        mPlayer.prepare();
    }

    public void seek(final long positionInMillis) {
        mPlayer.seekTo(positionInMillis);
    }

    public void play() {
        mPlayer.setPlayWhenReady(true);
    }

    public void pause() {
        if(mPlayer != null) {
            mPlayer.setPlayWhenReady(false);
        }
    }

    public void mute() {
        mPlayer.setVolume(0f);
    }

    public void unmute() {
        mPlayer.setVolume(1f);
    }

    public void stop(final boolean reset) {
        if(mPlayer != null) {
            mPlayer.stop(reset);
        }
    }

    /**
     * Frees the ExoPlayer and forgets the listeners.
     */
    public void release() {
        if(mPlayer != null) {
            mPlayer.removeListener(mEventHandler);
            mPlayer.release();
            mReleasedPlayer = mPlayer;
            mPlayer = null;
        }

        mEventHandler.removeAllListeners();
    }

    public long getPlaybackPosition() {
        return ((mPlayer != null) ? mPlayer.getCurrentPosition() : 0L);
    }

    /**
     * The media's length in ms; 0 while unknown.
     */
    public long getDuration() {
        if(mPlayer == null) {
            return 0L;
        }

        final long duration = mPlayer.getDuration();

        return ((duration == com.google.android.exoplayer2.C.TIME_UNSET) ? 0L : duration);
    }

    /**
     * How far (in ms) the media has been loaded.
     */
    public long getBufferedPosition() {
        return ((mPlayer != null) ? mPlayer.getBufferedPosition() : 0L);
    }

    /**
     * True while the player is meant to play: started, and neither idle nor ended.
     */
    public boolean isPlaying() {
        if(mPlayer == null) {
            return false;
        }

        final int state = mPlayer.getPlaybackState();

        return mPlayer.getPlayWhenReady()
               && (state != com.google.android.exoplayer2.Player.STATE_IDLE)
               && (state != com.google.android.exoplayer2.Player.STATE_ENDED);
    }

}
