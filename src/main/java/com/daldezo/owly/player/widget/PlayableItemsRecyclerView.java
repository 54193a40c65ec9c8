/*
 * Drives playback of the list's visible items. Child view holders that implement Playable are
 * started, paused, stopped or released as the list scrolls, as children attach and detach, and as
 * the host calls onResume, onPause and onDestroy. The core is handleItemPlayback: it walks the
 * laid-out children in child order and lets only the first item that wants to play keep playing,
 * pausing the rest. The mute and autoplay flags are shared state read when an item is started, and
 * init sets both to true. Recycled and detached holders are released, so off-screen items do not
 * keep players.
 */
package com.daldezo.owly.player.widget;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;

import androidx.annotation.Nullable;
import androidx.recyclerview.widget.RecyclerView;

import com.daldezo.owly.player.PlayerHolder;

import java.util.ArrayList;
import java.util.List;

public final class PlayableItemsRecyclerView extends RecyclerView implements PlayableItemsContainer {

    //==============
    // Constructors
    //==============

    public PlayableItemsRecyclerView(Context context) {
        super(context);
        init();
    }

    public PlayableItemsRecyclerView(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PlayableItemsRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }


    /**
     * Read only when handleItemPlayback starts an item, so changing it never mutes or unmutes an
     * item that is already playing.
     */
    private boolean mIsAudioMuted;
    private boolean mIsAutoplayEnabled;

    /**
     * Installed by init through setRecyclerListener. A later setRecyclerListener call would
     * replace it, and recycled holders would then no longer be released.
     */
    private final RecyclerView.RecyclerListener mInternalRecyclerListener = new RecyclerView.RecyclerListener() {
        @Override
        public void onViewRecycled(ViewHolder holder) {
            PlayableItemsRecyclerView.this.onRecyclerViewViewRecycled(holder);
        }
    };

    //=========================
    // Private Helper Methods
    //=========================

    private boolean canPlay() {
        // Items may start while the list is idle or being dragged, but not while it settles after
        // a fling, so a fast fling does not start each item it passes.
        final int state = getScrollState();
        return (state == SCROLL_STATE_DRAGGING) || (state == SCROLL_STATE_IDLE);
    }

    /**
     * Example: children A, B and C are all truly playable, B and C want to play, autoplay is on
     * and canAutoplay is true. A is paused if it was playing. B starts, muted by default. C is
     * paused because the slot is taken. Each of the three then gets onPlayabilityAreaChanged with
     * its own wantsToPlay value.
     */
    private void handleItemPlayback(boolean canAutoplay) {
        final List<Playable> playables = new ArrayList<>();

        final int childCount = getChildCount();

        for(int i = 0; i < childCount; i++) {
            final View view = getChildAt(i);
            final ViewHolder holder = findContainingViewHolder(view);

            // Holders that are not Playable, or whose isTrulyPlayable is false, are skipped
            // entirely and get no callbacks at all.
            if((holder instanceof Playable) && ((Playable) holder).isTrulyPlayable()) {
                playables.add((Playable) holder);
            }
        }

        boolean playing = false;

        for(Playable playable : playables) {
            final boolean wantsToPlay = playable.wantsToPlay();

            // Only the first wanting item in child order claims the single playing slot.
            if(wantsToPlay && !playing) {
                // An item that is already playing is left running untouched. Mute state is applied
                // only at the moment of starting.
                if(!playable.isPlaying() && mIsAutoplayEnabled && canAutoplay) {
                    playable.start();

                    if(mIsAudioMuted) {
                        playable.mute();
                    } else {
                        playable.unmute();
                    }
                }

                // The slot is claimed even when start was skipped because autoplay is off or the
                // list is settling, so later items are still paused.
                playing = true;
            } else {
                if(playable.isPlaying()) {
                    playable.pause();
                }
            }

            // Called for each collected item, whether it was started, paused or left alone.
            playable.onPlayabilityAreaChanged(wantsToPlay);
        }
    }

    private void init() {
        mIsAudioMuted = true;
        mIsAutoplayEnabled = true;

        setRecyclerListener(mInternalRecyclerListener);
    }

    private void onRecyclerViewViewRecycled(ViewHolder holder) {
        // Recycling releases any Playable holder, without checking isTrulyPlayable.
        if(!(holder instanceof Playable)) return;
        ((Playable) holder).release();
    }

