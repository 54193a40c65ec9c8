package com.daldezo.owly.ui.widget;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.animation.AccelerateDecelerateInterpolator;
import android.view.animation.Interpolator;
import android.widget.FrameLayout;
import android.widget.ImageView;

/**
 * An object of this class represents the entity which presents the large tweet images in a nice, scrollable manner,
 * providing the sliding animation between the top and bottom borders. The scrolling speed, as well as directions,
 * are fully adaptable to the real image sizes and presenter's size.
 */
public class ImagePresenter extends FrameLayout
{
    /**
     * Durations and the interval are in milliseconds. 16 ms per tick gives roughly 60 steps per
     * second.
     */
    private static final long ANIMATION_MIN_DURATION = 1000L;
    private static final long ANIMATION_MAX_DURATION = 3000L;
    private static final long ANIMATION_UPDATE_INTERVAL = 16L;
    
    /**
     * mImageY moves in whichever direction is set; DIRECTION_INVALID holds only until the first
     * measured tick picks a direction.
     */
    private static final int DIRECTION_UPWARDS = 1;
    private static final int DIRECTION_DOWNWARDS = 2;
    private static final int DIRECTION_INVALID = -1;
    
    public static final String TAG = "ImagePresenter";
    
    private ImageView mImageView;
    
    private float mImageY;
    private float mDistance;
    private long mDuration;
    private float mSpeed;
    private int mDirection;
    
    private int[] mImageSize;
    private int[] mPresenterSize;
    
    private Interpolator mInterpolator;
    
    private Handler mHandler;
    
    private boolean mIsAnimatable;
    private boolean mIsAnimationRunning;
    private boolean mIsImageSizeSet;
    private boolean mIsReady;
    
