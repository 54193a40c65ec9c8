package com.daldezo.dialogs.adapters.model;

import com.daldezo.dialogs.model.Option;

/**
 * A row of an ActionPickerDialog: picking it performs its option at once.
 */
public class ActionItem {
    
    private final Option mOption;
    
    
    public ActionItem(final Option option) {
        mOption = option;
    }
    
    public Option getItemModel() {
        return mOption;
    }
    
}
