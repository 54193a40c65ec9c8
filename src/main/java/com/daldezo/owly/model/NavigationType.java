package com.daldezo.owly.model;

/**
 * Where the dashboard shows its tabs: in a bar at the bottom or at the top of the screen.
 */
public enum NavigationType
{
    BOTTOM_NAVIGATION(0, "Bottom Navigation"),
    TOP_NAVIGATION(1, "Top Navigation");

    public final int id;
    public final String title;

    NavigationType(final int id, final String title)
    {
        this.id = id;
        this.title = title;
    }
}
