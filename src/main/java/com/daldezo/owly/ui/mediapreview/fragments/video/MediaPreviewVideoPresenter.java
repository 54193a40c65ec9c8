/*
 * Drives a video preview page and turns player state into media events. On resume it shows the
 * preview image, loads it at a size chosen for the screen, shows the player view and prepares the
 * player last. On pause it releases the player first, so the fragment can save the position.
 * Player state changes from the fragment's listener map to buffering and playback events on the
 * default EventBus, tagged with this presenter. A ready state hides the preview image.
 */
package com.daldezo.owly.ui.mediapreview.fragments.video;

import android.os.Bundle;

import com.daldezo.owly.api.model.Size;
import com.daldezo.owly.events.MediaEvent;
import com.daldezo.owly.ui.base.presenters.BasePresenter;
import com.daldezo.owly.ui.stub.StubModel;
import com.daldezo.owly.ui.util.MediaCommon;
import com.daldezo.owly.util.Utils;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.Player;

import org.greenrobot.eventbus.EventBus;

/**
 * TODO: thoroughly check that the views are fully released and there are no leaks!
 */
public class MediaPreviewVideoPresenter extends BasePresenter<StubModel, MediaPreviewVideoContract.View> implements MediaPreviewVideoContract.ActionListener {

    public MediaPreviewVideoPresenter(final MediaPreviewVideoContract.View view) {
        super(new StubModel(), view);
    }

    private void loadPreviewImage() {
        // The screen size array is width then height, wrapped into a Size for choosing the best
        // image size.
        final int[] screenSize = Utils.getScreenSize(view.getViewContext());
        final Size screenSizeSize = new Size(screenSize[0], screenSize[1]);

        final Size bestSize = MediaCommon.findBestSizeForMedia(view.getMedia(), screenSizeSize);

        // The image presenter is sized before loading so the preview has its final dimensions.
        view.getImagePresenter().setImageSize(bestSize.getWidth(), bestSize.getHeight());

        MediaCommon.loadImageMedia(
                view.getImagePresenter().getImageView(),
                view.getMedia().getLargeImageUrlOrDefault(),
                bestSize, null
        );
    }

    private void onStateReady() {
        // Buffering ends before playback starts, so listeners see the events in that order.
        EventBus.getDefault().post(MediaEvent.endBuffering(this));
        EventBus.getDefault().post(MediaEvent.startPlayback(this));

        // The preview image stays on top until the first frame is ready.
        view.hideImagePresenter();
    }

    private void onStateEnded() {
        EventBus.getDefault().post(MediaEvent.endBuffering(this));
        EventBus.getDefault().post(MediaEvent.endPlayback(this));
    }

    private void onStateBuffering() {
        EventBus.getDefault().post(MediaEvent.startBuffering(this));
    }

    private void onStateIdle() {
        // An idle player (stopped, not yet prepared or failed) must not leave a buffering
        // indicator running.
        EventBus.getDefault().post(MediaEvent.endBuffering(this));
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
    }

    @Override
    public void onResume() {
        super.onResume();

        // The preview is shown and loaded first, so something is visible until onStateReady hides
        // it.
        view.showImagePresenter();
        loadPreviewImage();

        view.showSurfaceView();

        // Preparing last means the views it attaches to are already set up and visible.
        view.preparePlayer(); // NOTE: should always be called the latest
    }

    @Override
    public void onPause() {
        super.onPause();

        // Releasing before anything else captures the live position and playing state for
        // saveState.
        view.releasePlayer(); // NOTE: should always be called the earliest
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
    public boolean onBackPressed() {
        // Swaps to the still image and hides the video; returning false lets the back press
        // continue.
        view.showImagePresenter();
        view.hideSurfaceView();

        return false;
    }

    @Override
    public void onPlayerStateChanged(final int playbackState) {
        // States other than these four are ignored.
        switch (playbackState) {
            case Player.STATE_BUFFERING: {
                onStateBuffering();
                break;
            }
            case Player.STATE_READY: {
                onStateReady();
                break;
            }
            case Player.STATE_IDLE: {
                onStateIdle();
                break;
            }
            case Player.STATE_ENDED: {
                onStateEnded();
                break;
            }
        }
    }

    @Override
    public void onPlayerError(final ExoPlaybackException error) {
        // Every player error becomes one generic error event; its details are not passed on.
        EventBus.getDefault().post(MediaEvent.error(this));
    }

    @Override
    public String toString() {
        // Appends the media id, or "-1" when the view or media is missing, so events from
        // different pages can be told apart.
        return (super.toString() + "_" + ((view != null && view.getMedia() != null) ? view.getMedia().getId() : "-1"));
    }

}
