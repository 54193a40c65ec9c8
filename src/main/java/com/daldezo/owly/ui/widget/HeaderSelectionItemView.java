/*
 * Shows one header style as a card in the picker. The constructor keeps the settings, user and
 * readings and sets the card's corner radius, elevation and scale. setHeaderViewType then builds a
 * header of the given type from them, fills it with the user and puts it in as the card's only
 * child. getHeaderViewType and the caption report the type last set, and the caption is empty
 * until one is set.
 */
package com.daldezo.owly.ui.widget;

import android.content.Context;

import androidx.cardview.widget.CardView;

import com.daldezo.adapster.model.markers.Captionable;
import com.daldezo.owly.R;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.model.AppSettings;
import com.daldezo.owly.model.Readings;
import com.daldezo.owly.theming.Theme;
import com.daldezo.owly.theming.ThemingUtil;
import com.daldezo.owly.ui.widget.headerview.BaseHeaderView;
import com.daldezo.owly.ui.widget.headerview.HeaderViewType;
import com.daldezo.owly.util.Utils;

/**
 * A page of the header style picker: a card showing the user in one header style. The caption is
 * the style's name.
 */
public class HeaderSelectionItemView extends CardView implements Captionable {

    /**
     * Kept for every header that setHeaderViewType builds, so switching the style keeps showing
     * the same user and readings.
     */
    private final AppSettings mAppSettings;
    private final User mUser;
    private final Readings mReadings;

    private HeaderViewType mHeaderViewType;


    public HeaderSelectionItemView(final Context context, final AppSettings appSettings, final User user, final Readings readings) {
        super(context);

        mAppSettings = appSettings;
        mUser = user;
        mReadings = readings;

        setRadius(getResources().getDimension(R.dimen.tweet_card_view_corner_radius));
        setCardElevation(getResources().getDimension(R.dimen.base_selection_activity_item_card_elevation));
        setUseCompatPadding(true);
        // Both axes read the same resource value, so the card is scaled without being stretched.
        setScaleX(Utils.getFloat(getResources(), R.integer.selection_activity_item_view_scale));
        setScaleY(Utils.getFloat(getResources(), R.integer.selection_activity_item_view_scale));
    }

    /**
     * Shows the user in the style, in place of the style shown before.
     */
    public void setHeaderViewType(final HeaderViewType headerViewType) {
        // The new header is created and loaded before the old one is removed, so if creating it
        // throws, the previous style stays on screen and mHeaderViewType is unchanged.
        final BaseHeaderView headerView = headerViewType.create(getContext(), mAppSettings);

        mHeaderViewType = headerViewType;
        headerView.setUser(mUser, mReadings);
        headerView.loadData();

        removeAllViews();
        addView(headerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.WRAP_CONTENT));
    }

    public HeaderViewType getHeaderViewType() {
        return mHeaderViewType;
    }

    public void applyTheme(final Theme theme) {
        ThemingUtil.CardItem.card(this, theme);
    }

    @Override
    public CharSequence getCaption() {
        return ((mHeaderViewType != null) ? mHeaderViewType.name : "");
    }

}
