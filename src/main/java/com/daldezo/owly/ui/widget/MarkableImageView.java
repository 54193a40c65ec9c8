/*
 * Draws a profile picture with an optional two-layer shaped background, and either clips the image
 * to that shape or shows a text mark when no drawable is set. When the background is on, onDraw
 * first paints the outer shape over the whole view and then the inner one inside the padding.
 * After that it does one of three things: it draws the mark and stops, it draws the image
 * unclipped for the rectangle shape, or it clips the image to an oval or rounded rectangle inside
 * the padding. Each setter stores its value and invalidates, except that setTextSize does nothing
 * for sizes below 1. The shape starts as a circle.
 */
package com.daldezo.owly.ui.widget;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.text.TextUtils;
import android.util.AttributeSet;

import androidx.annotation.ColorInt;
import androidx.appcompat.widget.AppCompatImageView;

/**
 * ImageView for profile pictures. It can draw a shaped background (an outer shape over the whole
 * view and an inner one inside the padding, so the padding shows as a ring), clips the image to
 * that shape and, while it has no image, draws a text mark (such as a user's initial) in the
 * middle.
 */
public class MarkableImageView extends AppCompatImageView
{

    public static final int SHAPE_RECTANGLE = 0;
    public static final int SHAPE_ROUNDED_RECTANGLE = 1;
    public static final int SHAPE_CIRCLE = 2;


    /**
     * False until setDrawBackground(true), so by default no shapes are painted behind the image or
     * mark.
     */
    private boolean mDrawBackground;

    /**
     * Used both for the background shapes and for the image clip, and compared against the SHAPE_
     * constants.
     */
    private int mBackgroundShape;
    private int mInnerBackgroundColor;
    private int mOuterBackgroundColor;
    private int mTextSize;

    private String mMark;

    /**
     * mPaint fills both background shapes; its colour is switched between the outer and inner
     * colour before each shape is drawn.
     */
    private final Paint mPaint = new Paint(Paint.ANTI_ALIAS_FLAG);
    private final Paint mTextPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

    /**
     * Reused on every draw, so onDraw allocates no new objects.
     */
    private final RectF mRect = new RectF();
    private final Path mClipPath = new Path();


    public MarkableImageView(Context context)
    {
        this(context, null);
    }


    public MarkableImageView(Context context, AttributeSet attrs)
    {
        this(context, attrs, 0);
    }


    public MarkableImageView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);

        mBackgroundShape = SHAPE_CIRCLE;
        mTextPaint.setTextAlign(Paint.Align.CENTER);
        mTextPaint.setColor(0xFFFFFFFF);
        // 16 scaled pixels turned into pixels, so the mark follows the font scale. Going through
        // setTextSize keeps mTextSize and the paint in step.
        setTextSize((int) (16 * context.getResources().getDisplayMetrics().scaledDensity));
    }


    @Override
    protected void onDraw(Canvas canvas)
    {
        final int width = getWidth();
        final int height = getHeight();

        if(mDrawBackground)
        {
            mRect.set(0, 0, width, height);
            mPaint.setColor(mOuterBackgroundColor);
            drawShape(canvas, mRect);

            // The inner shape is inset by the padding. For example, with 2px padding all round, a
            // 2px band of the outer colour is left visible around the inner fill.
            mRect.set(getPaddingLeft(), getPaddingTop(), width - getPaddingRight(), height - getPaddingBottom());
            mPaint.setColor(mInnerBackgroundColor);
            drawShape(canvas, mRect);
        }

        if(getDrawable() == null)
        {
            // With no drawable the method returns here whether or not a mark is set, so an empty
            // mark leaves only the background.
            if(!TextUtils.isEmpty(mMark))
            {
                // Ascent is negative, so subtracting the mean of descent and ascent puts the
                // text's visual middle on the view's middle. For example, height 40, ascent -12
                // and descent 4 give a baseline of 20 + 4 = 24.
                final float y = (height / 2f) - ((mTextPaint.descent() + mTextPaint.ascent()) / 2f);
                canvas.drawText(mMark, width / 2f, y, mTextPaint);
            }

            return;
        }

        // With the rectangle shape the image is drawn as a plain ImageView draws it, with no clip
        // path.
        if(mBackgroundShape == SHAPE_RECTANGLE)
        {
            super.onDraw(canvas);
            return;
        }

        // the image is clipped to the inner shape
        mRect.set(getPaddingLeft(), getPaddingTop(), width - getPaddingRight(), height - getPaddingBottom());
        mClipPath.reset();

        if(mBackgroundShape == SHAPE_CIRCLE)
        {
            mClipPath.addOval(mRect, Path.Direction.CW);
        }
        else
        {
            mClipPath.addRoundRect(mRect, getCornerRadius(mRect), getCornerRadius(mRect), Path.Direction.CW);
        }

        // The save and restore scope the clip to the image, so nothing drawn later on this canvas
        // is clipped.
        final int saveCount = canvas.save();
        canvas.clipPath(mClipPath);
        super.onDraw(canvas);
        canvas.restoreToCount(saveCount);
    }


    private void drawShape(final Canvas canvas, final RectF rect)
    {
        if(mBackgroundShape == SHAPE_CIRCLE)
        {
            canvas.drawOval(rect, mPaint);
        }
        else if(mBackgroundShape == SHAPE_ROUNDED_RECTANGLE)
        {
            canvas.drawRoundRect(rect, getCornerRadius(rect), getCornerRadius(rect), mPaint);
        }
        else
        {
            canvas.drawRect(rect, mPaint);
        }
    }


    private float getCornerRadius(final RectF rect)
    {
        // One eighth of the shorter side, so an 80x40 rect gets a radius of 5. The background and
        // the clip use the same formula, so their corners line up.
        return (Math.min(rect.width(), rect.height()) / 8f);
    }


    public void setDrawBackground(final boolean drawBackground)
    {
        mDrawBackground = drawBackground;
        invalidate();
    }


    /**
     * One of SHAPE_RECTANGLE, SHAPE_ROUNDED_RECTANGLE and SHAPE_CIRCLE.
     */
    public void setBackgroundShape(final int shape)
    {
        mBackgroundShape = shape;
        invalidate();
    }


    public void setInnerBackgroundColor(@ColorInt final int color)
    {
        mInnerBackgroundColor = color;
        invalidate();
    }


    public void setOuterBackgroundColor(@ColorInt final int color)
    {
        mOuterBackgroundColor = color;
        invalidate();
    }


    public void setTextColor(@ColorInt final int color)
    {
        mTextPaint.setColor(color);
        invalidate();
    }


    /**
     * The size of the mark's text in pixels. Values below 1 are ignored.
     */
    public void setTextSize(final int textSize)
    {
        // Zero or negative sizes keep the previous size and cause no redraw.
        if(textSize < 1)
        {
            return;
        }

        mTextSize = textSize;
        mTextPaint.setTextSize(textSize);
        invalidate();
    }


    public int getTextSize()
    {
        return mTextSize;
    }


    public void setMark(final String mark)
    {
        mMark = mark;
        invalidate();
    }

}
