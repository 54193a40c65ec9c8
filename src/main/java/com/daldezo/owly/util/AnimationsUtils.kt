/*
 * Shows and hides three kinds of views: action buttons, a header and a scroll-to-top button. Each
 * can change instantly or through the view's animate() animator; buttons scale between 0 and 1,
 * and the header slides up by its measured height. Every method works with two tags from
 * ViewUtils. The first is visibilityMarker, the logical visibility, which flips at the start of a
 * call. The second is the animation marker, which the listener sets to ENTER or EXIT when the
 * animation starts and back to NO_ANIMATION when it ends. A hidden view only becomes GONE once its
 * exit animation ends, so the real visibility lags behind visibilityMarker while it runs.
 */
package com.daldezo.owly.util

import android.animation.Animator
import android.view.View
import android.view.animation.DecelerateInterpolator

import com.daldezo.commonwidgets.listeners.TAAnimatorListenerAdapter
import com.daldezo.commonwidgets.utils.cancelAllAnimations

object AnimationsUtils {

    /**
     * Duration in milliseconds of every button scale animation, the scroll-to-top button included;
     * the setter is private, so only this object can change it.
     */
    @JvmStatic
    var ACTION_BUTTON_ANIMATION_DURATION: Long = 150L
        private set

    /**
     * Duration in milliseconds of both header slides, 100 ms longer than the button animations.
     */
    @JvmStatic
    var HEADER_ANIMATION_DURATION: Long = 250L
        private set

    /**
     * One default DecelerateInterpolator instance shared by every action-button animation and by
     * the scroll-to-top show.
     */
    @JvmStatic
    val ACTION_BUTTON_ANIMATION_INTERPOLATOR: DecelerateInterpolator = DecelerateInterpolator()

    @JvmStatic
    val HEADER_ANIMATION_INTERPOLATOR: DecelerateInterpolator = DecelerateInterpolator()

    /**
     * Hides a button by scaling it to 0 and then making it GONE. It runs only when the button is
     * logically visible; an animated call is also skipped while the marker reads EXIT, whereas an
     * instant call goes through regardless. Trace: hide, then show before the 150 ms exit ends;
     * the hide already set visibilityMarker to false, so the show passes its own guard and scales
     * the button back up.
     */
    @JvmStatic
    fun hideActionButton(button : View, animate : Boolean = true) {
        if(button.visibilityMarker && (!animate || AnimationType.EXIT != button.getAnimationMarker<AnimationType>())) {
            button.cancelAllAnimations()

            // Flipped now rather than in the end callback, so the guard of any later call sees the
            // new state while the exit is still playing.
            button.visibilityMarker = false

            if(animate) {
                button.animate()
                        .scaleX(0f)
                        .scaleY(0f)
                        .setListener(
                                object : TAAnimatorListenerAdapter() {

                                    override fun onAnimationEnded(animation : Animator?) {
                                        // GONE is applied only once the scale-down finishes; until
                                        // then the button stays VISIBLE and shrinks on screen.
                                        button.makeGone()

                                        button.setAnimationMarker(AnimationType.NO_ANIMATION)
                                    }

                                    override fun onAnimationStarted(animation : Animator?) {
                                        // The hide guards compare against this EXIT value.
                                        button.setAnimationMarker(AnimationType.EXIT)
                                    }

                                })
                        .setInterpolator(ACTION_BUTTON_ANIMATION_INTERPOLATOR)
                        .setDuration(ACTION_BUTTON_ANIMATION_DURATION)
                        .start()
            } else {
                // The instant path sets the animation's end state directly and clears the marker
                // itself, since no listener runs here.
                button.setScale(0f)
                button.makeGone()

                button.setAnimationMarker(AnimationType.NO_ANIMATION)
            }
        }
    }

    /**
     * Hides the header by sliding it up by its own measured height and then making it GONE; the
     * guard and marker handling match hideActionButton. A header measured at 56 px ends at
     * translationY -56, just above its own top edge; one measured at 0 does not move.
     */
    @JvmStatic
    fun hideHeader(header : View, animate : Boolean = true) {
        if(header.visibilityMarker && (!animate || AnimationType.EXIT != header.getAnimationMarker<AnimationType>())) {
            header.cancelAllAnimations()

            header.visibilityMarker = false

            if(animate) {
                header.animate()
                        .translationY(-header.measuredHeight.toFloat())
                        .setListener(object : TAAnimatorListenerAdapter() {

                            override fun onAnimationEnded(animation : Animator?) {
                                header.makeGone()

                                header.setAnimationMarker(AnimationType.NO_ANIMATION)
                            }

                            override fun onAnimationStarted(animation : Animator?) {
                                header.setAnimationMarker(AnimationType.EXIT)
                            }

                        })
                        .setInterpolator(HEADER_ANIMATION_INTERPOLATOR)
                        .setDuration(HEADER_ANIMATION_DURATION)
                        .start()
            } else {
                // Same offset as the animated path, so a later showHeader starts from the same
                // place either way.
                header.translationY = -header.measuredHeight.toFloat()

                header.makeGone()

                header.setAnimationMarker(AnimationType.NO_ANIMATION)
            }
        }
    }

