package com.daldezo.owly.player.widget;

/**
 * A container of Playable items that decides which of them plays, following its host's lifecycle.
 */
public interface PlayableItemsContainer {

    boolean isAudioMuted();

    boolean isAutoplayEnabled();

    void setAudioMuted(boolean audioMuted);

    void setAutoplayEnabled(boolean autoplayEnabled);

    void startPlayback();

    void stopPlayback();

    void pausePlayback();

    void onPause();

    void onResume();

    void onDestroy();

}
