/*
 * Shows the device's media folders, or one folder's pictures and videos, in a grid and implements
 * GalleryContract.View for the GalleryPresenter it creates and keeps as its action listener. Taps
 * on rows, scrolling to the bottom and a granted storage permission go to the presenter. The
 * presenter fills rows through addItem followed by notifyItemsInserted, and gets each page's
 * offset and limit from getDataLoadingParameters. Picked media are kept in mSelectedMedia, which
 * is the list from the factory methods or the host activity's list. The toolbar listener is told
 * the view mode on each start.
 */
package com.daldezo.owly.ui.gallery.fragment;

import android.Manifest;
import android.content.Context;
import android.os.Bundle;
import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.daldezo.adapster.listeners.OnItemClickListener;
import com.daldezo.owly.R;
import com.daldezo.owly.adapters.model.BaseGalleryItem;
import com.daldezo.owly.adapters.model.FolderItem;
import com.daldezo.owly.adapters.model.MediaItem;
import com.daldezo.owly.adapters.recyclerview.GalleryRecyclerViewAdapter;
import com.daldezo.owly.adapters.resources.MediaResources;
import com.daldezo.owly.db.util.CommonParameters;
import com.daldezo.owly.listeners.OnToolbarUpdateListener;
import com.daldezo.owly.model.Folder;
import com.daldezo.owly.model.Media;
import com.daldezo.owly.ui.base.fragments.BaseFragment;
import com.daldezo.owly.ui.base.presenters.Presenter;
import com.daldezo.owly.ui.gallery.main.GalleryActivityContract;
import com.daldezo.owly.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * A grid of the device's media folders, or of one folder's pictures and videos, where pictures
 * are picked up to the limit. The picked media are the host activity's list.
 */
public final class GalleryFragment extends BaseFragment implements GalleryContract.View {
	
	public static final String TAG = "GalleryFragment";
	
	private static final String SAVED_STATE_VIEW_MODE = "view_mode";
	private static final String SAVED_STATE_MODE = "mode";
	private static final String SAVED_STATE_LIMIT = "limit";
	private static final String SAVED_STATE_FOLDER = "folder";
	private static final String SAVED_STATE_SELECTED_MEDIA = "selected_media";
	
	/**
	 * Rows per page; getDataLoadingParameters asks for this many, starting at the current row
	 * count.
	 */
	private static final int PAGE_SIZE = 60;
	/**
	 * Ties checkPermission to onRequestPermissionsResult.
	 */
	private static final int REQUEST_CODE_STORAGE_PERMISSION = 1;
	
	private int mViewMode;
	private int mMode;
	private int mLimit;
	private Folder mFolder;
	/**
	 * Picked media in pick order; getSelectedMediaPosition gives a media's index here, or -1 when
	 * it is not picked.
	 */
	private ArrayList<Media> mSelectedMedia;
	private OnToolbarUpdateListener mOnToolbarUpdateListener;
	
	private RecyclerView mRecyclerView;
	private ProgressBar mProgressBar;
	private TextView mEmptyViewTv;
	
	/**
	 * Rows given to the adapter; addItem appends here without notifying it, so notifyItemsInserted
	 * must follow.
	 */
	private final List<BaseGalleryItem<?, ?, ?>> mItems = new ArrayList<>();
	private GalleryRecyclerViewAdapter mAdapter;
	
	private GalleryContract.ActionListener mActionListener;
	
	
	public static GalleryFragment initFoldersViewMode(final ArrayList<Media> selectedMedia, final OnToolbarUpdateListener listener) {
		// Folder mode has no pick mode, limit or folder, so these are -1, -1 and null, and
		// getDataLoadingParameters sets no folder id.
		return init(GalleryModel.VIEW_MODE_FOLDERS, -1, -1, null, selectedMedia, listener);
	}
	
	public static GalleryFragment initImagesViewMode(final int mode, final int limit, final Folder folder, final ArrayList<Media> selectedMedia, final OnToolbarUpdateListener listener) {
		return init(GalleryModel.VIEW_MODE_MEDIA, mode, limit, folder, selectedMedia, listener);
	}
	
	private static GalleryFragment init(final int viewMode, final int mode, final int limit, final Folder folder, final ArrayList<Media> selectedMedia, final OnToolbarUpdateListener listener) {
		final GalleryFragment fragment = new GalleryFragment();
		// Fields are set directly rather than through arguments; saveState and restoreState carry
		// them across recreation.
		fragment.mViewMode = viewMode;
		fragment.mMode = mode;
		fragment.mLimit = limit;
		fragment.mFolder = folder;
		fragment.mSelectedMedia = selectedMedia;
		fragment.mOnToolbarUpdateListener = listener;
		
		return fragment;
	}
	
