/*
 * Shows one drawer option as a row and reports taps on it. init finds the four views and themes
 * them once. bind sets the icon and title from the Option and shows or hides the right-hand icon
 * and the news dot. It sets both states each time because holders are reused. A tap is reported
 * with the adapter position the holder had when the listener was set.
 */
package com.daldezo.owly.adapters.model;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.daldezo.adapster.Adapter;
import com.daldezo.adapster.listeners.ItemClickListener;
import com.daldezo.adapster.listeners.OnItemClickListener;
import com.daldezo.adapster.model.BaseItem;
import com.daldezo.owly.R;
import com.daldezo.owly.adapters.model.util.BaseViewHolder;
import com.daldezo.owly.adapters.resources.CommonResources;
import com.daldezo.owly.model.Option;
import com.daldezo.owly.theming.Theme;
import com.daldezo.owly.theming.ThemingUtil;

/**
 * A row of the navigation drawer: an option's icon and title, with an optional icon on the right
 * (e.g. a "pro" mark) and a dot that marks news behind the option.
 */
public class NavigationDrawerItem extends BaseItem<Option, NavigationDrawerItem.ViewHolder, CommonResources>
{

    public static final int MAIN_LAYOUT_ID = R.layout.navigation_drawer_item_layout;


    public NavigationDrawerItem(final Option option)
    {
        super(option);
    }


    @Override
    public int getLayout()
    {
        return MAIN_LAYOUT_ID;
    }


    @Override
    public ViewHolder init(final Adapter adapter, final ViewGroup parent, final LayoutInflater layoutInflater, final CommonResources resources)
    {
        final View itemView = layoutInflater.inflate(MAIN_LAYOUT_ID, parent, false);
        final ViewHolder viewHolder = new ViewHolder(itemView);

        viewHolder.mIconIv = itemView.findViewById(R.id.iconIv);
        viewHolder.mTitleTv = itemView.findViewById(R.id.titleTv);
        viewHolder.mCountIconIv = itemView.findViewById(R.id.countIconIv);
        viewHolder.mIndicatorView = itemView.findViewById(R.id.indicatorView);
        // Last, because applyTheme tints every view found above.
        viewHolder.applyTheme(resources.getAppSettings().getTheme());

        return viewHolder;
    }


    @Override
    public void bind(final Adapter adapter, final ViewHolder holder, final CommonResources resources)
    {
        super.bind(adapter, holder, resources);

        final Option option = getItemModel();

        holder.mIconIv.setImageResource(option.getIconId());
        holder.mTitleTv.setText(option.getTitle());

        // A resource id of 0 or less means the option has no right-hand icon; for a positive id
        // the icon is set and shown.
        if(option.getCountIconId() > 0)
        {
            holder.mCountIconIv.setImageResource(option.getCountIconId());
            holder.mCountIconIv.setVisibility(View.VISIBLE);
        }
        else
        {
            // Hiding is needed even though nothing was set, since a reused holder may still show
            // an earlier option's icon.
            holder.mCountIconIv.setVisibility(View.GONE);
        }

        holder.mIndicatorView.setVisibility(option.isIndicatorVisible() ? View.VISIBLE : View.GONE);
    }


    public void setOnItemClickListener(final ViewHolder holder, final OnItemClickListener<NavigationDrawerItem> listener)
    {
        // The position is read at setup, not at tap time.
        holder.itemView.setOnClickListener(new ItemClickListener<>(this, holder.getAdapterPosition(), listener));
    }



    public static class ViewHolder extends BaseViewHolder<Option>
    {

        public ImageView mIconIv;
        public TextView mTitleTv;
        public ImageView mCountIconIv;
        public View mIndicatorView;


        public ViewHolder(final View itemView)
        {
            super(itemView);
        }


        @Override
        public void applyTheme(final Theme theme)
        {
            // Title and icon share the content container's primary text color; the right-hand icon
            // and the dot use the accent color.
            ThemingUtil.Main.contentContainerText(mTitleTv, theme);
            mIconIv.setColorFilter(theme.getGeneralTheme().getPrimaryContentContainerTextColor());
            mCountIconIv.setColorFilter(theme.getGeneralTheme().getAccentColor());
            // mutate() gives this view its own drawable state, so tinting the dot does not recolor
            // other views built from the same background resource.
            mIndicatorView.getBackground().mutate().setTint(theme.getGeneralTheme().getAccentColor());
        }

    }

}
