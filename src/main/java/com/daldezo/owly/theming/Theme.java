/*
 * Holds one theme's identity and its ten component themes. A nested Builder collects them, and
 * build() copies them into final fields. The Builder's constructor fixes the id and name, and each
 * setter stores one component and returns the same Builder so calls can chain. build() creates a
 * new Theme from whatever is set at that moment. Identity for equals and hashCode rests only on
 * the id, so the component themes play no part in comparison.
 */
package com.daldezo.owly.theming;

import com.daldezo.owly.theming.components.ActionButtonTheme;
import com.daldezo.owly.theming.components.CardItemTheme;
import com.daldezo.owly.theming.components.DialogTheme;
import com.daldezo.owly.theming.components.DrawerTheme;
import com.daldezo.owly.theming.components.GeneralTheme;
import com.daldezo.owly.theming.components.MapTheme;
import com.daldezo.owly.theming.components.MessagesTheme;
import com.daldezo.owly.theming.components.PopupMenuTheme;
import com.daldezo.owly.theming.components.ToolbarTheme;

import java.io.Serializable;

/**
 * An app theme: an id, a name and the colors of every themed part of the UI. Instances are
 * immutable and come from {@link Themes}; being Serializable, a theme can travel in a Bundle.
 */
public final class Theme implements Serializable
{

    /**
     * This is the only field used by equals and hashCode, so two themes meant to differ must have
     * different ids.
     */
    private final int id;
    private final String name;

    /**
     * Serializing a Theme also serializes each component field, so every non-null component must
     * be of a Serializable type or writing the theme fails with NotSerializableException.
     */
    private final GeneralTheme generalTheme;
    private final ToolbarTheme toolbarTheme;
    private final CardItemTheme cardItemTheme;
    private final ActionButtonTheme actionButtonTheme;
    /**
     * This second ActionButtonTheme is kept apart from actionButtonTheme, so another button style
     * can use its own background, pressed and content colors.
     */
    private final ActionButtonTheme trendActionButtonTheme;
    private final DialogTheme dialogTheme;
    private final DrawerTheme drawerTheme;
    private final MapTheme mapTheme;
    private final PopupMenuTheme popupMenuTheme;
    private final MessagesTheme messagesTheme;


    /**
     * Fields are copied, not linked: setting a component on the Builder after build() leaves this
     * Theme unchanged, though the component objects themselves are shared by reference.
     */
    private Theme(final Builder builder)
    {
        this.id = builder.id;
        this.name = builder.name;
        this.generalTheme = builder.generalTheme;
        this.toolbarTheme = builder.toolbarTheme;
        this.cardItemTheme = builder.cardItemTheme;
        this.actionButtonTheme = builder.actionButtonTheme;
        this.trendActionButtonTheme = builder.trendActionButtonTheme;
        this.dialogTheme = builder.dialogTheme;
        this.drawerTheme = builder.drawerTheme;
        this.mapTheme = builder.mapTheme;
        this.popupMenuTheme = builder.popupMenuTheme;
        this.messagesTheme = builder.messagesTheme;
    }

    public int getId()
    {
        return id;
    }

    public String getName()
    {
        return name;
    }

    public GeneralTheme getGeneralTheme()
    {
        return generalTheme;
    }

    public ToolbarTheme getToolbarTheme()
    {
        return toolbarTheme;
    }

    public CardItemTheme getCardItemTheme()
    {
        return cardItemTheme;
    }

    public ActionButtonTheme getActionButtonTheme()
    {
        return actionButtonTheme;
    }

    public ActionButtonTheme getTrendActionButtonTheme()
    {
        return trendActionButtonTheme;
    }

    public DialogTheme getDialogTheme()
    {
        return dialogTheme;
    }

    public DrawerTheme getDrawerTheme()
    {
        return drawerTheme;
    }

    public MapTheme getMapTheme()
    {
        return mapTheme;
    }

    public PopupMenuTheme getPopupMenuTheme()
    {
        return popupMenuTheme;
    }

    public MessagesTheme getMessagesTheme()
    {
        return messagesTheme;
    }

    /**
     * Two themes are the same theme when their ids match.
     */
    @Override
    public boolean equals(final Object object)
    {
        // The name and colors are ignored, so a theme rebuilt with the same id but other colors
        // compares equal to the old one.
        return ((object instanceof Theme) && (((Theme) object).id == id));
    }

    @Override
    public int hashCode()
    {
        // This matches equals: equal ids give equal hash codes, so themes work as keys in
        // hash-based maps and sets.
        return id;
    }



    /**
     * The id and name are required by the constructor. Any component left unset stays null in the
     * built Theme, because build() checks nothing.
     */
    public static final class Builder
    {
        private int id;
        private String name;
        private GeneralTheme generalTheme;
        private ToolbarTheme toolbarTheme;
        private CardItemTheme cardItemTheme;
        private ActionButtonTheme actionButtonTheme;
        private ActionButtonTheme trendActionButtonTheme;
        private DialogTheme dialogTheme;
        private DrawerTheme drawerTheme;
        private MapTheme mapTheme;
        private PopupMenuTheme popupMenuTheme;
        private MessagesTheme messagesTheme;


        public Builder(final int id, final String name)
        {
            this.id = id;
            this.name = name;
        }

        /**
         * This can be called more than once, and each call returns a separate Theme from the
         * current values.
         */
        public Theme build()
        {
            return new Theme(this);
        }

        /**
         * Each setter overwrites any earlier value and returns this, so a second call for the same
         * component wins.
         */
        public Builder generalTheme(final GeneralTheme generalTheme)
        {
            this.generalTheme = generalTheme;
            return this;
        }

        public Builder toolbarTheme(final ToolbarTheme toolbarTheme)
        {
            this.toolbarTheme = toolbarTheme;
            return this;
        }

        public Builder cardItemTheme(final CardItemTheme cardItemTheme)
        {
            this.cardItemTheme = cardItemTheme;
            return this;
        }

        public Builder actionButtonTheme(final ActionButtonTheme actionButtonTheme)
        {
            this.actionButtonTheme = actionButtonTheme;
            return this;
        }

        public Builder trendActionButtonTheme(final ActionButtonTheme trendActionButtonTheme)
        {
            this.trendActionButtonTheme = trendActionButtonTheme;
            return this;
        }

        public Builder dialogTheme(final DialogTheme dialogTheme)
        {
            this.dialogTheme = dialogTheme;
            return this;
        }

        public Builder drawerTheme(final DrawerTheme drawerTheme)
        {
            this.drawerTheme = drawerTheme;
            return this;
        }

        public Builder mapTheme(final MapTheme mapTheme)
        {
            this.mapTheme = mapTheme;
            return this;
        }

        public Builder popupMenuTheme(final PopupMenuTheme popupMenuTheme)
        {
            this.popupMenuTheme = popupMenuTheme;
            return this;
        }

        public Builder messagesTheme(final MessagesTheme messagesTheme)
        {
            this.messagesTheme = messagesTheme;
            return this;
        }
    }

}
