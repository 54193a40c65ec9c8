/*
 * Forwards an item chosen in a bottom sheet to SettingsFragment's static
 * bridgeAccountSignOutAction, together with the fragment held here, after casting it to
 * BaseActionItem; any other item type fails with ClassCastException.
 */
package com.daldezo.owly.ui.settings.fragment;

import com.daldezo.bottomsheet.sheets.adapters.actionpicker.BaseActionItem;
import com.daldezo.bottomsheet.sheets.listeners.OnItemSelectedListener;

public final class ActionItemSelectListener implements OnItemSelectedListener {


    private final SettingsFragment fragment;


    public ActionItemSelectListener(final SettingsFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public final void onItemSelected(final Object item) {
        SettingsFragment.bridgeAccountSignOutAction(fragment, (BaseActionItem) item);
    }


}
