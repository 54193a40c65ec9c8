package com.daldezo.owly.adapters.listeners;

import android.view.View;

/**
 * Told about a click on a part (the item) of a list item (the parent).
 */
public interface OnItemWithParentClickListener<P, I>
{

    void onItemWithParentClicked(View view, P parent, I item);

}
