/*
 * Adapts animator frame callbacks for MapActivity.AreaAnimator: each frame of whichever
 * ValueAnimator this is registered on is passed on to updateBackgroundRadius.
 */
package com.daldezo.owly.ui.map;

import android.animation.ValueAnimator;

public final class AreaAnimatorForwardingListener implements ValueAnimator.AnimatorUpdateListener {

    private final MapActivity.AreaAnimator areaAnimator;


    public AreaAnimatorForwardingListener(
            final MapActivity.AreaAnimator areaAnimator
    ) {
        this.areaAnimator = areaAnimator;
    }

    @Override
    public void onAnimationUpdate(final ValueAnimator animation) {
        // The animator itself is passed so the area animator can read the current animated value.
        this.areaAnimator.updateBackgroundRadius(animation);
    }

}
