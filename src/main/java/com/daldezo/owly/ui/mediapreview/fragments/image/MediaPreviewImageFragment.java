/*
 * Shows one image media item in a zoomable photo view inside a pager-like preview. The fragment
 * holds the media and the view, and the presenter created in createPresenter loads the image on
 * start and handles zoom reset. A back press or external scale reset goes through
 * onImageScaleReset to the presenter, which only acts when this page is selected and the image is
 * zoomed. The media survives recreation through saveState and restoreState.
 */
package com.daldezo.owly.ui.mediapreview.fragments.image;

import android.content.Context;
import android.os.Bundle;

import com.daldezo.owly.R;
import com.daldezo.owly.api.model.Media;
import com.daldezo.owly.listeners.OnBackPressListener;
import com.daldezo.owly.listeners.OnImageScaleResetListener;
import com.daldezo.owly.ui.base.fragments.BaseFragment;
import com.daldezo.owly.ui.base.presenters.Presenter;
import com.daldezo.owly.ui.widget.CustomPhotoView;
import com.github.chrisbanes.photoview.PhotoView;

public class MediaPreviewImageFragment extends BaseFragment implements MediaPreviewImageContract.View, OnBackPressListener, OnImageScaleResetListener {

    public static final String TAG = MediaPreviewImageFragment.class.getSimpleName();

    /**
     * Bundle key under which the media is saved and restored.
     */
    private static String SAVED_STATE_MEDIA = "media";

    public static final float DEFAULT_MIN_SCALE = 1f;
    public static final float DEFAULT_MAX_SCALE = 3f;

    private Media mMedia;
    private CustomPhotoView mPhotoView;

    private MediaPreviewImageContract.ActionListener mActionListener;

    public MediaPreviewImageFragment() {
    }

    /**
     * The media is set on the instance, not in fragment arguments, so after recreation it comes
     * back only through restoreState.
     */
    public static MediaPreviewImageFragment init(final Media media) {
        final MediaPreviewImageFragment fragment = new MediaPreviewImageFragment();
        fragment.setMedia(media);

        return fragment;
    }

    private void initImageView() {
        mPhotoView = findView(R.id.photoView);

        // Scale is limited to the range 1 to 3; 1 is the unzoomed state that isImageScaled and the
        // presenter's reset compare against.
        mPhotoView.setMinimumScale(1f);
        mPhotoView.setMaximumScale(3f);
    }

    @Override
    protected int getLayoutResId() {
        return R.layout.media_preview_image_fragment_layout;
    }

    @Override
    protected void restoreState(final Bundle state) {
        // With no saved bundle, the media set by init is kept.
        if (state != null) {
            mMedia = (Media) state.getSerializable(SAVED_STATE_MEDIA);
        }

        super.restoreState(state);
    }

    @Override
    protected Presenter createPresenter() {
        // The presenter is kept as the action listener so scale reset requests can reach it.
        final MediaPreviewImagePresenter presenter = new MediaPreviewImagePresenter(this);
        mActionListener = presenter;

        return presenter;
    }

    @Override
    protected void saveState(final Bundle state) {
        super.saveState(state);
        state.putSerializable(SAVED_STATE_MEDIA, mMedia);
    }

    @Override
    public Media getMedia() {
        return mMedia;
    }

    @Override
    public PhotoView getPhotoView() {
        return mPhotoView;
    }

    @Override
    public boolean isViewSelected() {
        return isSelected();
    }

    @Override
    public boolean isImageScaled() {
        // False before initUi finds the view; any scale other than exactly 1, for example 2.0,
        // counts as zoomed.
        return (mPhotoView != null && mPhotoView.getScale() != 1f);
    }

    @Override
    public boolean onBackPressed() {
        // Back is consumed only when a zoomed image was reset; otherwise false lets the back press
        // continue.
        return onImageScaleReset(); // TODO: delegate to the presenter? (is that necessary?)
    }

    @Override
    public boolean onImageScaleReset() { // invoked w/ the rule of Chain of Responsibility
        // False while no presenter has been created yet.
        return (mActionListener != null && mActionListener.onImageScaleReset());
    }

    @Override
    public void initUi() {
        initImageView();
    }

    public void setMedia(final Media media) {
        mMedia = media;
    }

    @Override
    public Context getViewContext() {
        return getContext();
    }

}
