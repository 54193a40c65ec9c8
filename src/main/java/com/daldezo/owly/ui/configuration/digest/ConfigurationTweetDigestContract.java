package com.daldezo.owly.ui.configuration.digest;

import android.content.Context;

/**
 * The contract between the {@link ConfigurationTweetDigestFragment} and its presenter.
 */
public interface ConfigurationTweetDigestContract {

    interface View {

        Context getViewContext();

    }

    interface ActionListener {

        void onActionButtonClicked();

    }

}
