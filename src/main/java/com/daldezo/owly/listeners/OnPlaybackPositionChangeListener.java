package com.daldezo.owly.listeners;

import com.daldezo.owly.ui.widget.advancedseekbar.AdvancedSeekBar;

/**
 * Asked on every seek bar animation step to move the seek bar to the current playback position.
 */
public interface OnPlaybackPositionChangeListener {

    void onPlaybackPositionChanged(AdvancedSeekBar seekBar);

}
