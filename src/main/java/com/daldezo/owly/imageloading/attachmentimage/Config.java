/*
 * Immutable settings for loading one attachment image, made only through the nested Builder. The
 * Builder takes the size up front and the optional settings through chained setters, and build
 * copies them all into a new Config. Unset settings keep Java's defaults: no blur, radius 0,
 * square corners, no fade-in and a null callback. No setter checks its value, so the getters
 * return exactly what was given.
 */
package com.daldezo.owly.imageloading.attachmentimage;

import com.daldezo.owly.imageloading.listeners.Callback;

/**
 * How an attachment image is loaded: its target size, blur, rounded corners, fade-in and the
 * callback told of the result.
 */
public final class Config {

    private final int width;
    private final int height;
    private final int blurRadius;
    /**
     * One radius shared by all four corners; the four flags below choose which corners use it.
     */
    private final int cornerRadius;
    private final boolean roundTopLeftCorner;
    private final boolean roundTopRightCorner;
    private final boolean roundBottomLeftCorner;
    private final boolean roundBottomRightCorner;
    private final boolean animate;
    private final Callback callback;


    private Config(final Builder builder) {
        width = builder.width;
        height = builder.height;
        blurRadius = builder.blurRadius;
        cornerRadius = builder.cornerRadius;
        roundTopLeftCorner = builder.roundTopLeftCorner;
        roundTopRightCorner = builder.roundTopRightCorner;
        roundBottomLeftCorner = builder.roundBottomLeftCorner;
        roundBottomRightCorner = builder.roundBottomRightCorner;
        animate = builder.animate;
        callback = builder.callback;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getBlurRadius() {
        return blurRadius;
    }

    /**
     * @return the radius of each corner in the order top left, top right, bottom right, bottom
     * left; 0 for a corner that stays square.
     */
    public float[] getCornerRadii() {
        // Callers spread this array into per-corner arguments, so the order matters; e.g. radius 8
        // with only the two top corners flagged gives {8, 8, 0, 0}.
        return new float[] {
            (roundTopLeftCorner ? cornerRadius : 0),
            (roundTopRightCorner ? cornerRadius : 0),
            (roundBottomRightCorner ? cornerRadius : 0),
            (roundBottomLeftCorner ? cornerRadius : 0)
        };
    }

    public boolean hasRoundedCorners() {
        // Needs both a positive radius and at least one flagged corner; radius 8 with no flags, or
        // flags with radius 0, both give false, since either would round nothing.
        return ((cornerRadius > 0) && (roundTopLeftCorner || roundTopRightCorner || roundBottomLeftCorner || roundBottomRightCorner));
    }

    public boolean shouldAnimate() {
        return animate;
    }

    public Callback getCallback() {
        return callback;
    }



    public static final class Builder {

        /**
         * Required by the Builder's only constructor, so every Config carries a size.
         */
        private final int width;
        private final int height;
        private int blurRadius;
        private int cornerRadius;
        private boolean roundTopLeftCorner;
        private boolean roundTopRightCorner;
        private boolean roundBottomLeftCorner;
        private boolean roundBottomRightCorner;
        private boolean animate;
        /**
         * Stays null unless callback is called, so code reading getCallback must allow for null.
         */
        private Callback callback;


        public Builder(final int width, final int height) {
            this.width = width;
            this.height = height;
        }

        public Builder blurRadius(final int blurRadius) {
            this.blurRadius = blurRadius;
            return this;
        }

        public Builder cornerRadius(final int cornerRadius) {
            this.cornerRadius = cornerRadius;
            return this;
        }

        public Builder roundTopLeftCorner(final boolean round) {
            this.roundTopLeftCorner = round;
            return this;
        }

        public Builder roundTopRightCorner(final boolean round) {
            this.roundTopRightCorner = round;
            return this;
        }

        public Builder roundBottomLeftCorner(final boolean round) {
            this.roundBottomLeftCorner = round;
            return this;
        }

        public Builder roundBottomRightCorner(final boolean round) {
            this.roundBottomRightCorner = round;
            return this;
        }

        public Builder animate(final boolean animate) {
            this.animate = animate;
            return this;
        }

        public Builder callback(final Callback callback) {
            this.callback = callback;
            return this;
        }

        /**
         * Each call makes a new Config from the current values, so one Builder can yield several
         * configs, and later setter calls leave configs already built unchanged.
         */
        public Config build() {
            return new Config(this);
        }

    }

}
