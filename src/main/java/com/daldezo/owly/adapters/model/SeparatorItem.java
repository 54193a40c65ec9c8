/*
 * Provides a divider row that carries no data of its own. The constructor passes a fresh
 * placeholder Object as the model, and init inflates the separator layout and themes the whole
 * inflated view as a divider. bind adds nothing beyond the base class.
 */
package com.daldezo.owly.adapters.model;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.daldezo.adapster.Adapter;
import com.daldezo.adapster.model.BaseItem;
import com.daldezo.owly.R;
import com.daldezo.owly.adapters.model.util.BaseViewHolder;
import com.daldezo.owly.adapters.resources.CommonResources;
import com.daldezo.owly.theming.Theme;
import com.daldezo.owly.theming.ThemingUtil;

public class SeparatorItem extends BaseItem<Object, SeparatorItem.ViewHolder, CommonResources>
{
    public static final int MAIN_LAYOUT_ID = R.layout.separator_layout;


    public SeparatorItem()
    {
        // Each instance gets its own new Object, so two separators never share a model instance
        // even though neither carries data.
        super(new Object());
    }


    @Override
    public void bind(final Adapter adapter, final ViewHolder holder, final CommonResources resources)
    {
        super.bind(adapter, holder, resources);
    }

    @Override
    public int getLayout()
    {
        return MAIN_LAYOUT_ID;
    }

    @Override
    public ViewHolder init(final Adapter adapter, final ViewGroup parent, final LayoutInflater layoutInflater, final CommonResources resources)
    {
        final Theme theme = resources.getAppSettings().getTheme();
        final View itemView = layoutInflater.inflate(MAIN_LAYOUT_ID, parent, false);
        final ViewHolder viewHolder = new ViewHolder(itemView);

        viewHolder.applyTheme(theme);

        return viewHolder;
    }



    public static class ViewHolder extends BaseViewHolder<Object>
    {

        public ViewHolder(final View itemView)
        {
            super(itemView);
        }


        @Override
        public void applyTheme(final Theme theme)
        {
            // The divider styling goes on itemView itself, the root of the separator layout,
            // because this holder keeps no child view references.
            ThemingUtil.Drawer.divider(itemView, theme);
        }

    }

}
