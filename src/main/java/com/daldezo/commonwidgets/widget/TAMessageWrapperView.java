/*
 * Gives a FrameLayout a rounded, pressable background and, on Lollipop and later, an elevation
 * that lifts on press. fetchAttributes reads colours, elevations, four corner radii and a shadow
 * flag from resource defaults and XML attributes. init then applies them in order through the
 * update methods: base elevation, background drawable, then the pressed-state animator. Each
 * setter stores its value and reruns only the update methods that read it. Before Lollipop only a
 * state-list background is applied; elevation and animators are skipped.
 */
package com.daldezo.commonwidgets.widget;

import android.animation.ObjectAnimator;
import android.animation.StateListAnimator;
import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.graphics.drawable.RippleDrawable;
import android.graphics.drawable.StateListDrawable;
import android.os.Build;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.annotation.ColorInt;
import androidx.annotation.Dimension;
import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.annotation.RequiresApi;
import androidx.core.content.ContextCompat;

import com.daldezo.commonwidgets.markers.Roundable;
import com.daldezo.commonwidgets.utils.Utils;

import commonwidgets.daldezo.com.commonwidgets.R;

public class TAMessageWrapperView extends FrameLayout implements Roundable {
    
    public static final String      TAG = "TAMessageWrapperView";
    
    /**
     * Released colour fills the shape. Pressed colour is the ripple colour on Lollipop and the
     * pressed shape's fill below it.
     */
    private int                     mReleasedStateColor;
    private int                     mPressedStateColor;
    
    /**
     * Start and end of the press animation's translationZ; the minimum is also the resting
     * elevation.
     */
    private float                   mMinElevation;
    private float                   mMaxElevation;
    
    /**
     * Per-corner radii in pixels, packed for GradientDrawable by getCornerRadii.
     */
    private float                   mTopLeftCornerRadius;
    private float                   mTopRightCornerRadius;
    private float                   mBottomLeftCornerRadius;
    private float                   mBottomRightCornerRadius;
    
    /**
     * Drives both outline clipping and whether a press animator is installed.
     */
    private boolean                 mIsShadowEnabled;
    
    
    
    /**
     * Without an AttributeSet fetchAttributes is not run, so colours, elevations and radii stay 0
     * and the shadow flag stays false when init applies them.
     */
    public TAMessageWrapperView(@NonNull final Context context) {
        super(context);
        init();
    }



    public TAMessageWrapperView(@NonNull final Context context,
                                @Nullable final AttributeSet attrs
    ) {
        super(context, attrs);
        // fetchAttributes must run before init, because init builds drawables and animators from
        // the fetched fields.
        fetchAttributes(attrs);
        init();
    }



    public TAMessageWrapperView(@NonNull final Context context,
                                @Nullable final AttributeSet attrs,
                                final int defStyleAttr
    ) {
        super(context, attrs, defStyleAttr);
        fetchAttributes(attrs);
        init();
    }



    public TAMessageWrapperView(@NonNull final Context context,
                                @Nullable final AttributeSet attrs,
                                final int defStyleAttr,
                                final int defStyleRes
    ) {
        super(context, attrs, defStyleAttr, defStyleRes);
        fetchAttributes(attrs);
        init();
    }
    
    
    
    /**
     * The resource must be a RippleDrawable with a GradientDrawable layer whose id is
     * internalDrawable. mutate gives this view its own copy, so in-place edits do not reach other
     * users of that resource.
     */
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private Drawable createLollipopBackgroundDrawable() {
        final RippleDrawable backgroundDrawable;
        
        // Later updates reuse the ripple built earlier and change it in place; any other
        // background type is replaced by a new ripple.
        if(getBackground() instanceof RippleDrawable) {
            backgroundDrawable = (RippleDrawable) getBackground();
        } else {
            backgroundDrawable = (RippleDrawable) ContextCompat.getDrawable(getContext(), R.drawable.message_wrapper_view_lollipop_background_drawable).mutate();
        }
        
    
        // The ripple carries the pressed colour; the inner layer carries the rounded shape and the
        // released colour.
        backgroundDrawable.setColor(ColorStateList.valueOf(mPressedStateColor));
        final GradientDrawable internalDrawable = (GradientDrawable) backgroundDrawable.findDrawableByLayerId(R.id.internalDrawable);
        internalDrawable.setCornerRadii(getCornerRadii());
        internalDrawable.setColor(mReleasedStateColor);
        
        
        return backgroundDrawable;
    }
    
    
    
