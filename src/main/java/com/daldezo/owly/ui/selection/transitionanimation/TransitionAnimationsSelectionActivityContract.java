/*
 * Lets the transition animation picker's presenter ask its screen only for a Context. The screen
 * passes on a picked demo, the pager's scroll state, and each page being selected or unselected,
 * each time with that page's demo view.
 */
package com.daldezo.owly.ui.selection.transitionanimation;

import android.content.Context;

import com.daldezo.owly.ui.widget.TransitionAnimationsDemoView;

/**
 * The contract between the {@link TransitionAnimationSelectionActivity} and its presenter.
 */
public interface TransitionAnimationsSelectionActivityContract {

    interface View {

        Context getViewContext();

    }

    interface ActionListener {

        void onItemPicked(TransitionAnimationsDemoView item);

        void onPageScrollStateChanged(int state, TransitionAnimationsDemoView item);

        void onPageSelected(TransitionAnimationsDemoView item);

        void onPageUnselected(TransitionAnimationsDemoView item);

    }

}
