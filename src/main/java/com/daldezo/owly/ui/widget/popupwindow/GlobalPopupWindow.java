/*
 * Shows the popup as its own application window, using the context's window manager as the
 * container, while subclasses supply the content and touch handling.
 */
package com.daldezo.owly.ui.widget.popupwindow;

import android.content.Context;
import android.graphics.PixelFormat;
import android.graphics.Point;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;

@SuppressWarnings("unused")
public abstract class GlobalPopupWindow extends BasePopupWindow<WindowManager> {


    public GlobalPopupWindow(final Context context, final Bundle args) {
        super(context, (WindowManager)context.getSystemService(Context.WINDOW_SERVICE), args);
    }


    @Override
    protected void addViewToContainer(final WindowManager container, final View view) {
        // The window is sized to the default display, so the overlay's dimming background covers
        // the whole screen. A dimAmount of 0 with FLAG_DIM_BEHIND leaves the dimming to that
        // background, and RGBA_8888 lets its translucent alpha show through.
        final Point displaySizeInfo = new Point();
        container.getDefaultDisplay().getSize(displaySizeInfo);

        WindowManager.LayoutParams layoutParams = new WindowManager.LayoutParams(displaySizeInfo.x, displaySizeInfo.y);
        layoutParams.type = WindowManager.LayoutParams.TYPE_APPLICATION;
        layoutParams.flags = WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED | WindowManager.LayoutParams.FLAG_DIM_BEHIND;
        layoutParams.dimAmount = 0;
        layoutParams.format = PixelFormat.RGBA_8888;

        container.addView(view, layoutParams);
    }

    @Override
    protected void onPrepare(Bundle args) {

    }

    @Override
    protected void removeViewFromContainer(final WindowManager container, final View view) {
        container.removeView(this);
    }

}
