/*
 * Renders a view into a new bitmap at a chosen scale, and defines an immutable, serializable
 * width-and-height pair that compares by value. The snapshot reads the view's laid-out size, so it
 * gives a blank minimum bitmap until the view has been laid out.
 */
package com.daldezo.owly.util;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import java.io.Serializable;

/**
 * Helpers for bitmaps.
 */
public final class BitmapUtils {

    private BitmapUtils() {
    }

    /**
     * Draws the view, at its laid-out size multiplied by {@code scale}, onto a new bitmap.
     */
    public static Bitmap takeViewSnapshot(final View view, final float scale) {
        // Each side is truncated and then held at 1 or more, because createBitmap rejects zero
        // sizes: a 100-pixel-wide view at scale 0.5 gives 50, and a 1-pixel-wide one at scale 0.3
        // gives 0, raised to 1.
        final Bitmap bitmap = Bitmap.createBitmap(Math.max(1, (int) (view.getWidth() * scale)), Math.max(1, (int) (view.getHeight() * scale)), Bitmap.Config.ARGB_8888);
        final Canvas canvas = new Canvas(bitmap);

        // Scaling the canvas lets the view draw at its own size and land shrunk or grown onto the
        // bitmap.
        canvas.scale(scale, scale);
        view.draw(canvas);

        return bitmap;
    }



    /**
     * A width and a height in pixels.
     */
    public static final class Size implements Serializable {

        private final int mWidth;
        private final int mHeight;


        public Size(final int width, final int height) {
            mWidth = width;
            mHeight = height;
        }

        public int getWidth() {
            return mWidth;
        }

        public int getHeight() {
            return mHeight;
        }

        @Override
        public boolean equals(final Object object) {
            return ((object instanceof Size) && (((Size) object).mWidth == mWidth) && (((Size) object).mHeight == mHeight));
        }

        @Override
        public int hashCode() {
            // Two sizes that are equal by equals always give the same hash; for example Size(2, 3)
            // hashes to 31 * 2 + 3 = 65.
            return ((31 * mWidth) + mHeight);
        }

    }

}
