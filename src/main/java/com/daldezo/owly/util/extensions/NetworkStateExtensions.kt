@file:JvmName("NetworkStateExtensions")

package com.daldezo.owly.util.extensions

import android.content.Context
import android.net.ConnectivityManager

/**
 * Returns true when the device has an active network connection.
 */
@Suppress("DEPRECATION")
fun Context.isNetworkConnected() : Boolean {
    val connectivityManager = getSystemService(Context.CONNECTIVITY_SERVICE) as? ConnectivityManager ?: return false
    return connectivityManager.activeNetworkInfo?.isConnected == true
}
