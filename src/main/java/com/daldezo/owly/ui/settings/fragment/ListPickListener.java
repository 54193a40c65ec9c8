/*
 * Forwards a dialog pick to the fragment's notifySyncIntervalPicked, casting the picked object to
 * a raw List whose element type is not checked here.
 */
package com.daldezo.owly.ui.settings.fragment;

import com.daldezo.dialogs.listeners.OnItemPickListener;

import java.util.List;

public final class ListPickListener implements OnItemPickListener {
    
    
    private final SettingsFragment fragment;
    
    
    public ListPickListener(final SettingsFragment fragment) {
        this.fragment = fragment;
    }
    
    
    @Override
    public final void onItemPicked(final Object item) {
        fragment.notifySyncIntervalPicked((List) item);
    }
    
}
