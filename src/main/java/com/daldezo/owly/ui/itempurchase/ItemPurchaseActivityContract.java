package com.daldezo.owly.ui.itempurchase;

import android.app.Activity;

/**
 * The view runs the billing flow on top of itself and restarts the app once a purchase is stored.
 */
public interface ItemPurchaseActivityContract {
	
	interface View {
		
		void finishActivity();
		
		void restartApp();
		
		Activity getActivity();
		
		void showToast(String text);
		
	}
	
	interface ActionListener {
		
	}
	
}
