/*
 * Immutable settings for loading a profile picture, built through the nested Builder, which takes
 * the size in its constructor and the rest through chained setters. build copies the Builder's
 * current values, so later setter calls leave configs already built unchanged.
 */
package com.daldezo.owly.imageloading.profileimage;

/**
 * How a profile picture is loaded: its target size, the colors drawn behind it (shown while it
 * loads and around it), the cache key of its size variant and whether it fades in.
 */
public final class Config {

    private final int width;
    private final int height;
    /**
     * Color ints as given; an unset color stays 0, which as an Android color int is fully
     * transparent.
     */
    private final int accentColor;
    private final int innerBackgroundColor;
    private final int outerBackgroundColor;
    private final String cacheKey;
    private final boolean animate;


    private Config(final Builder builder) {
        width = builder.width;
        height = builder.height;
        accentColor = builder.accentColor;
        innerBackgroundColor = builder.innerBackgroundColor;
        outerBackgroundColor = builder.outerBackgroundColor;
        cacheKey = builder.cacheKey;
        animate = builder.animate;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getAccentColor() {
        return accentColor;
    }

    public int getInnerBackgroundColor() {
        return innerBackgroundColor;
    }

    public int getOuterBackgroundColor() {
        return outerBackgroundColor;
    }

    public String getCacheKey() {
        return cacheKey;
    }

    public boolean shouldAnimate() {
        return animate;
    }



    public static final class Builder {

        /**
         * Width and height are final here too, so the size can be set only through the Builder's
         * constructor.
         */
        private final int width;
        private final int height;
        private int accentColor;
        private int innerBackgroundColor;
        private int outerBackgroundColor;
        /**
         * Starts non-null, so a Config built without calling cacheKey never holds null here unless
         * null is passed explicitly.
         */
        private String cacheKey = "";
        /**
         * False unless animate(true) is called, so by default the picture appears without a fade.
         */
        private boolean animate;


        public Builder(final int width, final int height) {
            this.width = width;
            this.height = height;
        }

        public Builder accentColor(final int accentColor) {
            this.accentColor = accentColor;
            return this;
        }

        public Builder innerBackgroundColor(final int innerBackgroundColor) {
            this.innerBackgroundColor = innerBackgroundColor;
            return this;
        }

        public Builder outerBackgroundColor(final int outerBackgroundColor) {
            this.outerBackgroundColor = outerBackgroundColor;
            return this;
        }

        public Builder cacheKey(final String cacheKey) {
            this.cacheKey = cacheKey;
            return this;
        }

        public Builder animate(final boolean animate) {
            this.animate = animate;
            return this;
        }

        public Config build() {
            return new Config(this);
        }

    }

}
