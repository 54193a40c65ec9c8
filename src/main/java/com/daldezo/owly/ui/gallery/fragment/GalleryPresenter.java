/*
 * Loads gallery entries through GalleryModel and wraps each result as a FolderItem or a MediaItem,
 * depending on whether the view is in folder mode, before handing it to the view. A load runs from
 * onStart when the view holds nothing, from each scroll to the bottom below the item cap, or on
 * request through onLoadData. The model answers through the listener callbacks registered in the
 * constructor. Picking a folder is broadcast on the default EventBus, while picking media toggles
 * it in the view's selection, bounded by the view's limit.
 */
package com.daldezo.owly.ui.gallery.fragment;

import com.daldezo.owly.adapters.model.BaseGalleryItem;
import com.daldezo.owly.adapters.model.FolderItem;
import com.daldezo.owly.adapters.model.MediaItem;
import com.daldezo.owly.events.GalleryEvent;
import com.daldezo.owly.model.Folder;
import com.daldezo.owly.model.Media;
import com.daldezo.owly.ui.base.presenters.BaseDataPresenter;
import com.daldezo.owly.util.Utils;

import java.util.List;

import org.greenrobot.eventbus.EventBus;

public class GalleryPresenter extends BaseDataPresenter<GalleryModel, GalleryContract.View> implements GalleryContract.ActionListener, GalleryModel.ActionListener {

    public GalleryPresenter(final GalleryContract.View view) {
        this(new GalleryModel(view.getViewMode()), view);
    }

    public GalleryPresenter(final GalleryModel model, final GalleryContract.View view) {
        super(model, view);
        // Registering here is what routes onSucceeded, onFailed and the loading-state callbacks
        // from the model back into this presenter.
        model.setActionListener(this);
    }

    @Override
    public boolean canReceiveEvents() {
        return super.canReceiveEvents();
    }

    @Override
    public void onStart() {
        super.onStart();

        // Skipping the load when the view already holds items keeps a repeated onStart from
        // fetching the first batch again.
        if(mView.getDatasetSize() == 0) {
            loadData();
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onBottomReached() {
        // no further loading once the dataset holds 3000 items
        if(mView.getDatasetSize() < 3000) {
            loadData();
        }
    }

    @Override
    public void onSucceeded(final List<Object> items) {
        if(items.isEmpty()) {
            mView.showEmptyView();
        } else {
            addItems(items);
            mView.hideEmptyView();
        }
    }

    @Override
    public void onFailed(final Throwable cause) {
        mView.showEmptyView();
    }

    @Override
    public void onDataLoadingStarted() {
        mView.showProgressBar();
    }

    @Override
    public void onDataLoadingEnded() {
        mView.hideProgressBar();
    }

    @Override
    public void onNoItemsFound() {
        mView.showEmptyView();
    }

    /**
     * The event carries this presenter as its origin; GalleryActivityPresenter ignores only events
     * it posted itself, so this one reaches it and opens the media list for the folder.
     */
    @Override
    public void onFolderPicked(final FolderItem folderItem) {
        EventBus.getDefault().post(GalleryEvent.pickFolder(folderItem.getItemModel(), this));
    }

    @Override
    public void onMediaPicked(final MediaItem mediaItem) {
        // only media of type 0 (images) can be picked
        if(mediaItem.getItemModel().getType() == 0) {
            onImagePicked(mediaItem);
        }
    }

    /**
     * Each entry must be a Folder in folder view mode and a Media otherwise, or the cast throws.
     * Entries the view already contains are updated in place rather than duplicated, and one
     * notification covers all new ones: 5 entries of which 2 are present give 2 updates and
     * notifyItemsInserted(3).
     */
    private void addItems(final List<Object> items) {
        BaseGalleryItem galleryItem;
        Object item;

        final int size = items.size();
        int insertedItemCount = 0;

        for (int i = 0; i < size; i++) {
            item = items.get(i);

            if(mView.isFolderViewMode()) {
                galleryItem = new FolderItem((Folder) item);
            } else {
                galleryItem = new MediaItem((Media) item);
            }

            if(!mView.containsItem(galleryItem)) {
                mView.addItem(galleryItem);
                ++insertedItemCount;
            } else {
                mView.updateItemWith(galleryItem);
            }
        }

        if(insertedItemCount > 0) {
            mView.notifyItemsInserted(insertedItemCount);
        }
    }

    @Override
    public void onLoadData() {
        loadData();
    }

    private void loadData() {
        // Without permission no request is made, so neither the progress nor the result callbacks
        // fire for this attempt.
        if(!mView.checkPermission()) return;

        postToMainThread(new Runnable() {
            @Override
            public void run() {
                // The size before this request is kept in the inherited mPreviousDatasetSize
                // field, captured on the main thread right before the model is asked.
                mPreviousDatasetSize = mView.getDatasetSize();

                mModel.getData(
                        mView.getViewContext(),
                        0,
                        null,
                        mView.getDataLoadingParameters(),
                        true
                );
            }
        });
    }

    private void onImagePicked(final MediaItem mediaItem) {
        final int selectedMediaPosition = mView.getSelectedMediaPosition(mediaItem.getItemModel());

        // A position of -1 means the media is not selected yet. It is added only while the
        // selection is below the limit: with limit 1 and one item already selected, picking a
        // second one shows the toast and leaves the selection unchanged. Picking an already
        // selected item removes it.
        if(selectedMediaPosition == -1) {
            if(mView.getSelectedMediaSize() < mView.getLimit()) {
                mView.addSelectedMedia(mediaItem.getItemModel());
            } else {
                mView.showToast(Utils.formatImageSelectionLimitText(mView.getViewContext(), mView.getMode(), mView.getLimit()));
            }
        } else {
            mView.removeSelectedMedia(mediaItem.getItemModel());
        }

        // Selection state and toolbar are refreshed in every branch, including the one that only
        // shows the toast.
        mView.updateItemSelectionState(mediaItem);
        mView.updateToolbar();
    }

    @Override
    public String toString() {
        return super.toString() + "_" + mView.getViewMode();
    }

}
