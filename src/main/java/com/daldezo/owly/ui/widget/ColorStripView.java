/*
 * Horizontal color picker: a rounded gradient strip is drawn once into an offscreen bitmap
 * whenever the width changes, and a pointer (a ringed circle with a downward triangle) sits above
 * it, filled with the bitmap pixel under the pointer's x. Touch events move the pointer's x and
 * animate its vertical offset: it rises while pressed and drops back toward the strip on release
 * or cancel. Selection is resolved in onDraw, which samples the color, stores it and reports it to
 * the listener on every redraw. The bitmap is created in onSizeChanged, and sampling relies on it.
 */
package com.daldezo.owly.ui.widget;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.LinearGradient;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.RectF;
import android.graphics.Shader;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;

import androidx.annotation.Nullable;

import com.daldezo.owly.util.Utils;

public class ColorStripView extends View {

    // MARK: Companion
    public static final String TAG = "ColorStripView";

    /**
     * The animation duration scales linearly with the distance travelled in ratio units. For
     * example, a full 0 to 1 move takes 250 ms and a 0.4 move takes 100 + 150 * 0.4 = 160 ms.
     */
    private static final long MAX_ANIMATION_DURATION = 250L;
    private static final long MIN_ANIMATION_DURATION = 100L;
    /**
     * A ratio of 0 puts the circle center at its total radius from the top. A ratio of 1 lowers it
     * by one pointer height.
     */
    private static final float MIN_POINTER_TRANSLATION = 0.0f;
    private static final float MAX_POINTER_TRANSLATION = 1.0f;

    private static final int POINTER_RADIUS_IN_DP = 10;
    private static final int POINTER_STROKE_WIDTH_IN_DP = 6;
    private static final int POINTER_MARGIN_BOTTOM_IN_DP = 6;
    private static final int STRIP_HEIGHT_IN_DP = 10;

    /**
     * Paired index by index with COLOR_RATIOS, so both arrays must keep the same length (10 each).
     * The white entries at 0.14 and 0.18 form a flat white band.
     */
    private static final int[] GRADIENT_COLORS = {Color.parseColor("#212121"), Color.parseColor("#ffffff"), Color.parseColor("#ffffff"),
                                                  Color.parseColor("#d95e40"), Color.parseColor("#FFEB3B"), Color.parseColor("#56bc8a"),
                                                  Color.parseColor("#529ecc"), Color.parseColor("#3e4862"), Color.parseColor("#673AB7"),
                                                  Color.parseColor("#c65337")};

    /**
     * Stop positions must ascend from 0 to 1 for LinearGradient.
     */
    private static final float[] COLOR_RATIOS = {0.f, 0.14f, 0.18f, 0.28f, 0.42f, 0.56f, 0.70f, 0.84f, 0.92f, 1.0f};

    // MARK: Interfaces
    public interface OnColorChangeListener {
        /**
         * Called from onDraw on every redraw, so the same color can be reported repeatedly.
         */
        void onColorChanged(final int selectedColor);
    }

    // MARK: Member Variables
    private Paint mPreviewInnerCirclePaint;
    private Paint mPreviewOuterCirclePaint;
    private Paint mPreviewPointerTrianglePaint;

    private Paint mStripPaint;
    /**
     * Sized to the strip's width and height and used both for drawing and for pixel sampling. It
     * is null until the first size change.
     */
    private Bitmap mColorStripBitmap;

    /**
     * Reused and reset for each triangle so drawing allocates no new Path.
     */
    private Path mPeakBounds;
    private ValueAnimator mAnimator;

    /**
     * Half the stroke lies outside the circle radius, so this half width is added wherever the
     * pointer's visible extent matters.
     */
    private int mPreviewCircletSrokeHalfWidth;
    private int mPreviewCircleRadius;
    private int mPreviewCircleTotalRadius;
    private int mPreviewCircleStrokeWidth;
    private int mPreviewTriangleHeight;
    private int mPreviewTriangleWidth;
    private int mPreviewPointerWidth;
    private int mPreviewPointerHeight;

    private int mPreviewPointerMarginBottom;
    private int mGeneralPadding;

