/*
 * Preloads data for the rows just past the visible end of a RecyclerView while it scrolls down,
 * handing the shared resources object to each such row that implements CanPreloadData. A
 * high-water mark stops rows from being preloaded twice. A data observer lowers that mark when
 * rows are changed, inserted, moved or removed. The observer follows whichever adapter of the
 * imported Adapter type the view currently has.
 */
package com.daldezo.owly.adapters.listeners;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import com.daldezo.adapster.Adapter;
import com.daldezo.owly.adapters.markers.CanPreloadData;
import com.daldezo.owly.util.Utils;

/**
 * Lets the items just below the visible ones fetch their data (e.g. pictures) ahead of time, while
 * the list scrolls down.
 */
public class RecyclerViewPreloadingUtil<R> extends RecyclerView.OnScrollListener
{

    private final int mPreloadCount;

    private final R mResources;

    /**
     * Highest position already preloaded; -1 means none, so the next scroll starts right after the
     * last visible row.
     */
    private int mLastPreloadedPosition = -1;

    private RecyclerView.Adapter<?> mObservedAdapter;

    private final RecyclerView.AdapterDataObserver mDataObserver = new RecyclerView.AdapterDataObserver()
    {
        @Override
        public void onChanged()
        {
            mLastPreloadedPosition = -1;
        }

        @Override
        public void onItemRangeChanged(final int positionStart, final int itemCount)
        {
            // Rows from positionStart on may hold new data, so the mark drops to just before them;
            // e.g. mark 17 and a change at 14 gives 13, and rows 14 and later preload again.
            mLastPreloadedPosition = Math.min(mLastPreloadedPosition, positionStart - 1);
        }

        @Override
        public void onItemRangeInserted(final int positionStart, final int itemCount)
        {
            mLastPreloadedPosition = Math.min(mLastPreloadedPosition, positionStart - 1);
        }

        @Override
        public void onItemRangeRemoved(final int positionStart, final int itemCount)
        {
            mLastPreloadedPosition = Math.min(mLastPreloadedPosition, positionStart - 1);
        }

        @Override
        public void onItemRangeMoved(final int fromPosition, final int toPosition, final int itemCount)
        {
            mLastPreloadedPosition = Math.min(mLastPreloadedPosition, Math.min(fromPosition, toPosition) - 1);
        }
    };


    /**
     * @param preloadCount how many items below the last visible one to preload
     * @param resources what the items are handed for the preloading
     */
    public RecyclerViewPreloadingUtil(final int preloadCount, final R resources)
    {
        mPreloadCount = preloadCount;
        mResources = resources;
    }


    @Override
    @SuppressWarnings("unchecked")
    public void onScrolled(@NonNull final RecyclerView recyclerView, final int dx, final int dy)
    {
        // Upward or zero scrolls reveal nothing new below, and adapters of other types have no
        // getItem to reach the rows.
        if((dy <= 0) || !(recyclerView.getAdapter() instanceof Adapter))
        {
            return;
        }

        final Adapter<?> adapter = (Adapter<?>) recyclerView.getAdapter();
        if(adapter != mObservedAdapter)
        {
            if(mObservedAdapter != null)
            {
                mObservedAdapter.unregisterAdapterDataObserver(mDataObserver);
            }
            adapter.registerAdapterDataObserver(mDataObserver);
            mObservedAdapter = adapter;
            // Rows of a newly seen adapter have never been preloaded.
            mLastPreloadedPosition = -1;
        }
        // Clamped to the last row: with preloadCount 5, last visible position 10 and 100 rows this
        // is 15; with an empty adapter it is -1, and the loop below does nothing.
        final int lastPosition = Math.min(Utils.getLastVisiblePosition(recyclerView) + mPreloadCount, adapter.getItemCount() - 1);

        // each item is preloaded once, until the data changes
        for(int i = Math.max(mLastPreloadedPosition + 1, Utils.getLastVisiblePosition(recyclerView) + 1); i <= lastPosition; i++)
        {
            if(adapter.getItem(i) instanceof CanPreloadData)
            {
                ((CanPreloadData<R>) adapter.getItem(i)).preloadData(mResources);
            }
        }

        // Kept as a maximum so that a shorter reach never lowers the mark; after rows 11 to 15 it
        // is 15, and a next scroll with last visible position 12 preloads only 16 and 17.
        mLastPreloadedPosition = Math.max(mLastPreloadedPosition, lastPosition);
    }

}