    private Drawable createPreLollipopBackgroundDrawable() {
        // Two rounded rectangles sharing one radii array, chosen by pressed state.
        final StateListDrawable backgroundDrawable = new StateListDrawable();
        final float[] cornerRadii = getCornerRadii();
    
        final GradientDrawable activeStateDrawable = new GradientDrawable();
        activeStateDrawable.setShape(GradientDrawable.RECTANGLE);
        activeStateDrawable.setCornerRadii(cornerRadii);
        activeStateDrawable.setColor(mPressedStateColor);
    
        final GradientDrawable inactiveStateDrawable = new GradientDrawable();
        inactiveStateDrawable.setShape(GradientDrawable.RECTANGLE);
        inactiveStateDrawable.setCornerRadii(cornerRadii);
        inactiveStateDrawable.setColor(mReleasedStateColor);
    
        // The pressed entry must come first. A StateListDrawable takes the first matching state
        // set, and the empty set matches every state, so adding it first would hide the pressed
        // shape.
        backgroundDrawable.addState(new int[] {android.R.attr.state_pressed}, activeStateDrawable);
        backgroundDrawable.addState(new int[] {}, inactiveStateDrawable);
        
        return backgroundDrawable;
    }
    
    
    
    @RequiresApi(api = Build.VERSION_CODES.LOLLIPOP)
    private StateListAnimator createStateListAnimator() {
        final StateListAnimator animator = new StateListAnimator();
        
        // The target is null because a StateListAnimator set on a view animates that view.
        // Pressing runs translationZ from min to max, and releasing runs it back.
        final ObjectAnimator pressedStateAnimator = ObjectAnimator.ofFloat(null, "translationZ", new float[]{mMinElevation, mMaxElevation});
        animator.addState(new int[] {android.R.attr.state_pressed}, pressedStateAnimator);
        final ObjectAnimator releasedStateAnimator = ObjectAnimator.ofFloat(null, "translationZ", new float[]{mMaxElevation, mMinElevation});
        animator.addState(new int[] {}, releasedStateAnimator);
        
        return animator;
    }
    
    
    
    /**
     * Library resources supply the defaults, and each XML attribute falls back to them through the
     * getter's second argument. Radii default to 0 and the shadow to enabled.
     */
    private void fetchAttributes(@Nullable final AttributeSet attrs) {
        final Resources resources = getResources();
        
        mReleasedStateColor = ContextCompat.getColor(getContext(), R.color.message_wrapper_released_state_color);
        mPressedStateColor = ContextCompat.getColor(getContext(), R.color.message_wrapper_pressed_state_color);
        
        // Default elevations are read as whole pixels, while XML values below are read as float
        // dimensions.
        mMinElevation = resources.getDimensionPixelSize(R.dimen.message_min_elevation);
        mMaxElevation = resources.getDimensionPixelSize(R.dimen.message_max_elevation);
        
        mTopLeftCornerRadius = 0.0f;
        mTopRightCornerRadius = 0.0f;
        mBottomLeftCornerRadius = 0.0f;
        mBottomRightCornerRadius = 0.0f;
        
        mIsShadowEnabled = true;
        
        if (attrs == null) {
            return;
        }
    
        // This TypedArray is recycled at the end of the method once all values are read.
        final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.TAMessageWrapperView);
    
        mReleasedStateColor = typedArray.getColor(R.styleable.TAMessageWrapperView_released_state_color, mReleasedStateColor);
        mPressedStateColor = typedArray.getColor(R.styleable.TAMessageWrapperView_pressed_state_color, mPressedStateColor);
    
        mMinElevation = typedArray.getDimension(R.styleable.TAMessageWrapperView_min_elevation, mMinElevation);
        mMaxElevation = typedArray.getDimension(R.styleable.TAMessageWrapperView_max_elevation, mMaxElevation);
    
        mTopLeftCornerRadius = typedArray.getDimension(R.styleable.TAMessageWrapperView_top_left_corner_radius, mTopLeftCornerRadius);
        mTopRightCornerRadius = typedArray.getDimension(R.styleable.TAMessageWrapperView_top_right_corner_radius, mTopRightCornerRadius);
        mBottomLeftCornerRadius = typedArray.getDimension(R.styleable.TAMessageWrapperView_bottom_left_corner_radius, mBottomLeftCornerRadius);
        mBottomRightCornerRadius = typedArray.getDimension(R.styleable.TAMessageWrapperView_bottom_right_corner_radius, mBottomRightCornerRadius);
        
        mIsShadowEnabled = typedArray.getBoolean(R.styleable.TAMessageWrapperView_shadow_enabled, mIsShadowEnabled);
    
