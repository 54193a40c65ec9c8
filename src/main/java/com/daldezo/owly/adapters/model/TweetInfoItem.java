/*
 * Shows a one-line marker among tweets: an icon and a message on an accent-coloured strip. The
 * message string is the item's model, while the icon id is kept in a field of its own. init looks
 * up the two views and themes them once per holder, and bind sets both on every bind.
 */
package com.daldezo.owly.adapters.model;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.DrawableRes;

import com.daldezo.adapster.Adapter;
import com.daldezo.adapster.listeners.ItemClickListener;
import com.daldezo.adapster.listeners.OnItemClickListener;
import com.daldezo.adapster.model.BaseItem;
import com.daldezo.owly.R;
import com.daldezo.owly.adapters.model.util.BaseViewHolder;
import com.daldezo.owly.adapters.resources.TweetResources;
import com.daldezo.owly.theming.Theme;

/**
 * A marker row among the tweets: an icon and a message, e.g. where the new mentions end.
 */
public class TweetInfoItem extends BaseItem<String, TweetInfoItem.ViewHolder, TweetResources>
{

    public static final int MAIN_LAYOUT_ID = R.layout.tweet_info_item_layout;


    /**
     * Drawable resource id shown beside the message; it is not part of the model.
     */
    private final int mIconId;


    public TweetInfoItem(@DrawableRes final int iconId, final String message)
    {
        super(message);

        mIconId = iconId;
    }


    @Override
    public int getLayout()
    {
        return MAIN_LAYOUT_ID;
    }


    @Override
    public ViewHolder init(final Adapter adapter, final ViewGroup parent, final LayoutInflater layoutInflater, final TweetResources resources)
    {
        final View itemView = layoutInflater.inflate(MAIN_LAYOUT_ID, parent, false);
        final ViewHolder viewHolder = new ViewHolder(itemView);

        viewHolder.mIconIv = itemView.findViewById(R.id.iconIv);
        viewHolder.mTitleTv = itemView.findViewById(R.id.titleTv);
        viewHolder.applyTheme(resources.getAppSettings().getTheme());

        return viewHolder;
    }


    @Override
    public void bind(final Adapter adapter, final ViewHolder holder, final TweetResources resources)
    {
        super.bind(adapter, holder, resources);

        // Both are set on each bind, because a holder may be reused for a marker with another icon
        // or message.
        holder.mIconIv.setImageResource(mIconId);
        holder.mTitleTv.setText(getItemModel());
    }


    public void setOnItemClickListener(final ViewHolder holder, final OnItemClickListener<TweetInfoItem> listener)
    {
        // A click anywhere on the strip goes to the listener with this item.
        holder.itemView.setOnClickListener(new ItemClickListener<>(this, 0, listener));
    }



    public static class ViewHolder extends BaseViewHolder<String>
    {

        public ImageView mIconIv;
        public TextView mTitleTv;


        public ViewHolder(final View itemView)
        {
            super(itemView);
        }


        @Override
        public void applyTheme(final Theme theme)
        {
            // the marker stands out in the accent colour
            itemView.setBackgroundColor(theme.getGeneralTheme().getAccentColor());
            mTitleTv.setTextColor(theme.getGeneralTheme().getPrimaryTextColor());
            // The icon is tinted with the same primary text colour as the message, so both stand
            // on the accent background.
            mIconIv.setColorFilter(theme.getGeneralTheme().getPrimaryTextColor());
        }

    }

}
