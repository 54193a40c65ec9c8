/*
 * Bundles four color ints for a map location marker and the circles drawn around it. A Builder
 * collects them with chaining setters, and build() copies them into a new instance whose fields
 * are final. Unset colors are 0, and no value is checked.
 */
package com.daldezo.owly.theming.components;

import java.io.Serializable;

/**
 * Immutable colors of the map's location marker and radius circles, created only through Builder.
 */
public final class MapTheme implements Serializable
{
    
    private final int markerColor;
    /**
     * The background circle has both a fill and a stroke color, while the pulsing circle keeps
     * only a stroke.
     */
    private final int backgroundCircleColor;
    private final int backgroundCircleStrokeColor;
    private final int pulsingCircleStrokeColor;
    
    
    /**
     * Copies the builder's values once, so later setter calls on the same builder affect only
     * themes built after them.
     */
    private MapTheme(final Builder builder)
    {
        this.markerColor = builder.markerColor;
        this.backgroundCircleColor = builder.backgroundCircleColor;
        this.backgroundCircleStrokeColor = builder.backgroundCircleStrokeColor;
        this.pulsingCircleStrokeColor = builder.pulsingCircleStrokeColor;
    }
    
    public int getMarkerColor()
    {
        return markerColor;
    }
    
    public int getBackgroundCircleColor()
    {
        return backgroundCircleColor;
    }
    
    public int getBackgroundCircleStrokeColor()
    {
        return backgroundCircleStrokeColor;
    }
    
    public int getPulsingCircleStrokeColor()
    {
        return pulsingCircleStrokeColor;
    }
    
    
    
    public static final class Builder
    {
        /**
         * These start at 0 and hold the last value each setter was given.
         */
        private int markerColor;
        private int backgroundCircleColor;
        private int backgroundCircleStrokeColor;
        private int pulsingCircleStrokeColor;
        
        
        public Builder()
        {
        
        }
    
        /**
         * Each call yields a new, independent instance.
         */
        public MapTheme build()
        {
            return new MapTheme(this);
        }
    
        public Builder markerColor(final int markerColor)
        {
            this.markerColor = markerColor;
            return this;
        }
    
        public Builder backgroundCircleColor(final int backgroundCircleColor)
        {
            this.backgroundCircleColor = backgroundCircleColor;
            return this;
        }
    
        public Builder backgroundCircleStrokeColor(final int backgroundCircleStrokeColor)
        {
            this.backgroundCircleStrokeColor = backgroundCircleStrokeColor;
            return this;
        }
    
        public Builder pulsingCircleStrokeColor(final int pulsingCircleStrokeColor)
        {
            this.pulsingCircleStrokeColor = pulsingCircleStrokeColor;
            return this;
        }
    }
    
}
