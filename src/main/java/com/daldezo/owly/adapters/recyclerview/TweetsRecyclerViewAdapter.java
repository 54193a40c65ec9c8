/*
 * Binds a list that mixes tweet cards and info rows and attaches the matching stored listener to
 * each by item type. A tweet card also receives the adapter's TweetResources together with the
 * action listener. The setters only store listeners, which reach a row when it is next bound.
 */
package com.daldezo.owly.adapters.recyclerview;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.daldezo.adapster.Adapter;
import com.daldezo.adapster.listeners.OnItemClickListener;
import com.daldezo.adapster.model.BaseItem;
import com.daldezo.owly.adapters.model.TweetInfoItem;
import com.daldezo.owly.adapters.model.TweetItem;
import com.daldezo.owly.adapters.model.util.TweetItemViewHolder;
import com.daldezo.owly.adapters.resources.TweetResources;

import java.util.List;

/**
 * A list of tweet cards, with info rows among them; reports what the user does with them.
 */
public class TweetsRecyclerViewAdapter extends Adapter<BaseItem<?, ?, ?>>
{

    /**
     * The single action listener for all tweet cards. Null until set.
     */
    private TweetItem.OnActionListener mOnTweetActionListener;
    private OnItemClickListener<TweetInfoItem> mOnTweetInfoItemClickListener;


    public TweetsRecyclerViewAdapter(Context context, List<BaseItem<?, ?, ?>> items, TweetResources resources)
    {
        super(context, items, resources);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        // The base binding runs before the listeners are attached.
        super.onBindViewHolder(holder, position);

        final BaseItem<?, ?, ?> item = getItem(position);

        // Tweet items use the shared TweetItemViewHolder type. Items that are neither tweets nor
        // info rows get no listener.
        if(item instanceof TweetItem)
        {
            ((TweetItem) item).setOnActionListener((TweetItemViewHolder) holder, (TweetResources) getResources(), mOnTweetActionListener);
        }
        else if(item instanceof TweetInfoItem)
        {
            ((TweetInfoItem) item).setOnItemClickListener((TweetInfoItem.ViewHolder) holder, mOnTweetInfoItemClickListener);
        }
    }


    /**
     * The constructor passes TweetResources to the base, so this cast holds, and callers get the
     * typed resources without casting.
     */
    @Override
    public TweetResources getResources()
    {
        return (TweetResources) super.getResources();
    }


    /**
     * Cards already bound keep the previous listener until they are bound again.
     */
    public void setOnTweetActionListener(TweetItem.OnActionListener listener)
    {
        mOnTweetActionListener = listener;
    }


    public void setOnTweetInfoItemClickListener(OnItemClickListener<TweetInfoItem> listener)
    {
        mOnTweetInfoItemClickListener = listener;
    }

}
