package com.daldezo.owly.imageloading.glide.listeners;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import androidx.annotation.Nullable;

import com.bumptech.glide.load.DataSource;
import com.bumptech.glide.load.engine.GlideException;
import com.bumptech.glide.request.RequestListener;
import com.bumptech.glide.request.target.Target;
import com.daldezo.owly.R;
import com.daldezo.owly.imageloading.listeners.Callback;

/**
 * Marks on its image view whether the image of the latest load has arrived, and passes the
 * result on to an optional {@link Callback}.
 */
public class BaseRequestListener implements RequestListener<Drawable> {

    private final ImageView mImageView;
    private final Callback mCallback;


    /**
     * The view counts as not loaded from here until this load succeeds.
     */
    public BaseRequestListener(final ImageView imageView, @Nullable final Callback callback) {
        mImageView = imageView;
        mCallback = callback;

        mImageView.setTag(R.id.base_request_listener_data_loaded_marker, false);
    }

    /**
     * @return true if the last image load into this view has succeeded.
     */
    public static boolean isDataLoaded(final ImageView imageView) {
        return Boolean.TRUE.equals(imageView.getTag(R.id.base_request_listener_data_loaded_marker));
    }

    @Override
    public boolean onLoadFailed(@Nullable final GlideException exception, final Object model, final Target<Drawable> target, final boolean isFirstResource) {
        if(mCallback != null) {
            mCallback.onError();
        }

        return false;
    }

    @Override
    public boolean onResourceReady(final Drawable resource, final Object model, final Target<Drawable> target, final DataSource dataSource, final boolean isFirstResource) {
        mImageView.setTag(R.id.base_request_listener_data_loaded_marker, true);

        if(mCallback != null) {
            mCallback.onSuccess();
        }

        return false;
    }

}
