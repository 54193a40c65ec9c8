/*
 * Shows or hides buttons around a message list depending on whether the last item is visible. It
 * registers itself as the base scroll tracker's listener and acts only in the downward, upward and
 * bottom callbacks; the other callbacks are empty.
 */
package com.daldezo.owly.ui.widget.listeners;

import androidx.annotation.CallSuper;
import androidx.recyclerview.widget.RecyclerView;

import com.daldezo.owly.util.Utils;

public class MessagesRecyclerViewStateListener extends RecyclerViewStateListener implements RecyclerViewStateListener.StateListener {
	
	
	/** Default Constructor 
	 */
	public MessagesRecyclerViewStateListener() {
		super(0,null);
		// The base constructor cannot receive this, so the listener is assigned right after super.
		this.stateListener = this;
	}
	
	
	@Override
	public void onRVScrollStateChanged(RecyclerView recyclerView, int newState) {}
	
	
	@Override
	public void onRVScrollDirectionChanged(RecyclerView recyclerView, Direction direction) {}
	
	
	@Override
	public void onRVScrolled(RecyclerView recyclerView, int dx, int dy) {}
	
	
	@Override
	public void onRVScrolledDownwards(RecyclerView recyclerView, int distance) {
		// The difference counts items after the last visible position; with 20 items and position
		// 19 visible it is 0, so the buttons hide. An adapter must be set.
		if((recyclerView.getAdapter().getItemCount() -
			Utils.getLastVisiblePosition(recyclerView) - 1) < 1) {
			onHideButtons();
		}
	}
	
	
	@Override
	public void onRVScrolledUpwards(RecyclerView recyclerView, int distance) {
		// Buttons come back only while at least one item lies after the last visible position, so
		// scrolling up while the last item stays in view keeps them hidden.
		if((recyclerView.getAdapter().getItemCount() -
			Utils.getLastVisiblePosition(recyclerView) - 1) >= 1) {
			onShowButtons();
		}
	}
	
	
	@Override
	public void onRVScrollDirectionConfirmed(RecyclerView recyclerView, Direction direction) {}
	
	
	@Override
	public void onRVBottomReached(boolean isReached) {
		// Hides regardless of isReached, which only tells whether the last child's bottom lines up
		// exactly with the list's bottom edge.
		onHideButtons();
	}
	
	
	@Override
	public void onRVMidpointReached(Direction direction) {}
	
	
	@Override
	@CallSuper
	public void onRVTopReached(boolean isReached) {}
	
	
	/** Called when the buttons around the RecyclerView should be hidden. */
	public void onHideButtons() {}
	
	
	/** Called when the buttons around the RecyclerView should be shown. */
	public void onShowButtons() {}
	
}
