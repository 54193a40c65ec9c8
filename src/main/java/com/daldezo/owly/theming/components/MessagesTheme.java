/*
 * Holds nineteen immutable color ints, grouped by the section comments into message-list,
 * input-bar, sent-message, received-message and date-item colors. A caller fills the mutable
 * nested Builder through chained setters, then build() hands that builder to the private
 * constructor, which copies every value once into final fields. From then on the getters only
 * return the stored ints, so a built theme never changes and can be passed between components or
 * serialized as is.
 */
package com.daldezo.owly.theming.components;

import androidx.annotation.ColorInt;

import java.io.Serializable;

/**
 * Every field is a final primitive int, so default Java serialization writes and restores the
 * whole theme with no custom hooks.
 */
public final class MessagesTheme implements Serializable
{
    
    //---------------------< Messages-List Theme >---------------------//
    
    private final int messageContainerBackgroundColor;
    private final int messageContainerTextColor;
    
    //---------------------< Messages-Input Theme >---------------------//
    
    private final int messageInputBarBackgroundColor;
    private final int messageInputBarAccentColor;
    private final int messageInputBarPrimaryTextColor;
    private final int messageInputBarMetaTextColor;
    private final int messageItemProgressBarColor;
    
    //---------------------< Sent-Message Theme >---------------------//
    
    private final int sentMessageReleasedStateBackgroundColor;
    /**
     * The released and pressed backgrounds are separate values and neither falls back to the
     * other, so a builder that sets only the released color leaves the pressed one at 0.
     */
    private final int sentMessagePressedStateBackgroundColor;
    private final int sentMessagePrimaryTextColor;
    private final int sentMessageEntityTextColor;
    private final int sentMessageMetaTextColor;
    
    //---------------------< Received-Message Theme >---------------------//
    
    private final int receivedMessageReleasedStateBackgroundColor;
    private final int receivedMessagePressedStateBackgroundColor;
    private final int receivedMessagePrimaryTextColor;
    private final int receivedMessageEntityTextColor;
    private final int receivedMessageMetaTextColor;
    
    //---------------------< Date-Item Theme >---------------------//
    
    private final int dateItemBackgroundColor;
    private final int dateItemTextColor;
    
    
    
    /**
     * Private, so the Builder's build() is the only way to create an instance. Each int is copied
     * at this moment, so later setter calls on the same Builder do not change a theme that was
     * already built.
     */
    private MessagesTheme(final Builder builder)
    {
        this.messageContainerBackgroundColor = builder.messageContainerBackgroundColor;
        this.messageContainerTextColor = builder.messageContainerTextColor;
        this.messageInputBarBackgroundColor = builder.messageInputBarBackgroundColor;
        this.messageInputBarAccentColor = builder.messageInputBarAccentColor;
        this.messageInputBarPrimaryTextColor = builder.messageInputBarPrimaryTextColor;
        this.messageInputBarMetaTextColor = builder.messageInputBarMetaTextColor;
        this.messageItemProgressBarColor = builder.messageItemProgressBarColor;
        this.sentMessageReleasedStateBackgroundColor = builder.sentMessageReleasedStateBackgroundColor;
        this.sentMessagePressedStateBackgroundColor = builder.sentMessagePressedStateBackgroundColor;
        this.sentMessagePrimaryTextColor = builder.sentMessagePrimaryTextColor;
        this.sentMessageEntityTextColor = builder.sentMessageEntityTextColor;
        this.sentMessageMetaTextColor = builder.sentMessageMetaTextColor;
        this.receivedMessageReleasedStateBackgroundColor = builder.receivedMessageReleasedStateBackgroundColor;
        this.receivedMessagePressedStateBackgroundColor = builder.receivedMessagePressedStateBackgroundColor;
        this.receivedMessagePrimaryTextColor = builder.receivedMessagePrimaryTextColor;
        this.receivedMessageEntityTextColor = builder.receivedMessageEntityTextColor;
        this.receivedMessageMetaTextColor = builder.receivedMessageMetaTextColor;
        this.dateItemBackgroundColor = builder.dateItemBackgroundColor;
        this.dateItemTextColor = builder.dateItemTextColor;
    }
    
