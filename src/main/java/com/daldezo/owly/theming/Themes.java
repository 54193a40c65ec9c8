/*
 * Defines the app's built-in themes as constants, each created at class load from eight hex color
 * strings. create() parses the strings with Color.parseColor and derives a darker pressed shade of
 * the accent through darken(). It then fills every component theme of a Theme.Builder from these
 * few colors, passing some of them through Utils.adjustColorAlpha. Because the constants are
 * static initializers, create() runs once per theme, when Themes is first used.
 */
package com.daldezo.owly.theming;

import android.graphics.Color;

import com.daldezo.owly.theming.components.ActionButtonTheme;
import com.daldezo.owly.theming.components.CardItemTheme;
import com.daldezo.owly.theming.components.DialogTheme;
import com.daldezo.owly.theming.components.DrawerTheme;
import com.daldezo.owly.theming.components.GeneralTheme;
import com.daldezo.owly.theming.components.MapTheme;
import com.daldezo.owly.theming.components.MessagesTheme;
import com.daldezo.owly.theming.components.PopupMenuTheme;
import com.daldezo.owly.theming.components.ToolbarTheme;
import com.daldezo.owly.util.Utils;

/**
 * The app's themes. Each one is derived from a small palette: the toolbar color and its text,
 * the status bar color, the accent, and the content, card, text and meta colors.
 */
public final class Themes
{

    /**
     * Arguments follow create's order: toolbar, toolbar text, status bar, accent, content, card,
     * text, meta. Each id must differ from the others, since Theme equality rests on the id alone.
     */
    public static final Theme OWLY_LIGHT = create(1, "Owly Light", "#FFFFFF", "#212121", "#BDBDBD", "#1E88E5", "#EEEEEE", "#FFFFFF", "#212121", "#757575");
    public static final Theme OWLY_DARK = create(2, "Owly Dark", "#212121", "#FFFFFF", "#000000", "#42A5F5", "#121212", "#303030", "#FFFFFF", "#BDBDBD");
    public static final Theme BLUISH = create(3, "Bluish", "#1976D2", "#FFFFFF", "#0D47A1", "#FFC107", "#E3F2FD", "#FFFFFF", "#212121", "#607D8B");
    public static final Theme DEEP_BLUE = create(4, "Deep Blue", "#0D1B2A", "#E0E1DD", "#050C14", "#00B0FF", "#1B263B", "#24324A", "#E0E1DD", "#8D99AE");


    /**
     * The private constructor allows no instances, so the themes are reached through the static
     * fields.
     */
    private Themes()
    {
    }

