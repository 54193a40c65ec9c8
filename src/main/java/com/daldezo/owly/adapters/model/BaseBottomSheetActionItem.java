package com.daldezo.owly.adapters.model;

import android.view.View;

import com.daldezo.owly.adapters.model.util.BaseViewHolder;

/**
 * What the items of the app's bottom sheets share: their view holder.
 */
public final class BaseBottomSheetActionItem
{

    private BaseBottomSheetActionItem() {}



    /**
     * A bottom sheet row's views, styled with the sheet's dialog theme.
     */
    public abstract static class ViewHolder<M> extends BaseViewHolder<M>
    {

        public ViewHolder(final View itemView)
        {
            super(itemView);
        }

    }

}
