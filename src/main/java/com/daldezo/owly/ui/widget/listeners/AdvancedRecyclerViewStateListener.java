package com.daldezo.owly.ui.widget.listeners;

import android.content.Context;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import com.daldezo.owly.util.Utils;

 /**
  * Adapter with no-op callbacks. A confirmed scroll direction is turned into onShowButtons or
  * onHideButtons: scrolling up shows, scrolling down hides.
  */
 @SuppressWarnings({"unused", "WeakerAccess"})
public abstract class AdvancedRecyclerViewStateListener extends RecyclerViewStateListener implements RecyclerViewStateListener.StateListener {
	
	
	/** Default Constructor 
	 */
	public AdvancedRecyclerViewStateListener() {
		// A distance of 0 confirms a direction on the first scroll event after the direction
		// changes.
		this(0);
	}
	
	
	/** Constructor with a custom swipe detection distance
	 *
	 * @param swipeDetectionDistanceInDp - the minimum distance to swipe before the swipe is considered to be a scrolling direction change
	 */
	public AdvancedRecyclerViewStateListener(final int swipeDetectionDistanceInDp) {
		// The base compares this value directly with accumulated pixel scroll deltas, without
		// converting from dp.
		super(swipeDetectionDistanceInDp,null);
		// The listener cannot pass this to super, so it passes null and then registers itself.
		this.stateListener = this;
	}
	
	
	/** Returns the device-dependent default swipe detection distance. */
	public static int getSwipeDetectionDistance(final Context context) {
		// Converts the 30 dp constant to pixels for the current display.
		return Utils.dpToPx(context,SWIPE_DETECTION_DISTANCE_IN_DP);
	}
	
	
	@Override
	public void onRVBottomReached(boolean isReached) {}
	
	
	@Override
	public void onRVMidpointReached(Direction direction) {}
	
	
	@Override
	public void onRVScrollStateChanged(RecyclerView recyclerView, int newState) {}
	
	
	@Override
	public void onRVScrollDirectionChanged(RecyclerView recyclerView, Direction direction) {}
	
	
	@Override
	public void onRVScrolledDownwards(RecyclerView recyclerView, int distance) {}
	
	
	@Override
	public void onRVScrolledUpwards(RecyclerView recyclerView, int distance) {}
	
	
	@Override
	@CallSuper
	public void onRVTopReached(boolean isReached) {
		// Buttons are shown whenever the top is reported, whether isReached is true or false.
		// Overrides must call super to keep this behavior.
		onShowButtons();
	}
	
	
	@Override
	public void onRVScrolled(final RecyclerView recyclerView, final int dx, final int dy) {}
	
	
	@Override
	public void onRVScrollDirectionConfirmed(final RecyclerView recyclerView, final Direction direction) {
		if(Direction.UPWARDS.equals(direction)) {
			onShowButtons();
		} else if(Direction.DOWNWARDS.equals(direction)) {
			onHideButtons();
		}
	}
	
	
	/** Called when the buttons around the RecyclerView should be hidden. */
	public void onHideButtons() {}
	
	
	/** Called when the buttons around the RecyclerView should be shown. */
	public void onShowButtons() {}
	
}
