package com.daldezo.owly.ui.mediapreview.fragments.image;

import android.content.Context;

import com.daldezo.owly.api.model.Media;
import com.github.chrisbanes.photoview.PhotoView;

public interface MediaPreviewImageContract {
	
	interface View {
		
		Media getMedia();
		
		PhotoView getPhotoView();
		
		boolean isViewSelected();
		
		boolean isImageScaled();
		
		Context getViewContext();
		
	}
	
	interface ActionListener {
		
		/**
		 * Returns true when a zoomed image was reset, which consumes the back press.
		 */
		boolean onImageScaleReset();
		
	}
	
}
