package com.daldezo.owly.listeners;

/**
 * The same empty page change listener as {@link OnPageChangeListenerAdapter}, under the name some
 * screens use.
 */
public abstract class PageChangeListener extends OnPageChangeListenerAdapter {
}
