package com.daldezo.owly.listeners;

import android.view.View;

import androidx.annotation.NonNull;

/**
 * Receives the clicks on a setting item inside a settings section.
 */
public interface OnSettingItemClickListener<Section, Item> {

    void onSettingItemClicked(@NonNull View view, Section section, Item item, int position);

}
