/*
 * Wraps a rounded text label in a PopupWindow and places it centred above an anchor view, fading
 * it in on show and, if asked, out on dismiss.
 */
package com.daldezo.owly.ui.widget.popupmessage;

import android.content.Context;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.daldezo.owly.util.Utils;

/**
 * A short message (a tooltip) shown just above an anchor view, e.g. the name of the button under
 * the finger.
 */
public final class PopupMessage {

    private static final long FADE_DURATION = 150L;

    private final View mAnchorView;
    private final TextView mMessageTv;
    private final PopupWindow mPopupWindow;


    private PopupMessage(final Context context, final View anchorView, final String text) {
        final int padding = Utils.dpToPx(context, 8);
        final GradientDrawable background = new GradientDrawable();

        background.setColor(0xE0303030);
        background.setCornerRadius(Utils.dpToPx(context, 4));

        mAnchorView = anchorView;
        mMessageTv = new TextView(context);
        mMessageTv.setText(text);
        mMessageTv.setTextColor(0xFFFFFFFF);
        // Horizontal padding is twice the vertical: with 8 dp that is 16 dp at the sides and 8 dp
        // above and below.
        mMessageTv.setPadding(2 * padding, padding, 2 * padding, padding);
        mMessageTv.setBackground(background);

        mPopupWindow = new PopupWindow(mMessageTv, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        mPopupWindow.setTouchable(false);
    }

    public static PopupMessage init(final Context context, final View anchorView, final String text) {
        return new PopupMessage(context, anchorView, text);
    }

    /**
     * Shows the message centered above the anchor.
     */
    public void show() {
        // Measured with no constraints so its natural size is known before the window lays it out,
        // as both offsets need it.
        mMessageTv.measure(View.MeasureSpec.UNSPECIFIED, View.MeasureSpec.UNSPECIFIED);

        // showAsDropDown places the popup below the anchor's left edge; e.g. a 100 px anchor and a
        // 60 px message give 20, centring it, and a message wider than the anchor gives a negative
        // offset.
        final int offsetX = (mAnchorView.getWidth() - mMessageTv.getMeasuredWidth()) / 2;
        // Moves it up by the anchor's height, its own height and a 4 dp gap; e.g. 48 px, 30 px and
        // 8 px give -86, ending 8 px above the anchor's top.
        final int offsetY = -(mAnchorView.getHeight() + mMessageTv.getMeasuredHeight() + Utils.dpToPx(mAnchorView.getContext(), 4));

        mMessageTv.setAlpha(0f);
        mPopupWindow.showAsDropDown(mAnchorView, offsetX, offsetY);
        mMessageTv.animate().alpha(1f).setDuration(FADE_DURATION).start();
    }

    public void dismiss(final boolean animated) {
        // A dismiss before show, or after an earlier dismissal has finished, does nothing.
        if(!mPopupWindow.isShowing()) {
            return;
        }

        if(!animated) {
            mPopupWindow.dismiss();
            return;
        }

        mMessageTv.animate().alpha(0f).setDuration(FADE_DURATION).withEndAction(new Runnable() {
            @Override
            public void run() {
                mPopupWindow.dismiss();
            }
        }).start();
    }

}
