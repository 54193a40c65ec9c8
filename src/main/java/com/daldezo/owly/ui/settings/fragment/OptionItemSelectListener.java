/*
 * Forwards an item chosen in a bottom sheet, cast to BaseActionItem, to SettingsFragment's static
 * bridgeDefaultSettingsRestoringAction along with the fragment held here; any other item type
 * fails the cast with ClassCastException.
 */
package com.daldezo.owly.ui.settings.fragment;

import com.daldezo.bottomsheet.sheets.adapters.actionpicker.BaseActionItem;
import com.daldezo.bottomsheet.sheets.listeners.OnItemSelectedListener;

public final class OptionItemSelectListener implements OnItemSelectedListener {


    private final SettingsFragment fragment;


    public OptionItemSelectListener(final SettingsFragment fragment) {
        this.fragment = fragment;
    }


    @Override
    public final void onItemSelected(final Object item) {
        SettingsFragment.bridgeDefaultSettingsRestoringAction(fragment, (BaseActionItem) item);
    }


}
