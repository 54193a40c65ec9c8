package com.daldezo.commonwidgets.utils

import android.view.View

/**
 * Stops the view's property animation and its view animation, if any is running.
 */
fun View.cancelAllAnimations() {
    animate().cancel()
    clearAnimation()
}
