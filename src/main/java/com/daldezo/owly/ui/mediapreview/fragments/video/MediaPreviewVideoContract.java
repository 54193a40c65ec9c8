/*
 * Declares the calls between a video page of the media viewer and its presenter: the view owns the
 * player and switches between the surface and a still image, while the presenter receives back
 * presses and the player's state changes and errors.
 */
package com.daldezo.owly.ui.mediapreview.fragments.video;

import android.content.Context;

import com.daldezo.owly.api.model.Media;
import com.daldezo.owly.ui.widget.ImagePresenter;
import com.google.android.exoplayer2.ExoPlaybackException;

public interface MediaPreviewVideoContract {
	
	interface View {
		
		Media getMedia();
		
		boolean isPlayerReady();
		
		Context getViewContext();
		
		ImagePresenter getImagePresenter();
		
		void preparePlayer();
		
		void releasePlayer();
		
		void showSurfaceView();
		
		void hideSurfaceView();
		
		void showImagePresenter();
		
		void hideImagePresenter();
		
		void setPlayWhenReady(boolean shouldPlay);
		
		/**
		 * The playback position and the play-when-ready flag are kept by the view so that a player
		 * prepared again can resume from them.
		 */
		void saveCurrentPosition(long position);
		
		void savePlayWhenReady(boolean playWhenReady);
		
	}
	
	interface ActionListener {
		
		/**
		 * Returns true when the back press is consumed.
		 */
		boolean onBackPressed();
		
		void onPlayerStateChanged(int playbackState);
		
		void onPlayerError(ExoPlaybackException error);
		
	}
	
}
