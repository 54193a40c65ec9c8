/*
 * Builds a tall header: a background image faded by a toolbar-colored gradient overlay, a circular
 * profile picture that also serves as the drawer button, the full name and username, and a themed
 * bar of readings, followings and followers counters. initialize must run before
 * createContentView, because the layout uses the cached status bar height, background height and
 * separator color. The bind hooks keep each counter's TextView. onUserChanged fills in the names,
 * the badge, separator visibility and all three counts through the update methods. loadData starts
 * both image loads, and isDataLoaded reports ready only when both have finished.
 */
package com.daldezo.owly.ui.widget.headerview.concrete;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.daldezo.owly.R;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.imageloading.glide.listeners.BaseRequestListener;
import com.daldezo.owly.model.AppSettings;
import com.daldezo.owly.model.Readings;
import com.daldezo.owly.theming.Theme;
import com.daldezo.owly.theming.ThemingUtil;
import com.daldezo.owly.ui.util.UsersCommon;
import com.daldezo.owly.ui.widget.MarkableImageView;
import com.daldezo.owly.ui.widget.headerview.BaseHeaderView;
import com.daldezo.owly.ui.widget.headerview.HeaderViewType;
import com.daldezo.owly.util.Utils;

public final class ElegantHeaderView extends BaseHeaderView {

    public static final String TAG = "ElegantHeaderView";

    private Drawable mVerifiedDrawable;
    private Drawable mCreatorDrawable;

    private TextView mFullNameTv;
    private TextView mUsernameTv;

    private TextView mReadingsCountTv;
    private TextView mFollowingsCountTv;
    private TextView mFollowersCountTv;

    /**
     * Target of loadBackgroundImage; its height is set in createContentView to the size requested
     * in loadData, so the view and the request match.
     */
    private ImageView mBackgroundImageIv;

    private MarkableImageView mProfileImageIv;

    private View mFirstSeparatorView;
    private View mSecondSeparatorView;
    private View mOverlayView;

    /**
     * Pixel size for the profile picture request; loadData passes 0 as padding, so the whole size
     * goes to the image.
     */
    private int mProfileImageSize;

    private int mBackgroundImageWidth;
    private int mBackgroundImageHeight;

    private int mStatusBarHeight;
    /**
     * Toolbar meta color passed through Utils.adjustColorAlpha with 0.2f. It is used for both
     * separators and is passed to the profile picture load in loadData.
     */
    private int mSeparatorColor;


    public ElegantHeaderView(final @NonNull Context context, final @NonNull AppSettings appSettings) {
        super(context, appSettings);
    }

    /**
     * Recolors the overlay GradientDrawable with three stops: the toolbar color, that color
     * adjusted with 0.9f alpha, then fully transparent. The cast throws ClassCastException if the
     * resource is a different drawable type.
     */
    private Drawable getOverlayDrawable(final Theme theme) {
        final GradientDrawable drawable = (GradientDrawable) ContextCompat.getDrawable(getContext(), R.drawable.elegant_header_view_overlay_drawable);

        drawable.setColors(new int[]{
                theme.getToolbarTheme().getColor(),
                Utils.adjustColorAlpha(theme.getToolbarTheme().getColor(), 0.9f),
                Color.TRANSPARENT
        });

        return drawable;
    }

