/*
 * Builds bus events announcing that one user setting changed, carrying the new value as the
 * attachment. Each setting has an Object overload, which turns its source into a tag with
 * Tagger.tag, and a String overload, which calls the constructor. Every factory passes event type
 * 1, so the action code is the only thing that distinguishes the settings.
 */
package com.daldezo.owly.events;

import com.daldezo.owly.fonts.Font;
import com.daldezo.owly.model.NavigationType;
import com.daldezo.owly.model.TransitionAnimations;
import com.daldezo.owly.theming.Theme;
import com.daldezo.owly.ui.widget.headerview.HeaderViewType;
import com.daldezo.owly.util.Tagger;

public class SettingChangeEvent<T> extends BusEvent<T> {


    public static final int ACTION_INVALID = -1;
    public static final int ACTION_NAVIGATION_CHANGED = 0;
    public static final int ACTION_THEME_CHANGED = 1;
    public static final int ACTION_HEADER_CHANGED = 2;
    public static final int ACTION_TRANSITION_ANIMATIONS_CHANGED = 3;
    public static final int ACTION_FONT_CHANGED = 4;

    /**
     * The type argument is erased at runtime, so a receiver reads this code to learn which class
     * the attachment holds before casting it. For example, ACTION_FONT_CHANGED means a Font and
     * ACTION_HEADER_CHANGED means a HeaderViewType.
     */
    public final int action;


    /**
     * The constructor is public, so any type and action can be combined; only the factories keep
     * the action code and the attachment class matched.
     */
    public SettingChangeEvent(final int type, final int action, final T attachment, final String tag) {
        super(type, attachment, tag);

        this.action = action;
    }

    /* ==================== Theme ==================== */

    public static SettingChangeEvent<Theme> changeTheme(final Theme theme, final Object tagSource) {
        return changeTheme(theme, Tagger.tag(tagSource));
    }

    public static SettingChangeEvent<Theme> changeTheme(final Theme theme, final String tag) {
        // Theme uses action 1 and navigation uses action 0, so the constants' values do not follow
        // the order of the sections in this class.
        return new SettingChangeEvent<>(1, ACTION_THEME_CHANGED, theme, tag);
    }

    /* ==================== Navigation ==================== */

    public static SettingChangeEvent<NavigationType> changeNavigation(final NavigationType navigation, final Object tagSource) {
        return changeNavigation(navigation, Tagger.tag(tagSource));
    }

    public static SettingChangeEvent<NavigationType> changeNavigation(final NavigationType navigation, final String tag) {
        return new SettingChangeEvent<>(1, ACTION_NAVIGATION_CHANGED, navigation, tag);
    }

    /* ==================== Header ==================== */

    public static SettingChangeEvent<HeaderViewType> changeHeader(final HeaderViewType header, final Object tagSource) {
        return changeHeader(header, Tagger.tag(tagSource));
    }

    public static SettingChangeEvent<HeaderViewType> changeHeader(final HeaderViewType header, final String tag) {
        return new SettingChangeEvent<>(1, ACTION_HEADER_CHANGED, header, tag);
    }

    /* ==================== Transition Animations ==================== */

    public static SettingChangeEvent<TransitionAnimations> changeTransitionAnimations(final TransitionAnimations animations, final Object tagSource) {
        return changeTransitionAnimations(animations, Tagger.tag(tagSource));
    }

    public static SettingChangeEvent<TransitionAnimations> changeTransitionAnimations(final TransitionAnimations animations, final String tag) {
        // Action 3 is the transition-animation code. The attachment is whatever value is passed
        // in, including null, since nothing here checks it.
        return new SettingChangeEvent<>(1, ACTION_TRANSITION_ANIMATIONS_CHANGED, animations, tag);
    }

    /* ==================== Font ==================== */

    public static SettingChangeEvent<Font> changeFont(final Font font, final Object tagSource) {
        return changeFont(font, Tagger.tag(tagSource));
    }

    public static SettingChangeEvent<Font> changeFont(final Font font, final String tag) {
        return new SettingChangeEvent<>(1, ACTION_FONT_CHANGED, font, tag);
    }

}
