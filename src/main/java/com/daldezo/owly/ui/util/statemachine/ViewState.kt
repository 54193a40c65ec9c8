package com.daldezo.owly.ui.util.statemachine

/**
 * The state of a screen part that loads data: nothing asked yet, loading, shown, nothing to show,
 * or failed. The payload of the last three tells the view what to show.
 */
sealed class ViewState {

    class Initial : ViewState()

    class Loading : ViewState()

    class Success(val payload : Any?) : ViewState()

    class Empty(val payload : Any? = null) : ViewState()

    class Error(val payload : Any?) : ViewState()

}
