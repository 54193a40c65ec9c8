package com.daldezo.owly.adapters.model.util;

import android.view.View;

import com.daldezo.adapster.model.BaseItem;
import com.daldezo.owly.theming.Theme;

/**
 * The app's view holder: an item's views that can be (re)styled with a theme.
 */
public abstract class BaseViewHolder<M> extends BaseItem.ViewHolder<M>
{

    public BaseViewHolder(final View itemView)
    {
        super(itemView);
    }


    public abstract void applyTheme(Theme theme);

}
