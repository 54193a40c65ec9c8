package com.daldezo.powerfulfab;

/**
 * Told which option of a {@link PowerfulFab} was clicked.
 */
public interface OnOptionClickListener
{
    
    void onOptionClicked(Option option);
    
}
