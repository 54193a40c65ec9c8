/*
 * Fans a subset of ExoPlayer's player events out to a set of the app's own player listeners, so
 * one ExoPlayer registration can serve many subscribers. Loading changes, errors, player state
 * changes and track changes are relayed to each registered listener. State changes pass on only
 * the playback state and drop playWhenReady. The other callbacks either do nothing or defer to the
 * interface default. Listeners live in a HashSet, so adding the same listener twice registers it
 * once, and delivery order is undefined.
 */
package com.daldezo.owly.player.util;

import androidx.annotation.NonNull;

import com.daldezo.owly.util.Preconditions;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;

import java.util.HashSet;
import java.util.Set;

public final class PlayerEventHandler implements Player.EventListener {

    /**
     * Callbacks must not add or remove listeners, because the dispatch loops iterate this set
     * directly and a HashSet iterator throws ConcurrentModificationException if the set changes
     * mid-iteration.
     */
    private final Set<com.daldezo.owly.player.Player.EventListener> mEventListeners;


    public PlayerEventHandler() {
        mEventListeners = new HashSet<>();
    }

    public void addListener(@NonNull com.daldezo.owly.player.Player.EventListener l) {
        // Null is rejected here so the dispatch loops never call a method on a null element.
        Preconditions.nonNull(l);
        mEventListeners.add(l);
    }

    @Override
    public void onIsPlayingChanged(boolean isPlaying) {
        Player.EventListener.super.onIsPlayingChanged(isPlaying);
    }

    @Override
    public void onLoadingChanged(boolean isLoading) {
        for(com.daldezo.owly.player.Player.EventListener l : mEventListeners) {
            l.onLoadingChanged(isLoading);
        }
    }

    @Override
    public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

    }

    @Override
    public void onPlaybackSuppressionReasonChanged(int playbackSuppressionReason) {
        Player.EventListener.super.onPlaybackSuppressionReasonChanged(playbackSuppressionReason);
    }

    @Override
    public void onPlayerError(ExoPlaybackException error) {
        for(com.daldezo.owly.player.Player.EventListener l : mEventListeners) {
            l.onPlayerError(error);
        }
    }

    @Override
    public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
        for(com.daldezo.owly.player.Player.EventListener l : mEventListeners) {
            l.onPlayerStateChanged(playbackState);
        }
    }

    @Override
    public void onPositionDiscontinuity(int reason) {

    }

    @Override
    public void onRepeatModeChanged(int repeatMode) {

    }

    @Override
    public void onSeekProcessed() {

    }

    @Override
    public void onShuffleModeEnabledChanged(boolean shuffleModeEnabled) {

    }

    @Override
    public void onTimelineChanged(Timeline timeline, int reason) {
        Player.EventListener.super.onTimelineChanged(timeline, reason);
    }

    @Override
    public void onTimelineChanged(Timeline timeline, Object manifest, int reason) {

    }

    @Override
    public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {
        for(com.daldezo.owly.player.Player.EventListener l : mEventListeners) {
            l.onTracksChanged(trackGroups, trackSelections);
        }
    }

    public void removeAllListeners() {
        mEventListeners.clear();
    }

    public void removeListener(@NonNull com.daldezo.owly.player.Player.EventListener l) {
        // Removing a listener that was never added leaves the set unchanged.
        Preconditions.nonNull(l);
        mEventListeners.remove(l);
    }

}
