/*
 * Renders a single bottom sheet Option as a titled row with an optional icon on its left. init
 * only inflates the layout and finds the title view; bind sets the icon, title and theme colors
 * each time a row is bound, then calls the base bind last. The whole row forwards clicks to the
 * item listener, and getTrackKey identifies the row by the Option's id.
 */
package com.daldezo.owly.adapters.model;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.daldezo.adapster.Adapter;
import com.daldezo.adapster.listeners.ItemClickListener;
import com.daldezo.adapster.listeners.OnItemClickListener;
import com.daldezo.adapster.model.markers.Trackable;
import com.daldezo.bottomsheet.sheets.adapters.actionpicker.BaseActionItem;
import com.daldezo.bottomsheet.sheets.model.Option;
import com.daldezo.owly.R;
import com.daldezo.owly.adapters.resources.BottomSheetResources;
import com.daldezo.owly.theming.Theme;
import com.daldezo.owly.theming.ThemingUtil;
import com.daldezo.owly.util.Utils;

/**
 * An Action Item Implementation, representing a specific item in BottomSheet
 */
public final class BottomSheetActionItem extends BaseActionItem<Option, BottomSheetActionItem.ViewHolder, BottomSheetResources> implements Trackable<Long>
{
    
    /**
     * Same layout resource that getLayout and init use.
     */
    public static final int MAIN_LAYOUT_ID = R.layout.bottom_sheet_action_item_layout;
    
    public BottomSheetActionItem(Option option)
    {
        super(option);
    }
    
    
    @Override
    public void bind(@Nullable Adapter adapter, @NonNull ViewHolder viewHolder, @Nullable BottomSheetResources dependency)
    {
        final Theme theme = dependency.getAppSettings().getTheme();
        final Option option = getItemModel();
        
        // An invalid icon id clears the left drawable, because a recycled holder may still show
        // the icon of the option it showed before.
        if(option.isValidIconIdSet())
        {
            Utils.setDrawableLeft(viewHolder.mTitleTv, option.getIconId());
        }
        else
        {
            Utils.setDrawableLeft(viewHolder.mTitleTv, null);
        }
        
        viewHolder.mTitleTv.setText(option.getTitle());
        // The theme is applied on every bind because init does not apply it.
        viewHolder.applyTheme(theme);
        
        // Unlike AccountItem, the base bind runs after the row has been filled in.
        super.bind(adapter, viewHolder, dependency);
    }
    
    
    @Override
    public final int getLayout() {
        return R.layout.bottom_sheet_action_item_layout;
    }
    
    
    @Override
    public final Long getTrackKey() {
        return getItemModel().getId();
    }
    
    
    @NonNull
    @Override
    public ViewHolder init(@Nullable Adapter adapter, @NonNull ViewGroup parent, @NonNull LayoutInflater inflater, @Nullable BottomSheetResources dependency)
    {
        final View rootView = inflater.inflate(R.layout.bottom_sheet_action_item_layout, parent, false);
        final ViewHolder viewHolder = new ViewHolder(rootView);
        
        viewHolder.mTitleTv = rootView.findViewById(R.id.titleTv);
        
        return viewHolder;
    }
    
    
    @Override
    public final void setOnItemClickListener(@NonNull ViewHolder viewHolder, @Nullable OnItemClickListener<BaseActionItem<Option, BottomSheetActionItem.ViewHolder, BottomSheetResources>> listener)
    {
        // The row's whole item view is the click target; the click listener wraps this item and
        // the given listener.
        viewHolder.itemView.setOnClickListener(new ItemClickListener<>(this, 0, listener));
    }
    
    
    public static class ViewHolder extends BaseBottomSheetActionItem.ViewHolder<Option>
    {
        
        public TextView mTitleTv;
        
        
        public ViewHolder(View itemView)
        {
            super(itemView);
        }
        
        
        /**
         * Only the title text is styled, using the dialog item title style.
         */
        @Override
        public void applyTheme(Theme theme)
        {
            ThemingUtil.Dialog.itemTitle(mTitleTv, theme);
        }
        
        
    }
    
    
}
