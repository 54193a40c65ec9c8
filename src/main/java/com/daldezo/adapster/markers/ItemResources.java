package com.daldezo.adapster.markers;

/**
 * Marker for the resources (settings, theme, sizes) that an adapter hands to each of its items
 * when they create and bind their views.
 */
public interface ItemResources {
}
