/*
 * Carries seven color ints for list-item cards, filled in by chaining Builder setters and fixed by
 * build(), which copies whatever the builder holds at that moment into a new instance. Any color
 * left unset is 0, and no value is validated or clamped. Each setter returns the same Builder, so
 * calls can come in any order and be repeated; the last value written for a field wins.
 */
package com.daldezo.owly.theming.components;

import java.io.Serializable;

/**
 * Immutable colors of the card items (tweets, users, trends, conversations), created only through Builder.
 */
public final class CardItemTheme implements Serializable
{
    
    /**
     * Only a released-state color is kept here, unlike ActionButtonTheme, which also stores a
     * pressed-state background.
     */
    private final int releasedStateColor;
    private final int primaryTextColor;
    private final int metaTextColor;
    private final int dividerColor;
    private final int verifiedIconColor;
    private final int creatorIconColor;
    private final int attachmentPlaceholderColor;
    
    
    /**
     * Copies field by field from the builder. Adding a color needs a final field, a builder field
     * with its setter, and an assignment here; the compiler flags a missing assignment because the
     * field is final, but a builder field with no setter just arrives as 0.
     */
    private CardItemTheme(final Builder builder)
    {
        this.releasedStateColor = builder.releasedStateColor;
        this.primaryTextColor = builder.primaryTextColor;
        this.metaTextColor = builder.metaTextColor;
        this.dividerColor = builder.dividerColor;
        this.verifiedIconColor = builder.verifiedIconColor;
        this.creatorIconColor = builder.creatorIconColor;
        this.attachmentPlaceholderColor = builder.attachmentPlaceholderColor;
    }
    
    public int getReleasedStateColor()
    {
        return releasedStateColor;
    }
    
    public int getPrimaryTextColor()
    {
        return primaryTextColor;
    }
    
    public int getMetaTextColor()
    {
        return metaTextColor;
    }
    
    public int getDividerColor()
    {
        return dividerColor;
    }
    
    public int getVerifiedIconColor()
    {
        return verifiedIconColor;
    }
    
    public int getCreatorIconColor()
    {
        return creatorIconColor;
    }
    
    public int getAttachmentPlaceholderColor()
    {
        return attachmentPlaceholderColor;
    }
    
    
    
    public static final class Builder
    {
        /**
         * Mutable staging copies of the theme's fields; they start at 0 and are read on each
         * build().
         */
        private int releasedStateColor;
        private int primaryTextColor;
        private int metaTextColor;
        private int dividerColor;
        private int verifiedIconColor;
        private int creatorIconColor;
        private int attachmentPlaceholderColor;
        
        
        public Builder()
        {
        
        }
    
        /**
         * Each call makes a separate instance, so reusing the builder after build() does not
         * change themes already built.
         */
        public CardItemTheme build()
        {
            return new CardItemTheme(this);
        }
    
        public Builder releasedStateColor(final int releasedStateColor)
        {
            this.releasedStateColor = releasedStateColor;
            return this;
        }
    
        public Builder primaryTextColor(final int primaryTextColor)
        {
            this.primaryTextColor = primaryTextColor;
            return this;
        }
    
        public Builder metaTextColor(final int metaTextColor)
        {
            this.metaTextColor = metaTextColor;
            return this;
        }
    
        public Builder dividerColor(final int dividerColor)
        {
            this.dividerColor = dividerColor;
            return this;
        }
    
        public Builder verifiedIconColor(final int verifiedIconColor)
        {
            this.verifiedIconColor = verifiedIconColor;
            return this;
        }
    
        public Builder creatorIconColor(final int creatorIconColor)
        {
            this.creatorIconColor = creatorIconColor;
            return this;
        }
    
        public Builder attachmentPlaceholderColor(final int attachmentPlaceholderColor)
        {
            this.attachmentPlaceholderColor = attachmentPlaceholderColor;
            return this;
        }
    }
    
}
