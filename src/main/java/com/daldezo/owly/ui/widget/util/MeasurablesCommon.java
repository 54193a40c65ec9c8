package com.daldezo.owly.ui.widget.util;

import android.view.View;

/**
 * Shared logic of the Measurable views.
 */
public final class MeasurablesCommon
{

    private MeasurablesCommon() {}


    /**
     * A view counts as measured once a measure pass gave it a non-zero size.
     */
    public static boolean isMeasured(final View view)
    {
        return ((view.getMeasuredWidth() > 0) && (view.getMeasuredHeight() > 0));
    }

}
