package com.daldezo.owly.util;

/**
 * The animation a view runs: none, showing it or hiding it.
 */
public enum AnimationType {

    NO_ANIMATION,
    ENTER,
    EXIT

}
