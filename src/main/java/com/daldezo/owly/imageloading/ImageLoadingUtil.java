package com.daldezo.owly.imageloading;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.Drawable;
import android.widget.ImageView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.RequestBuilder;
import com.bumptech.glide.load.MultiTransformation;
import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.CenterCrop;
import com.bumptech.glide.load.resource.bitmap.GranularRoundedCorners;
import com.bumptech.glide.load.resource.drawable.DrawableTransitionOptions;
import com.bumptech.glide.signature.ObjectKey;
import com.daldezo.owly.imageloading.attachmentimage.Config;
import com.daldezo.owly.imageloading.glide.listeners.BaseRequestListener;
import com.daldezo.owly.imageloading.glide.transformations.BlurTransformation;
import com.daldezo.owly.ui.widget.MarkableImageView;

import java.util.ArrayList;
import java.util.List;

/**
 * Loads remote and local images into image views through Glide.
 */
public final class ImageLoadingUtil {

    private ImageLoadingUtil() {
    }

    /**
     * Loads the image at {@code url} (a web address, a file path or a resource uri) cropped to the
     * configured size, then blurred and with rounded corners if so configured.
     */
    public static void loadAttachmentImage(final ImageView imageView, final Config config, final String url) {
        final List<Transformation<Bitmap>> transformations = new ArrayList<>();
        transformations.add(new CenterCrop());

        if(config.getBlurRadius() > 0) {
            transformations.add(new BlurTransformation(config.getBlurRadius()));
        }

        if(config.hasRoundedCorners()) {
            final float[] radii = config.getCornerRadii();
            transformations.add(new GranularRoundedCorners(radii[0], radii[1], radii[2], radii[3]));
        }

        load(imageView, url, config.shouldAnimate(), config.getWidth(), config.getHeight())
            .transform(new MultiTransformation<>(transformations))
            .listener(new BaseRequestListener(imageView, config.getCallback()))
            .into(imageView);
    }

    /**
     * Loads a profile picture at the configured size over the configured background colors. The
     * cache key keeps each size variant of a picture apart.
     */
    public static void loadProfileImage(final ImageView imageView,
                                        final com.daldezo.owly.imageloading.profileimage.Config config,
                                        final String url) {
        if(imageView instanceof MarkableImageView) {
            ((MarkableImageView) imageView).setInnerBackgroundColor(config.getInnerBackgroundColor());
            ((MarkableImageView) imageView).setOuterBackgroundColor(config.getOuterBackgroundColor());
        }

        load(imageView, url, config.shouldAnimate(), config.getWidth(), config.getHeight())
            .signature(new ObjectKey(config.getCacheKey()))
            .placeholder(new ColorDrawable(config.getAccentColor()))
            .centerCrop()
            .listener(new BaseRequestListener(imageView, null))
            .into(imageView);
    }

    /**
     * Fetches a profile picture into the cache ahead of its display.
     */
    public static void preloadProfileImage(final Context context, final String url, final String cacheKey) {
        Glide.with(context)
            .load(url)
            .signature(new ObjectKey(cacheKey))
            .preload();
    }

    /**
     * A size that is not known yet (0 or less) leaves the target size to the view.
     */
    private static RequestBuilder<Drawable> load(final ImageView imageView, final String url, final boolean animate,
                                                 final int width, final int height) {
        RequestBuilder<Drawable> request = Glide.with(imageView).load(url);

        if((width > 0) && (height > 0)) {
            request = request.override(width, height);
        }

        return (animate ? request.transition(DrawableTransitionOptions.withCrossFade()) : request.dontAnimate());
    }

}
