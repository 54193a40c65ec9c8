package com.daldezo.owly.util;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * Shows and hides the soft keyboard.
 */
public final class KeyboardManager {

    private final InputMethodManager mInputMethodManager;


    private KeyboardManager(final Context context) {
        mInputMethodManager = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    public static KeyboardManager init(final Context context) {
        return new KeyboardManager(context);
    }

    /**
     * Hides the keyboard that is open for the window the view is in.
     */
    public void hideKeyboard(final View view) {
        mInputMethodManager.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

}
