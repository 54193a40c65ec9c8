package com.daldezo.owly.ui.util;

/**
 * Helpers for the profile screen, whose tabs are, in order: the user's tweets, likes and lists.
 */
public final class ProfilePreviewCommons {

    private ProfilePreviewCommons() {
    }

    /**
     * @return the name the tab at the position is reported under.
     */
    public static String getNameForTabPosition(final int position) {
        switch(position) {
            case 0: return "User Timeline";
            case 1: return "Favorites";
            case 2: return "Lists";
            default: return "";
        }
    }

}
