/*
 * Hosts a RecyclerView of drawer items backed by mItems, through an adapter whose bind step
 * attaches the click listeners. Option rows go through an internal listener that can record the
 * selected id, close the drawer and then forward the click. Header rows get the header and button
 * listeners directly. addItem puts headers at the top and everything else at the bottom. open,
 * close, lock, unlock and isOpen act on the DrawerLayout passed to initWithDrawerLayout, so it
 * must be set before any of them is called, or before a pick is made with autoclose on.
 */
package com.daldezo.owly.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daldezo.adapster.Adapter;
import com.daldezo.adapster.listeners.OnItemClickListener;
import com.daldezo.adapster.model.BaseItem;
import com.daldezo.adapster.model.markers.Header;
import com.daldezo.owly.adapters.model.NavigationDrawerHeaderItem;
import com.daldezo.owly.adapters.model.NavigationDrawerItem;
import com.daldezo.owly.adapters.resources.CommonResources;
import com.daldezo.owly.model.AppSettings;
import com.daldezo.owly.theming.Theme;

import java.util.ArrayList;
import java.util.List;

/**
 * The side drawer of a DrawerLayout: a list with the header (the user) on top and the option rows
 * below. It reports clicks on the header, its buttons and the options; it can mark the last picked
 * option as selected and close itself after a pick.
 */
public class NavigationDrawer extends FrameLayout
{

    /**
     * Handed to the adapter as its data. This class reads it to find sizes, positions and items,
     * while additions and removals go through mAdapter.
     */
    private final List<BaseItem<?, ?, ?>> mItems = new ArrayList<>();

    private final Adapter<BaseItem<?, ?, ?>> mAdapter;

    /**
     * Null until initWithDrawerLayout is called, and every drawer action dereferences it.
     */
    private DrawerLayout mDrawerLayout;

    private boolean mIsItemsSelectable;
    private boolean mIsAutocloseable;

    /**
     * -1 means nothing is selected. Each bind compares it with the row's option id to set the
     * row's activated state.
     */
    private int mSelectedItemId = -1;

    private OnItemClickListener<Header<?>> mOnHeaderItemClickListener;
    private OnItemClickListener<NavigationDrawerHeaderItem> mOnHeaderButtonClickListener;
    private OnItemClickListener<NavigationDrawerItem> mOnItemClickListener;


    /**
     * Picks the option: marks it and closes the drawer as set, then reports it.
     */
    private final OnItemClickListener<NavigationDrawerItem> mInternalItemClickListener = new OnItemClickListener<NavigationDrawerItem>()
    {
        @Override
        public void onItemClicked(View view, NavigationDrawerItem item, int position)
        {
            // notifyDataSetChanged rebinds every row, so the old row loses its activated state and
            // the picked one gains it.
            if(mIsItemsSelectable)
            {
                mSelectedItemId = item.getItemModel().getId();
                mAdapter.notifyDataSetChanged();
            }

            if(mIsAutocloseable)
            {
                // Runs before the external listener is told, and needs mDrawerLayout to be set.
                close();
            }

            if(mOnItemClickListener != null)
            {
                mOnItemClickListener.onItemClicked(view, item, position);
            }
        }
    };


    public NavigationDrawer(Context context)
    {
        this(context, null);
    }


    public NavigationDrawer(Context context, AttributeSet attrs)
    {
        super(context, attrs);

        final RecyclerView recyclerView = new RecyclerView(context);

        mAdapter = new Adapter<BaseItem<?, ?, ?>>(context, mItems, null)
        {
            // Listeners and the activated state are set again on every bind, because a recycled
            // holder may have shown another item or selection before.
            @Override
            @SuppressWarnings({"unchecked", "rawtypes"})
            public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position)
            {
                super.onBindViewHolder(holder, position);

                final BaseItem<?, ?, ?> item = getItem(position);

                if(item instanceof NavigationDrawerItem)
                {
                    ((NavigationDrawerItem) item).setOnItemClickListener((NavigationDrawerItem.ViewHolder) holder, mInternalItemClickListener);
                    holder.itemView.setActivated(((NavigationDrawerItem) item).getItemModel().getId() == mSelectedItemId);
                }
                else if(item instanceof NavigationDrawerHeaderItem)
                {
                    final NavigationDrawerHeaderItem headerItem = (NavigationDrawerHeaderItem) item;

                    // The raw cast passes a listener typed for Header<?> to the header item. The
                    // listener fields are read only at bind time and their setters do not rebind,
                    // so set them before adding items.
                    headerItem.setOnItemClickListener((NavigationDrawerHeaderItem.ViewHolder) holder, (OnItemClickListener) mOnHeaderItemClickListener);
                    headerItem.setOnButtonClickListener((NavigationDrawerHeaderItem.ViewHolder) holder, mOnHeaderButtonClickListener);
                }
            }
        };

