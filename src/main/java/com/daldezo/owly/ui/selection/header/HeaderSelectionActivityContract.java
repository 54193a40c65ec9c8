package com.daldezo.owly.ui.selection.header;

import android.content.Context;

import com.daldezo.owly.ui.widget.HeaderSelectionItemView;

/**
 * The contract between the {@link HeaderSelectionActivity} and its presenter.
 */
public interface HeaderSelectionActivityContract {

    interface View {

        Context getViewContext();

    }

    interface ActionListener {

        void onItemPicked(HeaderSelectionItemView item);

    }

}
