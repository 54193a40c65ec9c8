/*
 * Holds two immutable color ints, a background and a text color, set through the nested Builder
 * and copied into final fields by build(). Any color that is never set stays 0.
 */
package com.daldezo.owly.theming.components;

import java.io.Serializable;

public final class PopupMenuTheme implements Serializable
{
    
    private final int backgroundColor;
    private final int textColor;
    
    
    private PopupMenuTheme(final Builder builder)
    {
        this.backgroundColor = builder.backgroundColor;
        this.textColor = builder.textColor;
    }
    
    public int getBackgroundColor()
    {
        return backgroundColor;
    }
    
    public int getTextColor()
    {
        return textColor;
    }
    
    
    
    public static final class Builder
    {
        private int backgroundColor;
        private int textColor;
        
        
        public Builder()
        {
        
        }
    
        public Builder backgroundColor(final int backgroundColor)
        {
            this.backgroundColor = backgroundColor;
            return this;
        }
    
        public PopupMenuTheme build()
        {
            return new PopupMenuTheme(this);
        }
    
        public Builder textColor(final int textColor)
        {
            this.textColor = textColor;
            return this;
        }
    }
    
}
