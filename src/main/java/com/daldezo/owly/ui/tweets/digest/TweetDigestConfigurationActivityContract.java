/*
 * Pairs the digest settings screen, which implements View, with its presenter, which implements
 * ActionListener; times pass between them as minutes after midnight.
 */
package com.daldezo.owly.ui.tweets.digest;

import android.content.Context;

import java.util.List;

public interface TweetDigestConfigurationActivityContract {
	
	interface View {
		
		Context getViewContext();
		
		void showReportTimes(List<Integer> minutesOfDay);
		
		void showTimePicker();
		
		void showToast(String text);
		
		void finishActivity();
		
	}
	
	interface ActionListener {
		
		void onAddTimeButtonClicked();
		
		void onTimePicked(int hourOfDay, int minute);
		
		void onReportTimeClicked(int minuteOfDay);
		
		void onDoneButtonClicked();
		
	}
	
}
