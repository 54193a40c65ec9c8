package com.daldezo.powerfulfab;

import android.view.animation.Animation;

import androidx.annotation.AnimRes;

/**
 * A view with an enter and an exit animation of its own.
 */
interface Animatable
{
    
    void cancelAnimation();
    
    Animation getEnterAnimation();
    
    Animation getExitAnimation();
    
    void setAnimationStartDelay(int delay);
    
    void setAnimations(@AnimRes int enterAnim, @AnimRes int exitAnim);
    
    void startEnterAnimation();
    
    void startExitAnimation();
    
}
