/*
 * Turns RecyclerView scroll events into higher-level callbacks on a StateListener: every event is
 * forwarded raw, then the vertical delta drives direction tracking and edge detection. A direction
 * change is reported at once and confirmed after the summed distance in that direction reaches a
 * threshold. Downward scrolls check for the last item coming into view or the midpoint being hit;
 * upward scrolls do the same for the first item. All tracking state is kept per instance, not per
 * RecyclerView, and a null listener silences every report.
 */
package com.daldezo.owly.ui.widget.listeners;

import android.view.View;

import androidx.recyclerview.widget.RecyclerView;

import com.daldezo.owly.util.Utils;

public class RecyclerViewStateListener extends RecyclerView.OnScrollListener {
	
	
	/**
	 * Default distance in dp, converted by the subclass helper; this class never reads it itself.
	 */
	public static final int SWIPE_DETECTION_DISTANCE_IN_DP = 30;
	
	
	/**
	 * Compared as is with summed absolute dy values, which are pixels; no dp conversion happens
	 * here, and 0 confirms a direction on its first event.
	 */
	private final int mSwipeDetectionDistance;
	
	
	protected StateListener stateListener;
	
	
	private View mChild;
	
	private int mFirstVisiblePosition;
	private int mPreviousFirstVisiblePosition;
	private int mLastVisiblePosition;
	private int mPreviousLastVisiblePosition;
	private int mVisibleChildrenCount;
	private int mTotalItemCount;
	private int mPreviousItemCount;
	private int mScrolledDistance;
	
