/*
 * Base for gallery tiles whose whole view reports taps through a single listener type, so folder
 * and media tiles can share one click handler and one Long track key type.
 */
package com.daldezo.owly.adapters.model;

import com.daldezo.adapster.listeners.ItemClickListener;
import com.daldezo.adapster.listeners.OnItemClickListener;
import com.daldezo.adapster.model.BaseItem;
import com.daldezo.adapster.model.markers.Trackable;
import com.daldezo.owly.adapters.model.util.BaseViewHolder;
import com.daldezo.owly.adapters.resources.MediaResources;

/**
 * A tile of the gallery (a folder or a media file); the whole tile reports a tap.
 */
public abstract class BaseGalleryItem<M, VH extends BaseViewHolder<M>, R extends MediaResources> extends BaseItem<M, VH, R> implements Trackable<Long>
{

    public BaseGalleryItem(final M itemModel)
    {
        super(itemModel);
    }


    public void setOnItemClickListener(final VH viewHolder, final OnItemClickListener<BaseGalleryItem<?, ?, ?>> listener)
    {
        // The adapter position is read when the listener is set, not at click time, so it reflects
        // where the holder sat then.
        viewHolder.itemView.setOnClickListener(new ItemClickListener<BaseGalleryItem<?, ?, ?>>(this, viewHolder.getAdapterPosition(), listener));
    }

}
