/*
 * Draws a pill whose height is fixed and whose width grows with the text, centred on the point the
 * seek bar passes in. The bar reads getWidth for its track ends and getHeight for its measured
 * height. That is why setText asks the bar to lay out again, since a longer text widens the pill
 * and shortens the track.
 */
package com.daldezo.owly.ui.widget.advancedseekbar.components;

import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.RectF;

import com.daldezo.owly.ui.widget.advancedseekbar.AdvancedSeekBar;

/**
 * A seek bar pointer that shows a text (e.g. the value) in a pill of the pointer colour.
 */
public class TextPointer {

    private final AdvancedSeekBar mSeekBar;

    private final Paint mBackgroundPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    private final RectF mRect = new RectF();

    private final int mSize;

    private String mText = "";


    /**
     * @param size the pointer's height in pixels
     */
    public TextPointer(final AdvancedSeekBar seekBar, final int color, final int size) {
        mSeekBar = seekBar;
        mSize = size;

        mBackgroundPaint.setColor(color);
        mTextPaint.setColor(0xFFFFFFFF);
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        // The text is 60% of the pill's height, so a size of 40 gives 24px text with room above
        // and below.
        mTextPaint.setTextSize(size * 0.6f);
    }

    public void setText(final String text) {
        mText = ((text != null) ? text : "");
        mSeekBar.requestLayout();
        mSeekBar.invalidate();
    }

    public int getWidth() {
        // The text width plus one size of padding, split over both ends. For example, size 20 and
        // a 30px text give 50, and an empty text gives a circle of the size.
        return Math.max(mSize, (int) mTextPaint.measureText(mText) + mSize);
    }

    public int getHeight() {
        return mSize;
    }

    /**
     * Draws the pointer centred on the point.
     */
    public void draw(final Canvas canvas, final float centerX, final float centerY) {
        mRect.set(centerX - getWidth() / 2f, centerY - mSize / 2f, centerX + getWidth() / 2f, centerY + mSize / 2f);
        // A radius of half the height gives fully rounded ends.
        canvas.drawRoundRect(mRect, mSize / 2f, mSize / 2f, mBackgroundPaint);
        // Subtracting the mean of descent and ascent from the centre puts the text's visual middle
        // on the pointer's middle.
        canvas.drawText(mText, centerX, centerY - ((mTextPaint.descent() + mTextPaint.ascent()) / 2f), mTextPaint);
    }

}
