package com.daldezo.owly.adapters.recyclerview;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.daldezo.adapster.Adapter;
import com.daldezo.adapster.listeners.OnItemClickListener;
import com.daldezo.adapster.listeners.OnItemLongClickListener;
import com.daldezo.adapster.model.BaseItem;
import com.daldezo.owly.adapters.model.ConversationCountItem;
import com.daldezo.owly.adapters.model.ConversationItem;
import com.daldezo.owly.adapters.resources.ConversationsResources;

import java.util.List;

/**
 * The conversations, newest first, with the count of them as the last row; reports taps and long
 * presses on a conversation.
 */
public class ConversationsRecyclerViewAdapter extends Adapter<BaseItem<?, ?, ?>>
{

    private OnItemClickListener<ConversationItem> mOnConversationItemClickListener;
    private OnItemLongClickListener<ConversationItem> mOnConversationItemLongClickListener;


    public ConversationsRecyclerViewAdapter(Context context, List<BaseItem<?, ?, ?>> items, ConversationsResources resources)
    {
        super(context, items, resources);
    }


    /**
     * A conversation added at the end still goes above the count row.
     */
    @Override
    public void addItem(BaseItem<?, ?, ?> item)
    {
        final int size = getItemCount();

        if(!(item instanceof ConversationCountItem) && (size > 0) && (getItem(size - 1) instanceof ConversationCountItem))
        {
            addItem(size - 1, item);
        }
        else
        {
            super.addItem(item);
        }
    }


    /**
     * Where the conversation belongs among the shown ones, which are newest first: before the
     * first one that is not newer than it (or before the count row).
     */
    public int findChronologicalPositionForConversationItem(ConversationItem conversationItem)
    {
        for(int i = 0; i < getItemCount(); i++)
        {
            final BaseItem<?, ?, ?> item = getItem(i);

            if(!(item instanceof ConversationItem) || (conversationItem.compareTo((ConversationItem) item) <= 0))
            {
                return i;
            }
        }

        return getItemCount();
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        super.onBindViewHolder(holder, position);

        final BaseItem<?, ?, ?> item = getItem(position);

        if(item instanceof ConversationItem)
        {
            ((ConversationItem) item).setOnItemClickListener((ConversationItem.ViewHolder) holder, mOnConversationItemClickListener);
            ((ConversationItem) item).setOnItemLongClickListener((ConversationItem.ViewHolder) holder, mOnConversationItemLongClickListener);
        }
    }


    public void setOnConversationItemClickListener(OnItemClickListener<ConversationItem> listener)
    {
        mOnConversationItemClickListener = listener;
    }


    public void setOnConversationItemLongClickListener(OnItemLongClickListener<ConversationItem> listener)
    {
        mOnConversationItemLongClickListener = listener;
    }

}
