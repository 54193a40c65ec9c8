/*
 * Renders one trend as a clickable row. init picks between a full layout and a lighter base layout
 * depending on the performance-mode setting, captures the container, name and divider views, and
 * themes them. bind writes the trend's name. The item also reports that name as its Trackable key.
 */
package com.daldezo.owly.adapters.model;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.daldezo.adapster.Adapter;
import com.daldezo.adapster.listeners.ItemClickListener;
import com.daldezo.adapster.listeners.OnItemClickListener;
import com.daldezo.adapster.model.BaseItem;
import com.daldezo.adapster.model.markers.Trackable;
import com.daldezo.owly.R;
import com.daldezo.owly.adapters.model.util.BaseViewHolder;
import com.daldezo.owly.adapters.resources.CommonResources;
import com.daldezo.owly.api.model.Trend;
import com.daldezo.owly.theming.Theme;
import com.daldezo.owly.theming.ThemingUtil;

public class TrendItem extends BaseItem<Trend, TrendItem.ViewHolder, CommonResources> implements Trackable<String>
{
    public static final int MAIN_LAYOUT_ID = R.layout.trend_item_layout;
    public static final int BASE_LAYOUT_ID = R.layout.trend_item_base_layout;


    public TrendItem(final Trend model)
    {
        super(model);
    }


    @Override
    public void bind(final Adapter adapter, final ViewHolder holder, final CommonResources resources)
    {
        super.bind(adapter, holder, resources);

        final Trend model = getItemModel();

        holder.mNameTv.setText(model.getName());
    }

    @Override
    public int getLayout()
    {
        return MAIN_LAYOUT_ID;
    }

    @Override
    public ViewHolder init(final Adapter adapter, final ViewGroup parent, final LayoutInflater layoutInflater, final CommonResources resources)
    {
        final boolean performanceModeEnabled = resources.getAppSettings().isPerformanceModeEnabled();
        final Theme theme = resources.getAppSettings().getTheme();
        // Performance mode is read once per holder, so a holder keeps the layout it was built
        // with; for example, with the setting on, BASE_LAYOUT_ID is inflated and the divider below
        // is made visible.
        final int layoutId = (performanceModeEnabled) ? BASE_LAYOUT_ID : MAIN_LAYOUT_ID;
        final View itemView = layoutInflater.inflate(layoutId, parent, false);
        final ViewHolder viewHolder = new ViewHolder(itemView);

        viewHolder.mContentContainerLl = itemView.findViewById(R.id.contentContainerLl);
        viewHolder.mNameTv = itemView.findViewById(R.id.nameTv);
        // Both layouts must contain the contentContainerLl, nameTv and divider ids, since either
        // may be inflated and the divider view is used straight after.
        viewHolder.mDividerView = itemView.findViewById(R.id.divider);

        viewHolder.mDividerView.setVisibility((performanceModeEnabled) ? View.VISIBLE : View.GONE);

        viewHolder.applyTheme(theme);

        return viewHolder;
    }

    public void setOnItemClickListener(ViewHolder holder, OnItemClickListener<TrendItem> listener)
    {
        // The click listener goes on the content container, not the root view, and passes this
        // item with a fixed position of 0.
        holder.mContentContainerLl.setOnClickListener(new ItemClickListener<>(this, 0, listener));
    }

    @Override
    public String getTrackKey()
    {
        // Two trends with the same name yield the same key.
        return (getItemModel().getName());
    }



    public static class ViewHolder extends BaseViewHolder<Trend>
    {
        public LinearLayout mContentContainerLl;
        public TextView mNameTv;
        public View mDividerView;


        public ViewHolder(final View itemView)
        {
            super(itemView);
        }


        @Override
        public void applyTheme(final Theme theme)
        {
            ThemingUtil.CardItem.card(itemView, theme);
            ThemingUtil.CardItem.username(mNameTv, theme);
            ThemingUtil.CardItem.divider(mDividerView, theme);
        }

    }

}
