package com.daldezo.dialogs.adapters.model;

import com.daldezo.dialogs.model.Option;

/**
 * A row of an OptionsDialog. Two items stand for the same choice when their options' ids match.
 */
public class OptionItem {
    
    private final Option mOption;
    
    
    public OptionItem(final Option option) {
        mOption = option;
    }
    
    public Option getItemModel() {
        return mOption;
    }
    
    @Override
    public boolean equals(final Object other) {
        return (other instanceof OptionItem) && (((OptionItem) other).mOption.getId() == mOption.getId());
    }
    
    @Override
    public int hashCode() {
        return mOption.getId();
    }
    
}
