package com.daldezo.owly.ui.widget.popupwindow;

import android.content.Context;
import android.os.Bundle;
import android.view.MotionEvent;
import android.view.View;
import android.widget.RelativeLayout;

/**
 * Popup that lives in a RelativeLayout of the screen (covering it) instead of a window of its own.
 * Subclasses make the content and hear of the showing and hiding in the order: onShow when it is
 * shown; onFinish, then onHide when the dismissal starts; onDismiss once it is gone.
 */
public abstract class ContainerBasedPopupWindow extends BasePopupWindow<RelativeLayout> {


    public ContainerBasedPopupWindow(final Context context, final RelativeLayout container, final Bundle args) {
        super(context, container, args);
    }

    protected abstract View onCreateContent(final Bundle args);

    protected abstract void onShow();

    protected abstract void onHide();

    protected abstract void onFinish();

    /**
     * The popup is gone from its container; nothing to do here by default.
     */
    protected void onDismiss() {}

    /**
     * Hands the popup a touch event of the gesture that opened it (e.g. a long press that goes on
     * in the list below), as if the popup had received it; false while it is not showing.
     */
    public boolean dispatchHostTouchEvent(final MotionEvent event) {
        return (isShowing() && dispatchTouchEvent(event));
    }

    @Override
    protected final View createContentView(final Bundle args) {
        return onCreateContent(args);
    }

    @Override
    protected void addViewToContainer(final RelativeLayout container, final View view) {
        container.addView(view, new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.MATCH_PARENT));
    }

    @Override
    protected void removeViewFromContainer(final RelativeLayout container, final View view) {
        container.removeView(view);
    }

    @Override
    protected void onShown() {
        onShow();
    }

    @Override
    protected void onDismissing() {
        onFinish();
        onHide();
    }

    @Override
    protected void onDismissed() {
        onDismiss();
    }

}
