/*
 * Binds the user rows of a new conversation and attaches the stored tap and long-press listeners
 * to every NewConversationUserItem. The setters only store the listeners, so a change reaches a
 * row the next time it is bound.
 */
package com.daldezo.owly.adapters.recyclerview;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.daldezo.adapster.Adapter;
import com.daldezo.adapster.listeners.OnItemClickListener;
import com.daldezo.adapster.listeners.OnItemLongClickListener;
import com.daldezo.adapster.model.BaseItem;
import com.daldezo.owly.adapters.model.NewConversationUserItem;
import com.daldezo.owly.adapters.resources.NewConversationResources;

import java.util.List;

/**
 * The users a new conversation can be started with; reports taps and long presses on them.
 */
public class NewConversationUsersRecyclerViewAdapter extends Adapter<BaseItem<?, ?, ?>>
{

    /**
     * Both fields are null until set and are read only when a row is bound.
     */
    private OnItemClickListener<NewConversationUserItem> mOnItemClickListener;
    private OnItemLongClickListener<NewConversationUserItem> mOnItemLongClickListener;


    public NewConversationUsersRecyclerViewAdapter(Context context, List<BaseItem<?, ?, ?>> items, NewConversationResources resources)
    {
        super(context, items, resources);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        // The base binding runs first, and the listeners are added on top of it.
        super.onBindViewHolder(holder, position);

        final BaseItem<?, ?, ?> item = getItem(position);

        // Any other item type is bound without listeners, and this check keeps the holder cast
        // from failing on it.
        if(item instanceof NewConversationUserItem)
        {
            ((NewConversationUserItem) item).setOnItemClickListener((NewConversationUserItem.ViewHolder) holder, mOnItemClickListener);
            ((NewConversationUserItem) item).setOnItemLongClickListener((NewConversationUserItem.ViewHolder) holder, mOnItemLongClickListener);
        }
    }


    /**
     * This only stores the listener. Rows already bound keep their old listener until they are
     * rebound.
     */
    public void setOnNewConversationUserItemClickListener(OnItemClickListener<NewConversationUserItem> listener)
    {
        mOnItemClickListener = listener;
    }


    public void setOnNewConversationUserItemLongClickListener(OnItemLongClickListener<NewConversationUserItem> listener)
    {
        mOnItemLongClickListener = listener;
    }

}
