package com.daldezo.adapster;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.ViewGroup;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.daldezo.adapster.listeners.OnDatasetChangeListener;
import com.daldezo.adapster.markers.ItemResources;
import com.daldezo.adapster.model.Item;
import com.daldezo.adapster.model.markers.Trackable;

import java.util.ArrayList;
import java.util.List;

/**
 * A RecyclerView adapter over a list of {@link Item}s. Each item's layout is its view type; the
 * first item of a type creates the holders for that type, and every item binds itself. The list
 * passed in is used (and changed) as is, not copied.
 */
@SuppressWarnings({"unchecked", "rawtypes"})
public class Adapter<T extends Item<? extends RecyclerView.ViewHolder, ? extends ItemResources>> extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    
    private final LayoutInflater mInflater;
    private List<T> mItems;
    private ItemResources mResources;
    
    private final List<OnDatasetChangeListener<List<T>, T>> mOnDatasetChangeListeners = new ArrayList<>();
    
    
    public Adapter(@NonNull final Context context, @NonNull final List<T> items, final ItemResources resources) {
        mInflater = LayoutInflater.from(context);
        mItems = items;
        mResources = resources;
    }
    
    /**
     * The position of the given item, or of the item standing for it: for a {@link Trackable}
     * item, one of the same class with an equal track key; otherwise an equal one. -1 if none.
     */
    public int indexOf(final T item) {
        for(int i = 0; i < mItems.size(); i++) {
            final T current = mItems.get(i);
            
            if((item instanceof Trackable) && (current != null) && (current.getClass() == item.getClass())) {
                final Object key = ((Trackable) item).getTrackKey();
                
                if((key == null) ? (((Trackable) current).getTrackKey() == null) : key.equals(((Trackable) current).getTrackKey())) {
                    return i;
                }
            } else if((current == item) || ((current != null) && current.equals(item))) {
                return i;
            }
        }
        
        return -1;
    }
    
    public boolean contains(final T item) {
        return (indexOf(item) != -1);
    }
    
    public void addItem(final T item) {
        addItem(mItems.size(), item);
    }
    
    public void addItem(final int position, final T item) {
        mItems.add(position, item);
        notifyItemInserted(position);
        
        for(final OnDatasetChangeListener<List<T>, T> listener : new ArrayList<>(mOnDatasetChangeListeners)) {
            listener.onItemAdded(mItems, item);
        }
    }
    
    /**
     * Puts the item in place of the one standing for it (see {@link #indexOf}), or adds it at the
     * end if there is none.
     */
    public void addOrUpdateItem(final T item) {
        final int index = indexOf(item);
        
        if(index == -1) {
            addItem(item);
        } else {
            updateItem(index, item);
        }
    }
    
    /**
     * Replaces the item at the position with its newer version.
     */
    public void updateItem(final int position, final T item) {
        mItems.set(position, item);
        notifyItemChanged(position);
        
        for(final OnDatasetChangeListener<List<T>, T> listener : new ArrayList<>(mOnDatasetChangeListeners)) {
            listener.onItemUpdated(mItems, item);
        }
    }
    
    /**
     * Deletes the item standing for the given one (see {@link #indexOf}); nothing if none.
     */
    public void deleteItem(final T item) {
        final int index = indexOf(item);
        
        if(index != -1) {
            deleteItem(index);
        }
    }
    
    public void deleteItem(final int position) {
        final T item = mItems.remove(position);
        notifyItemRemoved(position);
        
        for(final OnDatasetChangeListener<List<T>, T> listener : new ArrayList<>(mOnDatasetChangeListeners)) {
            listener.onItemDeleted(mItems, item);
        }
    }
    
    public void clear() {
        mItems.clear();
        notifyDataSetChanged();
        
        for(final OnDatasetChangeListener<List<T>, T> listener : new ArrayList<>(mOnDatasetChangeListeners)) {
            listener.onDatasetCleared(mItems);
        }
    }
    
    /**
     * Makes the given list the dataset (the list itself is kept, not copied).
     */
    public void setItems(@NonNull final List<T> items) {
        mItems = items;
        notifyDataSetChanged();
        
        for(final OnDatasetChangeListener<List<T>, T> listener : new ArrayList<>(mOnDatasetChangeListeners)) {
            listener.onDatasetReplaced(mItems);
        }
    }
    
    public List<T> getItems() {
        return mItems;
    }
    
    public T getItem(final int position) {
        return mItems.get(position);
    }
    
    public ItemResources getResources() {
        return mResources;
    }
    
    public void setResources(final ItemResources resources) {
        mResources = resources;
    }
    
    public void addOnDatasetChangeListener(@NonNull final OnDatasetChangeListener<List<T>, T> listener) {
        mOnDatasetChangeListeners.add(listener);
    }
    
    public void removeAllOnDatasetChangeListeners() {
        mOnDatasetChangeListeners.clear();
    }
    
    @Override
    public int getItemCount() {
        return mItems.size();
    }
    
    @Override
    public int getItemViewType(final int position) {
        return getItem(position).getLayout();
    }
    
    /**
     * The first item whose layout is the view type creates the holder.
     */
    @NonNull
    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(@NonNull final ViewGroup parent, final int viewType) {
        for(final T item : mItems) {
            if(item.getLayout() == viewType) {
                return ((Item) item).init(this, parent, mInflater, mResources);
            }
        }
        
        throw new IllegalStateException("No item with the view type " + viewType + ".");
    }
    
    @Override
    public void onBindViewHolder(@NonNull final RecyclerView.ViewHolder holder, final int position) {
        ((Item) getItem(position)).bind(this, holder, mResources);
    }
    
}
