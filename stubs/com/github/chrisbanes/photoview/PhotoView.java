/*
 * Stand-in for the PhotoView library (com.github.chrisbanes.photoview), which no registry serves:
 * a small working replacement with only the members the app calls. An ImageView that the user can
 * zoom (pinch, double tap) and pan; the work is done by its PhotoViewAttacher.
 */
package com.github.chrisbanes.photoview;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;

import androidx.appcompat.widget.AppCompatImageView;

public class PhotoView extends AppCompatImageView {

    private PhotoViewAttacher mAttacher;


    public PhotoView(Context context) {
        this(context, null);
    }

    public PhotoView(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public PhotoView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        mAttacher = new PhotoViewAttacher(this);
    }

    @Override
    public void setImageDrawable(Drawable drawable) {
        super.setImageDrawable(drawable);

        // the attacher is made after the super constructor, which may set a drawable already
        if(mAttacher != null) {
            mAttacher.update();
        }
    }

    public void setMinimumScale(float minimumScale) {
        mAttacher.setMinimumScale(minimumScale);
    }

    public void setMaximumScale(float maximumScale) {
        mAttacher.setMaximumScale(maximumScale);
    }

    public float getScale() {
        return mAttacher.getScale();
    }

    public void setScale(float scale, boolean animate) {
        mAttacher.setScale(scale, animate);
    }

}