    @Override
    protected View createContentView(final Context context, final LayoutInflater inflater) {
        final Theme theme = settings.getTheme();

        @SuppressLint("InflateParams")
        View rootView = inflater.inflate(R.layout.elegant_header_view_layout, null, false);

        mBackgroundImageIv = rootView.findViewById(R.id.backgroundImgIv);
        // The height already includes the status bar adjustment made in initialize, so initialize
        // must have run first.
        Utils.setLayoutHeight(mBackgroundImageIv, mBackgroundImageHeight);

        mOverlayView = rootView.findViewById(R.id.overlayView);
        Utils.setBackgroundDrawable(mOverlayView, getOverlayDrawable(theme));

        mProfileImageIv = rootView.findViewById(R.id.profileImgIv);
        mProfileImageIv.setDrawBackground(true);
        mProfileImageIv.setBackgroundShape(MarkableImageView.SHAPE_CIRCLE);
        mProfileImageIv.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.elegant_header_view_profile_picture_mark_size));

        // Adds the status bar height to the resource margin so the picture clears the status bar;
        // for example, a 24 px margin plus a 63 px status bar gives 87 px.
        int profilePictureTopMargin = resources.getDimensionPixelSize(R.dimen.elegant_header_view_profile_picture_margin_top);
        profilePictureTopMargin += mStatusBarHeight;

        Utils.setLayoutMarginTop(mProfileImageIv, profilePictureTopMargin);

        mUsernameTv = rootView.findViewById(R.id.usernameTv);
        ThemingUtil.Main.toolbarUsername(mUsernameTv, theme);

        mFullNameTv = rootView.findViewById(R.id.fullNameTv);
        ThemingUtil.Main.toolbarFullName(mFullNameTv, theme);

        // The cast fixes the generic findViewById result to View for this call.
        ThemingUtil.Main.toolbar((View) rootView.findViewById(R.id.buttonBarLl), theme);

        mFirstSeparatorView = rootView.findViewById(R.id.firstSeparator);
        // Both separators share the faded meta color computed once in initialize.
        mFirstSeparatorView.setBackgroundColor(mSeparatorColor);

        mSecondSeparatorView = rootView.findViewById(R.id.secondSeparator);
        mSecondSeparatorView.setBackgroundColor(mSeparatorColor);

        return rootView;
    }

    @Override
    protected void bindFollowersButton(final View followersButton) {
        // Kept so updateFollowersCount can write into it later. The label is lowercased with the
        // default locale.
        mFollowersCountTv = followersButton.findViewById(R.id.countTv);
        ThemingUtil.Main.toolbarMeta(mFollowersCountTv, settings.getTheme());

        TextView followersTv = followersButton.findViewById(R.id.titleTv);
        followersTv.setText(resources.getString(R.string.followers).toLowerCase());
        ThemingUtil.Main.toolbarMeta(followersTv, settings.getTheme());
    }

    @Override
    protected void bindFollowingsButton(final View followingsButton) {
        mFollowingsCountTv = followingsButton.findViewById(R.id.countTv);
        ThemingUtil.Main.toolbarMeta(mFollowingsCountTv, settings.getTheme());

        TextView followingsTv = followingsButton.findViewById(R.id.titleTv);
        followingsTv.setText(resources.getString(R.string.following).toLowerCase());
        ThemingUtil.Main.toolbarMeta(followingsTv, settings.getTheme());
    }

    @Override
    protected void bindReadingsButton(final View readingsButton) {
        mReadingsCountTv = readingsButton.findViewById(R.id.countTv);
        ThemingUtil.Main.toolbarMeta(mReadingsCountTv, settings.getTheme());

        TextView readingsTv = readingsButton.findViewById(R.id.titleTv);
        readingsTv.setText(resources.getString(R.string.reading).toLowerCase());
        ThemingUtil.Main.toolbarMeta(readingsTv, settings.getTheme());
    }

    @Override
    protected void initialize(final @NonNull Context context, final @NonNull AppSettings appSettings) {
        super.initialize(context, appSettings);

        mStatusBarHeight = Utils.fetchStatusBarSize(context);

        mProfileImageSize = resources.getDimensionPixelSize(R.dimen.elegant_header_view_profile_picture_size);

        // In landscape the width follows the drawer width; otherwise it is the first element of
        // getScreenSize. On KitKat and later the status bar height is added to the height, so a
        // 180 px resource with a 63 px status bar requests 243 px.
        mBackgroundImageWidth = Utils.isInLandscape(context) ? resources.getDimensionPixelSize(R.dimen.navigation_drawer_width) : Utils.getScreenSize(context)[0];
        mBackgroundImageHeight = resources.getDimensionPixelSize(R.dimen.elegant_header_view_background_image_height);

        if(Utils.IS_AT_LEAST_KITKAT) {
            mBackgroundImageHeight += mStatusBarHeight;
        }

        mSeparatorColor = Utils.adjustColorAlpha(settings.getTheme().getToolbarTheme().getMetaColor(), 0.2f);

        mVerifiedDrawable = Utils.getColoredDrawable(context, R.mipmap.ic_approval_black_18dp, settings.getTheme().getToolbarTheme().getVerifiedIconColor());
        mCreatorDrawable = Utils.getColoredDrawable(context, R.mipmap.ic_crown_black_18dp, settings.getTheme().getToolbarTheme().getVerifiedIconColor());
    }

    @Override
    protected void onUserChanged(final @NonNull User user, final @NonNull Readings readings) {
        super.onUserChanged(user, readings);

        final boolean isCreator = Utils.isCreator(user);

        mUsernameTv.setText(Utils.formatUsername(user.getUsername()));
        mFullNameTv.setText(user.getFullName());
        // The crown wins when a user is both creator and verified. Null removes a badge left by a
        // previous user.
        Utils.setDrawableRight(mFullNameTv, (isCreator) ? mCreatorDrawable : (user.isVerified() ? mVerifiedDrawable : null));

        // The first separator is shown only for the signed-in user and is removed from layout for
        // anyone else.
        if(mFirstSeparatorView != null) {
            mFirstSeparatorView.setVisibility((UsersCommon.isSignedInUser(user) ? View.VISIBLE : View.GONE));
        }

        // Counts go through the same update methods used for later single-count changes, so the
        // formatting stays in one place.
        updateReadingsCount(readings.size());
        updateFollowingsCount(user.getFollowingsCount());
        updateFollowersCount(user.getFollowersCount());
    }

    @Override
    protected void updateReadingsCount(int readingsCount) {
        // Relies on bindReadingsButton having stored the view; if it is still null this throws
        // NullPointerException.
        mReadingsCountTv.setText(Utils.formatAmount(readingsCount));
    }

    @Override
    protected void updateFollowingsCount(int followingsCount) {
        mFollowingsCountTv.setText(Utils.formatAmount(followingsCount));
    }

    @Override
    protected void updateFollowersCount(int followersCount) {
        mFollowersCountTv.setText(Utils.formatAmount(followersCount));
    }

    @Override
    public boolean isDataLoaded() {
        // Both the picture and the background must have finished; one finished load alone gives
        // false.
        return BaseRequestListener.isDataLoaded(mProfileImageIv) && BaseRequestListener.isDataLoaded(mBackgroundImageIv);
    }

    @Override
    public void loadData() {
        // Requests the picture with zero padding and the separator color as the last argument.
        loadProfilePictureWithTextSize(mProfileImageIv, mProfileImageSize, 0, mSeparatorColor);
        loadBackgroundImage(mBackgroundImageIv, mBackgroundImageWidth, mBackgroundImageHeight);
    }

    @Override
    public View getDrawerButton() {
        // There is no menu icon in this layout, so tapping the profile picture acts as the drawer
        // button.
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
        return HeaderViewType.ELEGANT;
    }

}
