/*
 * An item decoration for a vertical list: each item after the first gets mSpacing above it, and
 * the last item gets mBottomPadding below it. Offsets come from the adapter position and the
 * state's item count.
 */
package com.daldezo.owly.util.decorators;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Puts a vertical space between the items of a list, and extra room below the last one.
 */
public class VerticalSpacingItemDecorator extends RecyclerView.ItemDecoration {

    private final int mSpacing;
    private final int mBottomPadding;


    public VerticalSpacingItemDecorator(final int spacing, final int bottomPadding) {
        mSpacing = spacing;
        mBottomPadding = bottomPadding;
    }

    @Override
    public void getItemOffsets(@NonNull final Rect outRect, @NonNull final View view, @NonNull final RecyclerView parent, @NonNull final RecyclerView.State state) {
        // A view that is being removed can report NO_POSITION (-1), which leaves both offsets at
        // 0.
        final int position = parent.getChildAdapterPosition(view);

        // Item 0 gets no top gap, so the spacing falls only between items.
        outRect.top = ((position > 0) ? mSpacing : 0);
        // With 5 items, position 4 gets the bottom padding; in a one-item list, position 0 is both
        // first and last.
        outRect.bottom = ((position == (state.getItemCount() - 1)) ? mBottomPadding : 0);
    }

}
