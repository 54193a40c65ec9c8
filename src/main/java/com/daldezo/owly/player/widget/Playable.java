package com.daldezo.owly.player.widget;

/**
 * A list item that can play a video through a player kept in the PlayerHolder.
 */
public interface Playable {

    /**
     * Whether the item holds something to play at all.
     */
    boolean isTrulyPlayable();

    /**
     * Whether the item is visible enough to be played.
     */
    boolean wantsToPlay();

    boolean isPlaying();

    void start();

    void pause();

    void stop();

    void release();

    void mute();

    void unmute();

    void onPlayabilityAreaChanged(boolean isInPlayableArea);

    /**
     * The PlayerHolder key of the item's player.
     */
    String getTag();

}
