/*
 * Pairs the composer screen with its presenter. The activity implements View and is driven only
 * through it. The presenter implements ActionListener, receives every user action and answers by
 * calling View methods.
 */
package com.daldezo.owly.ui.tweets.creation;

import android.content.Context;

import com.daldezo.owly.api.model.Tweet;
import com.daldezo.owly.model.Media;

import java.util.ArrayList;
import java.util.List;

public interface TweetCreationActivityContract {
	
	interface View {
		
		Context getViewContext();
		
		void setText(String text);
		
		void showReplyInfo(String text);
		
		void showQuotedTweet(Tweet tweet);
		
		void showMedia(List<Media> media);
		
		void showRemainingCharacterCount(int count);
		
		void setSendingEnabled(boolean enabled);
		
		void showProgressBar();
		
		void hideProgressBar();
		
		void launchGallery(ArrayList<Media> selectedMedia, int limit);
		
		void showToast(String text);
		
		void finishActivity();
		
	}
	
	interface ActionListener {
		
		void onTextChanged(String text);
		
		void onSendButtonClicked(String text);
		
		void onAttachMediaButtonClicked();
		
		/**
		 * Carries the gallery's whole selection, which the presenter uses in place of what was
		 * attached.
		 */
		void onMediaPicked(ArrayList<Media> media);
		
		void onMediaClicked(Media media);
		
	}
	
}
