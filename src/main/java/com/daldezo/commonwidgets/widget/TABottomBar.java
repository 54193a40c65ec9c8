package com.daldezo.commonwidgets.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.ArrayList;
import java.util.List;

/**
 * A bar of equally wide items, one of them selected. Tapping an item selects it, or reports it
 * as reselected when it already was. The items are empty containers; their content is up to the
 * user of the bar.
 */
public class TABottomBar extends LinearLayout {
    
    private final List<Item> mItems = new ArrayList<>();
    private final List<OnItemSelectionStateChangeListener> mListeners = new ArrayList<>();
    
    private int mSelectedPosition = -1;
    
    
    public TABottomBar(@NonNull final Context context) {
        super(context);
        setOrientation(HORIZONTAL);
    }
    
    public TABottomBar(@NonNull final Context context, @Nullable final AttributeSet attrs) {
        super(context, attrs);
        setOrientation(HORIZONTAL);
    }
    
    public TABottomBar(@NonNull final Context context, @Nullable final AttributeSet attrs, final int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setOrientation(HORIZONTAL);
    }
    
    /**
     * Replaces the items with the given number of new, empty ones.
     */
    public void initItems(final int count) {
        removeAllViews();
        mItems.clear();
        mSelectedPosition = -1;
        
        for(int i = 0; i < count; i++) {
            final Item item = new Item(getContext(), i);
            mItems.add(item);
            addView(item, new LayoutParams(0, LayoutParams.MATCH_PARENT, 1f));
        }
    }
    
    public int getItemCount() {
        return mItems.size();
    }
    
    public Item getItemAt(final int position) {
        return mItems.get(position);
    }
    
    public int getSelectedPosition() {
        return mSelectedPosition;
    }
    
    /**
     * Marks the item at the position as the selected one, without telling the listeners.
     */
    public void setSelectedPosition(final int position) {
        mSelectedPosition = position;
        
        for(final Item item : mItems) {
            item.setSelected(item.getPosition() == position);
        }
    }
    
    public void addOnItemSelectionStateChangeListener(@NonNull final OnItemSelectionStateChangeListener listener) {
        mListeners.add(listener);
    }
    
    public void clearOnItemSelectionStateChangeListeners() {
        mListeners.clear();
    }
    
    private void onItemClicked(final Item item) {
        final boolean isReselected = (item.getPosition() == mSelectedPosition);
        
        setSelectedPosition(item.getPosition());
        
        for(final OnItemSelectionStateChangeListener listener : new ArrayList<>(mListeners)) {
            if(isReselected) {
                listener.onItemReselected(item);
            } else {
                listener.onItemSelected(item);
            }
        }
    }
    
    
    /**
     * One item of the bar: a container whose selected state follows the bar's selection.
     */
    public class Item extends FrameLayout {
        
        private final int mPosition;
        
        
        Item(final Context context, final int position) {
            super(context);
            mPosition = position;
            
            final TypedValue background = new TypedValue();
            context.getTheme().resolveAttribute(android.R.attr.selectableItemBackgroundBorderless, background, true);
            setBackgroundResource(background.resourceId);
            setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(final View view) {
                    onItemClicked(Item.this);
                }
            });
        }
        
        public int getPosition() {
            return mPosition;
        }
        
    }
    
    
    public interface OnItemSelectionStateChangeListener {
        
        void onItemSelected(@NonNull Item item);
        
        void onItemReselected(@NonNull Item item);
        
    }
    
}
