package com.daldezo.powerfulfab;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.text.TextUtils;

import com.google.android.material.floatingactionbutton.FloatingActionButton;

import java.io.Serializable;

/**
 * An immutable data holder which defines a certain option (an action)
 * of {@link PowerfulFab}.
 */

public class Option implements Serializable
{
    
    private final int id;
    private final int iconId;
    private final int buttonColor;
    private final int buttonIconColor;
    private final int buttonRippleColor;
    private final int labelColor;
    private final int labelTextColor;
    private final int fabSize;
    
    private final String title;
    private final transient Drawable icon;
    
    
    /**
     * Values are copied from the builder. Later builder calls do not change an Option that is
     * already built.
     */
    private Option(final Builder builder)
    {
        id = builder.id;
        iconId = builder.iconId;
        buttonColor = builder.buttonColor;
        buttonIconColor = builder.buttonIconColor;
        buttonRippleColor = builder.buttonRippleColor;
        labelColor = builder.labelColor;
        labelTextColor = builder.labelTextColor;
        fabSize = builder.fabSize;
        title = builder.title;
        icon = builder.icon;
    }
    
    
    /**
     * @return The Action Button's color.
     */
    public int getButtonColor()
    {
        return buttonColor;
    }
    
    
    /**
     * @return The Action Button's icon's color.
     */
    public int getButtonIconColor()
    {
        return buttonIconColor;
    }
    
    
    /**
     * @return The Action Button's ripple effect's color.
     */
    public int getButtonRippleColor()
    {
        return buttonRippleColor;
    }
    
    
    /**
     * Returns the Action Button's size.
     *
     * @return One of the following:
     * {@link FloatingActionButton#SIZE_NORMAL}
     * or
     * {@link FloatingActionButton#SIZE_MINI}
     */
    public int getFabSize()
    {
        return fabSize;
    }
    
    
    /**
     * @return The icon associated with this action.
     */
    public Drawable getIcon()
    {
        return icon;
    }
    
    
    /**
     * @return The id of the icon associated with this action.
     */
    public int getIconId()
    {
        return iconId;
    }
    
    
    /**
     * @return The id of this action.
     */
    public int getId()
    {
        return id;
    }
    
    
    /**
     * @return The color of this action's label's background.
     */
    public int getLabelColor()
    {
        return labelColor;
    }
    
    
    /**
     * @return The color of the text of this action's label.
     */
    public int getLabelTextColor()
    {
        return labelTextColor;
    }
    
    
    /**
     * @return The title of this action's label.
     */
    public String getTitle()
    {
        return title;
    }
    
    
    /**
     * @return TRUE if this action has an associated icon, otherwise FALSE.
     */
    public boolean hasIcon()
    {
        return icon != null;
    }
    
    
    /**
     * @return TRUE if this action has an associated id for its icon, otherwise FALSE.
     */
    public boolean hasIconId()
    {
        // Valid resource ids are positive, so both 0 and the -1 set by the drawable constructor
        // count as having no icon id.
        return iconId > 0;
    }
    
    
    /**
     * @return TRUE if this action has a title, otherwise FALSE.
     */
    public boolean hasTitle()
    {
        // False for both a null title and an empty one.
        return !TextUtils.isEmpty(title);
    }
    
    
    /**
     * A builder for PowerfulFab's actions.
     * Contains the necessary methods for defining the appearance
     * of {@link Option}s.
     */
    public static class Builder
    {
        
        // Required Parameters
        private final int iconId;
        private final Drawable icon;
        
        
        // Optional Parameters
        private int id;
        
        private int buttonColor;
        private int buttonIconColor;
        private int buttonRippleColor;
        private int labelColor;
        private int labelTextColor;
        private int fabSize;
        
        private String title;
        
        
        public Builder(final int iconId)
        {
            // The icon drawable stays null, so hasIcon is false and only the resource id describes
            // the icon.
            this(iconId, null);
        }
        
        
        public Builder(final Drawable iconDrawable)
        {
            // -1 marks the icon id as absent. hasIconId requires a value above 0, so an Option
            // built this way reports no icon id, and hasIcon reports whether the drawable was
            // non-null.
            this(-1, iconDrawable);
        }
        
        
        /**
         * Exactly one of iconId and icon is set by the public constructors. All the optional
         * values start at the defaults below until a setter changes them.
         */
        private Builder(final int iconId, final Drawable icon)
        {
            this.iconId = iconId;
            this.icon = icon;
            
            // -1 is the id left on options that never call id().
            id = -1;
            
            buttonColor = Color.WHITE;
            buttonIconColor = Color.BLACK;
            // WHITE is 0xFFFFFFFF, so the AND gives 0x30000000. That is alpha 0x30 (48 of 255,
            // about 19%) with zero red, green and blue: a faint translucent black, not white.
            buttonRippleColor = Color.WHITE & 0x30000000;
            labelColor = Color.WHITE;
            labelTextColor = Color.BLACK;
            fabSize = FloatingActionButton.SIZE_NORMAL;
        }
        
        
        /**
         * Each call returns a new Option holding the builder's current values, so one builder can
         * produce several options.
         */
        public Option build()
        {
            return new Option(this);
        }
        
        
        /**
         * Defines the color of the Action Button, used to perform this action.
         *
         * @param color The action button's color.
         */
        public Builder buttonColor(final int color)
        {
            buttonColor = color;
            return this;
        }
        
        
        /**
         * Defines the color of the icon of the Action Button, used to perform this action.
         *
         * @param color The icon's color.
         */
        public Builder buttonIconColor(final int color)
        {
            buttonIconColor = color;
            return this;
        }
        
        
        /**
         * Defines the color of the Ripple effect of the Action Button, used to perform this action.
         *
         * @param color The ripple's color.
         */
        public Builder buttonRippleColor(final int color)
        {
            buttonRippleColor = color;
            return this;
        }
        
        
        /**
         * Defines the size of the Action Button, used to perform this action.
         *
         * @param fabSize The action button's size.
         * @see FloatingActionButton#SIZE_NORMAL
         * @see FloatingActionButton#SIZE_MINI
         */
        public Builder fabSize(final int fabSize)
        {
            // The value is stored as given. Nothing restricts it to SIZE_NORMAL or SIZE_MINI.
            this.fabSize = fabSize;
            return this;
        }
        
        
        /**
         * Defines the id of this action.
         *
         * @param id The action's id. (Should be unique in case
         *           the reverse look-up will be performed at some later point.)
         */
        public Builder id(final int id)
        {
            this.id = id;
            return this;
        }
        
        
        /**
         * Defines the color of the label's background, used to describe the action's meaning to the user.
         *
         * @param color The label's color.
         */
        public Builder labelColor(final int color)
        {
            labelColor = color;
            return this;
        }
        
        
        /**
         * Defines the color of the label's text, used to describe the action's meaning to the user.
         *
         * @param color The label's text color.
         */
        public Builder labelTextColor(final int color)
        {
            labelTextColor = color;
            return this;
        }
        
        
        /**
         * Defines the title of the label, used to describe the action's meaning to the user.
         *
         * @param title The label's title.
         */
        public Builder title(final String title)
        {
            this.title = title;
            return this;
        }
        
        
    }
    
    
}
