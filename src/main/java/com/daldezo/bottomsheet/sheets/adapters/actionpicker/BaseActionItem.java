package com.daldezo.bottomsheet.sheets.adapters.actionpicker;

import com.daldezo.adapster.listeners.OnItemClickListener;
import com.daldezo.adapster.markers.ItemResources;
import com.daldezo.adapster.model.BaseItem;

/**
 * An item of an action picker sheet. The sheet hands each bound item the listener that reports
 * its selection; the item decides which of its views reacts.
 */
public abstract class BaseActionItem<M, VH extends BaseItem.ViewHolder<?>, R extends ItemResources> extends BaseItem<M, VH, R> {
    
    public BaseActionItem(final M itemModel) {
        super(itemModel);
    }
    
    public abstract void setOnItemClickListener(VH viewHolder, OnItemClickListener<BaseActionItem<M, VH, R>> listener);
    
}
