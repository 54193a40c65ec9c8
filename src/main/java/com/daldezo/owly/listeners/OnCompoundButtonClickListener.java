package com.daldezo.owly.listeners;

import android.widget.CompoundButton;

import androidx.annotation.NonNull;

/**
 * Receives the check changes of a compound button inside an item of a container.
 */
public interface OnCompoundButtonClickListener<Container, Item> {

    void onCompoundButtonClicked(@NonNull CompoundButton compoundButton, Container container, Item item, int position, boolean isChecked);

}