    // The runnable which performs the animation.
    private Runnable mAnimationRunnable = new Runnable()
    {
        @Override
        public void run()
        {
            // Without an image size there is nothing to scroll, so the loop ends here instead of
            // polling.
            if(!mIsAnimationRunning || !mIsImageSizeSet)
            {
                stopAnimation();
                
                return; // exit from executing the runnable
            }
            
            // Before the first layout the size values are skipped, but the tick is still re-posted
            // below, so the loop keeps polling until onLayout() marks the presenter ready.
            if(mIsReady && mImageSize[1] > mPresenterSize[1]) // checking if the presenter has been successfully measured and the image overflows it -> all good, we can proceed safely.
            {
                // Values are recomputed every tick, so a new image size or layout takes effect
                // without restarting.
                mDistance = mImageSize[1] - mPresenterSize[1]; // calculating the distance to scroll through
                
                // calculating the dynamic animation duration depending on the content size and distance
                mDuration = (long) (((mDistance / mPresenterSize[1]) * 2000) + ANIMATION_MIN_DURATION);
                
                // calculating the dynamic scrolling speed depending on the size and distance
                mSpeed = (mDistance/mDuration) * ANIMATION_UPDATE_INTERVAL;
                
                // mImageY moves linearly within [-distance, 0], and the direction flips once it
                // reaches either end.
                if(mImageY <= -mDistance) // checking for the bottom bound
                {
                    mDirection = DIRECTION_DOWNWARDS;
                }
                else if(mImageY >= 0) // checking for the top bound
                {
                    mDirection = DIRECTION_UPWARDS;
                }
                
                // changing the imageY according to the current direction
                if(mDirection == DIRECTION_UPWARDS)
                {
                    mImageY -= mSpeed;
                }
                else if(mDirection == DIRECTION_DOWNWARDS)
                {
                    mImageY += mSpeed;
                }
                
                // updating the ImageView's position along the Y-Axis
                mImageView.setY(-mDistance * mInterpolator.getInterpolation(Math.abs(mImageY / mDistance)));
                
            }
            
            performAnimationStep();
        }
    };
    
    
    /**
     * Constructor #1
     *
     * @param context
     */
    public ImagePresenter(Context context)
    {
        super(context);
        init();
    }
    
    
    /**
     * Constructor #2
     *
     * @param context
     * @param attrs
     */
    public ImagePresenter(Context context, AttributeSet attrs)
    {
        super(context, attrs);
        init();
    }
    
    
    /**
     * Constructor #3
     *
     * @param context
     * @param attrs
     * @param defStyleAttr
     */
    public ImagePresenter(Context context, AttributeSet attrs, int defStyleAttr)
    {
        super(context, attrs, defStyleAttr);
        init();
    }
    
    
    /**
     * Constructor #4
     *
     * @param context
     * @param attrs
     * @param defStyleAttr
     * @param defStyleRes
     */
    public ImagePresenter(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes)
    {
        super(context, attrs, defStyleAttr, defStyleRes);
        init();
    }
    
    
    /**
     * Adjusts the inner {@link ImageView}'s size.
     *
     * @param width the width to set
     * @param height the height to set
     */
    private void adjustImageViewSize(final int width, final int height)
    {
        // The cast relies on the FrameLayout.LayoutParams assigned in initUiElements().
        FrameLayout.LayoutParams imageLayoutParams = (FrameLayout.LayoutParams) mImageView.getLayoutParams();
        
        imageLayoutParams.width = width;
        imageLayoutParams.height = height;
        
        mImageView.setLayoutParams(imageLayoutParams);
    }
    
    
    /**
     * Initializes the essential members of the class.
     */
    private void init()
    {
        // Bound to the main looper so every tick that calls setY runs on the UI thread, whichever
        // thread starts the animation.
        mHandler = new Handler(Looper.getMainLooper());
        mInterpolator = new AccelerateDecelerateInterpolator();
        
        initUiElements();
        
        mDirection = DIRECTION_INVALID;
        mPresenterSize = new int[2];
        mImageSize = new int[2];
        mIsAnimatable = false;
        mIsAnimationRunning = false;
        mIsImageSizeSet = false;
        mIsReady = false;
    }
    
    
    /**
     * Initializes the UI elements.
     */
    private void initUiElements()
    {
        mImageView = new ImageView(getContext());
        mImageView.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT));
        // FIT_XY stretches the bitmap to whatever size setImageSize() gives the view.
        mImageView.setScaleType(ImageView.ScaleType.FIT_XY);
        
        addView(mImageView);
    }
    
    
    /**
     * Schedules the next animation step by posting the {@link #mAnimationRunnable}
     * to the {@link Handler}'s call queue, as long as the animation is running.
     */
    private void performAnimationStep()
    {
        if(!mIsAnimationRunning) return;
        
        mHandler.postDelayed(mAnimationRunnable, ANIMATION_UPDATE_INTERVAL);
    }
    
    
    /**
     * @return the inner {@link ImageView} instance
     */
    public ImageView getImageView()
    {
        return mImageView;
    }
    
    
    /**
     * @return 'true' if the animation is enabled,
     * and 'false' otherwise
     */
    public boolean isAnimatable()
    {
        return mIsAnimatable;
    }
    
    
    /**
     * @return 'true' if the animation is currently
     * running, and 'false' otherwise
     */
    public boolean isAnimationRunning()
    {
        return mIsAnimationRunning;
    }
    
    
    @Override
    protected void onLayout(final boolean changed, final int left, final int top, final int right, final int bottom)
    {
        super.onLayout(changed, left, top, right, bottom);
        
        // in case the presenter hasn't yet been made ready
        if(!mIsReady)
        {
            mPresenterSize[0] = (right - left);
            mPresenterSize[1] = (bottom - top);
            
            mIsReady = true;
        }
    }
    
    
    /**
     * Resets the animation with all of its steps.
     */
    public void resetAnimation()
    {
        if(!mIsAnimatable) return;
        
        stopAnimation();
        mImageY = 0;
        mDirection = DIRECTION_INVALID;
        mImageView.setY(0);
        startAnimation();
    }
    
    
    /**
     * Sets the flag which controls whereas the
     * animation should be allowed to execute or not.
     *
     * @param animatable the flag itself
     */
    public void setAnimatable(final boolean animatable)
    {
        mIsAnimatable = animatable;
    }
    
    
    /**
     * Centres the image presented by the inner {@link ImageView} instance.
     *
     * @param centered 'true' if the image should be centred,
     *                 and 'false' otherwise
     */
    public void setImageCentered(final boolean centered)
    {
        final FrameLayout.LayoutParams imageViewLayoutParams = (LayoutParams) mImageView.getLayoutParams();
        final int gravity = centered ? Gravity.CENTER : Gravity.NO_GRAVITY;
    
        imageViewLayoutParams.gravity = gravity;
    
        mImageView.setLayoutParams(imageViewLayoutParams);
    }
    
    
    /**
     * Sets the targeted swipe animation size,
     * namely, it's width and height.
     *
     * Note: the original image's size needs to be set since it is required for properly calculating
     * the values which later on are applied to the swiping animation logic.
     *
     * @param width the width to apply
     * @param height the height to apply
     */
    public void setImageSize(int width, int height)
    {
        mImageSize[0] = width;
        mImageSize[1] = height;
        
        // The inner view takes the image's own height, which may exceed the presenter; the scroll
        // distance is that overflow.
        adjustImageViewSize(width, height);
        mIsImageSizeSet = true;
    }
    
    
    /**
     * Sets the value of the animation's interpolator.
     *
     * @param interpolator the value to set
     */
    public void setInterpolator(final Interpolator interpolator)
    {
        if(interpolator != null)
        {
            mInterpolator = interpolator;
        }
    }
    
    
    /**
     * Sets the layout params for the current ViewGroup.
     *
     * @param params the layout params to apply
     */
    @Override
    public void setLayoutParams(final ViewGroup.LayoutParams params)
    {
        super.setLayoutParams(params);
        mIsReady = false;
    }
    
    
    /**
     * Starts the image scrolling animation.
     */
    public void startAnimation()
    {
        if(!mIsAnimatable) return;
    
        // Removes any pending tick first, so repeated starts never leave two runnables posted,
        // which would double the scroll speed.
        stopAnimation();
        
        mIsAnimationRunning = true;
        performAnimationStep(); // performing the first animation step
    }
    
    
    /**
     * Stops the currently running animation.
     */
    public void stopAnimation()
    {
        if(!mIsAnimationRunning) return;
        
        mIsAnimationRunning = false;
        // Pending ticks are dropped; a tick that is already running sees the cleared flag and does
        // not re-post.
        mHandler.removeCallbacks(mAnimationRunnable);
    }
}
