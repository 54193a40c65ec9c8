package com.daldezo.owly.ui.base.interfaces;

/**
 * A paged screen that can mark a page (for example one with new content) with an indicator.
 */
public interface SupportsPageIndicators {

    void showPageIndicator(int position, boolean animated);

    void hidePageIndicator(int position, boolean animated);

}
