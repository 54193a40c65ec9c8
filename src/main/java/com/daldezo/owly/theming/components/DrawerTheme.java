/*
 * Wraps a single divider color: the Builder records it through a chaining setter, and build()
 * copies it into a new instance that cannot change. An unset color stays 0.
 */
package com.daldezo.owly.theming.components;

import java.io.Serializable;

/**
 * Immutable navigation drawer colors, created only through Builder.
 */
public final class DrawerTheme implements Serializable
{
    
    private final int dividerColor;
    
    
    /**
     * Only reachable through Builder.build().
     */
    private DrawerTheme(final Builder builder)
    {
        this.dividerColor = builder.dividerColor;
    }
    
    public int getDividerColor()
    {
        return dividerColor;
    }
    
    
    
    public static final class Builder
    {
        private int dividerColor;
        
        
        public Builder()
        {
        
        }
    
        public DrawerTheme build()
        {
            return new DrawerTheme(this);
        }
    
        public Builder dividerColor(final int dividerColor)
        {
            this.dividerColor = dividerColor;
            return this;
        }
    }
    
}
