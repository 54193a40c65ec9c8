/*
 * Holds four immutable color ints, one for the pointer and one for the background in each of two
 * states, activated and deactivated. A caller sets them on the mutable nested Builder, and build()
 * copies them through the private constructor into final fields that the getters return unchanged.
 * Any state color the builder never receives is 0.
 */
package com.daldezo.owly.theming.components;

import java.io.Serializable;

public final class SwitchTheme implements Serializable
{
    
    /**
     * The activated and deactivated colors are stored separately and never derived from each
     * other, so a theme that should look the same in both states needs both setters called.
     */
    private final int pointerDeactivatedStateColor;
    private final int pointerActivatedStateColor;
    
    private final int backgroundDeactivatedStateColor;
    private final int backgroundActivatedStateColor;
    
    
    private SwitchTheme(final Builder builder)
    {
        this.pointerDeactivatedStateColor = builder.pointerDeactivatedStateColor;
        this.pointerActivatedStateColor = builder.pointerActivatedStateColor;
        this.backgroundDeactivatedStateColor = builder.backgroundDeactivatedStateColor;
        this.backgroundActivatedStateColor = builder.backgroundActivatedStateColor;
    }
    
    public int getBackgroundActivatedStateColor()
    {
        return backgroundActivatedStateColor;
    }
    
    public int getBackgroundDeactivatedStateColor()
    {
        return backgroundDeactivatedStateColor;
    }
    
    public int getPointerActivatedStateColor()
    {
        return pointerActivatedStateColor;
    }
    
    public int getPointerDeactivatedStateColor()
    {
        return pointerDeactivatedStateColor;
    }
    
    
    
    public static final class Builder
    {
        
        private int pointerDeactivatedStateColor;
        private int pointerActivatedStateColor;
        
        private int backgroundDeactivatedStateColor;
        private int backgroundActivatedStateColor;
        
        
        public Builder()
        {
        
        }
    
        public Builder backgroundActivatedStateColor(final int backgroundActivatedStateColor)
        {
            this.backgroundActivatedStateColor = backgroundActivatedStateColor;
            return this;
        }
    
        public Builder backgroundDeactivatedStateColor(final int backgroundDeactivatedStateColor)
        {
            this.backgroundDeactivatedStateColor = backgroundDeactivatedStateColor;
            return this;
        }
    
        /**
         * Every call makes a new, separate SwitchTheme from the current builder values, so the
         * builder can be changed afterwards or reused for another theme without affecting the
         * earlier result.
         */
        public SwitchTheme build()
        {
            return new SwitchTheme(this);
        }
    
        public Builder pointerActivatedStateColor(final int pointerActivatedStateColor)
        {
            this.pointerActivatedStateColor = pointerActivatedStateColor;
            return this;
        }
    
        public Builder pointerDeactivatedStateColor(final int pointerDeactivatedStateColor)
        {
            this.pointerDeactivatedStateColor = pointerDeactivatedStateColor;
            return this;
        }
    }
    
}
