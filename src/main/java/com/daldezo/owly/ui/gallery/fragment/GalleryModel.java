/*
 * Queries the media store for images and videos in a background call and passes the result to one
 * ActionListener. That listener must be set before getData, because the start of a load calls it.
 * The view mode, fixed at construction, decides between grouping every row into folders and
 * reading one folder's rows at an offset and limit. Loading state comes from BaseDataLoadingModel:
 * getData does nothing while a load runs, marks the start, and marks the end before it passes
 * items, an empty first page or an error to the listener.
 */
package com.daldezo.owly.ui.gallery.fragment;

import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.provider.MediaStore;

import androidx.annotation.NonNull;

import com.daldezo.owly.api.model.User;
import com.daldezo.owly.db.util.CommonParameters;
import com.daldezo.owly.model.Folder;
import com.daldezo.owly.model.Media;
import com.daldezo.owly.ui.base.model.BaseDataLoadingModel;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import io.reactivex.functions.Consumer;

/**
 * Reads the device's pictures and videos from the media store, newest first: the folders (with
 * their newest picture and picture count) in folder view mode, or one page of a folder's media.
 */
public final class GalleryModel extends BaseDataLoadingModel {
	
	/**
	 * The fragment stores and compares these values to choose its layout, and this model uses them
	 * to choose its query.
	 */
	public static final int VIEW_MODE_FOLDERS = 0;
	public static final int VIEW_MODE_MEDIA = 1;
	
	private static final Uri CONTENT_URI = MediaStore.Files.getContentUri("external");
	private static final String COLUMN_BUCKET_ID = "bucket_id";
	private static final String COLUMN_BUCKET_NAME = "bucket_display_name";
	/**
	 * Column order matters: toMedia and loadFolders read by index, with 0 the id, 1 the path, 2
	 * the media type, 3 the bucket id and 4 the bucket name.
	 */
	private static final String[] PROJECTION = new String[] {
		MediaStore.Files.FileColumns._ID,
		MediaStore.Files.FileColumns.DATA,
		MediaStore.Files.FileColumns.MEDIA_TYPE,
		COLUMN_BUCKET_ID,
		COLUMN_BUCKET_NAME
	};
	/**
	 * Keeps only image and video rows.
	 */
	private static final String SELECTION_MEDIA = MediaStore.Files.FileColumns.MEDIA_TYPE + " IN ("
			+ MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE + "," + MediaStore.Files.FileColumns.MEDIA_TYPE_VIDEO + ")";
	/**
	 * Newest first, so the first row seen for a bucket is its newest item.
	 */
	private static final String SORT_ORDER = MediaStore.Files.FileColumns.DATE_ADDED + " DESC";
	
	private final int mViewMode;
	
	private ActionListener mActionListener;
	
	
	public GalleryModel(final int viewMode) {
		mViewMode = viewMode;
	}
	
	@Override
	public void onStart() {}
	
	@Override
	public void onResume() {}
	
	@Override
	public void onStop() {}
	
	@Override
	public void onRecycle() {
		super.onRecycle();
		// After recycling, onDataLoadingEnded finds no listener and skips the call.
		mActionListener = null;
	}
	
	@Override
	public boolean confirmTheServerDataLoading() {
		// The media store is the only source.
		return false;
	}
	
	@Override
	public void onDataLoadingStarted() {
		super.onDataLoadingStarted();
		mActionListener.onDataLoadingStarted();
	}
	
	@Override
	public void onDataLoadingEnded(final boolean dataLoaded) {
		super.onDataLoadingEnded(dataLoaded);
		
		if(mActionListener != null) {
			mActionListener.onDataLoadingEnded();
		}
	}
	
