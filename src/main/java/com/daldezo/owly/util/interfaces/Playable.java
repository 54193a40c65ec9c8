package com.daldezo.owly.util.interfaces;

/**
 * Marks a page that plays a video of its own.
 */
public interface Playable {
}
