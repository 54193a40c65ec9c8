/*
 * Builds the blended header from an inflated layout and fills it as the user changes. initialize
 * computes the image sizes and the coloured badge drawables, createContentView reads the banner
 * height computed there, and the bind*Button methods keep each count TextView so the update*Count
 * methods can set it later. onUserChanged writes the names, the badge and the three counts;
 * loadData starts both image loads and isDataLoaded reports true only once both images report
 * loaded.
 */
package com.daldezo.owly.ui.widget.headerview.concrete;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.daldezo.owly.R;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.imageloading.glide.listeners.BaseRequestListener;
import com.daldezo.owly.model.AppSettings;
import com.daldezo.owly.model.Readings;
import com.daldezo.owly.theming.Theme;
import com.daldezo.owly.theming.ThemingUtil;
import com.daldezo.owly.ui.widget.MarkableImageView;
import com.daldezo.owly.ui.widget.headerview.BaseHeaderView;
import com.daldezo.owly.ui.widget.headerview.HeaderViewType;
import com.daldezo.owly.util.Utils;

/**
 * Header style BLENDED: the banner blended into the toolbar colour, with the profile picture and the
 * names centred on it and the counts below.
 */
public final class BlendedHeaderView extends BaseHeaderView {

    public static final String TAG = "BlendedHeaderView";


    /**
     * Built once in initialize, tinted with the toolbar's verified icon colour; the crown is shown
     * for the creator, the approval icon for verified users.
     */
    private Drawable mVerifiedDrawable;
    private Drawable mCreatorDrawable;

    private ImageView mBackgroundImageIv;
    private MarkableImageView mProfileImageIv;

    private TextView mFullNameTv;
    private TextView mUsernameTv;
    private TextView mReadingsCountTv;
    private TextView mFollowingsCountTv;
    private TextView mFollowersCountTv;

    /**
     * Pixel sizes from initialize; loadData passes them to the image loads.
     */
    private int mProfileImageSize;
    private int mProfileImagePadding;
    private int mBackgroundImageWidth;
    private int mBackgroundImageHeight;


    public BlendedHeaderView(final @NonNull Context context, final @NonNull AppSettings appSettings) {
        super(context, appSettings);
    }

    @Override
    protected View createContentView(final Context context, final LayoutInflater inflater) {
        final Theme theme = settings.getTheme();
        @SuppressLint("InflateParams")
        final View rootView = inflater.inflate(R.layout.blended_header_view_layout, null, false);

        ThemingUtil.Main.toolbar(rootView, theme);

        mBackgroundImageIv = rootView.findViewById(R.id.backgroundImgIv);
        // mBackgroundImageHeight comes from initialize, so that must run before this method or the
        // banner gets a height of 0.
        Utils.setLayoutHeight(mBackgroundImageIv, mBackgroundImageHeight);

        // the banner blends into the toolbar colour through a translucent layer
        rootView.findViewById(R.id.overlayView).setBackgroundColor(Utils.adjustColorAlpha(theme.getToolbarTheme().getColor(), 0.6f));

        mProfileImageIv = rootView.findViewById(R.id.profileImgIv);
        // The picture is drawn on a circle background, with its mark text sized from a dimension
        // resource.
        mProfileImageIv.setDrawBackground(true);
        mProfileImageIv.setBackgroundShape(MarkableImageView.SHAPE_CIRCLE);
        mProfileImageIv.setTextSize(resources.getDimensionPixelSize(R.dimen.default_header_view_profile_picture_mark_size));

        mFullNameTv = rootView.findViewById(R.id.fullNameTv);
        ThemingUtil.Main.toolbarFullName(mFullNameTv, theme);

        mUsernameTv = rootView.findViewById(R.id.usernameTv);
        ThemingUtil.Main.toolbarUsername(mUsernameTv, theme);

        return rootView;
    }

    /**
     * A count above its title, e.g. "128" over "followers".
     */
    private TextView bindButton(final View button, final int titleId) {
        final TextView titleTv = button.findViewById(R.id.titleTv);
        final TextView countTv = button.findViewById(R.id.countTv);

        // toLowerCase uses the default locale, so e.g. "Followers" is shown as "followers".
        titleTv.setText(resources.getString(titleId).toLowerCase());
        ThemingUtil.Main.toolbarMeta(titleTv, settings.getTheme());
        ThemingUtil.Main.toolbarText(countTv, settings.getTheme());

        // The count view is returned so the caller can store it in a field for the update methods.
        return countTv;
    }

