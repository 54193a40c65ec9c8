package com.daldezo.owly.listeners;

import android.content.Context;

import com.daldezo.owly.ui.widget.listeners.AdvancedRecyclerViewStateListener;

/**
 * A scroll listener for a list shown under a header: scrolling down hides the header and
 * scrolling up, or reaching the top, shows it again.
 */
public abstract class HeaderedRecyclerViewScrollListener extends AdvancedRecyclerViewStateListener {

    public HeaderedRecyclerViewScrollListener(final Context context) {
        super(getSwipeDetectionDistance(context));
    }

    public abstract void hideHeader(boolean animate);

    public abstract void showHeader(boolean animate);

    @Override
    public void onHideButtons() {
        hideHeader(true);
    }

    @Override
    public void onShowButtons() {
        showHeader(true);
    }

}