	@Override
	protected Presenter createPresenter() {
		final GalleryPresenter presenter = new GalleryPresenter(this);
		// Stored before returning, so click, scroll and permission callbacks reach the presenter.
		mActionListener = presenter;
		
		return presenter;
	}
	
	@Override
	protected int getLayoutResId() {
		return R.layout.gallery_fragment_layout;
	}
	
	/**
	 * After a recreation the host activity is the toolbar listener and holds the picked media.
	 */
	@Override
	protected void restoreState(final Bundle bundle) {
		if(bundle != null) {
			// Saved values replace the ones set by init.
			mViewMode = bundle.getInt(SAVED_STATE_VIEW_MODE);
			mMode = bundle.getInt(SAVED_STATE_MODE);
			mLimit = bundle.getInt(SAVED_STATE_LIMIT);
			mFolder = (Folder) bundle.getSerializable(SAVED_STATE_FOLDER);
			mSelectedMedia = (ArrayList<Media>) bundle.getSerializable(SAVED_STATE_SELECTED_MEDIA);
		}
		
		if(getActivity() instanceof GalleryActivityContract.View) {
			// Whenever the host implements the activity contract, its list replaces the saved one,
			// so picks are added to the list the host returns.
			mSelectedMedia = ((GalleryActivityContract.View) getActivity()).getSelectedMedia();
		}
		
		if(getActivity() instanceof OnToolbarUpdateListener) {
			mOnToolbarUpdateListener = (OnToolbarUpdateListener) getActivity();
		}
		
		// Neither init, the bundle nor the host gave a list, so start an empty one for the
		// selection methods below.
		if(mSelectedMedia == null) {
			mSelectedMedia = new ArrayList<>();
		}
		
		super.restoreState(bundle);
	}
	
	@Override
	protected void saveState(final Bundle bundle) {
		super.saveState(bundle);
		
		bundle.putInt(SAVED_STATE_VIEW_MODE, mViewMode);
		bundle.putInt(SAVED_STATE_MODE, mMode);
		bundle.putInt(SAVED_STATE_LIMIT, mLimit);
		bundle.putSerializable(SAVED_STATE_FOLDER, mFolder);
		bundle.putSerializable(SAVED_STATE_SELECTED_MEDIA, mSelectedMedia);
	}
	
