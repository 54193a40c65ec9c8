/*
 * Holds the styling for one text template: sizes and colors for the main and author text, a
 * background color, an optional background image path, and a font for each text. Instances convert
 * to and from a Gson JsonObject under fixed keys, so a config written by toJson can be rebuilt by
 * calling fromJson on a fresh instance. The copy constructor gives a separate instance with its
 * own Font objects. Setters return the instance so calls can be chained, and fromJson applies
 * values through those same setters.
 */
package com.daldezo.owly.ui.widget.textvisualizer.templates.util;

import android.text.TextUtils;

import com.daldezo.owly.fonts.Font;
import com.daldezo.owly.fonts.Fonts;
import com.daldezo.owly.util.interfaces.JsonConvertable;
import com.google.gson.JsonObject;

import java.io.Serializable;

public class TemplateConfig implements Serializable, JsonConvertable<TemplateConfig, JsonObject>
{

    /**
     * Sizes and colors start at -1 in the default constructor and are written to JSON as they are,
     * with no range check anywhere in this class.
     */
    private int mMainTextSize;
    private int mAuthorTextSize;
    private int mMainTextColor;
    private int mAuthorTextColor;
    private int mBackgroundColor;

    /**
     * Optional; hasBackgroundImagePath treats both null and an empty string as absent.
     */
    private String mBackgroundImagePath;

    /**
     * Either font can be null after copying a config that lacked it or after a setter is given
     * null; hasMainTextFont and hasAuthorTextFont report this, and toJson then omits the key.
     */
    private Font mMainTextFont;
    private Font mAuthorTextFont;

    // ===========================================================
    // Constructors
    // ===========================================================
    public TemplateConfig()
    {
        this.mMainTextSize = -1;
        this.mAuthorTextSize = -1;
        this.mMainTextColor = -1;
        this.mAuthorTextColor = -1;
        this.mBackgroundColor = -1;

        this.mBackgroundImagePath = null;
        // Each text gets its own Font instance, so the two fields are never the same object on a
        // new config.
        this.mMainTextFont = new Font(Fonts.ROBOTO);
        this.mAuthorTextFont = new Font(Fonts.ROBOTO);
    }

    /**
     * Copies every field, duplicating the Font objects through the Font copy constructor; a null
     * font in the source stays null here because this constructor does not run the default one.
     */
    public TemplateConfig(final TemplateConfig srcConfig)
    {
        this.mMainTextSize = srcConfig.mMainTextSize;
        this.mAuthorTextSize = srcConfig.mAuthorTextSize;
        this.mMainTextColor = srcConfig.mMainTextColor;
        this.mAuthorTextColor = srcConfig.mAuthorTextColor;
        this.mBackgroundColor = srcConfig.mBackgroundColor;

        this.mBackgroundImagePath = srcConfig.mBackgroundImagePath;

        if(srcConfig.hasMainTextFont()) {
            this.mMainTextFont = new Font(srcConfig.mMainTextFont);
        }

        if(srcConfig.hasAuthorTextFont()) {
            this.mAuthorTextFont = new Font(srcConfig.mAuthorTextFont);
        }
    }
    // ===========================================================


    // ===========================================================
    // Methods for/from SuperClass/Interfaces
    // ===========================================================
    @Override
    public TemplateConfig fromJson(final JsonObject json)
    {
        // A null object leaves the config unchanged.
        if(json == null) {
            return this;
        }

        // These three keys are read without a has check, so the object must contain them as
        // numbers. The remaining keys are optional and, when absent, keep whatever this instance
        // already holds, e.g. -1 or Roboto on a new instance.
        setMainTextSize(json.get(Properties.MAIN_TEXT_SIZE).getAsInt());
        setAuthorTextSize(json.get(Properties.AUTHOR_TEXT_SIZE).getAsInt());
        setBackgroundColor(json.get(Properties.BACKGROUND_COLOR).getAsInt());

        if(json.has(Properties.MAIN_TEXT_COLOR)) {
            setMainTextColor(json.get(Properties.MAIN_TEXT_COLOR).getAsInt());
        }

        if(json.has(Properties.AUTHOR_TEXT_COLOR)) {
            setAuthorTextColor(json.get(Properties.AUTHOR_TEXT_COLOR).getAsInt());
        }

        if(json.has(Properties.BACKGROUND_IMAGE_PATH)) {
            setBackgroundImagePath(json.get(Properties.BACKGROUND_IMAGE_PATH).getAsString());
        }

        if(json.has(Properties.MAIN_TEXT_FONT)) {
            // A nested object is parsed into a new Font that replaces the current one rather than
            // merging into it.
            setMainTextFont(new Font().fromJson(json.get(Properties.MAIN_TEXT_FONT).getAsJsonObject()));
        }

        if(json.has(Properties.AUTHOR_TEXT_FONT)) {
            setAuthorTextFont(new Font().fromJson(json.get(Properties.AUTHOR_TEXT_FONT).getAsJsonObject()));
        }

        return this;
    }

