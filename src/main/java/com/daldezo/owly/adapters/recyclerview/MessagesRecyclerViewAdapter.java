/*
 * Binds the rows of a message list and gives each message row the eight listeners stored in this
 * adapter. Other rows get only the base binding. The setters only store a listener. It reaches a
 * row the next time that row is bound, so rows already on screen keep the listeners they were
 * bound with until they are bound again.
 */
package com.daldezo.owly.adapters.recyclerview;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.daldezo.adapster.Adapter;
import com.daldezo.adapster.listeners.OnItemClickListener;
import com.daldezo.adapster.listeners.OnItemLongClickListener;
import com.daldezo.adapster.model.BaseItem;
import com.daldezo.owly.adapters.listeners.OnItemWithParentClickListener;
import com.daldezo.owly.adapters.listeners.OnItemWithParentLongClickListener;
import com.daldezo.owly.adapters.model.MessageItem;
import com.daldezo.owly.adapters.resources.MessageResources;
import com.daldezo.owly.api.model.Entity;
import com.daldezo.owly.api.model.Media;

import java.util.List;

/**
 * The messages of a conversation with the date rows between them; reports taps and long presses
 * on a bubble, its row, its attachment and the hashtags, links and mentions in its text. The
 * bubbles group with their neighbours (see MessageItem).
 */
public class MessagesRecyclerViewAdapter extends Adapter<BaseItem<?, ?, ?>>
{

    /**
     * Each listener field is null until its setter runs. It is read only in onBindViewHolder,
     * where it is passed on to the message item as it is, null included.
     */
    private OnItemClickListener<MessageItem> mOnItemClickListener;
    private OnItemLongClickListener<MessageItem> mOnItemLongClickListener;
    /**
     * The main listeners are kept apart from the row listeners above, and both pairs go to the
     * same view holder.
     */
    private OnItemClickListener<MessageItem> mOnMainItemClickListener;
    private OnItemLongClickListener<MessageItem> mOnMainItemLongClickListener;
    /**
     * Attachment and entity listeners also receive the message that holds the media or entity, as
     * their parent item.
     */
    private OnItemWithParentClickListener<MessageItem, Media> mOnAttachmentClickListener;
    private OnItemWithParentLongClickListener<MessageItem, Media> mOnAttachmentLongClickListener;
    private OnItemWithParentClickListener<MessageItem, Entity<?>> mOnEntityClickListener;
    private OnItemWithParentLongClickListener<MessageItem, Entity<?>> mOnEntityLongClickListener;


    public MessagesRecyclerViewAdapter(Context context, List<BaseItem<?, ?, ?>> items, MessageResources resources)
    {
        super(context, items, resources);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        // The base adapter binds first, so the listeners are attached after the row's own binding.
        super.onBindViewHolder(holder, position);

        final BaseItem<?, ?, ?> item = getItem(position);

        // Rows that are not messages get no listeners, and the casts below would fail on them.
        if(!(item instanceof MessageItem))
        {
            return;
        }

        final MessageItem messageItem = (MessageItem) item;
        // This cast relies on the base adapter having created a MessageItem.ViewHolder for every
        // position that holds a MessageItem.
        final MessageItem.ViewHolder viewHolder = (MessageItem.ViewHolder) holder;

        messageItem.setOnItemClickListener(viewHolder, mOnItemClickListener);
        messageItem.setOnItemLongClickListener(viewHolder, mOnItemLongClickListener);
        messageItem.setOnMainItemClickListener(viewHolder, mOnMainItemClickListener);
        messageItem.setOnMainItemLongClickListener(viewHolder, mOnMainItemLongClickListener);
        messageItem.setOnAttachmentClickListener(viewHolder, mOnAttachmentClickListener);
        messageItem.setOnAttachmentLongClickListener(viewHolder, mOnAttachmentLongClickListener);
        // Unlike the other listeners, the entity listeners are set in one call together with the
        // resources. The constructor hands a MessageResources to the base, so this cast holds.
        messageItem.setOnEntityClickListener(viewHolder, (MessageResources) getResources(), mOnEntityClickListener, mOnEntityLongClickListener);
    }


    public void setOnItemClickListener(OnItemClickListener<MessageItem> listener)
    {
        mOnItemClickListener = listener;
    }


    public void setOnItemLongClickListener(OnItemLongClickListener<MessageItem> listener)
    {
        mOnItemLongClickListener = listener;
    }


    public void setOnMainItemClickListener(OnItemClickListener<MessageItem> listener)
    {
        mOnMainItemClickListener = listener;
    }


    public void setOnMainItemLongClickListener(OnItemLongClickListener<MessageItem> listener)
    {
        mOnMainItemLongClickListener = listener;
    }


    public void setOnAttachmentClickListener(OnItemWithParentClickListener<MessageItem, Media> listener)
    {
        mOnAttachmentClickListener = listener;
    }


    public void setOnAttachmentLongClickListener(OnItemWithParentLongClickListener<MessageItem, Media> listener)
    {
        mOnAttachmentLongClickListener = listener;
    }


    public void setOnEntityClickListener(OnItemWithParentClickListener<MessageItem, Entity<?>> listener)
    {
        mOnEntityClickListener = listener;
    }


    public void setOnEntityLongClickListener(OnItemWithParentLongClickListener<MessageItem, Entity<?>> listener)
    {
        mOnEntityLongClickListener = listener;
    }

}