    /**
     * Each string must be in a form Color.parseColor accepts, such as #RRGGBB, which yields a
     * fully opaque color. Otherwise parseColor throws IllegalArgumentException, and because create
     * runs in static initializers, Themes would then fail to initialize.
     */
    private static Theme create(final int id, final String name, final String toolbarColor,
                                final String toolbarTextColor, final String statusBarColor,
                                final String accentColor, final String contentColor,
                                final String cardColor, final String textColor, final String metaColor)
    {
        final int primary = Color.parseColor(toolbarColor);
        final int primaryText = Color.parseColor(toolbarTextColor);
        final int primaryDark = Color.parseColor(statusBarColor);
        final int accent = Color.parseColor(accentColor);
        final int content = Color.parseColor(contentColor);
        final int card = Color.parseColor(cardColor);
        final int text = Color.parseColor(textColor);
        final int meta = Color.parseColor(metaColor);
        // This is computed once and reused for the action button's pressed state, the map's
        // pulsing circle stroke and the pressed sent-message bubble.
        final int accentPressed = darken(accent);

        // The primary color doubles as the content color wherever the background is the accent:
        // the action button icon, sent-message text, and the toolbar's actionButtonTextColor,
        // which ThemingUtil draws on an accent-tinted button. The card color backs dialogs, popup
        // menus, received messages and the message input bar. The meta color with alpha factor 0.3
        // gives both the card and drawer dividers.
        return new Theme.Builder(id, name)
            .generalTheme(new GeneralTheme.Builder()
                .primaryColor(primary)
                .primaryDarkColor(primaryDark)
                .accentColor(accent)
                .translucentStatusBarColor(Utils.adjustColorAlpha(primaryDark, 0.5f))
                .primaryTextColor(text)
                .primaryContentContainerBackgroundColor(content)
                .primaryContentContainerTextColor(meta)
                .profilePictureMarkColor(accent)
                .build())
            .toolbarTheme(new ToolbarTheme.Builder()
                .color(primary)
                .primaryTextColor(primaryText)
                .usernameColor(primaryText)
                .fullNameColor(primaryText)
                .metaColor(Utils.adjustColorAlpha(primaryText, 0.7f))
                .actionButtonTextColor(primary)
                .verifiedIconColor(accent)
                .tabIndicatorColor(accent)
                .build())
            .cardItemTheme(new CardItemTheme.Builder()
                .releasedStateColor(card)
                .primaryTextColor(text)
                .metaTextColor(meta)
                .dividerColor(Utils.adjustColorAlpha(meta, 0.3f))
                .verifiedIconColor(accent)
                .creatorIconColor(accent)
                .attachmentPlaceholderColor(content)
                .build())
            .actionButtonTheme(new ActionButtonTheme.Builder()
                .releasedStateBackgroundColor(accent)
                .pressedStateBackgroundColor(accentPressed)
                .contentColor(primary)
                .build())
            .trendActionButtonTheme(new ActionButtonTheme.Builder()
                .releasedStateBackgroundColor(card)
                .pressedStateBackgroundColor(Utils.adjustColorAlpha(accent, 0.3f))
                .contentColor(accent)
                .build())
            .dialogTheme(new DialogTheme.Builder()
                .backgroundColor(card)
                .textColor(text)
                .iconColor(meta)
                .accentColor(accent)
                .build())
            .drawerTheme(new DrawerTheme.Builder()
                .dividerColor(Utils.adjustColorAlpha(meta, 0.3f))
                .build())
            .mapTheme(new MapTheme.Builder()
                .markerColor(accent)
                .backgroundCircleColor(Utils.adjustColorAlpha(accent, 0.2f))
                .backgroundCircleStrokeColor(accent)
                .pulsingCircleStrokeColor(accentPressed)
                .build())
            .popupMenuTheme(new PopupMenuTheme.Builder()
                .backgroundColor(card)
                .textColor(text)
                .build())
            .messagesTheme(new MessagesTheme.Builder()
                .messageContainerBackgroundColor(content)
                .messageContainerTextColor(meta)
                .messageInputBarBackgroundColor(card)
                .messageInputBarAccentColor(accent)
                .messageInputBarPrimaryTextColor(text)
                .messageInputBarMetaTextColor(meta)
                .messageItemProgressBarColor(accent)
                .sentMessageReleasedStateBackgroundColor(accent)
                .sentMessagePressedStateBackgroundColor(accentPressed)
                .sentMessagePrimaryTextColor(primary)
                .sentMessageEntityTextColor(primary)
                .sentMessageMetaTextColor(Utils.adjustColorAlpha(primary, 0.7f))
                .receivedMessageReleasedStateBackgroundColor(card)
                .receivedMessagePressedStateBackgroundColor(Utils.adjustColorAlpha(meta, 0.3f))
                .receivedMessagePrimaryTextColor(text)
                .receivedMessageEntityTextColor(accent)
                .receivedMessageMetaTextColor(meta)
                .dateItemBackgroundColor(Utils.adjustColorAlpha(meta, 0.2f))
                .dateItemTextColor(meta)
                .build())
            .build();
    }

    /**
     * The pressed-state shade of a color: 20% darker, same alpha.
     */
    private static int darken(final int color)
    {
        // Each RGB channel is multiplied by 0.8f and truncated by the int cast, while alpha is
        // kept. For example, a channel of 33 becomes 26 (26.4 cut down), 255 becomes 204 and 0
        // stays 0. Since the factor is below 1, no channel can pass 255.
        return Color.argb(Color.alpha(color), (int) (Color.red(color) * 0.8f), (int) (Color.green(color) * 0.8f), (int) (Color.blue(color) * 0.8f));
    }

}
