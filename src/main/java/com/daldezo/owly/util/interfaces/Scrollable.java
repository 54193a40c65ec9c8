package com.daldezo.owly.util.interfaces;

/**
 * A view of a list that can be scrolled to either end.
 */
public interface Scrollable {

    void scrollToTop();

    void scrollToBottom();

}
