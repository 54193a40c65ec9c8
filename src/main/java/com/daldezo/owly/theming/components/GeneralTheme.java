/*
 * Groups eight app-wide color ints into one value object. Callers chain Builder setters in any
 * order and finish with build(), which copies the builder's current fields into a new instance;
 * its final fields have only getters, so the theme can be passed around without anyone changing
 * it. Nothing is validated: a color never set is 0, and a setter called twice keeps its last
 * value. Because it is Serializable and holds only int fields, an instance can be written out and
 * read back as it is.
 */
package com.daldezo.owly.theming.components;

import java.io.Serializable;

/**
 * Immutable app-wide colors (primary, accent, status bar and content container), created only through Builder.
 */
public final class GeneralTheme implements Serializable
{
    
    private final int primaryColor;
    private final int primaryDarkColor;
    private final int accentColor;
    private final int translucentStatusBarColor;
    private final int primaryTextColor;
    /**
     * These two form a background and text pair for the content container, separate from
     * primaryTextColor above.
     */
    private final int primaryContentContainerBackgroundColor;
    private final int primaryContentContainerTextColor;
    private final int profilePictureMarkColor;
    
    
    /**
     * Copies all eight values. The final fields make a missing assignment a compile error, but a
     * builder field that nobody sets still arrives as 0.
     */
    private GeneralTheme(final Builder builder)
    {
        this.primaryColor = builder.primaryColor;
        this.primaryDarkColor = builder.primaryDarkColor;
        this.accentColor = builder.accentColor;
        this.translucentStatusBarColor = builder.translucentStatusBarColor;
        this.primaryTextColor = builder.primaryTextColor;
        this.primaryContentContainerBackgroundColor = builder.primaryContentContainerBackgroundColor;
        this.primaryContentContainerTextColor = builder.primaryContentContainerTextColor;
        this.profilePictureMarkColor = builder.profilePictureMarkColor;
    }
    
    public int getPrimaryColor()
    {
        return primaryColor;
    }
    
    public int getPrimaryDarkColor()
    {
        return primaryDarkColor;
    }
    
    public int getAccentColor()
    {
        return accentColor;
    }
    
    public int getTranslucentStatusBarColor()
    {
        return translucentStatusBarColor;
    }
    
    public int getPrimaryTextColor()
    {
        return primaryTextColor;
    }
    
    public int getPrimaryContentContainerBackgroundColor()
    {
        return primaryContentContainerBackgroundColor;
    }
    
    public int getPrimaryContentContainerTextColor()
    {
        return primaryContentContainerTextColor;
    }
    
    public int getProfilePictureMarkColor()
    {
        return profilePictureMarkColor;
    }
    
    
    
    public static final class Builder
    {
        /**
         * Staging fields mirroring the theme's; they start at 0 and stay mutable before and after
         * build().
         */
        private int primaryColor;
        private int primaryDarkColor;
        private int accentColor;
        private int translucentStatusBarColor;
        private int primaryTextColor;
        private int primaryContentContainerBackgroundColor;
        private int primaryContentContainerTextColor;
        private int profilePictureMarkColor;
        
        
        public Builder()
        {
        
        }
    
        /**
         * Returns a new instance each time, so a builder can serve as a template: change one color
         * and build again to get a variant without touching the first theme.
         */
        public GeneralTheme build()
        {
            return new GeneralTheme(this);
        }
    
        /**
         * Each setter stores its argument unchanged and returns this, which is what lets the calls
         * be chained.
         */
        public Builder primaryColor(final int primaryColor)
        {
            this.primaryColor = primaryColor;
            return this;
        }
    
        public Builder primaryDarkColor(final int primaryDarkColor)
        {
            this.primaryDarkColor = primaryDarkColor;
            return this;
        }
    
        public Builder accentColor(final int accentColor)
        {
            this.accentColor = accentColor;
            return this;
        }
    
        public Builder translucentStatusBarColor(final int translucentStatusBarColor)
        {
            this.translucentStatusBarColor = translucentStatusBarColor;
            return this;
        }
    
        public Builder primaryTextColor(final int primaryTextColor)
        {
            this.primaryTextColor = primaryTextColor;
            return this;
        }
    
        public Builder primaryContentContainerBackgroundColor(final int primaryContentContainerBackgroundColor)
        {
            this.primaryContentContainerBackgroundColor = primaryContentContainerBackgroundColor;
            return this;
        }
    
        public Builder primaryContentContainerTextColor(final int primaryContentContainerTextColor)
        {
            this.primaryContentContainerTextColor = primaryContentContainerTextColor;
            return this;
        }
    
        public Builder profilePictureMarkColor(final int profilePictureMarkColor)
        {
            this.profilePictureMarkColor = profilePictureMarkColor;
            return this;
        }
    }
    
}