    @Override
    public JsonObject toJson()
    {
        // Sizes and all three colors are always written, so output from here always carries the
        // keys fromJson requires; the path and fonts are written only when present.
        final JsonObject json = new JsonObject();

        json.addProperty(Properties.MAIN_TEXT_SIZE, getMainTextSize());
        json.addProperty(Properties.AUTHOR_TEXT_SIZE, getAuthorTextSize());
        json.addProperty(Properties.MAIN_TEXT_COLOR, getMainTextColor());
        json.addProperty(Properties.AUTHOR_TEXT_COLOR, getAuthorTextColor());
        json.addProperty(Properties.BACKGROUND_COLOR, getBackgroundColor());

        if(hasBackgroundImagePath()) {
            json.addProperty(Properties.BACKGROUND_IMAGE_PATH, getBackgroundImagePath());
        }

        if(hasMainTextFont()) {
            json.add(Properties.MAIN_TEXT_FONT, getMainTextFont().toJson());
        }

        if(hasAuthorTextFont()) {
            json.add(Properties.AUTHOR_TEXT_FONT, getAuthorTextFont().toJson());
        }

        return json;
    }
    // ===========================================================


    // ===========================================================
    // Methods
    // ===========================================================
    public int getAuthorTextColor()
    {
        return mAuthorTextColor;
    }

    public Font getAuthorTextFont()
    {
        return mAuthorTextFont;
    }

    public int getAuthorTextSize()
    {
        return mAuthorTextSize;
    }

    public int getBackgroundColor()
    {
        return mBackgroundColor;
    }

    public String getBackgroundImagePath()
    {
        return mBackgroundImagePath;
    }

    public int getMainTextColor()
    {
        return mMainTextColor;
    }

    public Font getMainTextFont()
    {
        return mMainTextFont;
    }

    public int getMainTextSize()
    {
        return mMainTextSize;
    }

    public boolean hasAuthorTextFont()
    {
        return mAuthorTextFont != null;
    }

    public boolean hasBackgroundImagePath()
    {
        // TextUtils.isEmpty is true for null and for "", so an empty path is neither serialized
        // nor reported as present.
        return !TextUtils.isEmpty(mBackgroundImagePath);
    }

    public boolean hasMainTextFont()
    {
        return mMainTextFont != null;
    }

    /**
     * Like each setter here, stores the value without validation and returns this for chaining.
     */
    public TemplateConfig setAuthorTextColor(int authorTextColor)
    {
        this.mAuthorTextColor = authorTextColor;

        return this;
    }

    public TemplateConfig setAuthorTextFont(Font authorTextFont)
    {
        this.mAuthorTextFont = authorTextFont;

        return this;
    }

    public TemplateConfig setAuthorTextSize(int authorTextSize)
    {
        this.mAuthorTextSize = authorTextSize;

        return this;
    }

    public TemplateConfig setBackgroundColor(int backgroundColor)
    {
        this.mBackgroundColor = backgroundColor;

        return this;
    }

    public TemplateConfig setBackgroundImagePath(String backgroundImagePath)
    {
        this.mBackgroundImagePath = backgroundImagePath;

        return this;
    }

    public TemplateConfig setMainTextColor(int mainTextColor)
    {
        this.mMainTextColor = mainTextColor;

        return this;
    }

    public TemplateConfig setMainTextFont(Font mainTextFont)
    {
        this.mMainTextFont = mainTextFont;

        return this;
    }

    public TemplateConfig setMainTextSize(int mainTextSize)
    {
        this.mMainTextSize = mainTextSize;

        return this;
    }
    // ===========================================================


    // ===========================================================
    // Inner and Anonymous Classes
    // ===========================================================
    private interface Properties
    {

        /**
         * Keys shared by toJson and fromJson; renaming one means data written under the old name
         * is no longer found.
         */
        String MAIN_TEXT_SIZE = "main_text_size";
        String AUTHOR_TEXT_SIZE = "author_text_size";
        String MAIN_TEXT_COLOR = "main_text_color";
        String BACKGROUND_COLOR = "background_color";
        String BACKGROUND_IMAGE_PATH = "background_image_path";

        String AUTHOR_TEXT_COLOR = "author_text_color";

        String MAIN_TEXT_FONT = "main_text_font";

        String AUTHOR_TEXT_FONT = "author_text_font";
    }
    // ===========================================================
}
