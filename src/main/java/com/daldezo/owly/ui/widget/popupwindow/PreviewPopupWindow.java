package com.daldezo.owly.ui.widget.popupwindow;

import android.content.Context;
import android.content.res.Resources;
import android.os.Bundle;
import android.os.Vibrator;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

import com.daldezo.owly.Constants;
import com.daldezo.owly.listeners.OnDismissListener;
import com.daldezo.owly.ui.widget.popupmessage.PopupMessage;
import com.daldezo.owly.util.Utils;

public abstract class PreviewPopupWindow extends ContainerBasedPopupWindow {

    private static final long MESSAGE_SHOWING_DELAY = 50;

    private static final long[] VIBRATION_PATTERN = Constants.DEFAULT_ACTION_BUTTON_VIBRATION_PATTERN;


    protected Resources resources;

    private Vibrator mVibrator;
    private PopupMessage mPopupMessage;

    private ButtonSelectionListener mButtonSelectionListener;
    private OnDismissListener mOnDismissListener;


    private boolean mIsFirstEvent;
    private double mStartX;
    private double mStartY;
    private double mTravelledDistanceHorizontal;
    private double mTravelledDistanceVertical;
    private double mTravelledDistance;


    private int mSwipeDetectionDistance;




    public PreviewPopupWindow(final Context context, final RelativeLayout container, final Bundle args) {
        super(context, container, args);
    }


    /*
     * Notifies the registered ButtonSelectionListener about the button
     * selection.
     *
     *
     * @param buttonTag the tag associated with the button that has been selected
     * @param args the action button specific arguments
     * */
    protected void notifyButtonSelected(final int buttonTag, final Bundle args) {
        // A tag of -1 means no button, and it is ignored.
        if(buttonTag == -1) {
            return;
        }

        if(mButtonSelectionListener != null) {
            mButtonSelectionListener.onButtonSelected(buttonTag, args);
        }
    }

    protected abstract void handleSwipe(final MotionEvent event);

    @Override
    protected void handleTouch(final MotionEvent event) {
        // Only move events count. The first move records the origin. Later moves measure the
        // straight-line distance from it, e.g. a move from (0,0) to (6,8) gives 10 px. Once the
        // threshold is reached the distance is no longer updated, so every following move goes to
        // handleSwipe. The move that crosses the threshold is not forwarded.
        if((event.getActionMasked() & event.getAction()) == MotionEvent.ACTION_MOVE) {
            if (mIsFirstEvent) {
                mStartX = event.getX();
                mStartY = event.getY();
                mIsFirstEvent = false;
            } else {
                if (mTravelledDistance >= mSwipeDetectionDistance) {
                    handleSwipe(event);
                } else {
                    mTravelledDistanceHorizontal = event.getX() - mStartX;
                    mTravelledDistanceVertical = event.getY() - mStartY;
                    mTravelledDistance = Math.sqrt(((mTravelledDistanceHorizontal * mTravelledDistanceHorizontal) + (mTravelledDistanceVertical * mTravelledDistanceVertical)));
                }
            }
        }
    }

    /**
     * Clearing the previous message also notifies the dismiss listener before the new message
     * appears.
     */
    protected void showMessage(final View anchorView, final String tag) {
        clearMessage();

        vibrate();

        mPopupMessage = PopupMessage.init(getContext(), anchorView, tag);
        mPopupMessage.show();
    }

    @Override
    protected void onPrepare(final Bundle args) {
        // These fields have no initializers, so values set here during the superclass constructor
        // are kept.
        mVibrator = (Vibrator)getContext().getSystemService(Context.VIBRATOR_SERVICE);
        // The swipe threshold is 10 dp, which is 30 px at a density of 3.
        mSwipeDetectionDistance = Utils.dpToPx(getContext(), 10);
        mIsFirstEvent = true;
    }

    /*
     * Cancels the vibration.
     * */
    public void cancelVibration() {
        if(mVibrator != null) {
            mVibrator.cancel();
        }
    }

    /*
     * Clears(hides) the last message at the current moment(if there is one).
     * */
    protected final void clearMessage() {
        // The listener is notified even when no message is present.
        if(mOnDismissListener != null) {
            mOnDismissListener.onDismiss();
        }

        if(mPopupMessage != null) {
            mPopupMessage.dismiss(false);
        }
    }

    /*
     * Sets the listener that gets notified when a button is selected.
     *
     *
     * @param listener the callback which is used to get notified when the button is selected
     * */
    public void setButtonSelectionListener(final ButtonSelectionListener listener) {
        mButtonSelectionListener = listener;
    }

    /*
     * Sets the listener that gets notified when the current popup-message
     * is cleared.
     *
     *
     * @param listener the callback which is used to get notified when the popup-message is dismissed
     * */
    public void setOnDismissListener(final OnDismissListener listener) {
        mOnDismissListener = listener;
    }

    @Override
    public void show() {
        // This vibrates even when already showing, although super.show() then returns early.
        vibrate();
        super.show();
    }

    /*
     * Triggers the vibration using the set pattern.
     * */
    public void vibrate() {
        if(mVibrator != null) {
            // A repeat index of -1 plays the pattern once.
            mVibrator.vibrate(VIBRATION_PATTERN, -1);
        }
    }


    /**
     * The index passed is the button tag given to notifyButtonSelected, never -1.
     */
    public static interface ButtonSelectionListener {

        /*
         * Gets called when the button has been selected.
         *
         *
         * @param index the tag associated with the action button
         * @param args the action button specific arguments
         * */
        public void onButtonSelected(int index, Bundle args);

    }

}
