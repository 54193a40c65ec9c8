package com.daldezo.owly.ui.selection.theme;

import android.content.Context;

import com.daldezo.owly.ui.widget.ThemeSelectionItemView;

/**
 * The contract between the {@link ThemeSelectionActivity} and its presenter.
 */
public interface ThemeSelectionActivityContract {

    interface View {

        Context getViewContext();

    }

    interface ActionListener {

        void onItemPicked(ThemeSelectionItemView item);

    }

}
