package com.daldezo.owly.listeners;

/**
 * Something that can handle a back press before its host does.
 */
public interface OnBackPressListener {

    /**
     * @return true when the host may go on handling the back press, false when it is consumed here.
     */
    boolean onBackPressed();

}
