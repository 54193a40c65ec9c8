/*
 * Maps the primary progress, between an integer min and max, onto a horizontal track whose ends
 * are inset by half the pointer width. Touches turn x back into progress through toProgress, and
 * updatePrimaryProgress clamps it and reports it with fromUser true. The setters and the animator
 * use the same path with fromUser false. onMeasure takes the height from the pointer (a
 * TextPointer or the default circle) plus padding, so setPointer requests a new layout.
 */
package com.daldezo.owly.ui.widget.advancedseekbar;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

import com.daldezo.owly.ui.widget.advancedseekbar.components.TextPointer;
import com.daldezo.owly.util.Utils;

/**
 * A seek bar over a range of values (by default 0 to 1): a track with the primary progress
 * (the value the user drags) and a secondary one (e.g. what is buffered) drawn on it, and a
 * pointer at the primary progress, which may show a text (see TextPointer).
 */
public class AdvancedSeekBar extends View {

    /**
     * Told of the changes of the primary progress and of the user's dragging.
     */
    public interface OnChangeListener {

        void onProgressChanged(AdvancedSeekBar seekBar, float progress, boolean fromUser);

        void onTouchTrackingStarted(AdvancedSeekBar seekBar);

        void onTouchTrackingEnded(AdvancedSeekBar seekBar);

    }


    /**
     * How long the glide in setPrimaryProgress(progress, true) lasts.
     */
    private static final long PROGRESS_ANIMATION_DURATION = 200L;


    private final Paint mTrackPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPrimaryProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mSecondaryProgressPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mPointerPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * The bounds are integers while the progress is a float, so the default range of 0 to 1 is
     * covered in fractions.
     */
    private int mMinPrimaryProgress = 0;
    private int mMaxPrimaryProgress = 1;
    private float mPrimaryProgress;
    private float mSecondaryProgress;

    /**
     * The diameter of the default circle pointer, used as both its width and its height while no
     * TextPointer is set.
     */
    private int mPointerSize;

    private TextPointer mPointer;

    private ValueAnimator mProgressAnimator;

    private OnChangeListener mOnChangeListener;


    public AdvancedSeekBar(Context context) {
        this(context, null);
    }

    public AdvancedSeekBar(Context context, AttributeSet attrs) {
        super(context, attrs);

        final int trackHeight = Utils.dpToPx(context, 3);

        mPointerSize = Utils.dpToPx(context, 16);
        mTrackPaint.setStrokeWidth(trackHeight);
        mTrackPaint.setStrokeCap(Paint.Cap.ROUND);
        mTrackPaint.setColor(0x40808080);
        mPrimaryProgressPaint.setStrokeWidth(trackHeight);
        mPrimaryProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mPrimaryProgressPaint.setColor(0xFF808080);
        mSecondaryProgressPaint.setStrokeWidth(trackHeight);
        mSecondaryProgressPaint.setStrokeCap(Paint.Cap.ROUND);
        mSecondaryProgressPaint.setColor(0x80808080);
        mPointerPaint.setColor(0xFF808080);
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // resolveSize keeps the pointer-plus-padding height within the parent's limit, while
        // getDefaultSize takes the width the parent offers.
        final int pointerHeight = ((mPointer != null) ? mPointer.getHeight() : mPointerSize);

        setMeasuredDimension(
            getDefaultSize(getSuggestedMinimumWidth(), widthMeasureSpec),
            resolveSize(pointerHeight + getPaddingTop() + getPaddingBottom(), heightMeasureSpec)
        );
    }

    /**
     * The width the pointer's middle can move along.
     */
    private float getTrackStart() {
        // For example, a left padding of 8 and a pointer width of 16 start the track at 16, so a
        // pointer at the minimum reaches just to the padding edge.
        return getPaddingLeft() + (getPointerWidth() / 2f);
    }

    private float getTrackEnd() {
        return getWidth() - getPaddingRight() - (getPointerWidth() / 2f);
    }

    private int getPointerWidth() {
        return ((mPointer != null) ? mPointer.getWidth() : mPointerSize);
    }

    private float toX(final float progress) {
        // Math.max(1, range) prevents division by zero when min equals max. Clamping the ratio
        // draws out-of-range values, such as a secondary progress beyond max, at the track ends.
        // For example, min 0, max 100, progress 25 and a track from 16 to 216 give x = 16 + 0.25 *
        // 200 = 66.
        final float ratio = (progress - mMinPrimaryProgress) / Math.max(1, (mMaxPrimaryProgress - mMinPrimaryProgress));
        return getTrackStart() + Math.max(0f, Math.min(1f, ratio)) * (getTrackEnd() - getTrackStart());
    }

