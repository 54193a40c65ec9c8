/*
 * Coordinates the picker activity, with a StubModel standing in as its data model. On each start,
 * it asks the view for the folders fragment, and it opens the media fragment when a folder-picked
 * GalleryEvent arrives. It also decides what a back press or a confirmation does, pruning missing
 * files before returning the selection.
 */
package com.daldezo.owly.ui.gallery.main;

import androidx.annotation.NonNull;

import com.daldezo.owly.events.GalleryEvent;
import com.daldezo.owly.model.Folder;
import com.daldezo.owly.model.Media;
import com.daldezo.owly.ui.base.presenters.BaseDataPresenter;
import com.daldezo.owly.ui.stub.StubModel;

import java.io.File;
import java.util.ArrayList;
import java.util.Iterator;

import org.greenrobot.eventbus.Subscribe;

public class GalleryActivityPresenter extends BaseDataPresenter<StubModel, GalleryActivityContract.View> implements GalleryActivityContract.ActionListener {

    public GalleryActivityPresenter(final GalleryActivityContract.View view) {
        super(new StubModel(), view);
    }

    @Override
    public boolean canReceiveEvents() {
        return true;
    }

    @Override
    public void onPause() {
        super.onPause();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onRecycle() {
        super.onRecycle();
    }

    @Override
    public void onStart() {
        super.onStart();
        mView.addFoldersGalleryFragment();
    }

    @Override
    public void onStop() {
        super.onStop();
    }

    /**
     * This runs after the activity's base back handling, so an empty stack means the media
     * fragment was just popped or the activity is leaving. In both cases, the toolbar returns to
     * folder mode and the folder items are refreshed.
     */
    @Override
    public void onBackPressed() {
        if(mView.isBackStackEmpty()) {
            mView.updateToolbar(true);
            mView.updateFragmentItems();
            mView.finishActivityIfNecessary(false);
        }
    }

    @Override
    public void onFinishedPickingMedia() {
        // Pruning first means the returned list holds only files that still exist: 3 selected with
        // one deleted from disk returns 2.
        removeNonExistentMedia();
        mView.finishActivityIfNecessary(true);
    }

    @Subscribe
    public void onEvent(final GalleryEvent event) {
        // Events this presenter posted itself are skipped, and only ACTION_FOLDER_PICKED is acted
        // on; other actions fall through the switch unhandled.
        if(event.isOriginatedFrom(this)) return;

        switch (event.action) {
            case GalleryEvent.ACTION_FOLDER_PICKED: {
                onFolderPicked((Folder) event.attachment);
                break;
            }
        }
    }

    private void removeNonExistentMedia() {
        final ArrayList<Media> selectedMedia = mView.getSelectedMedia();

        if((selectedMedia != null) && !selectedMedia.isEmpty()) {
            File file;

            // Iterator.remove lets entries be dropped while looping without a
            // ConcurrentModificationException. The list is changed in place, and in
            // GalleryActivity that list is its own field, so the result intent sees the pruned
            // list.
            for(final Iterator<Media> iterator = selectedMedia.iterator(); iterator.hasNext();) {
                file = new File(iterator.next().getPath());

                if(!file.exists()) {
                    iterator.remove();
                }
            }
        }
    }

    private void onFolderPicked(@NonNull final Folder folder) {
        mView.addImagesGalleryFragment(folder);
    }

    @Override
    public String toString() {
        return super.toString() + "_" + mView.getMode();
    }

}
