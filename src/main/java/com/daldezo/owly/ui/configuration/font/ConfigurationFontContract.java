package com.daldezo.owly.ui.configuration.font;

import android.content.Context;

import com.daldezo.owly.fonts.Font;

/**
 * The contract between the {@link ConfigurationFontFragment} and its presenter.
 */
public interface ConfigurationFontContract {

    interface View {

        void updateTweetItem(Font font);

        Context getViewContext();

    }

    interface ActionListener {

        void onActionButtonClicked();

    }

}
