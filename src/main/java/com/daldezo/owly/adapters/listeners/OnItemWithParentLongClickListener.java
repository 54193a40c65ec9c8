package com.daldezo.owly.adapters.listeners;

import android.view.View;

/**
 * Told about a long click on a part (the item) of a list item (the parent); returns whether it
 * consumed the click.
 */
public interface OnItemWithParentLongClickListener<P, I>
{

    boolean onItemWithParentLongClicked(View view, P parent, I item);

}
