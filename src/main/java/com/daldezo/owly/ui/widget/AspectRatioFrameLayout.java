package com.daldezo.owly.ui.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

/**
 * FrameLayout whose height follows its width at a set aspect ratio (width / height), e.g. 16:9 for
 * a video. Without a ratio it measures like a plain FrameLayout.
 */
public class AspectRatioFrameLayout extends FrameLayout
{

    private float mAspectRatio;


    public AspectRatioFrameLayout(Context context)
    {
        super(context);
    }


    public AspectRatioFrameLayout(Context context, AttributeSet attrs)
    {
        super(context, attrs);
    }


    public void setAspectRatio(float aspectRatio)
    {
        if(mAspectRatio != aspectRatio)
        {
            mAspectRatio = aspectRatio;
            requestLayout();
        }
    }


    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec)
    {
        if(mAspectRatio > 0f)
        {
            final int width = View.MeasureSpec.getSize(widthMeasureSpec);

            heightMeasureSpec = View.MeasureSpec.makeMeasureSpec((int) (width / mAspectRatio), View.MeasureSpec.EXACTLY);
        }

        super.onMeasure(widthMeasureSpec, heightMeasureSpec);
    }

}
