/*
 * Glide identifies this transformation for caching by its class id plus its radius:
 * updateDiskCacheKey, equals and hashCode all use only the radius, so instances with equal radii
 * share cached results.
 */
package com.daldezo.owly.imageloading.glide.transformations;

import android.graphics.Bitmap;

import androidx.annotation.NonNull;

import com.bumptech.glide.load.engine.bitmap_recycle.BitmapPool;
import com.bumptech.glide.load.resource.bitmap.BitmapTransformation;

import java.nio.charset.Charset;
import java.security.MessageDigest;

/**
 * Blurs an image by shrinking it by the blur radius and stretching it back with filtering.
 */
public class BlurTransformation extends BitmapTransformation {

    private static final String ID = "com.daldezo.owly.imageloading.glide.transformations.BlurTransformation";

    private final int mRadius;


    public BlurTransformation(final int radius) {
        // Clamped to at least 1 so the divisions in transform never divide by zero; radius 0 or
        // less gives 1, which leaves the image unblurred.
        mRadius = Math.max(1, radius);
    }

    @Override
    protected Bitmap transform(@NonNull final BitmapPool pool, @NonNull final Bitmap toTransform, final int outWidth, final int outHeight) {
        final int width = toTransform.getWidth();
        final int height = toTransform.getHeight();
        // Example: a 400x300 image with radius 8 shrinks to 50x37 by integer division, then scales
        // back to 400x300; outWidth and outHeight are not used.
        final Bitmap small = Bitmap.createScaledBitmap(toTransform, Math.max(1, width / mRadius), Math.max(1, height / mRadius), true);

        return Bitmap.createScaledBitmap(small, width, height, true);
    }

    @Override
    public void updateDiskCacheKey(@NonNull final MessageDigest messageDigest) {
        messageDigest.update((ID + mRadius).getBytes(Charset.forName("UTF-8")));
    }

    @Override
    public boolean equals(final Object object) {
        return ((object instanceof BlurTransformation) && (((BlurTransformation) object).mRadius == mRadius));
    }

    @Override
    public int hashCode() {
        return (ID.hashCode() + mRadius);
    }

}
