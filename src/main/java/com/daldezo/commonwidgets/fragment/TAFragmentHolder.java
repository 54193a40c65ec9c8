/*
 * Keeps the fragments in mFragments in stack order, last on top, with their views added as
 * children of this layout in the same order. mIsStarted and mIsResumed mirror the activity's
 * lifecycle as it arrives through onStart, onResume, onPause and onStop, and decide which
 * callbacks a fragment gets when it is added or removed. Adding and removing pass pause and resume
 * between the old and the new top, hide a fully covered fragment's view, and report
 * onBecameFullyVisible once a transition has ended. Touch handling takes over a rightward drag
 * that starts near the left edge, moves the top view with the finger, and on release either
 * finishes the fragment or slides it back.
 */
package com.daldezo.commonwidgets.fragment;

import android.content.Intent;
import android.content.res.Configuration;
import android.os.Handler;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewConfiguration;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AppCompatActivity;

import java.util.ArrayList;

/**
 * Holds a stack of {@link TABaseFragment}s, each view above the previous one, and passes the
 * activity's lifecycle on to them: all of them are started with the activity, only the top one is
 * resumed. New fragments slide in from the right and finished ones slide out; the top fragment
 * can also be dragged out from the left edge when it allows swipe to close.
 */
public class TAFragmentHolder extends FrameLayout {
    
    /**
     * Milliseconds for each slide in, slide out and slide back.
     */
    private static final long ANIMATION_DURATION = 250L;
    
    private final AppCompatActivity mParentActivity;
    private final ArrayList<TABaseFragment> mFragments = new ArrayList<>();
    
    private boolean mIsStarted;
    private boolean mIsResumed;
    
    /**
     * 24 dp in pixels: a touch down this close to the left edge may start a swipe; at density 3
     * this is 72 px.
     */
    private final int mEdgeSize;
    /**
     * How far the finger must move right from the down point before the drag counts as a swipe.
     */
    private final int mTouchSlop;
    /**
     * Swipe state: the down x, whether that down was within the edge, and whether a slide is under
     * way.
     */
    private float mDownX;
    private boolean mIsEdgeTouch;
    private boolean mIsSliding;
    
    
    public TAFragmentHolder(@NonNull final AppCompatActivity activity) {
        super(activity);
        mParentActivity = activity;
        mEdgeSize = (int) (24 * activity.getResources().getDisplayMetrics().density);
        mTouchSlop = ViewConfiguration.get(activity).getScaledTouchSlop();
    }
    
    public AppCompatActivity getParentActivity() {
        return mParentActivity;
    }
    
    /**
     * The fragment on top of the stack, or null when there is none.
     */
    @Nullable
    public TABaseFragment getTopFragment() {
        return mFragments.isEmpty() ? null : mFragments.get(mFragments.size() - 1);
    }
    
    private int getSlideDistance() {
        // Before layout the width is 0, so the screen width is used instead and a new view still
        // starts fully off to the right.
        return (getWidth() > 0) ? getWidth() : getResources().getDisplayMetrics().widthPixels;
    }
    
    public void addFragment(@NonNull final TABaseFragment fragment, final boolean withAnimation) {
        addFragment(fragment, withAnimation, null);
    }
    
