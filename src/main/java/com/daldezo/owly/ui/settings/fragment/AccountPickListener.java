/*
 * Receives a pick from an item-pick dialog, casts the picked object to User and passes it, with
 * the SectionItem given at construction, to the fragment's notifyUserSelected; any other object
 * type fails the cast with ClassCastException.
 */
package com.daldezo.owly.ui.settings.fragment;

import com.daldezo.dialogs.listeners.OnItemPickListener;
import com.daldezo.owly.adapters.model.SectionItem;
import com.daldezo.owly.api.model.User;

public final class AccountPickListener implements OnItemPickListener {

    
    private final SettingsFragment fragment;
    private final SectionItem section;


    public AccountPickListener(final SettingsFragment fragment, final SectionItem section) {
        this.fragment = fragment;
        this.section = section;
    }


    @Override
    public final void onItemPicked(final Object item) {
        fragment.notifyUserSelected(section, (User) item);
    }
    
}
