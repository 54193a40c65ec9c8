package com.daldezo.owly.theming;

import java.io.Serializable;
import java.util.Arrays;
import java.util.List;

/**
 * A named, ordered group of themes that is offered for selection as one pack.
 */
public final class ThemePack implements Serializable
{

    private final String name;
    private final List<Theme> themes;


    public ThemePack(final String name, final Theme... themes)
    {
        this.name = name;
        this.themes = Arrays.asList(themes);
    }

    public String getName()
    {
        return name;
    }

    public Theme getTheme(final int index)
    {
        return themes.get(index);
    }

    public int size()
    {
        return themes.size();
    }

}