	private Direction mPreviousScrollDirection;
	private boolean mIsSwipeDirectionConfirmed;
	
	
	public RecyclerViewStateListener(final StateListener stateListener) {
		this(0,stateListener);
	}
	
	
	public RecyclerViewStateListener(final int swipeDetectionDistanceInDp, final StateListener stateListener) {
		mSwipeDetectionDistance = swipeDetectionDistanceInDp;
		
		// Starting at -1 makes the first arrival at an edge count as a change.
		mFirstVisiblePosition = -1;
		mPreviousFirstVisiblePosition = -1;
		mLastVisiblePosition = -1;
		mPreviousLastVisiblePosition = -1;
		mVisibleChildrenCount = 0;
		mTotalItemCount = 0;
		mPreviousItemCount = 0;
		mScrolledDistance = 0;
		
		mPreviousScrollDirection = Direction.UNSPECIFIED;
		mIsSwipeDirectionConfirmed = false;
		
		this.stateListener = stateListener;
	}
	
	
	private void reportBottomReached(final boolean isReached) {
		if(stateListener != null) {
			stateListener.onRVBottomReached(isReached);
		}
	}
	
	
	private void reportMidpointReached(final Direction direction) {
		if(stateListener != null) {
			stateListener.onRVMidpointReached(direction);
		}
	}
	
	
	private void reportScrollStateChanged(final RecyclerView recyclerView, final int newState) {
		if(stateListener != null) {
			stateListener.onRVScrollStateChanged(recyclerView,newState);
		}
	}
	
	
	private void reportScrolledDownwards(final RecyclerView recyclerView, final int verticalDistance) {
		if(stateListener != null) {
			// A new direction resets the running distance and the confirmation flag, so
			// confirmation needs a fresh run of distance.
			if(!Direction.DOWNWARDS.equals(mPreviousScrollDirection)) {
				stateListener.onRVScrollDirectionChanged(recyclerView,Direction.DOWNWARDS);
				mScrolledDistance = 0;
				mPreviousScrollDirection = Direction.DOWNWARDS;
				mIsSwipeDirectionConfirmed = false;
			}
			
			// The check runs before this event's delta is added, so confirmation lands on the
			// event after the threshold is crossed: with 30 and deltas 10, 15, 10, 5 the checked
			// totals are 0, 10, 25, 35, and the fourth event confirms.
			if(!mIsSwipeDirectionConfirmed && mScrolledDistance >= mSwipeDetectionDistance) {
				stateListener.onRVScrollDirectionConfirmed(recyclerView,Direction.DOWNWARDS);
				mIsSwipeDirectionConfirmed = true;
			}
			
			mScrolledDistance += Math.abs(verticalDistance);
			
			stateListener.onRVScrolledDownwards(recyclerView,verticalDistance);
		}
	}
	
	
	private void reportScrolledUpwards(final RecyclerView recyclerView, final int verticalDistance) {
		if(stateListener != null) {
			if(!Direction.UPWARDS.equals(mPreviousScrollDirection)) {
				stateListener.onRVScrollDirectionChanged(recyclerView,Direction.UPWARDS);
				mScrolledDistance = 0;
				mPreviousScrollDirection = Direction.UPWARDS;
				mIsSwipeDirectionConfirmed = false;
			}
			
			if(!mIsSwipeDirectionConfirmed && mScrolledDistance >= mSwipeDetectionDistance) {
				stateListener.onRVScrollDirectionConfirmed(recyclerView,Direction.UPWARDS);
				mIsSwipeDirectionConfirmed = true;
			}
			
			mScrolledDistance += Math.abs(verticalDistance);
			
			stateListener.onRVScrolledUpwards(recyclerView,verticalDistance);
		}
	}
	
	
	private void reportTopReached(final boolean isReached) {
		if(stateListener != null) {
			stateListener.onRVTopReached(isReached);
		}
	}
	
	
	@Override
	public final void onScrollStateChanged(final RecyclerView recyclerView, final int newState) {
		super.onScrollStateChanged(recyclerView,newState);
		reportScrollStateChanged(recyclerView,newState);
	}
	
	
	@Override
	public final void onScrolled(final RecyclerView recyclerView, final int dx, final int dy) {
		super.onScrolled(recyclerView,dx,dy);
		
		if(stateListener != null) {
			stateListener.onRVScrolled(recyclerView,dx,dy);
		}
		
		// A positive dy means the user is moving down the list toward later items.
		if(dy > 0) {
			reportScrolledDownwards(recyclerView,dy);
			
			mVisibleChildrenCount = recyclerView.getChildCount();
			// Storing the first visible position while moving down re-arms the top check: once the
			// list has left position 0, a later upward scroll back to 0 differs from this value
			// and reports the top. The upward branch re-arms the bottom the same way through
			// mPreviousLastVisiblePosition.
			mPreviousFirstVisiblePosition = Utils.getFirstVisiblePosition(recyclerView);
			mLastVisiblePosition = Utils.getLastVisiblePosition(recyclerView);
			mTotalItemCount = recyclerView.getAdapter().getItemCount();
			
			// Bottom is reported once per arrival: staying on the last item is silent until the
			// last position or the item count changes, for example after items are appended.
			if(mLastVisiblePosition == (mTotalItemCount - 1) &&
				(mLastVisiblePosition != mPreviousLastVisiblePosition || mPreviousItemCount != mTotalItemCount)) {
				
				mChild = recyclerView.getChildAt(mVisibleChildrenCount - 1);
				
				mPreviousLastVisiblePosition = mLastVisiblePosition;
				mPreviousItemCount = mTotalItemCount;
				
				// isReached is true only when the last child's bottom equals the list's measured
				// height exactly, not when the last item is merely partly visible.
				reportBottomReached(((mChild.getTop() + mChild.getMeasuredHeight()) == recyclerView.getMeasuredHeight()));
				
			} else if(mLastVisiblePosition == mTotalItemCount / 2) {
				reportMidpointReached(Direction.DOWNWARDS);
			}
			
		} else if(dy < 0) {
			reportScrolledUpwards(recyclerView,dy);
			
			mVisibleChildrenCount = recyclerView.getChildCount();
			mFirstVisiblePosition = Utils.getFirstVisiblePosition(recyclerView);
			mPreviousLastVisiblePosition = Utils.getLastVisiblePosition(recyclerView);
			mTotalItemCount = recyclerView.getAdapter().getItemCount();
			
			if(mFirstVisiblePosition == 0 &&
				(mFirstVisiblePosition != mPreviousFirstVisiblePosition || mPreviousItemCount != mTotalItemCount)) {
				
				mChild = recyclerView.getChildAt(0);
				
				mPreviousFirstVisiblePosition = mFirstVisiblePosition;
				mPreviousItemCount = mTotalItemCount;
				
				// Top counts as reached only when the first child's top is exactly at 0.
				reportTopReached((mChild.getTop() == 0));
				
			} else if(mFirstVisiblePosition == mTotalItemCount / 2) {
				reportMidpointReached(Direction.UPWARDS);
			}
			
		} else {
			// A zero vertical delta, such as a horizontal-only scroll, clears direction tracking,
			// so the next vertical movement counts as a new direction.
			mScrolledDistance = 0;
			mPreviousScrollDirection = Direction.UNSPECIFIED;
			mIsSwipeDirectionConfirmed = false;
		}
	}
	
	
	/**
	 * The directional distance callbacks pass dy with its sign, so the distance is negative for
	 * upward scrolls.
	 */
	public interface StateListener {
		
		void onRVScrollStateChanged(final RecyclerView recyclerView, final int newState);
		
		void onRVScrolled(final RecyclerView recyclerView, final int dx, final int dy);
		
		void onRVScrollDirectionChanged(final RecyclerView recyclerView, final Direction direction);
		
		void onRVScrollDirectionConfirmed(final RecyclerView recyclerView, final Direction direction);
		
		void onRVScrolledDownwards(final RecyclerView recyclerView, final int distance);
		
		void onRVScrolledUpwards(final RecyclerView recyclerView, final int distance);
		
		void onRVBottomReached(final boolean isReached);
		
		void onRVTopReached(final boolean isReached);
		
		void onRVMidpointReached(final Direction fromDirection);
		
	}
	
	
	public enum Direction {
		UNSPECIFIED,
		UPWARDS,
		DOWNWARDS
	}
	
}
