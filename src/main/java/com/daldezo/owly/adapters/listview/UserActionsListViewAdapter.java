/*
 * Backs a ListView of user action options in a dialog, inflating one titled row per OptionItem and
 * styling it with the dialog theme read from AppSettings when the adapter is built. getCount and
 * getItem read the adapter's own mItems list, which setItems replaces before asking the list to
 * redraw. Each bound row gets a new click listener carrying that row's position and item, and
 * clicks go to whatever OnItemClickListener is set at click time.
 */
package com.daldezo.owly.adapters.listview;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.daldezo.adapster.listeners.OnItemClickListener;
import com.daldezo.owly.R;
import com.daldezo.owly.adapters.model.OptionItem;
import com.daldezo.owly.model.AppSettings;
import com.daldezo.owly.theming.ThemingUtil;
import com.daldezo.owly.theming.components.DialogTheme;
import com.daldezo.owly.util.Preconditions;
import com.daldezo.owly.util.Utils;

import java.util.ArrayList;
import java.util.List;

public final class UserActionsListViewAdapter extends ArrayAdapter<OptionItem>
{
    
    private Context mContext;
    
    private DialogTheme mTheme;
    
    private List<OptionItem> mItems;
    
    private OnItemClickListener<OptionItem> mOnItemClickListener;
    
    private AppSettings mAppSettings;
    
    private LayoutInflater mInflater;
    
    
    public UserActionsListViewAdapter(@NonNull Context context, @NonNull List<OptionItem> items, @NonNull AppSettings appSettings)
    {
        // Resource id 0 is passed because getView inflates its own layout rather than letting
        // ArrayAdapter do it.
        super(context, 0, items);
        
        mContext = Preconditions.checkNonNull(context);
        mItems = Preconditions.checkNonNull(items);
        mAppSettings = Preconditions.checkNonNull(appSettings);
        
        mInflater = LayoutInflater.from(context);
        
        fetchResources();
    }
    
    
    /**
     * The theme is read once here, so a theme change after construction does not reach this
     * adapter.
     */
    private void fetchResources()
    {
        mTheme = mAppSettings.getTheme().getDialogTheme();
    }
    
    
    @Override
    public int getCount()
    {
        return ((mItems != null) ? mItems.size() : 0);
    }
    
    
    @Override
    public OptionItem getItem(int position)
    {
        // An index outside 0..size-1 yields null instead of throwing; for example, position 3 with
        // three items returns null, and getView then leaves the row unbound but still returns it.
        return (((mItems != null) && (position >= 0) && (position < mItems.size())) ? mItems.get(position) : null);
    }
    
    
    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        OptionItem item = getItem(position);
        ViewHolder viewHolder;
        
        // Recycled rows reuse the ViewHolder kept in the view's tag, so findViewById runs only
        // when a row is first inflated.
        if(convertView == null)
        {
            convertView = mInflater.inflate(R.layout.user_action_item_layout, parent, false);
            
            viewHolder = new ViewHolder();
            viewHolder.mTitleTv = convertView.findViewById(R.id.titleTv);
            
            convertView.setTag(viewHolder);
        }
        else
        {
            viewHolder = (ViewHolder)convertView.getTag();
        }
        
        if((viewHolder != null) && (item != null))
        {
            viewHolder.mTitleTv.setText(item.getTitle());
            
            if(item.hasDrawableId())
            {
                Utils.setDrawableLeft(viewHolder.mTitleTv, item.getDrawableId());
            }
            else
            {
                // The icon is cleared explicitly because a recycled row may still show the
                // previous item's drawable.
                Utils.setDrawableLeft(viewHolder.mTitleTv, null);
            }
            
            ThemingUtil.Dialog.actionItem(viewHolder.mTitleTv, mTheme);
            
            // Replaced on every bind because a recycled row can now stand for a different position
            // and item.
            convertView.setOnClickListener(new OnOptionItemClickListener(position, item));
        }
        
        return convertView;
    }
    
    
    public void setItems(ArrayList<OptionItem> items)
    {
        mItems = items;
        
        notifyDataSetChanged();
    }
    
    
    public void setOnItemClickListener(OnItemClickListener<OptionItem> listener)
    {
        mOnItemClickListener = listener;
    }
    
    
    private class OnOptionItemClickListener implements View.OnClickListener
    {
        
        private int mPosition;
        private OptionItem mItem;
        
        
        public OnOptionItemClickListener(int position, OptionItem item)
        {
            mPosition = position;
            mItem = item;
        }
        
        
        @Override
        public void onClick(View view)
        {
            // The outer field is read at click time, so a listener set after the rows were bound
            // still receives clicks.
            if(mOnItemClickListener != null)
            {
                mOnItemClickListener.onItemClicked(view, mItem, mPosition);
            }
        }
        
    }
    
    
    private class ViewHolder
    {
        
        public TextView mTitleTv;
        
    }
    
    
}
