package com.daldezo.owly.ui.map;

import android.content.Context;

/**
 * The contract between the {@link MapActivity} and its presenter. The area picking is done by the
 * view itself, so the action listener holds no calls.
 */
public interface MapActivityContract {

    interface View {

        Context getViewContext();

    }

    interface ActionListener {}

}