    private void pauseItemPlayback() {
        final int childCount = getChildCount();

        for(int i = 0; i < childCount; i++) {
            final View view = getChildAt(i);
            final ViewHolder holder = findContainingViewHolder(view);

            if((holder instanceof Playable) && ((Playable) holder).isTrulyPlayable()) {
                ((Playable) holder).pause();
            }
        }
    }

    private void releaseAllItems() {
        final int childCount = getChildCount();

        for(int i = 0; i < childCount; i++) {
            final View view = getChildAt(i);
            final ViewHolder holder = findContainingViewHolder(view);

            if((holder instanceof Playable) && ((Playable) holder).isTrulyPlayable()) {
                ((Playable) holder).release();
            }
        }
    }

    private void stopItemPlayback() {
        final int childCount = getChildCount();

        for(int i = 0; i < childCount; i++) {
            final View view = getChildAt(i);
            final ViewHolder holder = findContainingViewHolder(view);

            if((holder instanceof Playable) && ((Playable) holder).isTrulyPlayable()) {
                ((Playable) holder).stop();
            }
        }
    }

    //===========================
    // Overridden Public Methods
    //===========================

    @Override
    protected void onAttachedToWindow() {
        super.onAttachedToWindow();
        startPlayback();
    }

    @Override
    public void onChildAttachedToWindow(View child) {
        super.onChildAttachedToWindow(child);

        final ViewHolder holder = getChildViewHolder(child);
        if(!(holder instanceof Playable)) return;

        final Playable playable = (Playable) holder;
        
        // hasPlayer is checked first so getPlayer is only reached for a tag that exists. A
        // reattached child restarts only if its shared player is still playing and the item wants
        // to play.
        if(PlayerHolder.getInstance(getContext()).hasPlayer(playable.getTag()) &&
           PlayerHolder.getInstance(getContext()).getPlayer(playable.getTag()).isPlaying() &&
           playable.wantsToPlay()) {
            playable.start();
        }
    }

    @Override
    public void onChildDetachedFromWindow(View child) {
        super.onChildDetachedFromWindow(child);

        // Detaching releases every Playable holder, truly playable or not.
        final ViewHolder holder = getChildViewHolder(child);
        if(!(holder instanceof Playable)) return;

        ((Playable) holder).release();
    }

    @Override
    public void onDestroy() {
        // Releases only the truly playable children that are currently laid out.
        releaseAllItems();
    }

    @Override
    protected void onDetachedFromWindow() {
        super.onDetachedFromWindow();
        releaseAllItems();
    }

    @Override
    public void onPause() {
        // Pauses without releasing, so onResume can start playback again.
        pausePlayback();
    }

    @Override
    public void onResume() {
        startPlayback();
    }

    @Override
    public void onScrollStateChanged(int state) {
        super.onScrollStateChanged(state);
        // Runs when the scroll state changes. canPlay() decides whether new items may be started.
        handleItemPlayback(canPlay());
    }

    @Override
    public void onScrolled(int dx, int dy) {
        super.onScrolled(dx, dy);
        // Re-evaluated on each scroll step, so the playing item changes as items move in and out
        // of the wanting area.
        handleItemPlayback(canPlay());
    }

    //===========================
    // Implemented Public Methods
    //===========================

    @Override
    public final boolean isAudioMuted() {
        return mIsAudioMuted;
    }

    @Override
    public final boolean isAutoplayEnabled() {
        return mIsAutoplayEnabled;
    }

    @Override
    public void pausePlayback() {
        pauseItemPlayback();
    }

    @Override
    public final void setAudioMuted(boolean audioMuted) {
        mIsAudioMuted = audioMuted;
    }

    @Override
    public final void setAutoplayEnabled(boolean autoplayEnabled) {
        // Enabling runs handleItemPlayback with canAutoplay true, regardless of scroll state.
        // Disabling stops the truly playable children rather than pausing them.
        mIsAutoplayEnabled = autoplayEnabled;

        if(mIsAutoplayEnabled) {
            startPlayback();
        } else {
            stopPlayback();
        }
    }

    @Override
    public final void startPlayback() {
        // Bypasses canPlay, so this can start an item even while the list is settling.
        handleItemPlayback(true);
    }

    @Override
    public final void stopPlayback() {
        stopItemPlayback();
    }

}
