package com.daldezo.owly.ui.util;

import android.app.Activity;
import android.view.View;

import com.daldezo.owly.theming.Theme;
import com.getkeepsafe.taptargetview.TapTarget;
import com.getkeepsafe.taptargetview.TapTargetSequence;
import com.getkeepsafe.taptargetview.TapTargetView;

/**
 * Feature tips: a spotlight on a view with a title and a description, in the theme's colors.
 */
public final class TipsCommon {

    private TipsCommon() {
    }

    /**
     * The tip carries the view's id, so a sequence listener can tell which tip was tapped.
     */
    public static TapTarget createFeatureTip(final View view, final Theme theme, final String title, final String description) {
        return TapTarget.forView(view, title, description)
            .id(view.getId())
            .outerCircleColorInt(theme.getGeneralTheme().getAccentColor())
            .targetCircleColorInt(theme.getToolbarTheme().getColor())
            .textColorInt(theme.getToolbarTheme().getActionButtonTextColor())
            .transparentTarget(true)
            .cancelable(true);
    }

    public static TapTargetSequence createFeatureTipSequence(final Activity activity, final TapTarget... tips) {
        return new TapTargetSequence(activity).targets(tips);
    }

    public static TapTargetView showFeatureTip(final Activity activity, final View view, final Theme theme,
                                               final String title, final String description,
                                               final TapTargetView.Listener listener) {
        return TapTargetView.showFor(activity, createFeatureTip(view, theme, title, description), listener);
    }

}
