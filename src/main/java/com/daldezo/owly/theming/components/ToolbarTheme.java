/*
 * Holds eight immutable color ints: one base color plus seven for text, icons and the tab
 * indicator. They are gathered on the mutable nested Builder by chained setters and frozen when
 * build() passes the builder to the private constructor, which copies each value into a final
 * field. The getters return those fields unchanged, and any color left unset reads as 0.
 */
package com.daldezo.owly.theming.components;

import java.io.Serializable;

public final class ToolbarTheme implements Serializable
{
    
    /**
     * The base color is kept apart from the seven detail colors below; the constructor copies it
     * first, but the order of the copies has no effect on the result.
     */
    private final int color;
    
    private final int primaryTextColor;
    private final int usernameColor;
    private final int fullNameColor;
    private final int metaColor;
    private final int actionButtonTextColor;
    private final int verifiedIconColor;
    private final int tabIndicatorColor;
    
    
    /**
     * Private, so ToolbarTheme.Builder.build() is the only way to get an instance; each int is
     * copied here, which makes the theme independent of any later change to the builder.
     */
    private ToolbarTheme(final Builder builder)
    {
        this.color = builder.color;
        this.primaryTextColor = builder.primaryTextColor;
        this.usernameColor = builder.usernameColor;
        this.fullNameColor = builder.fullNameColor;
        this.metaColor = builder.metaColor;
        this.actionButtonTextColor = builder.actionButtonTextColor;
        this.verifiedIconColor = builder.verifiedIconColor;
        this.tabIndicatorColor = builder.tabIndicatorColor;
    }
    
    public int getActionButtonTextColor()
    {
        return actionButtonTextColor;
    }
    
    public int getColor()
    {
        return color;
    }
    
    public int getFullNameColor()
    {
        return fullNameColor;
    }
    
    public int getMetaColor()
    {
        return metaColor;
    }
    
    public int getPrimaryTextColor()
    {
        return primaryTextColor;
    }
    
    public int getTabIndicatorColor()
    {
        return tabIndicatorColor;
    }
    
    public int getUsernameColor()
    {
        return usernameColor;
    }
    
    public int getVerifiedIconColor()
    {
        return verifiedIconColor;
    }
    
    
    
    /**
     * The builder's fields match the theme's fields one for one, so adding a toolbar color needs a
     * new field in both classes, a setter, a constructor line and a getter. There is no
     * validation, and a field that is never set keeps its int default of 0.
     */
    public static final class Builder
    {
    
        private int color;
    
        private int primaryTextColor;
        private int usernameColor;
        private int fullNameColor;
        private int metaColor;
        private int actionButtonTextColor;
        private int verifiedIconColor;
        private int tabIndicatorColor;
        
        
        public Builder()
        {
        
        }
    
        public Builder actionButtonTextColor(final int actionButtonTextColor)
        {
            this.actionButtonTextColor = actionButtonTextColor;
            return this;
        }
        
        /**
         * No field is required before this call, so building straight from a new Builder() gives a
         * theme whose eight colors are all 0.
         */
        public ToolbarTheme build()
        {
            return new ToolbarTheme(this);
        }
    
        public Builder color(final int color)
        {
            this.color = color;
            return this;
        }
    
        public Builder fullNameColor(final int fullNameColor)
        {
            this.fullNameColor = fullNameColor;
            return this;
        }
    
        public Builder metaColor(final int metaColor)
        {
            this.metaColor = metaColor;
            return this;
        }
    
        public Builder primaryTextColor(final int primaryTextColor)
        {
            this.primaryTextColor = primaryTextColor;
            return this;
        }
    
        public Builder tabIndicatorColor(final int tabIndicatorColor)
        {
            this.tabIndicatorColor = tabIndicatorColor;
            return this;
        }
    
        /**
         * Like the other setters, this returns the same builder so calls can be chained in any
         * order, and a repeated call overwrites the earlier value.
         */
        public Builder usernameColor(final int usernameColor)
        {
            this.usernameColor = usernameColor;
            return this;
        }
    
        public Builder verifiedIconColor(final int verifiedIconColor)
        {
            this.verifiedIconColor = verifiedIconColor;
            return this;
        }
    }
    
}
