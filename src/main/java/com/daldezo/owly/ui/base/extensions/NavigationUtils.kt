@file:JvmName("NavigationUtils")

package com.daldezo.owly.ui.base.extensions

import android.app.Activity

import com.daldezo.owly.ui.base.interfaces.SupportsPageIndicators

/**
 * Marks the page at the position with an indicator, if this activity shows page indicators.
 */
fun Activity?.attemptShowPageIndicator(position : Int) {
    (this as? SupportsPageIndicators)?.showPageIndicator(position, true)
}