    /**
     * Like every getter below, this returns the stored int with no fallback, so a color that was
     * never set on the Builder comes back as 0.
     */
    public int getDateItemBackgroundColor()
    {
        return dateItemBackgroundColor;
    }
    
    public int getDateItemTextColor()
    {
        return dateItemTextColor;
    }
    
    public int getMessageContainerBackgroundColor()
    {
        return messageContainerBackgroundColor;
    }
    
    public int getMessageContainerTextColor()
    {
        return messageContainerTextColor;
    }
    
    public int getMessageInputBarAccentColor()
    {
        return messageInputBarAccentColor;
    }
    
    public int getMessageInputBarBackgroundColor()
    {
        return messageInputBarBackgroundColor;
    }
    
    public int getMessageInputBarMetaTextColor()
    {
        return messageInputBarMetaTextColor;
    }
    
    public int getMessageInputBarPrimaryTextColor()
    {
        return messageInputBarPrimaryTextColor;
    }
    
    public int getMessageItemProgressBarColor()
    {
        return messageItemProgressBarColor;
    }
    
    public int getReceivedMessageEntityTextColor()
    {
        return receivedMessageEntityTextColor;
    }
    
    public int getReceivedMessageMetaTextColor()
    {
        return receivedMessageMetaTextColor;
    }
    
    public int getReceivedMessagePressedStateBackgroundColor()
    {
        return receivedMessagePressedStateBackgroundColor;
    }
    
    public int getReceivedMessagePrimaryTextColor()
    {
        return receivedMessagePrimaryTextColor;
    }
    
    public int getReceivedMessageReleasedStateBackgroundColor()
    {
        return receivedMessageReleasedStateBackgroundColor;
    }
    
    public int getSentMessageEntityTextColor()
    {
        return sentMessageEntityTextColor;
    }
    
    public int getSentMessageMetaTextColor()
    {
        return sentMessageMetaTextColor;
    }
    
    public int getSentMessagePressedStateBackgroundColor()
    {
        return sentMessagePressedStateBackgroundColor;
    }
    
    public int getSentMessagePrimaryTextColor()
    {
        return sentMessagePrimaryTextColor;
    }
    
    public int getSentMessageReleasedStateBackgroundColor()
    {
        return sentMessageReleasedStateBackgroundColor;
    }
    
    
    
    /**
     * Mutable and reusable. Each setter overwrites one field and returns this same builder, so
     * calls can be chained, and calling a setter twice keeps only the last value. There is no
     * required field and no check in build(), so any color never set stays at Java's int default
     * 0, which as an Android packed ARGB color is fully transparent.
     */
    public static final class Builder
    {
        /**
         * These fields mirror the theme's fields one to one and are matched by name in the private
         * constructor. Adding a color therefore needs a field here, a setter, a final field in
         * MessagesTheme, a line in the constructor and a getter; skipping the constructor line
         * leaves the new color at 0 in every built theme.
         */
        private int messageContainerBackgroundColor;
        private int messageContainerTextColor;
        private int messageInputBarBackgroundColor;
        private int messageInputBarAccentColor;
        private int messageInputBarPrimaryTextColor;
        private int messageInputBarMetaTextColor;
        private int messageItemProgressBarColor;
        private int sentMessageReleasedStateBackgroundColor;
        private int sentMessagePressedStateBackgroundColor;
        private int sentMessagePrimaryTextColor;
        private int sentMessageEntityTextColor;
        private int sentMessageMetaTextColor;
        private int receivedMessageReleasedStateBackgroundColor;
        private int receivedMessagePressedStateBackgroundColor;
        private int receivedMessagePrimaryTextColor;
        private int receivedMessageEntityTextColor;
        private int receivedMessageMetaTextColor;
        private int dateItemBackgroundColor;
        private int dateItemTextColor;
        
        
        /**
         * Nothing to set up; all nineteen fields start at 0 until their setters are called.
         */
        public Builder()
        {
        
        }
    
        /**
         * Safe to call more than once. Each call creates a new theme from the builder's current
         * values, so build(), then sentMessageMetaTextColor(c), then build() again yields two
         * independent themes that differ only in that one color.
         */
        public MessagesTheme build()
        {
            return new MessagesTheme(this);
        }
    
        public Builder dateItemBackgroundColor(@ColorInt final int dateItemBackgroundColor)
        {
            this.dateItemBackgroundColor = dateItemBackgroundColor;
            return this;
        }
    
