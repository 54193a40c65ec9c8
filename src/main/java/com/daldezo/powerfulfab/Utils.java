package com.daldezo.powerfulfab;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;

import androidx.annotation.FloatRange;
import androidx.core.content.ContextCompat;

/**
 * The utility class.
 */

public class Utils
{
    
    public static final boolean IS_AT_LEAST_JELLY_BEAN;
    public static final boolean IS_AT_LEAST_KITKAT;
    public static final boolean IS_AT_LEAST_LOLLIPOP;
    public static final boolean IS_AT_LEAST_MARSHMALLOW;
    public static final boolean IS_AT_LEAST_NOUGAT;
    public static final boolean IS_AT_LEAST_OREO;
    
    
    public static final int API_VERSION;
    
    
    static {
        // Read once when the class loads, and shared by all the flags below.
        API_VERSION = android.os.Build.VERSION.SDK_INT;
        
        IS_AT_LEAST_JELLY_BEAN = API_VERSION >= android.os.Build.VERSION_CODES.JELLY_BEAN;
        IS_AT_LEAST_KITKAT = API_VERSION >= android.os.Build.VERSION_CODES.KITKAT;
        IS_AT_LEAST_LOLLIPOP = API_VERSION >= android.os.Build.VERSION_CODES.LOLLIPOP;
        IS_AT_LEAST_MARSHMALLOW = API_VERSION >= android.os.Build.VERSION_CODES.M;
        IS_AT_LEAST_NOUGAT = API_VERSION >= android.os.Build.VERSION_CODES.N;
        IS_AT_LEAST_OREO = API_VERSION >= android.os.Build.VERSION_CODES.O;
    }
    
    
    /**
     * Adjusts the alpha value of an RGB color.
     *
     * @param color The start color.
     * @param alpha The new alpha value (the valid interval is from 0 (fully transparent) to 1 (complete opacity)).
     */
    public static int adjustColorAlpha(final int color, @FloatRange(from = 0, to = 1) final float alpha)
    {
        // The cast truncates, so 0.5 gives 127 and 1 gives 255. The color's own alpha is discarded
        // and its red, green and blue are kept.
        final int alphaValue = (int) (alpha * 255);
        
        return Color.argb(alphaValue, Color.red(color), Color.green(color), Color.blue(color));
    }
    
    
    /**
     * Converts DP value to PX value.
     */
    public static int dpToPx(final Context context, final int dp)
    {
        // The cast truncates toward zero. For example, 3dp at density 1.5 gives 4.5, which becomes
        // 4 px.
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_DIP,
                dp,
                context.getResources().getDisplayMetrics()
        );
    }
    
    
    /**
     * Loads the {@link Drawable} associated with the specified {@code drawableResId}.
     * The {@code color} is being used for tinting.
     */
    public static Drawable getColoredDrawable(final Context context, final int drawableResId, final int color)
    {
        return getColoredDrawable(ContextCompat.getDrawable(context, drawableResId), color);
    }
    
    
    /**
     * Tints the provided {@link Drawable} {@code original} with a {@code SRC_ATOP} color filter.
     */
    public static Drawable getColoredDrawable(final Drawable original, final int color)
    {
        // mutate keeps the color filter from spreading to other drawables loaded from the same
        // resource, which share state. original must not be null. The result is what mutate
        // returns, so it may be the instance that was passed in.
        final Drawable tintableDrawable = original.mutate();
        
        tintableDrawable.setColorFilter(color, PorterDuff.Mode.SRC_ATOP);
        
        return tintableDrawable;
    }
    
    
    /**
     * Extracts the resource id details from the context styling attributes.
     */
    public static int getResourceIdFromAttributes(final Context context, final int[] attrs, final int index)
    {
        // The attributes are resolved against the context's theme. The array is recycled before
        // returning. 0 is returned when the attribute does not resolve to a resource.
        final TypedArray typedArray = context.obtainStyledAttributes(attrs);
        final int resourceId = typedArray.getResourceId(index, 0);
        
        typedArray.recycle();
        
        return resourceId;
    }
    
    
    /**
     * Returns the device's screen's WIDTH and HEIGHT.
     *
     * @return An array of type INT, where the WIDTH value is at position {@code 0} and the HEIGHT value is at index {@code 1}.
     */
    public static int[] getScreenSize()
    {
        // Uses the system resources, not a context, so the size in pixels does not depend on any
        // particular context's configuration.
        final DisplayMetrics displayMetrics = Resources.getSystem().getDisplayMetrics();
        
        return new int[]{displayMetrics.widthPixels, displayMetrics.heightPixels};
    }
    
    
    /**
     * Returns the default selectable background drawable.
     */
    public static Drawable getSelectableItemBackgroundDrawable(final Context context)
    {
        return ContextCompat.getDrawable(context, getSelectableItemBackgroundDrawableId(context));
    }
    
    
    /**
     * Returns the resource id of the default selectable background drawable.
     */
    public static int getSelectableItemBackgroundDrawableId(final Context context)
    {
        final int[] attrs = new int[]{R.attr.selectableItemBackground};
        
        // Index 0 refers to the single attribute in the array above.
        return getResourceIdFromAttributes(context, attrs, 0);
    }
    
    
    /**
     * Sets the background drawable to the specified {@code view}.
     */
    public static void setBackgroundDrawable(final View view, final Drawable drawable)
    {
        if(view != null) {
            // View.setBackground only exists from API 16. Older versions need the deprecated
            // method.
            if(IS_AT_LEAST_JELLY_BEAN) {
                view.setBackground(drawable);
            } else {
                //noinspection deprecation
                view.setBackgroundDrawable(drawable);
            }
        }
    }
    
    
    /**
     * Sets the foreground drawable to the specified {@code view}.
     */
    public static void setForegroundDrawable(final View view, final Drawable drawable)
    {
        // View.setForeground exists only from API 23. On older versions this call silently does
        // nothing.
        if(view != null && IS_AT_LEAST_MARSHMALLOW) {
            view.setForeground(drawable);
        }
    }
    
    
    /**
     * Sets the selectable item background drawable.
     */
    public static void setSelectableBackgroundDrawable(final View view)
    {
        if(view != null) {
            // The view is made clickable so the selectable background can show its pressed state.
            view.setClickable(true);
            setBackgroundDrawable(view, getSelectableItemBackgroundDrawable(view.getContext()));
        }
    }
    
    
    /**
     * Sets the touch event handling state of the specified {@code TouchEventManageable}.
     *
     * @param manageable The touch event manageable instance.
     * @param state      The touch event handling state.
     */
    public static void setTouchEventHandlingEnabled(final TouchEventManageable manageable, final boolean state)
    {
        if(manageable != null) {
            manageable.setTouchEventHandlingEnabled(state);
        }
    }
    
    
    /**
     * Sets the transparency of the target view based on the provided {@code opacity} value.
     */
    public static void setViewAlpha(final View view, final float opacity)
    {
        if(view != null) {
            view.setAlpha(opacity);
        }
    }
    
    
    /**
     * Sets the enabled state of the specified {@code view} to the state provided by the value of the {@code enabled} param.
     */
    public static void setViewEnabled(final View view, final boolean enabled)
    {
        if(view != null) {
            view.setEnabled(enabled);
        }
    }
    
    
    /**
     * Sets the SCALE of the provided {@code target} view.
     *
     * @param target The target view.
     * @param scale  The scale to be applied to the target view.
     */
    public static void setViewScale(final View target, final float scale)
    {
        // A null target is ignored, like the null views in the other setters.
        if(target == null) {
            return;
        }
        
        target.setScaleX(scale);
        target.setScaleY(scale);
    }
    
    
    /**
     * Sets the visibility of the specified {@code view} to the value of the {@code visibility} param.
     */
    public static void setViewVisibility(final View view, final int visibility)
    {
        if(view != null) {
            view.setVisibility(visibility);
        }
    }
    
    
    /**
     * Converts SP value to PX value.
     */
    public static int spToPx(final Context context, final int sp)
    {
        // Truncates the same way as dpToPx, and also follows the user's font scale.
        return (int) TypedValue.applyDimension(
                TypedValue.COMPLEX_UNIT_SP,
                sp,
                context.getResources().getDisplayMetrics()
        );
    }
    
    
}
