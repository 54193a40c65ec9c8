package com.daldezo.owly.ui.widget.headerview;

import androidx.annotation.NonNull;

import com.daldezo.owly.api.model.User;
import com.daldezo.owly.model.Readings;

/**
 * A header that shows a user together with the users they read.
 */
public interface HeaderView {

    void setUser(@NonNull User user, @NonNull Readings readings);

    User getUser();

    Readings getReadings();

    boolean hasUser();

    boolean hasReadings();

    HeaderViewType getType();

}
