/*
 * Attaches one CustomTab view to each item of a bottom bar and listens to the bar's selection
 * changes. On a new selection it fades the previously selected view down to the dimmed alpha and
 * pops the new one. Because the bar reports only the item that became selected, the previous
 * position is remembered in a field. It shares its alpha and duration constants with
 * CustomTabAnimator, and recycle ends its use.
 */
package com.daldezo.owly.util;

import androidx.annotation.NonNull;

import com.daldezo.commonwidgets.widget.TABottomBar;
import com.daldezo.owly.ui.animations.ViewAnimator;
import com.daldezo.owly.ui.widget.CustomTab;

import java.util.ArrayList;
import java.util.List;

/**
 * Puts a {@link CustomTab} view into every item of a bottom bar and animates it with the
 * selection, as {@link CustomTabAnimator} does for tabs.
 */
public final class CustomBottomBarItemAnimator implements TABottomBar.OnItemSelectionStateChangeListener {

    private TABottomBar mBottomBar;
    private final List<CustomTab> mItems;
    private final ViewAnimator mAnimator;
    /**
     * The item selected last, so the next selection knows which view to dim.
     */
    private int mSelectedPosition;


    private CustomBottomBarItemAnimator(final TABottomBar bottomBar) {
        mBottomBar = bottomBar;
        mItems = new ArrayList<>();
        mAnimator = ViewAnimator.init();
        // This is read before the views are built, so the initially selected item starts at full
        // alpha and the rest start dimmed.
        mSelectedPosition = bottomBar.getSelectedPosition();

        for(int i = 0; i < bottomBar.getItemCount(); i++) {
            final CustomTab itemView = new CustomTab(bottomBar.getContext());

            itemView.setAlpha((i == mSelectedPosition) ? 1f : CustomTabAnimator.UNSELECTED_ALPHA);
            bottomBar.getItemAt(i).addView(itemView);
            mItems.add(itemView);
        }

        // The listener is registered only after every item has its view, so a callback always
        // finds one at the reported position.
        bottomBar.addOnItemSelectionStateChangeListener(this);
    }

    public static CustomBottomBarItemAnimator initWithBottomBar(final TABottomBar bottomBar) {
        return new CustomBottomBarItemAnimator(bottomBar);
    }

    public CustomTab getItemAt(final int position) {
        return mItems.get(position);
    }

    @Override
    public void onItemSelected(@NonNull final TABottomBar.Item item) {
        // If the bar starts with no valid selection, for example -1, there is no previous view to
        // fade, so only the new one is animated.
        if((mSelectedPosition >= 0) && (mSelectedPosition < mItems.size())) {
            mAnimator.fade(getItemAt(mSelectedPosition), 1f, CustomTabAnimator.UNSELECTED_ALPHA, CustomTabAnimator.SELECTION_ANIMATION_DURATION, null);
        }

        mSelectedPosition = item.getPosition();

        final CustomTab itemView = getItemAt(mSelectedPosition);
        // Full alpha is set at once, and only the pop is animated.
        itemView.setAlpha(1f);
        mAnimator.pop(itemView, CustomTabAnimator.SELECTION_ANIMATION_DURATION);
    }

    @Override
    public void onItemReselected(@NonNull final TABottomBar.Item item) {
    }

    /**
     * The bar's other selection listeners are cleared along with this one's.
     */
    public void recycle() {
        mAnimator.recycle();
        mBottomBar.clearOnItemSelectionStateChangeListeners();
        // Dropping the bar reference lets it be collected; no other method may be called after
        // this.
        mBottomBar = null;
        mItems.clear();
    }

}
