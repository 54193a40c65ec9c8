/*
 * An ItemTouchHelper callback that allows only leftward swipes and no dragging. While a row slides
 * left, onChildDraw paints the configured icon and text at the row's right end before the default
 * drawing moves the row by dX, and a finished swipe sends the row's adapter position to the
 * listener. The setters configure padding, icon, text, colour and size, and onChildDraw reads them
 * on every frame.
 */
package com.daldezo.owly.ui.widget.recyclerview.util;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.view.View;

import androidx.annotation.DrawableRes;
import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.ItemTouchHelper;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Lets the user remove a row by swiping it to the left. The uncovered space shows the action (an
 * icon and a text, e.g. "Unmute"); a completed swipe reports the row's position.
 */
public class SwipeToRemoveTouchCallback extends ItemTouchHelper.SimpleCallback {

    /**
     * Told which row was swiped away.
     */
    public interface OnActionListener {

        void onActionPerformed(int position);

    }


    private final Context mContext;

    private final OnActionListener mOnActionListener;

    /**
     * Right-aligned, so the x given to drawText marks where the text ends.
     */
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private Drawable mActionIcon;

    private String mActionText = "";

    private int mPadding;


    public SwipeToRemoveTouchCallback(final Context context, final OnActionListener listener) {
        // No drag directions, and LEFT as the only swipe direction.
        super(0, ItemTouchHelper.LEFT);

        mContext = context;
        mOnActionListener = listener;
        mTextPaint.setTextAlign(Paint.Align.RIGHT);
    }

    public void setPadding(final int padding) {
        mPadding = padding;
    }

    public void setActionIcon(@DrawableRes final int iconId) {
        mActionIcon = ContextCompat.getDrawable(mContext, iconId);
    }

    public void setActionText(final String text) {
        mActionText = text;
    }

    public void setActionTextColor(final int color) {
        mTextPaint.setColor(color);

        if(mActionIcon != null) {
            // Tints only an icon set before this call, so set the icon first; mutate keeps the
            // tint off other users of the drawable's shared state.
            mActionIcon.mutate().setTint(color);
        }
    }

    /**
     * In pixels.
     */
    public void setActionTextSize(final int textSize) {
        mTextPaint.setTextSize(textSize);
    }

    @Override
    public boolean onMove(@NonNull final RecyclerView recyclerView, @NonNull final RecyclerView.ViewHolder viewHolder, @NonNull final RecyclerView.ViewHolder target) {
        return false;
    }

    @Override
    public void onSwiped(@NonNull final RecyclerView.ViewHolder viewHolder, final int direction) {
        if(mOnActionListener != null) {
            // getAdapterPosition can be RecyclerView.NO_POSITION while the adapter has pending
            // changes, so the listener may receive that value.
            mOnActionListener.onActionPerformed(viewHolder.getAdapterPosition());
        }
    }

    /**
     * Draws the action at the right end of the row while the row moves left.
     */
    @Override
    public void onChildDraw(@NonNull final Canvas canvas, @NonNull final RecyclerView recyclerView, @NonNull final RecyclerView.ViewHolder viewHolder,
                            final float dX, final float dY, final int actionState, final boolean isCurrentlyActive) {
        final View itemView = viewHolder.itemView;
        final float centerY = (itemView.getTop() + itemView.getBottom()) / 2f;
        float right = itemView.getRight() - mPadding;

        if(dX < 0) {
            if(mActionIcon != null) {
                final int size = mActionIcon.getIntrinsicHeight();

                // A square of the icon's intrinsic height centred on the row; e.g. right edge
                // 1080, padding 32 and size 48 give 1000 to 1048, and the text then ends at 920.
                mActionIcon.setBounds((int) right - size, (int) centerY - size / 2, (int) right, (int) centerY + size / 2);
                mActionIcon.draw(canvas);
                right -= (size + mPadding);
            }

            // ascent is negative, so subtracting half of descent plus ascent from the centre puts
            // the baseline where the text sits vertically centred.
            canvas.drawText(mActionText, right, centerY - ((mTextPaint.descent() + mTextPaint.ascent()) / 2f), mTextPaint);
        }

        super.onChildDraw(canvas, recyclerView, viewHolder, dX, dY, actionState, isCurrentlyActive);
    }

}
