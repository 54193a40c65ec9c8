/*
 * Bundles four color ints for dialogs and bottom sheets: Builder setters record values and return
 * the builder for chaining, then build() copies them once into a new instance that cannot change.
 * Colors never set keep the int default 0 and are not checked.
 */
package com.daldezo.owly.theming.components;

import java.io.Serializable;

/**
 * Immutable dialog and bottom sheet colors, created only through Builder.
 */
public final class DialogTheme implements Serializable
{
    
    private final int backgroundColor;
    private final int textColor;
    private final int iconColor;
    /**
     * Kept separate from GeneralTheme's accent color, so a dialog's accent can differ from the
     * app-wide one.
     */
    private final int accentColor;
    
    
    /**
     * Private, so a Builder is the only way to make one; the copy here detaches the theme from
     * later setter calls on that builder.
     */
    private DialogTheme(final Builder builder)
    {
        this.backgroundColor = builder.backgroundColor;
        this.textColor = builder.textColor;
        this.iconColor = builder.iconColor;
        this.accentColor = builder.accentColor;
    }
    
    public int getBackgroundColor()
    {
        return backgroundColor;
    }
    
    public int getTextColor()
    {
        return textColor;
    }
    
    public int getIconColor()
    {
        return iconColor;
    }
    
    public int getAccentColor()
    {
        return accentColor;
    }
    
    
    
    public static final class Builder
    {
        private int backgroundColor;
        private int textColor;
        private int iconColor;
        private int accentColor;
        
        
        public Builder()
        {
        
        }
    
        /**
         * Can be called repeatedly; each result reflects the builder's values at the time of that
         * call.
         */
        public DialogTheme build()
        {
            return new DialogTheme(this);
        }
    
        public Builder backgroundColor(final int backgroundColor)
        {
            this.backgroundColor = backgroundColor;
            return this;
        }
    
        public Builder textColor(final int textColor)
        {
            this.textColor = textColor;
            return this;
        }
    
        public Builder iconColor(final int iconColor)
        {
            this.iconColor = iconColor;
            return this;
        }
    
        public Builder accentColor(final int accentColor)
        {
            this.accentColor = accentColor;
            return this;
        }
    }
    
}