    @Override
    protected void bindReadingsButton(final View readingsButton) {
        // Only the count TextView is kept; the title is set once inside bindButton.
        mReadingsCountTv = bindButton(readingsButton, R.string.reading);
    }

    @Override
    protected void bindFollowingsButton(final View followingsButton) {
        mFollowingsCountTv = bindButton(followingsButton, R.string.following);
    }

    @Override
    protected void bindFollowersButton(final View followersButton) {
        mFollowersCountTv = bindButton(followersButton, R.string.followers);
    }

    @Override
    protected void initialize(final @NonNull Context context, final @NonNull AppSettings appSettings) {
        super.initialize(context, appSettings);

        mProfileImageSize = resources.getDimensionPixelSize(R.dimen.default_header_view_profile_picture_size);
        mProfileImagePadding = resources.getDimensionPixelSize(R.dimen.default_header_view_profile_picture_padding);
        // In landscape the banner width is the navigation drawer width dimension, otherwise the
        // first value of Utils.getScreenSize.
        mBackgroundImageWidth = Utils.isInLandscape(context) ? resources.getDimensionPixelSize(R.dimen.navigation_drawer_width) : Utils.getScreenSize(context)[0];
        // The status bar size is added to the banner height, e.g. 180 px + 63 px gives 243 px.
        mBackgroundImageHeight = resources.getDimensionPixelSize(R.dimen.default_header_view_background_image_height) + Utils.fetchStatusBarSize(context);

        mVerifiedDrawable = Utils.getColoredDrawable(context, R.mipmap.ic_approval_black_18dp, settings.getTheme().getToolbarTheme().getVerifiedIconColor());
        mCreatorDrawable = Utils.getColoredDrawable(context, R.mipmap.ic_crown_black_18dp, settings.getTheme().getToolbarTheme().getVerifiedIconColor());
    }

    @Override
    protected void onUserChanged(final @NonNull User user, final @NonNull Readings readings) {
        super.onUserChanged(user, readings);

        final boolean isCreator = Utils.isCreator(user);

        mFullNameTv.setText(user.getFullName());
        // The crown takes priority: a creator who is also verified shows only the crown; a user
        // with neither gets null, which clears an icon left from a previous user.
        Utils.setDrawableRight(mFullNameTv, (isCreator ? mCreatorDrawable : (user.isVerified() ? mVerifiedDrawable : null)));
        mUsernameTv.setText(Utils.formatUsername(user.getUsername()));

        // The first count is readings.size(), while the other two come from the user object.
        updateReadingsCount(readings.size());
        updateFollowingsCount(user.getFollowingsCount());
        updateFollowersCount(user.getFollowersCount());
    }

    @Override
    protected void updateReadingsCount(final int readingsCount) {
        // Needs the field set by bindReadingsButton; the number is formatted by
        // Utils.formatAmount.
        mReadingsCountTv.setText(Utils.formatAmount(readingsCount));
    }

    @Override
    protected void updateFollowingsCount(final int followingsCount) {
        mFollowingsCountTv.setText(Utils.formatAmount(followingsCount));
    }

    @Override
    protected void updateFollowersCount(final int followersCount) {
        mFollowersCountTv.setText(Utils.formatAmount(followersCount));
    }

    @Override
    public boolean isDataLoaded() {
        // Both the picture and the banner must have loaded.
        return BaseRequestListener.isDataLoaded(mProfileImageIv) && BaseRequestListener.isDataLoaded(mBackgroundImageIv);
    }

    @Override
    public void loadData() {
        loadProfilePicture(mProfileImageIv, mProfileImageSize, mProfileImagePadding);
        // Both loads use the sizes computed in initialize.
        loadBackgroundImage(mBackgroundImageIv, mBackgroundImageWidth, mBackgroundImageHeight);
    }

    @Override
    public View getDrawerButton() {
        // The profile picture doubles as the drawer button.
        return mProfileImageIv;
    }

    @Override
    public ImageView getProfilePictureImageView() {
        return mProfileImageIv;
    }

    @Override
    public ImageView getBackgroundImageView() {
        return mBackgroundImageIv;
    }

    @Override
    public HeaderViewType getType() {
        return HeaderViewType.BLENDED;
    }

}