	/**
	 * Loads the page that starts at the parameters' offset. A later page that comes back empty
	 * only ends the load: the list is complete.
	 */
	@Override
	public void getData(@NonNull final Context context, final int dataType, final User selectedUser, @NonNull final CommonParameters parameters, final boolean forceServerDataLoad) {
		if(isDataLoading()) {
			return;
		}
		
		// The background query uses the application context instead of the caller's context.
		final Context appContext = context.getApplicationContext();
		// The async call reads this copy, not the caller's parameters.
		final CommonParameters params = new CommonParameters(parameters);
		
		setLastDataType(dataType);
		setDataLoadingCancelled(false);
		onDataLoadingStarted();
		
		performAsync(new Callable<List<Object>>() {
			@Override
			public List<Object> call() throws Exception {
				// The query runs inside performAsync, and its result or error arrives in one of
				// the two consumers below.
				return (mViewMode == VIEW_MODE_FOLDERS) ? loadFolders(appContext, params) : loadMedia(appContext, params);
			}
		}, new Consumer<List<Object>>() {
			@Override
			public void accept(final List<Object> items) throws Exception {
				onDataLoadingEnded(true);
				
				if(!items.isEmpty()) {
					mActionListener.onSucceeded(items);
				} else if(!params.hasOffset() || params.getOffset() == 0) {
					mActionListener.onNoItemsFound();
				}
			}
		}, new Consumer<Throwable>() {
			@Override
			public void accept(final Throwable throwable) throws Exception {
				onDataLoadingEnded(false);
				mActionListener.onFailed(throwable);
			}
		});
	}
	
	private List<Object> loadFolders(final Context context, final CommonParameters params) {
		final Map<Long, Folder> folders = new LinkedHashMap<>();
		
		// All folders come in the first page.
		if(params.hasOffset() && params.getOffset() > 0) {
			// For example, a call with offset 60 returns this empty list, and getData then reports
			// nothing.
			return new ArrayList<>();
		}
		
		try(final Cursor cursor = context.getContentResolver().query(CONTENT_URI, PROJECTION, SELECTION_MEDIA, null, SORT_ORDER)) {
			// A null cursor gives an empty list.
			while(cursor != null && cursor.moveToNext()) {
				final Media media = toMedia(cursor);
				// Rows video A and image B in bucket 5, then image C in bucket 7, give folder 5
				// with thumbnail A and count 1, then folder 7 with thumbnail C and count 1; the
				// LinkedHashMap keeps that order.
				Folder folder = folders.get(media.getFolderId());
				
				if(folder == null) {
					folder = new Folder().setId(media.getFolderId()).setName(cursor.getString(4)).setThumbnail(media);
					folders.put(media.getFolderId(), folder);
				}
				
				// toMedia gives images type 0, so videos don't raise the count.
				if(media.getType() == 0) {
					folder.setImageCount(folder.getImageCount() + 1);
				}
			}
		}
		
		return new ArrayList<Object>(folders.values());
	}
	
	private List<Object> loadMedia(final Context context, final CommonParameters params) {
		final List<Object> media = new ArrayList<>();
		// No offset reads from the first row, and no limit reads to the end.
		final int offset = (params.hasOffset() ? params.getOffset() : 0);
		final int limit = (params.hasLimit() ? params.getLimit() : Integer.MAX_VALUE);
		
		try(final Cursor cursor = context.getContentResolver().query(
				CONTENT_URI,
				PROJECTION,
				SELECTION_MEDIA + " AND " + COLUMN_BUCKET_ID + " = ?",
				new String[] { String.valueOf(params.getFolderId()) },
				SORT_ORDER
		)) {
			// moveToPosition fails past the last row, which gives an empty list. With 130 rows,
			// offset 120 and limit 60 return rows 120 to 129.
			if(cursor != null && cursor.moveToPosition(offset)) {
				do {
					media.add(toMedia(cursor));
				} while(media.size() < limit && cursor.moveToNext());
			}
		}
		
		return media;
	}
	
	/**
	 * The type becomes 0 for images and 1 for anything else, which under SELECTION_MEDIA means
	 * videos.
	 */
	private static Media toMedia(final Cursor cursor) {
		return new Media()
				.setId(cursor.getLong(0))
				.setPath(cursor.getString(1))
				.setType(cursor.getInt(2) == MediaStore.Files.FileColumns.MEDIA_TYPE_IMAGE ? 0 : 1)
				.setFolderId(cursor.getLong(3));
	}
	
	public void setActionListener(final ActionListener actionListener) {
		mActionListener = actionListener;
	}
	
	
	public interface ActionListener {
		
		void onSucceeded(List<Object> items);
		
		void onFailed(Throwable cause);
		
		void onDataLoadingStarted();
		
		void onDataLoadingEnded();
		
		void onNoItemsFound();
		
	}
	
}
