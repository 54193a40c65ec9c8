/*
 * Shows the conversation count at the foot of the list as a single themed line of text. init
 * builds the holder once, finding the text view and theming it; bind only fills in the pluralised
 * text.
 */
package com.daldezo.owly.adapters.model;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.daldezo.adapster.Adapter;
import com.daldezo.adapster.model.BaseItem;
import com.daldezo.adapster.model.markers.Trackable;
import com.daldezo.owly.R;
import com.daldezo.owly.adapters.model.util.BaseViewHolder;
import com.daldezo.owly.adapters.resources.ConversationsResources;
import com.daldezo.owly.model.Count;
import com.daldezo.owly.theming.Theme;
import com.daldezo.owly.theming.ThemingUtil;

/**
 * The footer of the conversation list: how many conversations there are, e.g. "12 conversations".
 * Tracked by the count's id, so a newer count replaces the shown one.
 */
public class ConversationCountItem extends BaseItem<Count, ConversationCountItem.ViewHolder, ConversationsResources> implements Trackable<Long>
{

    public static final int MAIN_LAYOUT_ID = R.layout.conversation_count_item_layout;


    public ConversationCountItem(final Count count)
    {
        super(count);
    }


    @Override
    public int getLayout()
    {
        return MAIN_LAYOUT_ID;
    }


    @Override
    public Long getTrackKey()
    {
        return getItemModel().getId();
    }


    @Override
    public ViewHolder init(final Adapter adapter, final ViewGroup parent, final LayoutInflater layoutInflater, final ConversationsResources resources)
    {
        final ViewHolder viewHolder = new ViewHolder(layoutInflater.inflate(MAIN_LAYOUT_ID, parent, false));

        // Must come before applyTheme, which styles mCountTv and would otherwise get a null view.
        viewHolder.mCountTv = viewHolder.itemView.findViewById(R.id.countTv);
        viewHolder.applyTheme(resources.getAppSettings().getTheme());

        return viewHolder;
    }


    @Override
    public void bind(final Adapter adapter, final ViewHolder holder, final ConversationsResources resources)
    {
        super.bind(adapter, holder, resources);

        final int count = getItemModel().getCount();

        // The first count picks the plural form and the second fills the placeholder, so 1 gives
        // the singular string and 12 the plural one with 12 in it.
        holder.mCountTv.setText(holder.itemView.getResources().getQuantityString(R.plurals.conversation_count_item_count, count, count));
    }



    public static class ViewHolder extends BaseViewHolder<Count>
    {

        public TextView mCountTv;


        public ViewHolder(final View itemView)
        {
            super(itemView);
        }


        /**
         * Only the count text is styled, with the card's meta style.
         */
        @Override
        public void applyTheme(final Theme theme)
        {
            ThemingUtil.CardItem.meta(mCountTv, theme);
        }

    }

}