        public Builder dateItemTextColor(@ColorInt final int dateItemTextColor)
        {
            this.dateItemTextColor = dateItemTextColor;
            return this;
        }
    
        public Builder messageContainerBackgroundColor(@ColorInt final int messageContainerBackgroundColor)
        {
            this.messageContainerBackgroundColor = messageContainerBackgroundColor;
            return this;
        }
    
        public Builder messageContainerTextColor(@ColorInt final int messageContainerTextColor)
        {
            this.messageContainerTextColor = messageContainerTextColor;
            return this;
        }
    
        public Builder messageInputBarAccentColor(@ColorInt final int messageInputBarAccentColor)
        {
            this.messageInputBarAccentColor = messageInputBarAccentColor;
            return this;
        }
    
        public Builder messageInputBarBackgroundColor(@ColorInt final int messageInputBarBackgroundColor)
        {
            this.messageInputBarBackgroundColor = messageInputBarBackgroundColor;
            return this;
        }
    
        public Builder messageInputBarMetaTextColor(@ColorInt final int messageInputBarMetaTextColor)
        {
            this.messageInputBarMetaTextColor = messageInputBarMetaTextColor;
            return this;
        }
    
        public Builder messageInputBarPrimaryTextColor(@ColorInt final int messageInputBarPrimaryTextColor)
        {
            this.messageInputBarPrimaryTextColor = messageInputBarPrimaryTextColor;
            return this;
        }
    
        /**
         * The progress-bar color sits with the input-bar group in both the field order and the
         * constructor, but it is stored and returned like every other color, with nothing linking
         * it to its neighbours.
         */
        public Builder messageItemProgressBarColor(@ColorInt final int messageItemProgressBarColor)
        {
            this.messageItemProgressBarColor = messageItemProgressBarColor;
            return this;
        }
    
        public Builder receivedMessageEntityTextColor(@ColorInt final int receivedMessageEntityTextColor)
        {
            this.receivedMessageEntityTextColor = receivedMessageEntityTextColor;
            return this;
        }
    
        public Builder receivedMessageMetaTextColor(@ColorInt final int receivedMessageMetaTextColor)
        {
            this.receivedMessageMetaTextColor = receivedMessageMetaTextColor;
            return this;
        }
    
        public Builder receivedMessagePressedStateBackgroundColor(@ColorInt final int receivedMessagePressedStateBackgroundColor)
        {
            this.receivedMessagePressedStateBackgroundColor = receivedMessagePressedStateBackgroundColor;
            return this;
        }
    
        public Builder receivedMessagePrimaryTextColor(@ColorInt final int receivedMessagePrimaryTextColor)
        {
            this.receivedMessagePrimaryTextColor = receivedMessagePrimaryTextColor;
            return this;
        }
    
        public Builder receivedMessageReleasedStateBackgroundColor(@ColorInt final int receivedMessageReleasedStateBackgroundColor)
        {
            this.receivedMessageReleasedStateBackgroundColor = receivedMessageReleasedStateBackgroundColor;
            return this;
        }
    
        public Builder sentMessageEntityTextColor(@ColorInt final int sentMessageEntityTextColor)
        {
            this.sentMessageEntityTextColor = sentMessageEntityTextColor;
            return this;
        }
    
        public Builder sentMessageMetaTextColor(@ColorInt final int sentMessageMetaTextColor)
        {
            this.sentMessageMetaTextColor = sentMessageMetaTextColor;
            return this;
        }
    
        public Builder sentMessagePressedStateBackgroundColor(@ColorInt final int sentMessagePressedStateBackgroundColor)
        {
            this.sentMessagePressedStateBackgroundColor = sentMessagePressedStateBackgroundColor;
            return this;
        }
    
        public Builder sentMessagePrimaryTextColor(@ColorInt final int sentMessagePrimaryTextColor)
        {
            this.sentMessagePrimaryTextColor = sentMessagePrimaryTextColor;
            return this;
        }
    
        public Builder sentMessageReleasedStateBackgroundColor(@ColorInt final int sentMessageReleasedStateBackgroundColor)
        {
            this.sentMessageReleasedStateBackgroundColor = sentMessageReleasedStateBackgroundColor;
            return this;
        }
    }
    
}