	@Override
	protected void initUi() {
		mProgressBar = findView(R.id.progressBar);
		mProgressBar.setVisibility(View.GONE);
		
		mEmptyViewTv = findView(R.id.emptyViewTv);
		// The empty message depends on the mode.
		mEmptyViewTv.setText(isFolderViewMode() ? R.string.gallery_fragment_no_folders_message : R.string.gallery_fragment_no_media_message);
		mEmptyViewTv.setVisibility(View.GONE);
		
		// The adapter gets mItems and resources built from the settings, the selected user and the
		// picked media.
		mAdapter = new GalleryRecyclerViewAdapter(getContext(), mItems, MediaResources.init(getContext(), getAppSettings(), getSelectedUser(), mSelectedMedia));
		mAdapter.setOnItemClickListener(new OnItemClickListener<BaseGalleryItem<?, ?, ?>>() {
			@Override
			public void onItemClicked(final View view, final BaseGalleryItem<?, ?, ?> item, final int position) {
				// Folders and media go to different presenter calls; other item types are ignored.
				if(item instanceof FolderItem) {
					mActionListener.onFolderPicked((FolderItem) item);
				} else if(item instanceof MediaItem) {
					mActionListener.onMediaPicked((MediaItem) item);
				}
			}
		});
		
		mRecyclerView = findView(R.id.recyclerView);
		// Two columns for folders, three for media.
		mRecyclerView.setLayoutManager(new GridLayoutManager(getContext(), isFolderViewMode() ? 2 : 3));
		mRecyclerView.setAdapter(mAdapter);
		mRecyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
			@Override
			public void onScrolled(@NonNull final RecyclerView recyclerView, final int dx, final int dy) {
				// dy > 0 limits this to downward scrolls, and canScrollVertically(1) is false once
				// the last row is on screen. It can fire on several scroll events in a row while
				// the grid stays at the bottom.
				if(dy > 0 && !recyclerView.canScrollVertically(1)) {
					mActionListener.onBottomReached();
				}
			}
		});
	}
	
	@Override
	public void onStart() {
		super.onStart();
		// Each start tells the toolbar listener the current mode, for example when this fragment
		// shows again.
		updateToolbar();
	}
	
	@Override
	public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
		super.onRequestPermissionsResult(requestCode, permissions, grantResults);
		
		// Only this fragment's storage request, with results that Utils.isPermissionSetGranted
		// accepts, starts the load; a denial leaves the grid as it is.
		if(requestCode == REQUEST_CODE_STORAGE_PERMISSION && Utils.isPermissionSetGranted(grantResults)) {
			mActionListener.onLoadData();
		}
	}
	
	/**
	 * Redraws the rows, so the folders show which of them hold picked media.
	 */
	public void updateItems() {
		// Null until initUi has run.
		if(mAdapter != null) {
			mAdapter.notifyDataSetChanged();
		}
	}
	
	@Override
	public int getViewMode() {
		return mViewMode;
	}
	
	@Override
	public boolean isFolderViewMode() {
		return (mViewMode == GalleryModel.VIEW_MODE_FOLDERS);
	}
	
	@Override
	public int getDatasetSize() {
		return mItems.size();
	}
	
	@Override
	public boolean containsItem(final BaseGalleryItem item) {
		return mAdapter.contains(item);
	}
	
	@Override
	public void addItem(final BaseGalleryItem item) {
		mItems.add(item);
	}
	
	@Override
	public void updateItemWith(final BaseGalleryItem item) {
		// Replaces the row at the item's index in the adapter.
		mAdapter.updateItem(mAdapter.indexOf(item), item);
	}
	
	@Override
	public void notifyItemsInserted(final int count) {
		// addItem has already appended the rows, so the new range is the last count rows: with 120
		// rows after adding 60, positions 60 to 119 are reported.
		mAdapter.notifyItemRangeInserted(mItems.size() - count, count);
	}
	
	@Override
	public void showEmptyView() {
		mEmptyViewTv.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void hideEmptyView() {
		mEmptyViewTv.setVisibility(View.GONE);
	}
	
	@Override
	public void showProgressBar() {
		mProgressBar.setVisibility(View.VISIBLE);
	}
	
	@Override
	public void hideProgressBar() {
		mProgressBar.setVisibility(View.GONE);
	}
	
	@Override
	public boolean checkPermission() {
		return Utils.checkPermissions(this, REQUEST_CODE_STORAGE_PERMISSION, Manifest.permission.READ_EXTERNAL_STORAGE);
	}
	
	@Override
	public Context getViewContext() {
		return getContext();
	}
	
	@Override
	public CommonParameters getDataLoadingParameters() {
		// The offset is the current row count, so pages follow on: an empty grid asks for rows 0
		// to 59, and after 60 rows the next call asks for 60 to 119.
		final CommonParameters parameters = new CommonParameters()
				.setOffset(getDatasetSize())
				.setLimit(PAGE_SIZE);
		
		// Only media mode has a folder.
		if(mFolder != null) {
			parameters.setFolderId(mFolder.getId());
		}
		
		return parameters;
	}
	
	@Override
	public int getSelectedMediaPosition(final Media media) {
		// indexOf matches by equals and gives -1 for media that are not picked.
		return mSelectedMedia.indexOf(media);
	}
	
	@Override
	public int getSelectedMediaSize() {
		return mSelectedMedia.size();
	}
	
	@Override
	public int getLimit() {
		return mLimit;
	}
	
	@Override
	public int getMode() {
		return mMode;
	}
	
	@Override
	public void addSelectedMedia(final Media media) {
		mSelectedMedia.add(media);
	}
	
	@Override
	public void removeSelectedMedia(final Media media) {
		mSelectedMedia.remove(media);
	}
	
	@Override
	public void updateItemSelectionState(final MediaItem item) {
		// Items that are no longer in the adapter are skipped.
		final int position = mAdapter.indexOf(item);
		
		if(position != -1) {
			mAdapter.notifyItemChanged(position);
		}
	}
	
	@Override
	public void updateToolbar() {
		// Null when neither init nor the host activity supplied a listener.
		if(mOnToolbarUpdateListener != null) {
			mOnToolbarUpdateListener.onToolbarUpdated(isFolderViewMode());
		}
	}
	
}
