/*
 * Lists the selectable transition styles, each pairing a numeric id and display name with four
 * animation resources: window A's enter and exit and window B's enter and exit. forId maps an id
 * back to a constant, falling back to ANDROID_DEFAULT, and ids 0 to 7 follow declaration order.
 * Callers read the four getters to pick the animation for each window.
 */
package com.daldezo.owly.model;

import androidx.annotation.AnimRes;

import com.daldezo.owly.R;

/**
 * The sets of window animations played when one screen (window A) opens another (window B) and
 * when B closes back to A. An animation id of 0 means that window is not animated.
 */
public enum TransitionAnimations
{
    /**
     * These two constants hold identical animation values and differ only by id and name, so
     * anything that must tell them apart has to compare the constants themselves or their ids.
     */
    WITHOUT_ANIMATIONS(0, "Without Animations", 0, 0, 0, 0),
    ANDROID_DEFAULT(1, "Android Default", 0, 0, 0, 0),
    FADING_ANIMATIONS(2, "Fading", R.anim.transition_animations_fade_in, R.anim.transition_animations_fade_out,
            R.anim.transition_animations_fade_in, R.anim.transition_animations_fade_out),
    SCALING_ANIMATIONS_I(3, "Scaling I", R.anim.transition_animations_fade_in, R.anim.transition_animations_fade_out,
            R.anim.transition_animations_scale_in, R.anim.transition_animations_scale_out),
    SCALING_ANIMATIONS_II(4, "Scaling II", R.anim.transition_animations_scale_in, R.anim.transition_animations_scale_out,
            R.anim.transition_animations_zoom_in, R.anim.transition_animations_zoom_out),
    HORIZONTAL_SLIDING_ANIMATIONS(5, "Horizontal Sliding I", R.anim.transition_animations_slide_in_left, R.anim.transition_animations_slide_out_left,
            R.anim.transition_animations_slide_in_right, R.anim.transition_animations_slide_out_right),
    /**
     * Differs from the first horizontal style only in window A's pair, which uses the partial
     * slide resources; window B's pair is the same.
     */
    HORIZONTAL_SLIDING_ANIMATIONS_II(6, "Horizontal Sliding II", R.anim.transition_animations_slide_in_left_partial, R.anim.transition_animations_slide_out_left_partial,
            R.anim.transition_animations_slide_in_right, R.anim.transition_animations_slide_out_right),
    /**
     * Here window A uses the no_animation resource instead of 0, so its values are resource ids
     * rather than the 0 that marks an unanimated window.
     */
    VERTICAL_SLIDING_ANIMATIONS(7, "Vertical Sliding", R.anim.no_animation, R.anim.no_animation,
            R.anim.default_enter_animation_1_bottom_to_top, R.anim.default_exit_animation_1_top_to_bottom);

    private final int mId;
    private final String mName;
    private final int mWindowAEnterAnimation;
    private final int mWindowAExitAnimation;
    private final int mWindowBEnterAnimation;
    private final int mWindowBExitAnimation;

    TransitionAnimations(final int id, final String name,
                         @AnimRes final int windowAEnterAnimation, @AnimRes final int windowAExitAnimation,
                         @AnimRes final int windowBEnterAnimation, @AnimRes final int windowBExitAnimation)
    {
        mId = id;
        mName = name;
        mWindowAEnterAnimation = windowAEnterAnimation;
        mWindowAExitAnimation = windowAExitAnimation;
        mWindowBEnterAnimation = windowBEnterAnimation;
        mWindowBExitAnimation = windowBExitAnimation;
    }

    /**
     * The animations with the given id, or ANDROID_DEFAULT for an unknown one.
     */
    public static TransitionAnimations forId(final int id)
    {
        // Linear scan over all eight constants: id 4 returns SCALING_ANIMATIONS_II, while an id
        // such as 9 or -1 matches nothing and falls through to the default.
        for(TransitionAnimations animations : values())
        {
            if(animations.mId == id)
            {
                return animations;
            }
        }

        return ANDROID_DEFAULT;
    }

    public int getId()
    {
        return mId;
    }

    public String getName()
    {
        return mName;
    }

    @AnimRes
    public int getWindowAEnterAnimation()
    {
        return mWindowAEnterAnimation;
    }

    @AnimRes
    public int getWindowAExitAnimation()
    {
        return mWindowAExitAnimation;
    }

    @AnimRes
    public int getWindowBEnterAnimation()
    {
        return mWindowBEnterAnimation;
    }

    @AnimRes
    public int getWindowBExitAnimation()
    {
        return mWindowBExitAnimation;
    }
}
