package com.daldezo.owly.ui.util.bottomsheets.listeners;

import androidx.annotation.NonNull;

import com.daldezo.bottomsheet.sheets.adapters.actionpicker.BaseActionItem;
import com.daldezo.bottomsheet.sheets.listeners.OnItemSelectedListener;
import com.daldezo.owly.adapters.model.BottomSheetActionItem;

/**
 * A sheet item listener that is told only of the picked action items, and ignores the other
 * rows of the sheet (headers, users).
 */
public abstract class OnActionItemSelectedListener implements OnItemSelectedListener<BaseActionItem<?, ?, ?>> {

    @Override
    public final void onItemSelected(final BaseActionItem<?, ?, ?> item) {
        if(item instanceof BottomSheetActionItem) {
            onActionItemSelected((BottomSheetActionItem) item);
        }
    }

    public abstract void onActionItemSelected(@NonNull BottomSheetActionItem item);

}