    private int mTotalOccupiedHeight;

    private int mSelectedColor;
    private int mStripCornerRadius;
    private int mStripHeight;
    private int mStripWidth;

    /**
     * View x coordinate taken from touches or color lookup. It is left unclamped here; onDraw
     * clamps it to the strip.
     */
    private float mPointerX;
    private float mPointerTranslationRatio; // possible values: 0.f to 1.f

    private OnColorChangeListener mOnColorChangeListener;

    // MARK: Constructor(s)
    public ColorStripView(final Context context) {
        super(context);
        init();
    }

    public ColorStripView(final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public ColorStripView(final Context context, @Nullable final AttributeSet attrs,
                          final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    public ColorStripView(final Context context, @Nullable final AttributeSet attrs,
                          final int defStyleAttr, final int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }

    private void animatePointer(final float fromValue, final float toValue, final Interpolator interpolator) {
        // Stops any running animator so two animators never write mPointerTranslationRatio at
        // once.
        cancelAnimation();

        final float difference = Math.abs(toValue - fromValue);
        final long duration = (long) (MIN_ANIMATION_DURATION + ((MAX_ANIMATION_DURATION - MIN_ANIMATION_DURATION) * difference));

        mAnimator = ValueAnimator.ofFloat(fromValue, toValue);
        mAnimator.addUpdateListener(new ValueAnimator.AnimatorUpdateListener() {
            @Override
            public void onAnimationUpdate(ValueAnimator animation) {
                // Each frame stores the interpolated ratio and redraws, and onDraw turns the ratio
                // into the pointer's top.
                mPointerTranslationRatio = (float) animation.getAnimatedValue();
                invalidate();
            }
        });
        mAnimator.setInterpolator(interpolator);
        mAnimator.setDuration(duration);
        mAnimator.start();
    }

    private void cancelAnimation() {
        if (mAnimator != null && mAnimator.isRunning()) {
            mAnimator.cancel();
        }
    }

    /**
     * Draws a triangle whose base lies on top and whose apex points down by thickness. Integer
     * halving of baseLength centers odd bases one pixel off; a base of 13 gives a half of 6.
     */
    private void drawTriangle(final Canvas canvas, final float centerX, final float top,
                              final int baseLength, final int thickness, final Paint paint) {
        final float left = centerX - (baseLength / 2);

        mPeakBounds.reset();
        mPeakBounds.moveTo(left, top);
        mPeakBounds.lineTo(left + baseLength, top);
        mPeakBounds.lineTo(left + (baseLength / 2), top + thickness);
        mPeakBounds.lineTo(left, top);
        mPeakBounds.close();

        canvas.drawPath(mPeakBounds, paint);
    }

    private int getColorAtX(final int x) {
        // Samples row mStripCornerRadius - 1, just above the strip's middle. x must lie in
        // 0..width-1, or getPixel throws.
        return mColorStripBitmap.getPixel(x, mStripCornerRadius - 1);
    }

    /**
     * Linear scan for the first pixel whose ARGB exactly equals color. With no bitmap or no match
     * it falls back to the strip's left end.
     */
    private int getXForColor(final int color) {
        if(mColorStripBitmap == null) {
            return mGeneralPadding;
        }

        final int width = mColorStripBitmap.getWidth();

        for(int x = 0; x < width; x++) {
            if(getColorAtX(x) == color) {
                return mGeneralPadding + x;
            }
        }

        return mGeneralPadding;
    }

    private void init() {
        // Dimensions come first because initPaints reads the stroke width, and setPointerColor
        // needs the paints.
        initDimens();
        initPaints();
        setPointerColor(Color.WHITE);
    }

    private void initDimens() {
        // If dpToPx gave 12 px stroke and 20 px radius: half stroke 6, total radius 26, triangle
        // 13 wide and 19 high, pointer 52 wide and 19 + 20 + 6 + 20 = 65 high.
        mPreviewCircleStrokeWidth = Utils.dpToPx(getContext(), POINTER_STROKE_WIDTH_IN_DP);
        mPreviewCircletSrokeHalfWidth = mPreviewCircleStrokeWidth / 2;
        mPreviewCircleRadius = Utils.dpToPx(getContext(), POINTER_RADIUS_IN_DP);
        mPreviewCircleTotalRadius = mPreviewCircleRadius + mPreviewCircletSrokeHalfWidth;
        mPreviewTriangleWidth = mPreviewCircleTotalRadius / 2;
        mPreviewTriangleHeight = (mPreviewCircleTotalRadius / 2) + mPreviewCircletSrokeHalfWidth;
        mPreviewPointerWidth = mPreviewCircleTotalRadius * 2;
        mPreviewPointerHeight = mPreviewTriangleHeight + mPreviewCircleRadius + mPreviewCircletSrokeHalfWidth + mPreviewCircleRadius;
        mPreviewPointerMarginBottom = Utils.dpToPx(getContext(), POINTER_MARGIN_BOTTOM_IN_DP);
        mPointerTranslationRatio = MAX_POINTER_TRANSLATION; // the pointer initially rests next to the strip

        // Insetting the strip by the pointer's total radius keeps the whole ringed circle inside
        // the view at both strip ends.
        mGeneralPadding = mPreviewCircleTotalRadius; // the padding equals the pointer's total radius

        mStripHeight = Utils.dpToPx(getContext(), STRIP_HEIGHT_IN_DP);
        mStripCornerRadius = mStripHeight / 2;

        // Covers the pointer's full travel (two pointer heights), the margin, and the strip
        // itself.
        mTotalOccupiedHeight = mPreviewPointerHeight + mPreviewPointerMarginBottom + mStripHeight + mPreviewPointerHeight;

        mPeakBounds = new Path();
    }

    private void initPaints() {
        mPreviewInnerCirclePaint = new Paint();
        mPreviewInnerCirclePaint.setAntiAlias(true);
        mPreviewInnerCirclePaint.setStyle(Paint.Style.FILL);

        mPreviewOuterCirclePaint = new Paint();
        mPreviewOuterCirclePaint.setAntiAlias(true);
        // Fill plus stroke extends this circle by half the stroke beyond the radius. The inner
        // fill drawn over it at the same radius leaves only that outer ring visible.
        mPreviewOuterCirclePaint.setStyle(Paint.Style.FILL_AND_STROKE);
        mPreviewOuterCirclePaint.setStrokeWidth(mPreviewCircleStrokeWidth);

        mPreviewPointerTrianglePaint = new Paint();
        mPreviewPointerTrianglePaint.setAntiAlias(true);
        mPreviewPointerTrianglePaint.setStyle(Paint.Style.FILL);

        mStripPaint = new Paint();
        mStripPaint.setAntiAlias(true);
        mStripPaint.setDither(true);
    }

    private void recreateColorStripBitmap(final int width, final int height) {
        // Frees the previous bitmap's pixels before it is replaced on a resize.
        if(mColorStripBitmap != null) {
            mColorStripBitmap.recycle();
        }

        mColorStripBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        // The gradient runs from (0,0) to (width,height). Because the strip is short, the colors
        // change almost entirely along x.
        mStripPaint.setShader(new LinearGradient(0, 0, width, height, GRADIENT_COLORS,
                                                 COLOR_RATIOS, Shader.TileMode.CLAMP));

        final Canvas canvas = new Canvas(mColorStripBitmap);
        // A corner radius of half the height gives fully rounded ends.
        canvas.drawRoundRect(new RectF(0, 0, width, height), mStripCornerRadius, mStripCornerRadius, mStripPaint);
    }

    public int getSelectedColor() {
        return mSelectedColor;
    }

    @Override
    protected void onDraw(final Canvas canvas) {
        super.onDraw(canvas);

        // Clamps x to padding..padding+stripWidth-1, so the sampled bitmap column stays within
        // 0..width-1.
        final int previewPointerCenterX = (int) Math.max(mGeneralPadding, Math.min(mPointerX, (mGeneralPadding + mStripWidth - 1)));
        final int previewPointerTop = (int) (mPreviewCircleTotalRadius + (mPreviewPointerHeight * mPointerTranslationRatio));
        // The strip sits below two pointer heights plus the margin, under the pointer's lowest
        // position.
        final int stripTop = mPreviewPointerMarginBottom + mPreviewPointerHeight + mPreviewPointerHeight;
        final int selectedColor = getColorAtX((previewPointerCenterX - mGeneralPadding));

        mSelectedColor = selectedColor;
        mPreviewInnerCirclePaint.setColor(selectedColor);

        if(mOnColorChangeListener != null) {
            mOnColorChangeListener.onColorChanged(selectedColor);
        }

        canvas.drawBitmap(mColorStripBitmap, mGeneralPadding, stripTop, null);

        // The triangle's base starts at the circle's bottom edge (center plus radius), so its apex
        // points at the strip.
        drawTriangle(canvas, previewPointerCenterX, previewPointerTop + mPreviewCircleRadius, mPreviewTriangleWidth, mPreviewTriangleHeight, mPreviewPointerTrianglePaint);
        // The ring is drawn before the inner fill so the selected color covers its middle.
        canvas.drawCircle(previewPointerCenterX, previewPointerTop, mPreviewCircleRadius, mPreviewOuterCirclePaint);
        canvas.drawCircle(previewPointerCenterX, previewPointerTop, mPreviewCircleRadius, mPreviewInnerCirclePaint);
    }

    @Override
    protected void onMeasure(final int widthMeasureSpec, final int heightMeasureSpec) {
        super.onMeasure(widthMeasureSpec, heightMeasureSpec);

        // Height is fixed to mTotalOccupiedHeight whatever the spec allows; width is kept from the
        // default measurement.
        setMeasuredDimension(getMeasuredWidth(), mTotalOccupiedHeight);
    }

    @Override
    protected void onSizeChanged(final int w, final int h, final int oldw, final int oldh) {
        super.onSizeChanged(w, h, oldw, oldh);

        if(w == oldw && h == oldh) {
            return;
        }

        // w must exceed twice the padding, since Bitmap.createBitmap rejects non-positive widths.
        mStripWidth = w - (mGeneralPadding * 2);

        recreateColorStripBitmap(mStripWidth, mStripHeight);

        // Re-places the pointer on the previously selected color within the newly sized strip.
        mPointerX = getXForColor(mSelectedColor);
    }

    /**
     * DOWN raises the pointer and UP lowers it while x follows the finger. CANCEL only lowers it
     * and keeps the last x. Returning true claims the gesture so MOVE and UP keep arriving.
     */
    @Override public boolean onTouchEvent(final MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN: {
                mPointerX = event.getX();
                invalidate();

                animatePointer(mPointerTranslationRatio, MIN_POINTER_TRANSLATION, new AccelerateDecelerateInterpolator());
                break;
            }

            case MotionEvent.ACTION_MOVE: {
                mPointerX = event.getX();
                invalidate();
                break;
            }

            case MotionEvent.ACTION_UP: {
                mPointerX = event.getX();
                invalidate();

                animatePointer(mPointerTranslationRatio, MAX_POINTER_TRANSLATION, new AccelerateDecelerateInterpolator());
                break;
            }

            case MotionEvent.ACTION_CANCEL: {
                animatePointer(mPointerTranslationRatio, MAX_POINTER_TRANSLATION, new AccelerateDecelerateInterpolator());
                break;
            }
        }

        return true;
    }

    // MARK: Setters & Getters
    public void setOnColorChangeListener(final OnColorChangeListener onColorChangeListener) {
        mOnColorChangeListener = onColorChangeListener;
    }

    public void setPointerColor(final int color) {
        // Forces full opacity so the ring and triangle never show the strip through them.
        final int opaqueColor = Utils.adjustColorAlpha(color, 1.f);

        mPreviewOuterCirclePaint.setColor(opaqueColor);
        mPreviewPointerTrianglePaint.setColor(opaqueColor);
    }

    public void setSelectedColor(final int color) {
        // If the exact color is not on the strip, the pointer goes to the left end, and the next
        // onDraw replaces mSelectedColor with the color sampled there. Before the first layout,
        // onSizeChanged repeats this lookup.
        mSelectedColor = color;
        mPointerX = getXForColor(color);
        invalidate();
    }
}
