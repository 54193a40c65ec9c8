/*
 * Declares the two sides of the sign-in screen: View is what SignInActivity exposes to the
 * presenter, and ActionListener is what the presenter exposes to the view for the sign-in click.
 */
package com.daldezo.owly.ui.signin;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

public interface SignInActivityContract {
	
	interface View {
		
		Context getViewContext();
		
		boolean shouldLaunchDashboard();
		
		void setSignInEnabled(boolean enabled);
		
		void showProgressBar();
		
		void hideProgressBar();
		
		void showErrorMessage(String message);
		
		void setAuthenticatorResult(Bundle result);
		
		void launchActivity(Intent intent);
		
		void finishActivity();
		
	}
	
	interface ActionListener {
		
		void onSignInButtonClicked(String screenName);
		
	}
	
}
