/*
 * Loads the fragment's image media and resets zoom on request. On start it loads the large image
 * URL, falling back to a default, at a size chosen from the context and media. It reports the
 * result on the default EventBus as end-of-buffering or error, tagged with this presenter.
 * onImageScaleReset checks the view's selection and zoom state before animating the scale back to
 * 1.
 */
package com.daldezo.owly.ui.mediapreview.fragments.image;

import android.os.Bundle;

import com.daldezo.owly.events.MediaEvent;
import com.daldezo.owly.imageloading.listeners.Callback;
import com.daldezo.owly.ui.base.presenters.BasePresenter;
import com.daldezo.owly.ui.stub.StubModel;
import com.daldezo.owly.ui.util.MediaCommon;

import org.greenrobot.eventbus.EventBus;

/**
 * TODO: check that nothing is leaking here!
 */
public class MediaPreviewImagePresenter extends BasePresenter<StubModel, MediaPreviewImageContract.View> implements MediaPreviewImageContract.ActionListener {

    public MediaPreviewImagePresenter(final MediaPreviewImageContract.View view) {
        super(new StubModel(), view);
    }

    /**
     * The callback posts endBuffering on success and an error event on failure; both carry this
     * presenter as the source, which toString tags with the media id.
     */
    private void loadImage() {
        MediaCommon.loadImageMedia(
                view.getPhotoView(),
                view.getMedia().getLargeImageUrlOrDefault(),
                MediaCommon.findBestSizeForMedia(view.getViewContext(), view.getMedia()),
                new Callback() {
                    @Override
                    public void onSuccess() {
                        EventBus.getDefault().post(MediaEvent.endBuffering(MediaPreviewImagePresenter.this));
                    }

                    @Override
                    public void onError() {
                        EventBus.getDefault().post(MediaEvent.error(MediaPreviewImagePresenter.this));
                    }
                }
        );
    }

    @Override
    protected boolean canReceiveEvents() {
        return false;
    }

    @Override
    public void onRestoreState(final Bundle state) {
        super.onRestoreState(state);
    }

    @Override
    public void onSaveState(final Bundle state) {
        super.onSaveState(state);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The image is requested again on every start, not only the first.
        loadImage();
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
    public void onStop() {
        super.onStop();
    }

    @Override
    public void onRecycle() {
        super.onRecycle();
    }

    @Override
    public boolean onImageScaleReset() {
        // Acts only when all three hold: not recycled, page selected, and scale not 1; otherwise
        // returns false so the request passes on.
        if (!isRecycled() && view.isViewSelected() && view.isImageScaled()) {
            // Animated reset to the minimum scale; returning true marks the back press or request
            // as handled.
            view.getPhotoView().setScale(1f, true);
            return true;
        }

        return false;
    }

    @Override
    public String toString() {
        // Appends the media id, or "-1" when the view or media is missing, so events from
        // different pages can be told apart.
        return (super.toString() + "_" + ((view != null && view.getMedia() != null) ? view.getMedia().getId() : "-1"));
    }

}