        typedArray.recycle();
    }
    
    
    
    /**
     * GradientDrawable takes an x and y radius for each corner, going top-left, top-right,
     * bottom-right, bottom-left. A top-left radius of 12 gives radii[0] = radii[1] = 12, a
     * circular corner.
     */
    private float[] getCornerRadii() {
        final float[] radii = new float[8];
        
        radii[0] = radii[1] = mTopLeftCornerRadius;
        radii[2] = radii[3] = mTopRightCornerRadius;
        radii[4] = radii[5] = mBottomRightCornerRadius;
        radii[6] = radii[7] = mBottomLeftCornerRadius;
        
        return radii;
    }
    
    
    
    /**
     * Order matters: base elevation, then the background, then the animator, each reading the
     * fields set by fetchAttributes.
     */
    private void init() {
        updateElevation(mMinElevation);
        updateBackgroundDrawable();
        updateStateAnimations();
    }
    
    
    
    private void updateBackgroundDrawable() {
        if(Utils.IS_AT_LEAST_LOLLIPOP) {
            Utils.setBackgroundDrawable(this, createLollipopBackgroundDrawable());
            // Outline clipping follows the shadow flag, so with the shadow on, content is clipped
            // to the outline of the rounded background.
            setClipToOutline(mIsShadowEnabled);
        } else {
            Utils.setBackgroundDrawable(this, createPreLollipopBackgroundDrawable());
        }
    }
    
    
    
    private void updateElevation(final float elevation) {
        if(Utils.IS_AT_LEAST_LOLLIPOP) {
            // setElevation exists only from Lollipop; below that this method does nothing.
            setElevation(elevation);
        }
    }
    
    
    
    private void updateStateAnimations() {
        if(Utils.IS_AT_LEAST_LOLLIPOP) {
            // Passing null removes any previous animator, so disabling the shadow also stops the
            // press lift.
            setStateListAnimator(mIsShadowEnabled ? createStateListAnimator() : null);
        }
    }
    
    
    
    @Override
    @Dimension
    public final float getBottomLeftCornerRadius() {
        return mBottomLeftCornerRadius;
    }
    
    
    
    @Override
    @Dimension
    public final float getBottomRightCornerRadius() {
        return mBottomRightCornerRadius;
    }
    
    
    
    /**
     * Getters return the stored values even before Lollipop, where elevations have no visible
     * effect.
     */
    @Dimension
    public final float getMaxElevation() {
        return mMaxElevation;
    }
    
    
    
    @Dimension
    public final float getMinElevation() {
        return mMinElevation;
    }
    
    
    
    @ColorInt
    public final int getPressedStateColor() {
        return mPressedStateColor;
    }
    
    
    
    @ColorInt
    public final int getReleasedStateColor() {
        return mReleasedStateColor;
    }
    
    
    
    @Override
    @Dimension
    public final float getTopLeftCornerRadius() {
        return mTopLeftCornerRadius;
    }
    
    
    
    @Override
    @Dimension
    public final float getTopRightCornerRadius() {
        return mTopRightCornerRadius;
    }
    
    
    
    public final boolean isShadowEnabled() {
        return mIsShadowEnabled;
    }
    
    
    
    @Override
    public final void setBottomLeftCornerRadius(@Dimension final float radius) {
        mBottomLeftCornerRadius = radius;
        // Every corner setter rebuilds the background. On Lollipop the existing ripple is reused,
        // and only its colours and radii change.
        updateBackgroundDrawable();
    }
    
    
    
    @Override
    public final void setBottomRightCornerRadius(@Dimension final float radius) {
        mBottomRightCornerRadius = radius;
        updateBackgroundDrawable();
    }
    
    
    
    @Override
    public final void setCornerRadius(@Dimension final float radius) {
        mTopLeftCornerRadius = radius;
        mTopRightCornerRadius = radius;
        mBottomLeftCornerRadius = radius;
        mBottomRightCornerRadius = radius;
        updateBackgroundDrawable();
    }
    
    
    
    /**
     * The maximum only feeds the animator, so the background is left alone.
     */
    public final void setMaxElevation(@Dimension final float elevation) {
        mMaxElevation = elevation;
        updateStateAnimations();
    }
    
    
    
    public final void setMinElevation(@Dimension final float elevation) {
        // The minimum is both the resting elevation and the animator's start and end value, so
        // both are refreshed.
        mMinElevation = elevation;
        updateElevation(mMinElevation);
        updateStateAnimations();
    }
    
    
    
    public final void setPressedStateColor(@ColorInt final int color) {
        mPressedStateColor = color;
        // Colour changes rebuild the background, which re-applies both colours and the radii.
        updateBackgroundDrawable();
    }
    
    
    
    public final void setReleasedStateColor(@ColorInt final int color) {
        mReleasedStateColor = color;
        updateBackgroundDrawable();
    }
    
    
    
    public final void setShadowEnabled(boolean enabled) {
        mIsShadowEnabled = enabled;
        // The background, outline clipping and state animator are refreshed.
        updateBackgroundDrawable();
        updateStateAnimations();
    }
    
    
    
    @Override
    public final void setTopLeftCornerRadius(@Dimension final float radius) {
        mTopLeftCornerRadius = radius;
        updateBackgroundDrawable();
    }
    
    
    
    @Override
    public final void setTopRightCornerRadius(@Dimension final float radius) {
        mTopRightCornerRadius = radius;
        updateBackgroundDrawable();
    }
    
    
    
}
