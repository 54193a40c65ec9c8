package com.daldezo.owly.listeners;

import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;

/**
 * A {@link TapTargetSequence.Listener} with empty callbacks, so subclasses override only the ones
 * they need.
 */
public abstract class TapTargetSequenceListener implements TapTargetSequence.Listener {

    @Override
    public void onSequenceFinish() {
    }

    @Override
    public void onSequenceStep(final TapTarget lastTarget, final boolean targetClicked) {
    }

    @Override
    public void onSequenceCanceled(final TapTarget lastTarget) {
    }

}
