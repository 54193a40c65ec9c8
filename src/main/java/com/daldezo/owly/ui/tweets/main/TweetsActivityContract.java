package com.daldezo.owly.ui.tweets.main;

import android.content.Context;

public interface TweetsActivityContract {
	
	interface View {
		
		int getTweetsType();
		
		Context getViewContext();
		
		void confirmBackPressed();
		
	}
	
	interface ActionListener {
		
		/**
		 * Returns true when the screen may close at once.
		 */
		boolean onBackPressed();
		
	}
	
}