    /**
     * Puts the fragment on top of the stack. The callback runs once it is fully shown.
     */
    public void addFragment(@NonNull final TABaseFragment fragment, final boolean withAnimation, @Nullable final Runnable onShown) {
        // Read before the add, so it is the fragment that is about to be covered.
        final TABaseFragment previous = getTopFragment();
        
        fragment.setFragmentHolder(this);
        mFragments.add(fragment);
        final View view = fragment.createView();
        addView(view, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
        
        // Only the top fragment is resumed, so the covered one pauses before the new one resumes.
        if((previous != null) && mIsResumed) {
            previous.onPause();
        }
        
        // A fragment added while the holder is started or resumed catches up on the callbacks it
        // missed.
        if(mIsStarted) {
            fragment.onStart();
        }
        
        if(mIsResumed) {
            fragment.onResume();
        }
        
        // Runs when the slide in ends, or at once without animation. If the new fragment was
        // removed in the meantime, previous is the top again and stays visible; then the new
        // fragment and the caller learn that it is shown.
        final Runnable onAdded = new Runnable() {
            @Override
            public void run() {
                // The covered fragment stops drawing and receiving touches.
                if((previous != null) && previous.hasCreatedView() && (previous != getTopFragment())) {
                    previous.getView().setVisibility(INVISIBLE);
                }
                
                fragment.onBecameFullyVisible();
                
                if(onShown != null) {
                    onShown.run();
                }
            }
        };
        
        if(withAnimation) {
            fragment.onTransitionAnimationStart();
            // Starts one slide distance to the right, fully off screen, and slides in to 0.
            view.setTranslationX(getSlideDistance());
            view.animate().translationX(0f).setDuration(ANIMATION_DURATION).withEndAction(new Runnable() {
                @Override
                public void run() {
                    fragment.onTransitionAnimationEnd();
                    onAdded.run();
                }
            }).start();
        } else {
            onAdded.run();
        }
    }
    
    /**
     * Takes the fragment off the stack and destroys it; the one below it, if it was on top, comes
     * back and is resumed.
     */
    public void removeFragment(@NonNull final TABaseFragment fragment, final boolean withAnimation) {
        final int index = mFragments.indexOf(fragment);
        
        // A fragment that is not on the stack, for example one already removed, is ignored.
        if(index == -1) {
            return;
        }
        
        // Only removing the top changes which fragment is resumed and visible; a fragment lower
        // down was neither.
        final boolean isTop = (index == (mFragments.size() - 1));
        mFragments.remove(index);
        final TABaseFragment newTop = getTopFragment();
        
        if(isTop) {
            if(mIsResumed) {
                fragment.onPause();
            }
            
            if(newTop != null) {
                if(newTop.hasCreatedView()) {
                    // Made visible before the slide out, so it is seen under the leaving view.
                    newTop.getView().setVisibility(VISIBLE);
                }
                
                if(mIsResumed) {
                    newTop.onResume();
                }
            }
        }
        
        // Without a view there is nothing to animate, so the fragment is destroyed at once.
        if(isTop && withAnimation && fragment.hasCreatedView()) {
            fragment.onTransitionAnimationStart();
            fragment.getView().animate().translationX(getSlideDistance()).setDuration(ANIMATION_DURATION).withEndAction(new Runnable() {
                @Override
                public void run() {
                    fragment.onTransitionAnimationEnd();
                    destroyFragment(fragment, isTop ? newTop : null);
                }
            }).start();
        } else {
            destroyFragment(fragment, isTop ? newTop : null);
        }
    }
    
    private void destroyFragment(final TABaseFragment fragment, @Nullable final TABaseFragment uncoveredFragment) {
        // Fragments are started only while the holder is started, so this stop pairs with that
        // start.
        if(mIsStarted) {
            fragment.onStop();
        }
        
        fragment.onDestroy();
        
        // Skipped if another fragment was added on top during the slide out.
        if((uncoveredFragment != null) && (uncoveredFragment == getTopFragment())) {
            uncoveredFragment.onBecameFullyVisible();
        }
    }
    
    /**
     * The top fragment sees the press first and may keep it. Otherwise it is closed, unless it is
     * the last one.
     *
     * @return true if the activity should perform its own back action.
     */
    public boolean onBackPressed() {
        final TABaseFragment topFragment = getTopFragment();
        
        if(topFragment == null) {
            return true;
        }
        
        if(!topFragment.onBackPressed()) {
            return false;
        }
        
        // The last fragment is not closed here; the activity's own back action handles it.
        if(mFragments.size() == 1) {
            return true;
        }
        
        // Closes the top fragment through its own finish; the press is consumed.
        topFragment.finish();
        
        return false;
    }
    
    public void onActivityResult(final int requestCode, final int resultCode, final Intent data) {
        // Iterates over a copy, so a callback can add or remove fragments without breaking the
        // loop.
        for(final TABaseFragment fragment : new ArrayList<>(mFragments)) {
            fragment.onActivityResult(requestCode, resultCode, data);
        }
    }
    
    public void onRequestPermissionsResult(final int requestCode, @NonNull final String[] permissions, @NonNull final int[] grantResults) {
        for(final TABaseFragment fragment : new ArrayList<>(mFragments)) {
            fragment.onRequestPermissionsResult(requestCode, permissions, grantResults);
        }
    }
    
    @Override
    protected void onConfigurationChanged(final Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        
        for(final TABaseFragment fragment : new ArrayList<>(mFragments)) {
            fragment.onConfigurationChanged(newConfig);
        }
    }
    
    public void onStart() {
        mIsStarted = true;
        
        for(final TABaseFragment fragment : new ArrayList<>(mFragments)) {
            fragment.onStart();
        }
    }
    
    public void onResume() {
        mIsResumed = true;
        
        // Only the top fragment resumes; the ones below it stay started but paused.
        if(getTopFragment() != null) {
            getTopFragment().onResume();
        }
    }
    
    public void onPause() {
        mIsResumed = false;
        
        if(getTopFragment() != null) {
            getTopFragment().onPause();
        }
    }
    
    public void onStop() {
        mIsStarted = false;
        
        for(final TABaseFragment fragment : new ArrayList<>(mFragments)) {
            fragment.onStop();
        }
    }
    
    /**
     * The activity is gone with its views, so its fragments are destroyed too, once the detach
     * pass is over.
     */
    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        
        if(mParentActivity.isDestroyed()) {
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    // Goes from the top down, and each fragment is off the stack before its
                    // onDestroy runs.
                    while(!mFragments.isEmpty()) {
                        mFragments.remove(mFragments.size() - 1).onDestroy();
                    }
                }
            });
        }
    }
    
    // Swipe to close: a drag that starts at the left edge moves the top fragment with the finger.
    
    private boolean canSlide() {
        final TABaseFragment topFragment = getTopFragment();
        
        // Needs a fragment below to reveal. The size check comes first, so an empty stack never
        // reaches topFragment.
        return (mFragments.size() > 1) && topFragment.isSwipeToCloseEnabled() && topFragment.hasCreatedView();
    }
    
    private void beginSlide() {
        final TABaseFragment topFragment = getTopFragment();
        final TABaseFragment belowFragment = mFragments.get(mFragments.size() - 2);
        
        mIsSliding = true;
        // The fragment below was hidden while covered; it is made visible so it appears as the top
        // view moves away.
        topFragment.onBeginSlide();
        
        if(belowFragment.hasCreatedView()) {
            belowFragment.getView().setVisibility(VISIBLE);
        }
    }
    
    @Override
    public boolean onInterceptTouchEvent(final MotionEvent event) {
        if(!canSlide()) {
            return false;
        }
        
        if(event.getActionMasked() == MotionEvent.ACTION_DOWN) {
            mDownX = event.getX();
            // With a 72 px edge, a down at x 50 qualifies and one at x 100 does not.
            mIsEdgeTouch = (mDownX <= mEdgeSize);
        } else if((event.getActionMasked() == MotionEvent.ACTION_MOVE) && mIsEdgeTouch && ((event.getX() - mDownX) > mTouchSlop)) {
            // Intercepting sends the rest of the gesture to onTouchEvent, and the child that had
            // the touch gets a cancel.
            beginSlide();
            return true;
        }
        
        return false;
    }
    
    @Override
    public boolean onTouchEvent(final MotionEvent event) {
        // If no child took the down, the following events come here directly without interception,
        // so the slide can also begin in the MOVE case below.
        if(!canSlide() || !mIsEdgeTouch) {
            return super.onTouchEvent(event);
        }
        
        final TABaseFragment topFragment = getTopFragment();
        final View topView = topFragment.getView();
        
        switch(event.getActionMasked()) {
            case MotionEvent.ACTION_MOVE:
                if(!mIsSliding && ((event.getX() - mDownX) > mTouchSlop)) {
                    beginSlide();
                }
                
                if(mIsSliding) {
                    // Clamped at 0, so dragging back past the start does not move the view to the
                    // left.
                    topView.setTranslationX(Math.max(0f, event.getX() - mDownX));
                }
                break;
            
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                mIsEdgeTouch = false;
                
                if(mIsSliding) {
                    mIsSliding = false;
                    
                    // Past a third of the width the fragment closes, otherwise it slides back.
                    if(topView.getTranslationX() > (getWidth() / 3f)) {
                        // On a holder 1080 px wide the threshold is 360 px: a release at 400
                        // finishes the fragment, while one at 300 slides it back.
                        topFragment.finish();
                    } else {
                        final TABaseFragment belowFragment = mFragments.get(mFragments.size() - 2);
                        
                        topView.animate().translationX(0f).setDuration(ANIMATION_DURATION).withEndAction(new Runnable() {
                            @Override
                            public void run() {
                                // Hides the view below again, unless that fragment became the top
                                // while the view slid back.
                                if(belowFragment.hasCreatedView() && (belowFragment != getTopFragment())) {
                                    belowFragment.getView().setVisibility(INVISIBLE);
                                }
                            }
                        }).start();
                    }
                }
                break;
        }
        
        // An edge touch is consumed whether or not a slide began.
        return true;
    }
    
}