        recyclerView.setLayoutManager(new LinearLayoutManager(context));
        recyclerView.setAdapter(mAdapter);
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }


    public void initWithDrawerLayout(DrawerLayout drawerLayout)
    {
        mDrawerLayout = drawerLayout;
    }


    public void setItemsSelectable(boolean isItemsSelectable)
    {
        mIsItemsSelectable = isItemsSelectable;
    }


    public void setAutocloseable(boolean isAutocloseable)
    {
        mIsAutocloseable = isAutocloseable;
    }


    /**
     * Styles the drawer and its rows; call it before adding the items.
     */
    public void setTheme(Theme theme)
    {
        setBackgroundColor(theme.getGeneralTheme().getPrimaryContentContainerBackgroundColor());
        // The resources are built from a new AppSettings that carries only the theme.
        // notifyDataSetChanged rebinds any rows already present with those resources.
        mAdapter.setResources(CommonResources.init(getContext(), new AppSettings().setTheme(theme), null));
        mAdapter.notifyDataSetChanged();
    }


    public void setOnHeaderItemClickListener(OnItemClickListener<Header<?>> listener)
    {
        mOnHeaderItemClickListener = listener;
    }


    public void setOnHeaderButtonClickListener(OnItemClickListener<NavigationDrawerHeaderItem> listener)
    {
        mOnHeaderButtonClickListener = listener;
    }


    public void setOnItemClickListener(OnItemClickListener<NavigationDrawerItem> listener)
    {
        mOnItemClickListener = listener;
    }


    /**
     * A header goes on top; any other item below the ones added before.
     */
    public void addItem(BaseItem<?, ?, ?> item)
    {
        // For example, with [header, A, B], adding C puts it at index 3, while adding another
        // header puts it at index 0, above the old one.
        mAdapter.addItem(((item instanceof Header) ? 0 : mItems.size()), item);
    }


    public void removeHeader()
    {
        // Walks backwards so that deleting an item does not shift the indices still to be checked.
        // Every header is removed, not just the first.
        for(int i = mItems.size() - 1; i >= 0; i--)
        {
            if(mItems.get(i) instanceof Header)
            {
                mAdapter.deleteItem(i);
            }
        }
    }


    /**
     * The option row with the option id, or null.
     */
    public BaseItem<?, ?, ?> getItemForId(int id)
    {
        // A linear search that skips headers. If ids repeat, the first matching option is
        // returned.
        for(BaseItem<?, ?, ?> item : mItems)
        {
            if((item instanceof NavigationDrawerItem) && (((NavigationDrawerItem) item).getItemModel().getId() == id))
            {
                return item;
            }
        }

        return null;
    }


    /**
     * Redraws the item, whose model may have changed.
     */
    public void updateItem(BaseItem<?, ?, ?> item)
    {
        // An item not in the list gives -1 and is ignored.
        final int index = mItems.indexOf(item);

        if(index != -1)
        {
            mAdapter.notifyItemChanged(index);
        }
    }


    public void lock()
    {
        // Locks only this drawer, keeping it closed against swipes until unlock is called.
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED, this);
    }


    public void unlock()
    {
        mDrawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED, this);
    }


    public void open()
    {
        mDrawerLayout.openDrawer(this);
    }


    public void close()
    {
        mDrawerLayout.closeDrawer(this);
    }


    public boolean isOpen()
    {
        return mDrawerLayout.isDrawerOpen(this);
    }

}
