package com.daldezo.owly.ui.util.statemachine

/**
 * A failed load: the icon and message to show.
 */
data class ErrorModel(
    val iconId : Int,
    val errorMessage : String
)
