/*
 * Holds three color ints that a Builder collects through chained setters; build() copies the
 * builder's current values into a new instance whose fields never change afterward. A setter that
 * is never called leaves its color at the int default 0, and nothing checks the values. Because
 * build() takes a snapshot rather than keeping a link, the same Builder can be changed and built
 * again to make a second theme without altering the first.
 */
package com.daldezo.owly.theming.components;

import java.io.Serializable;

/**
 * Immutable colors of an action button (its background in both touch states and its content), created only through Builder.
 */
public final class ActionButtonTheme implements Serializable
{
    
    private final int releasedStateBackgroundColor;
    private final int pressedStateBackgroundColor;
    private final int contentColor;
    
    
    /**
     * Reads the builder's private fields directly, which the nested class allows; later builder
     * changes do not reach this instance.
     */
    private ActionButtonTheme(final Builder builder)
    {
        this.releasedStateBackgroundColor = builder.releasedStateBackgroundColor;
        this.pressedStateBackgroundColor = builder.pressedStateBackgroundColor;
        this.contentColor = builder.contentColor;
    }
    
    public int getReleasedStateBackgroundColor()
    {
        return releasedStateBackgroundColor;
    }
    
    public int getPressedStateBackgroundColor()
    {
        return pressedStateBackgroundColor;
    }
    
    public int getContentColor()
    {
        return contentColor;
    }
    
    
    
    public static final class Builder
    {
        private int releasedStateBackgroundColor;
        private int pressedStateBackgroundColor;
        private int contentColor;
        
        
        public Builder()
        {
        
        }
    
        public ActionButtonTheme build()
        {
            return new ActionButtonTheme(this);
        }
    
        public Builder releasedStateBackgroundColor(final int releasedStateBackgroundColor)
        {
            this.releasedStateBackgroundColor = releasedStateBackgroundColor;
            return this;
        }
    
        public Builder pressedStateBackgroundColor(final int pressedStateBackgroundColor)
        {
            this.pressedStateBackgroundColor = pressedStateBackgroundColor;
            return this;
        }
    
        public Builder contentColor(final int contentColor)
        {
            this.contentColor = contentColor;
            return this;
        }
    }
    
}