    private float toProgress(final float x) {
        // The inverse of toX: x 66 on that track gives ratio 0.25 and progress 25. Touches left of
        // the start or right of the end clamp to min or max.
        final float ratio = (x - getTrackStart()) / Math.max(1f, (getTrackEnd() - getTrackStart()));
        return mMinPrimaryProgress + Math.max(0f, Math.min(1f, ratio)) * (mMaxPrimaryProgress - mMinPrimaryProgress);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        final float centerY = getPaddingTop() + (getHeight() - getPaddingTop() - getPaddingBottom()) / 2f;
        final float start = getTrackStart();
        final float pointerX = toX(mPrimaryProgress);

        // Drawn in order of track, secondary, primary, then pointer, so the primary covers the
        // secondary and the pointer sits on top.
        canvas.drawLine(start, centerY, getTrackEnd(), centerY, mTrackPaint);
        canvas.drawLine(start, centerY, toX(mSecondaryProgress), centerY, mSecondaryProgressPaint);
        canvas.drawLine(start, centerY, pointerX, centerY, mPrimaryProgressPaint);

        if(mPointer != null) {
            mPointer.draw(canvas, pointerX, centerY);
        } else {
            canvas.drawCircle(pointerX, centerY, mPointerSize / 2f, mPointerPaint);
        }
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        if(!isEnabled()) {
            return false;
        }

        switch(event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                // Stops parents such as scrolling containers from taking over the drag; the
                // request is released on up or cancel.
                getParent().requestDisallowInterceptTouchEvent(true);

                if(mOnChangeListener != null) {
                    mOnChangeListener.onTouchTrackingStarted(this);
                }
                // falls through: the touched spot becomes the progress at once
            case MotionEvent.ACTION_MOVE:
                // Each down and move event reports once with fromUser true, even when the value
                // has not changed.
                updatePrimaryProgress(toProgress(event.getX()), true);
                return true;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                getParent().requestDisallowInterceptTouchEvent(false);

                if(mOnChangeListener != null) {
                    mOnChangeListener.onTouchTrackingEnded(this);
                }

                return true;
            default:
                // Any other action, such as a second finger going down, is left to View.
                return super.onTouchEvent(event);
        }
    }

    private void updatePrimaryProgress(final float progress, final boolean fromUser) {
        // Clamped into the current range before being stored; the listener is called on every
        // update, changed or not.
        mPrimaryProgress = Math.max(mMinPrimaryProgress, Math.min(mMaxPrimaryProgress, progress));
        invalidate();

        if(mOnChangeListener != null) {
            mOnChangeListener.onProgressChanged(this, mPrimaryProgress, fromUser);
        }
    }

    public void setPrimaryProgress(final float progress) {
        setPrimaryProgress(progress, false);
    }

    /**
     * Moves the pointer to the value (kept within the range), gliding there when animated.
     */
    public void setPrimaryProgress(final float progress, final boolean animate) {
        // Stops an earlier glide, so it cannot keep overwriting the value being set now.
        if(mProgressAnimator != null) {
            mProgressAnimator.cancel();
        }

        if(!animate) {
            updatePrimaryProgress(progress, false);
            return;
        }

        // Starts from the value currently shown, so an interrupted glide carries on from where it
        // stopped instead of jumping.
        mProgressAnimator = ValueAnimator.ofFloat(mPrimaryProgress, progress);
        mProgressAnimator.setDuration(PROGRESS_ANIMATION_DURATION);
        mProgressAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                updatePrimaryProgress((Float) animation.getAnimatedValue(), false);
            }
        });
        mProgressAnimator.start();
    }

    public float getPrimaryProgress() {
        return mPrimaryProgress;
    }

    /**
     * A value of the same range as the primary progress.
     */
    public void setSecondaryProgress(final float progress) {
        // Not clamped here; toX clamps it when it is drawn.
        mSecondaryProgress = progress;
        invalidate();
    }

    public void setMinPrimaryProgress(final int minPrimaryProgress) {
        mMinPrimaryProgress = minPrimaryProgress;
        // Re-clamps the current progress into the new range and notifies the listener. For
        // example, progress 0.8 with a new minimum of 1 becomes 1.
        updatePrimaryProgress(mPrimaryProgress, false);
    }

    public int getMinPrimaryProgress() {
        return mMinPrimaryProgress;
    }

    public void setMaxPrimaryProgress(final int maxPrimaryProgress) {
        mMaxPrimaryProgress = maxPrimaryProgress;
        // For example, progress 80 with a new maximum of 50 becomes 50, reported with fromUser
        // false.
        updatePrimaryProgress(mPrimaryProgress, false);
    }

    public void setPointer(final TextPointer pointer) {
        mPointer = pointer;
        // The pointer's size drives both the measured height and the track ends, so a new layout
        // is needed as well as a redraw.
        requestLayout();
        invalidate();
    }

    public void setPointerColor(final int color) {
        mPointerPaint.setColor(color);
        invalidate();
    }

    public int getPointerColor() {
        return mPointerPaint.getColor();
    }

    /**
     * The height of the pointer in pixels.
     */
    public int getPointerSize() {
        // Always the default circle size; it does not follow a TextPointer set with setPointer.
        return mPointerSize;
    }

    public void setPrimaryProgressColor(final int color) {
        mPrimaryProgressPaint.setColor(color);
        invalidate();
    }

    public void setSecondaryProgressColor(final int color) {
        mSecondaryProgressPaint.setColor(color);
        invalidate();
    }

    public void setOnChangeListener(final OnChangeListener listener) {
        mOnChangeListener = listener;
    }

}
