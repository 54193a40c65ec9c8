package com.daldezo.adapster.model;

import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.daldezo.adapster.Adapter;
import com.daldezo.adapster.markers.ItemResources;

import java.io.Serializable;

/**
 * The base of every item: holds the item's model. Subclasses inflate their layout in init and
 * fill it in bind. Items can be kept in saved state when their models are serializable.
 */
public abstract class BaseItem<M, VH extends BaseItem.ViewHolder<?>, R extends ItemResources> implements Item<VH, R>, Serializable {
    
    private final M mItemModel;
    
    
    public BaseItem(final M itemModel) {
        mItemModel = itemModel;
    }
    
    /**
     * Nothing is shared between all items here; subclasses call it to keep the chain intact.
     */
    @Override
    public void bind(final Adapter<? extends Item<RecyclerView.ViewHolder, ItemResources>> adapter,
                     final VH viewHolder,
                     final R resources) {}
    
    public M getItemModel() {
        return mItemModel;
    }
    
    
    /**
     * The base of the holders that items create.
     */
    public abstract static class ViewHolder<M> extends RecyclerView.ViewHolder {
        
        public ViewHolder(@NonNull final View itemView) {
            super(itemView);
        }
        
    }
    
}
