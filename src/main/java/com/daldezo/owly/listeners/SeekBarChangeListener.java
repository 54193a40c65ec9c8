package com.daldezo.owly.listeners;

import com.daldezo.owly.ui.widget.advancedseekbar.AdvancedSeekBar;

/**
 * An {@link AdvancedSeekBar.OnChangeListener} with empty callbacks, so subclasses override only the
 * ones they need.
 */
public abstract class SeekBarChangeListener implements AdvancedSeekBar.OnChangeListener {

    @Override
    public void onProgressChanged(final AdvancedSeekBar seekBar, final float progress, final boolean fromUser) {
    }

    @Override
    public void onTouchTrackingStarted(final AdvancedSeekBar seekBar) {
    }

    @Override
    public void onTouchTrackingEnded(final AdvancedSeekBar seekBar) {
    }

}
