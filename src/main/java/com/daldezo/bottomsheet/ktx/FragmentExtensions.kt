package com.daldezo.bottomsheet.ktx

import androidx.fragment.app.Fragment

/**
 * Sheets are shown over an activity, so a fragment must be attached to one to show them.
 */
fun Fragment.assertAttachedToActivity() {
    checkNotNull(activity) { "The fragment $this is not attached to an activity." }
}
