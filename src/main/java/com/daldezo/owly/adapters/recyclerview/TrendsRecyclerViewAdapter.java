/*
 * Shows trend cards and gives each the stored tap listener when it is bound. It can also remove,
 * by name, every card whose trend carries that name.
 */
package com.daldezo.owly.adapters.recyclerview;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.daldezo.adapster.Adapter;
import com.daldezo.adapster.listeners.OnItemClickListener;
import com.daldezo.owly.adapters.model.TrendItem;
import com.daldezo.owly.adapters.resources.CommonResources;

import java.util.List;

/**
 * The trends (or muted words) as cards; reports taps on them.
 */
public class TrendsRecyclerViewAdapter extends Adapter<TrendItem>
{

    /**
     * Null until set. It is passed to each card at bind time.
     */
    private OnItemClickListener<TrendItem> mOnTrendClickListener;


    public TrendsRecyclerViewAdapter(Context context, List<TrendItem> items, CommonResources resources)
    {
        super(context, items, resources);
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        super.onBindViewHolder(holder, position);

        // Every item is a TrendItem, so each holder is cast to TrendItem.ViewHolder.
        getItem(position).setOnItemClickListener((TrendItem.ViewHolder) holder, mOnTrendClickListener);
    }


    /**
     * Deletes every trend of the name (whatever its case).
     */
    public void deleteAllTrendsWithName(String name)
    {
        // The loop runs from the end because deleting an item shifts later ones down, while the
        // earlier indices still to be visited stay valid. For "a" in [A, a, B]: at i=2 B is kept,
        // at i=1 a is deleted, and at i=0 A is deleted.
        for(int i = getItemCount() - 1; i >= 0; i--)
        {
            // equalsIgnoreCase returns false for a null name, so a null name deletes nothing.
            if(getItem(i).getItemModel().getName().equalsIgnoreCase(name))
            {
                deleteItem(i);
            }
        }
    }


    public void setOnTrendClickListener(OnItemClickListener<TrendItem> listener)
    {
        mOnTrendClickListener = listener;
    }

}
