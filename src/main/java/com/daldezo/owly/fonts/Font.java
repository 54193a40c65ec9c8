/*
 * Describes one selectable typeface and its text size, and converts it to and from a Gson
 * JsonObject under four fixed keys. fromJson overwrites only the keys that are present and returns
 * the same object, so new Font() followed by fromJson restores a stored font with defaults for
 * anything missing. The copy constructor gives an independent instance whose size can change
 * without touching the original.
 */
package com.daldezo.owly.fonts;

import android.text.TextUtils;

import androidx.annotation.FontRes;

import com.daldezo.owly.util.interfaces.JsonConvertable;
import com.google.gson.JsonObject;

import java.io.Serializable;

/**
 * A font the tweets can be shown in: a name, either a font resource or a system font family, and
 * a text size in sp.
 */
public class Font implements Serializable, JsonConvertable<Font, JsonObject> {

    /**
     * Size of every font made by the no-argument constructor, and so also by the name-and-family
     * one, which calls it first.
     */
    public static final int DEFAULT_SIZE = 15;

    /**
     * Property names shared by toJson and fromJson; if one is renamed, stored fonts keep the
     * current value for that property.
     */
    private static final String KEY_NAME = "name";
    private static final String KEY_FONT_FAMILY = "font_family";
    private static final String KEY_FONT_ID = "font_id";
    private static final String KEY_SIZE = "size";

    private String mName;
    private String mFontFamily;
    /**
     * 0 stands for no font resource, which is what isFontIdSet tests; only the copy constructor
     * and fromJson change it.
     */
    private int mFontId;
    private int mSize;


    public Font() {
        mName = "";
        mFontFamily = "";
        mSize = DEFAULT_SIZE;
    }

    public Font(final Font font) {
        mName = font.mName;
        mFontFamily = font.mFontFamily;
        mFontId = font.mFontId;
        mSize = font.mSize;
    }

    Font(final String name, final String fontFamily) {
        this();
        mName = name;
        mFontFamily = fontFamily;
    }

    public String getName() {
        return mName;
    }

    public String getFontFamily() {
        return mFontFamily;
    }

    @FontRes
    public int getFontId() {
        return mFontId;
    }

    public boolean isFontIdSet() {
        return (mFontId != 0);
    }

    public int getSize() {
        return mSize;
    }

    public Font setSize(final int size) {
        mSize = size;
        return this;
    }

    /**
     * Absent keys keep the current values.
     */
    @Override
    public Font fromJson(final JsonObject json) {
        if(json.has(KEY_NAME)) mName = json.get(KEY_NAME).getAsString();
        if(json.has(KEY_FONT_FAMILY)) mFontFamily = json.get(KEY_FONT_FAMILY).getAsString();
        if(json.has(KEY_FONT_ID)) mFontId = json.get(KEY_FONT_ID).getAsInt();
        if(json.has(KEY_SIZE)) mSize = json.get(KEY_SIZE).getAsInt();

        return this;
    }

    @Override
    public JsonObject toJson() {
        final JsonObject json = new JsonObject();
        json.addProperty(KEY_NAME, mName);
        json.addProperty(KEY_FONT_FAMILY, mFontFamily);
        json.addProperty(KEY_FONT_ID, mFontId);
        json.addProperty(KEY_SIZE, mSize);

        return json;
    }

    /**
     * Fonts are the same typeface when name, family and resource match, whatever their size.
     */
    @Override
    public boolean equals(final Object object) {
        if(!(object instanceof Font)) {
            return false;
        }

        final Font font = (Font) object;
        return (TextUtils.equals(mName, font.mName) && TextUtils.equals(mFontFamily, font.mFontFamily) && (mFontId == font.mFontId));
    }

    @Override
    public int hashCode() {
        // Size is left out, matching equals; e.g. with id 0 this is 31 times the name's hash plus
        // the family's hash.
        return ((31 * mName.hashCode()) + mFontFamily.hashCode() + mFontId);
    }

}
