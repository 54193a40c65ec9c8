/*
 * Subclasses PhotoView without changing its behaviour. Its three constructors only pass their
 * arguments to the matching PhotoView constructors, so it zooms and pans as PhotoView does.
 */
package com.daldezo.owly.ui.widget;

import android.content.Context;
import android.util.AttributeSet;

import com.github.chrisbanes.photoview.PhotoView;

/**
 * The PhotoView that the media viewer's image page shows.
 */
public class CustomPhotoView extends PhotoView
{

    public CustomPhotoView(Context context)
    {
        super(context);
    }


    public CustomPhotoView(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }


    public CustomPhotoView(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
    }


}
