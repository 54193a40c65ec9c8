package com.daldezo.owly.fonts;

import android.content.Context;

import com.daldezo.dialogs.adapters.model.OptionItem;
import com.daldezo.dialogs.model.Option;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * The fonts the user can pick from: the system's font families, at the default size.
 */
public final class Fonts {

    public static final Font ROBOTO = new Font("Roboto", "sans-serif");
    public static final Font ROBOTO_CONDENSED = new Font("Roboto Condensed", "sans-serif-condensed");
    public static final Font NOTO_SERIF = new Font("Noto Serif", "serif");
    public static final Font DROID_SANS_MONO = new Font("Droid Sans Mono", "monospace");

    private static final List<Font> FONTS = Collections.unmodifiableList(Arrays.asList(ROBOTO, ROBOTO_CONDENSED, NOTO_SERIF, DROID_SANS_MONO));


    private Fonts() {
    }

    public static List<Font> asList() {
        return FONTS;
    }

    /**
     * The option is titled with the font's name and carries the font as its tag.
     */
    public static OptionItem toOptionItem(final Context context, final Font font) {
        return new OptionItem(new Option().setId(Math.max(0, FONTS.indexOf(font))).setTitle(font.getName()).setTag(font));
    }

    public static ArrayList<OptionItem> toOptionItems(final Context context, final List<Font> fonts) {
        final ArrayList<OptionItem> items = new ArrayList<>(fonts.size());

        for(Font font : fonts) {
            items.add(toOptionItem(context, font));
        }

        return items;
    }

}
