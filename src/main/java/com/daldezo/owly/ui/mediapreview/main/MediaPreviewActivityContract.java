/*
 * Splits the media preview screen into what its presenter may ask of the screen (View: the current
 * page, tweet and media, the playback controls, toasts) and the clicks the screen passes on
 * (ActionListener: the control and toolbar buttons).
 */
package com.daldezo.owly.ui.mediapreview.main;

import android.content.Context;

import com.daldezo.owly.api.model.Media;
import com.daldezo.owly.api.model.Tweet;
import com.daldezo.owly.events.BusEvent;

public interface MediaPreviewActivityContract {
	
	interface View {
		
		Context getViewContext();
		
		Tweet getTweet();
		
		Media getCurrentMedia();
		
		/**
		 * Tells the presenter whether a player event came from the page on screen, so events from
		 * pages kept off screen can be told apart.
		 */
		boolean isCurrentPageEvent(BusEvent<?> event);
		
		boolean checkPermission();
		
		void updateTweet(Tweet tweet);
		
		void showBuffering();
		
		void hideBuffering();
		
		void showPlaybackStarted();
		
		void showPlaybackEnded();
		
		void showPlaybackError();
		
		void pausePlayback();
		
		void resumePlayback();
		
		void restartPlayback();
		
		void pauseOffscreenPlayback();
		
		void showToast(String text);
		
	}
	
	interface ActionListener {
		
		void onActionButtonClicked(int action);
		
		void onLikeButtonClicked();
		
		void onRetweetButtonClicked();
		
		void onShareButtonClicked();
		
		void onDownloadButtonClicked();
		
	}
	
}
