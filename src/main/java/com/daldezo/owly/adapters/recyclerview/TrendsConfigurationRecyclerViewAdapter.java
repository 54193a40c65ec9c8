package com.daldezo.owly.adapters.recyclerview;

import android.content.Context;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.daldezo.adapster.Adapter;
import com.daldezo.adapster.listeners.OnItemClickListener;
import com.daldezo.adapster.listeners.OnItemLongClickListener;
import com.daldezo.adapster.model.BaseItem;
import com.daldezo.adapster.model.markers.Footer;
import com.daldezo.owly.adapters.model.TrendsActionItem;
import com.daldezo.owly.adapters.model.TrendsRowItem;
import com.daldezo.owly.adapters.resources.TrendsConfigurationResources;
import com.daldezo.owly.model.Trend;
import com.daldezo.owly.model.TrendsRow;

import java.util.List;

/**
 * The trends to pick from, laid out as chips in rows of at most a set number of characters, with
 * the action button (add or delete trends) as the footer; reports taps and long presses on the
 * chips and taps on the footer.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class TrendsConfigurationRecyclerViewAdapter extends Adapter
{

    private final int mMaxRowCharacterCount;

    private OnItemClickListener<Trend> mOnTrendClickListener;
    private OnItemLongClickListener<Trend> mOnTrendLongClickListener;
    private OnItemClickListener<Footer<BaseItem.ViewHolder<?>>> mOnFooterClickListener;


    public TrendsConfigurationRecyclerViewAdapter(Context context, List<BaseItem> items, int maxRowCharacterCount, TrendsConfigurationResources resources)
    {
        super(context, items, resources);

        mMaxRowCharacterCount = maxRowCharacterCount;
    }


    @Override
    public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
    {
        super.onBindViewHolder(holder, position);

        final BaseItem item = getItem(position);

        if(item instanceof TrendsRowItem)
        {
            ((TrendsRowItem) item).setOnTrendItemClickListener((TrendsRowItem.ViewHolder) holder, mOnTrendClickListener);
            ((TrendsRowItem) item).setOnTrendItemLongClickListener((TrendsRowItem.ViewHolder) holder, mOnTrendLongClickListener);
        }
        else if(item instanceof TrendsActionItem)
        {
            ((TrendsActionItem) item).setOnItemClickListener((TrendsActionItem.ViewHolder) holder, (OnItemClickListener) mOnFooterClickListener);
        }
    }


    /**
     * The number of rows of trends (the items before the footer).
     */
    private int getRowCount()
    {
        int count = 0;

        while((count < getItemCount()) && (getItem(count) instanceof TrendsRowItem))
        {
            count++;
        }

        return count;
    }


    private static int getCharacterCount(final TrendsRow row)
    {
        int count = 0;

        for(int i = 0; i < row.getItemCount(); i++)
        {
            count += row.getItem(i).getTrendText().length();
        }

        return count;
    }


    /**
     * Puts the trend into the last row while it fits there, otherwise into a new row.
     */
    public void addTrend(Trend trend, boolean animate)
    {
        final int rowCount = getRowCount();

        if(rowCount > 0)
        {
            final TrendsRow lastRow = ((TrendsRowItem) getItem(rowCount - 1)).getItemModel();

            if((getCharacterCount(lastRow) + trend.getTrendText().length()) <= mMaxRowCharacterCount)
            {
                lastRow.add(trend);
                notifyRowChanged(rowCount - 1, animate);
                return;
            }
        }

        addItem(rowCount, new TrendsRowItem(new TrendsRow().add(trend)));
    }


    /**
     * Takes the trend out of its row, and the row out of the list once it is empty.
     */
    public void deleteTrend(Trend trend, boolean animate)
    {
        final int index = getItemIndexForTrend(trend);

        if(index == -1)
        {
            return;
        }

        final TrendsRow row = ((TrendsRowItem) getItem(index)).getItemModel().remove(trend);

        if(row.getItemCount() == 0)
        {
            deleteItem(index);
        }
        else
        {
            notifyRowChanged(index, animate);
        }
    }


    private void notifyRowChanged(final int index, final boolean animate)
    {
        if(animate)
        {
            notifyItemChanged(index);
        }
        else
        {
            notifyDataSetChanged();
        }
    }


    /**
     * The position of the row that holds the trend, or -1.
     */
    public int getItemIndexForTrend(Trend trend)
    {
        for(int i = 0; i < getRowCount(); i++)
        {
            if(((TrendsRowItem) getItem(i)).getItemModel().contains(trend))
            {
                return i;
            }
        }

        return -1;
    }


    /**
     * The rows are raw items, so a caller may bind one with this adapter and its resources.
     */
    @Override
    public BaseItem getItem(int position)
    {
        return (BaseItem) super.getItem(position);
    }


    @Override
    public TrendsConfigurationResources getResources()
    {
        return (TrendsConfigurationResources) super.getResources();
    }


    public void setOnTrendClickListener(OnItemClickListener<Trend> listener)
    {
        mOnTrendClickListener = listener;
    }


    public void setOnTrendLongClickListener(OnItemLongClickListener<Trend> listener)
    {
        mOnTrendLongClickListener = listener;
    }


    public void setOnFooterClickListener(OnItemClickListener<Footer<BaseItem.ViewHolder<?>>> listener)
    {
        mOnFooterClickListener = listener;
    }

}
