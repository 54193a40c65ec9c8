/*
 * Declares what the gallery host offers its fragments and presenter: the shared picked-media list,
 * the pick mode, adding a folder or media fragment, toolbar and row updates, and finishing, plus
 * the back press and end of picking it reports.
 */
package com.daldezo.owly.ui.gallery.main;

import com.daldezo.owly.model.Folder;
import com.daldezo.owly.model.Media;

import java.util.ArrayList;

public interface GalleryActivityContract {
	
	interface View {
		
		void finishActivity();
		
		void finishActivityIfNecessary(boolean ultimately);
		
		void updateToolbar(boolean folderViewMode);
		
		void updateFragmentItems();
		
		ArrayList<Media> getSelectedMedia();
		
		void addFoldersGalleryFragment();
		
		void addImagesGalleryFragment(Folder folder);
		
		int getMode();
		
		boolean isBackStackEmpty();
		
	}
	
	interface ActionListener {
		
		void onFinishedPickingMedia();
		
		void onBackPressed();
		
	}
	
}