    /**
     * Same flow as hideActionButton, but the scale-down uses a new DecelerateInterpolator with
     * factor 1.5, which slows more sharply towards the end than the shared one used by
     * showScrollToTopButton.
     */
    @JvmStatic
    fun hideScrollToTopButton(button : View, animate : Boolean = true) {
        if(button.visibilityMarker && (!animate || AnimationType.EXIT != button.getAnimationMarker<AnimationType>())) {
            button.cancelAllAnimations()

            button.visibilityMarker = false

            if(animate) {
                button.animate()
                        .scaleX(0f)
                        .scaleY(0f)
                        .setListener(object : TAAnimatorListenerAdapter() {

                            override fun onAnimationEnded(animation : Animator?) {
                                button.makeGone()

                                button.setAnimationMarker(AnimationType.NO_ANIMATION)
                            }

                            override fun onAnimationStarted(animation : Animator?) {
                                button.setAnimationMarker(AnimationType.EXIT)
                            }

                        })
                        .setInterpolator(DecelerateInterpolator(1.5f))
                        .setDuration(ACTION_BUTTON_ANIMATION_DURATION)
                        .start()
            } else {
                button.setScale(0f)
                button.makeGone()

                button.setAnimationMarker(AnimationType.NO_ANIMATION)
            }
        }
    }

    /**
     * Mirror of hideActionButton: it runs only when the button is logically hidden, and an
     * animated call is also skipped while the marker reads ENTER.
     */
    @JvmStatic
    fun showActionButton(button : View, animate : Boolean = true) {
        if(!button.visibilityMarker && (!animate || AnimationType.ENTER != button.getAnimationMarker<AnimationType>())) {
            button.cancelAllAnimations()

            // Made VISIBLE before the scale-up starts, since a GONE view draws nothing; the
            // animator scales from the current value, so an interrupted hide reverses from where
            // it stopped.
            button.makeVisible()

            button.visibilityMarker = true

            if(animate) {
                button.animate()
                        .scaleX(1f)
                        .scaleY(1f)
                        .setListener(object : TAAnimatorListenerAdapter() {

                            override fun onAnimationEnded(animation : Animator?) {
                                button.setAnimationMarker(AnimationType.NO_ANIMATION)
                            }

                            override fun onAnimationStarted(animation : Animator?) {
                                button.setAnimationMarker(AnimationType.ENTER)
                            }

                        })
                        .setInterpolator(ACTION_BUTTON_ANIMATION_INTERPOLATOR)
                        .setDuration(ACTION_BUTTON_ANIMATION_DURATION)
                        .start()
            } else {
                // An instantly hidden button was left at scale 0, so making it visible alone would
                // not show it.
                button.setScale(1f)

                button.setAnimationMarker(AnimationType.NO_ANIMATION)
            }
        }
    }

    /**
     * Slides the header back to translationY 0, either from the full hidden offset or from
     * wherever an interrupted hide left it; guard and markers match showActionButton.
     */
    @JvmStatic
    fun showHeader(header : View, animate : Boolean = true) {
        if(!header.visibilityMarker && (!animate || AnimationType.ENTER != header.getAnimationMarker<AnimationType>())) {
            header.cancelAllAnimations()

            header.makeVisible()

            header.visibilityMarker = true

            if(animate) {
                header.animate()
                        .translationY(0f)
                        .setListener(object : TAAnimatorListenerAdapter() {

                            override fun onAnimationEnded(animation : Animator?) {
                                header.setAnimationMarker(AnimationType.NO_ANIMATION)
                            }

                            override fun onAnimationStarted(animation : Animator?) {
                                header.setAnimationMarker(AnimationType.ENTER)
                            }

                        })
                        .setInterpolator(HEADER_ANIMATION_INTERPOLATOR)
                        .setDuration(HEADER_ANIMATION_DURATION)
                        .start()
            } else {
                header.translationY = 0f

                header.setAnimationMarker(AnimationType.NO_ANIMATION)
            }
        }
    }

    /**
     * Same flow as showActionButton, sharing its duration and interpolator.
     */
    @JvmStatic
    fun showScrollToTopButton(button : View, animate : Boolean = true) {
        if(!button.visibilityMarker && (!animate || AnimationType.ENTER != button.getAnimationMarker<AnimationType>())) {
            button.cancelAllAnimations()

            button.makeVisible()

            button.visibilityMarker = true

            if(animate) {
                button.animate()
                        .scaleX(1f)
                        .scaleY(1f)
                        .setListener(object : TAAnimatorListenerAdapter() {

                            override fun onAnimationEnded(animation : Animator?) {
                                button.setAnimationMarker(AnimationType.NO_ANIMATION)
                            }

                            override fun onAnimationStarted(animation : Animator?) {
                                button.setAnimationMarker(AnimationType.ENTER)
                            }

                        })
                        .setInterpolator(ACTION_BUTTON_ANIMATION_INTERPOLATOR)
                        .setDuration(ACTION_BUTTON_ANIMATION_DURATION)
                        .start()
            } else {
                button.setScale(1f)

                button.setAnimationMarker(AnimationType.NO_ANIMATION)
            }
        }
    }

}
