package com.daldezo.owly.ui.util.statemachine

/**
 * A successful load: the item counts before and after it, whether the change is animated, and
 * what the load was for (a search query, for example).
 */
data class SuccessModel(
    val previousItemCount : Int,
    val currentItemCount : Int,
    val animate : Boolean = true,
    val tag : Any? = null
)
