/*
 * Pairs a gallery grid's screen work with its logic: GalleryFragment implements View, which covers
 * rows, empty and progress views, storage permission, page parameters and picked media.
 * ActionListener is what the fragment calls on GalleryPresenter for taps, scrolling to the bottom
 * and a granted permission.
 */
package com.daldezo.owly.ui.gallery.fragment;

import android.content.Context;

import com.daldezo.owly.adapters.model.BaseGalleryItem;
import com.daldezo.owly.adapters.model.FolderItem;
import com.daldezo.owly.adapters.model.MediaItem;
import com.daldezo.owly.db.util.CommonParameters;
import com.daldezo.owly.model.Media;

public interface GalleryContract {
	
	interface View {
		
		int getViewMode();
		
		boolean isFolderViewMode();
		
		int getDatasetSize();
		
		boolean containsItem(BaseGalleryItem item);
		
		/**
		 * Only appends; in GalleryFragment the new rows show once notifyItemsInserted follows with
		 * the same count.
		 */
		void addItem(BaseGalleryItem item);
		
		void updateItemWith(BaseGalleryItem item);
		
		void notifyItemsInserted(int count);
		
		void showEmptyView();
		
		void hideEmptyView();
		
		void showProgressBar();
		
		void hideProgressBar();
		
		boolean checkPermission();
		
		Context getViewContext();
		
		CommonParameters getDataLoadingParameters();
		
		int getSelectedMediaPosition(Media media);
		
		int getSelectedMediaSize();
		
		int getLimit();
		
		int getMode();
		
		void addSelectedMedia(Media media);
		
		void removeSelectedMedia(Media media);
		
		void updateItemSelectionState(MediaItem item);
		
		void updateToolbar();
		
		void showToast(String text);
		
	}
	
	interface ActionListener {
		
		void onBottomReached();
		
		void onFolderPicked(FolderItem folderItem);
		
		void onMediaPicked(MediaItem mediaItem);
		
		void onLoadData();
		
	}
	
}
