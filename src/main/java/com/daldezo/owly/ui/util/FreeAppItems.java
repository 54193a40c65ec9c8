/*
 * Answers whether a theme or header style is free by checking its integer id against two fixed
 * sets that the static initializer fills once. Every object-taking overload checks its argument
 * with Preconditions and then delegates to the int overload, so membership is decided by id alone.
 */
package com.daldezo.owly.ui.util;

import androidx.annotation.NonNull;

import com.daldezo.owly.theming.Theme;
import com.daldezo.owly.theming.Themes;
import com.daldezo.owly.ui.widget.headerview.HeaderView;
import com.daldezo.owly.ui.widget.headerview.HeaderViewType;
import com.daldezo.owly.util.Preconditions;

import java.util.HashSet;
import java.util.Set;

public final class FreeAppItems
{
    /**
     * Ids of the free themes and header types; they are written only in the static block below.
     */
    private static final Set<Integer> THEMES = new HashSet<>();
    private static final Set<Integer> HEADERS = new HashSet<>();
    
    static
    {
        THEMES.add(Themes.OWLY_LIGHT.getId());
        THEMES.add(Themes.OWLY_DARK.getId());
        THEMES.add(Themes.BLUISH.getId());
        
        HEADERS.add(HeaderViewType.BASIC.id);
        HEADERS.add(HeaderViewType.ELEGANT.id);
        HEADERS.add(HeaderViewType.OWLY.id);
    }
    
    /**
     * An id in neither set returns false.
     */
    public static boolean isHeaderFree(final int type)
    {
        return HEADERS.contains(type);
    }
    
    public static boolean isHeaderFree(@NonNull final HeaderView headerView)
    {
        Preconditions.nonNull(headerView);
        return isHeaderFree(headerView.getType());
    }
    
    public static boolean isHeaderFree(@NonNull final HeaderViewType headerViewType)
    {
        Preconditions.nonNull(headerViewType);
        return isHeaderFree(headerViewType.id);
    }
    
    public static boolean isThemeFree(final int id)
    {
        return THEMES.contains(id);
    }
    
    public static boolean isThemeFree(@NonNull final Theme theme)
    {
        Preconditions.nonNull(theme);
        return isThemeFree(theme.getId());
    }
}
