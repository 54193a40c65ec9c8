package com.daldezo.owly.listeners;

/**
 * Marks a screen part that plays a video and so must be paused along with its host.
 */
public interface OnVideoPauseListener {
}
