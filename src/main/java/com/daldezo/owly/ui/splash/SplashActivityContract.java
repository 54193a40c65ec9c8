/*
 * Declares the splash screen's contract. View covers the progress bar, the licence dialogs,
 * navigation and finishing. ActionListener receives the licence check outcome, as an int reason or
 * error code, and the dialog buttons for buying, closing and retrying.
 */
package com.daldezo.owly.ui.splash;

import android.content.Context;
import android.content.Intent;

public interface SplashActivityContract {
	
	interface View {
		
		void dismissInfoDialog();
		
		void finishActivity();
		
		void finishActivityWithErrorMessage(String message);
		
		Context getViewContext();
		
		void hideProgressBar();
		
		void launchActivity(Intent intent);
		
		void performLicenseCheck();
		
		void showInvalidLicenseDialog();
		
		void showLicenseCheckErrorDialog();
		
		void showProgressBar(String message);
		
	}
	
	interface ActionListener {
		
		void onLicenseCheckAccessAllowed(int reason);
		
		void onLicenseCheckAccessDenied(int reason);
		
		void onLicenseCheckError(int errorCode);
		
		void onBuyTheAppButtonClicked();
		
		void onCloseTheAppButtonClicked();
		
		void onRetryButtonClicked();
		
	}
	
}
