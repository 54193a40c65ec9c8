package com.daldezo.owly.ui.util.statemachine

/**
 * A load with nothing to show: the icon, title and description shown instead.
 */
data class EmptyModel(
    val iconId : Int,
    val title : String,
    val description : String
)
