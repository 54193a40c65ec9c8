/*
 * Builds a header with a background image sized to the drawer or screen width, a raised circular
 * profile picture that also acts as the drawer button, the full name with a white badge, the
 * username, and themed readings, followings and followers counters. initialize caches the sizes,
 * padding and badges, and createContentView uses the background height from it, so initialize must
 * come first. The bind hooks store the counter TextViews that the update methods write to.
 * onUserChanged fills the names, the badge and all counts. loadData requests both images, and
 * isDataLoaded waits for both.
 */
package com.daldezo.owly.ui.widget.headerview.concrete;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Color;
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
import com.daldezo.owly.theming.ThemingUtil;
import com.daldezo.owly.ui.widget.MarkableImageView;
import com.daldezo.owly.ui.widget.headerview.BaseHeaderView;
import com.daldezo.owly.ui.widget.headerview.HeaderViewType;
import com.daldezo.owly.ui.widget.util.ViewOutlineProviders;
import com.daldezo.owly.util.Utils;

public final class EssentialHeaderView extends BaseHeaderView {

    public static final String TAG = "EssentialHeaderView";

    private Drawable mVerifiedDrawable;
    private Drawable mCreatorDrawable;

    private TextView mFullNameTv;
    private TextView mUsernameTv;

    private TextView mReadingsCountTv;
    private TextView mFollowingsCountTv;
    private TextView mFollowersCountTv;

    private ImageView mBackgroundImageIv;

    private MarkableImageView mProfileImageIv;

    private int mProfileImageSize;
    /**
     * Padding passed with the size to loadProfilePicture in loadData.
     */
    private int mProfileImagePadding;

    /**
     * Requested background size, filled in initialize and reused in createContentView and
     * loadData.
     */
    private int mBackgroundImageWidth;
    private int mBackgroundImageHeight;

    private int mStatusBarHeight;


    public EssentialHeaderView(final @NonNull Context context, final @NonNull AppSettings appSettings) {
        super(context, appSettings);
    }

    @Override
    protected View createContentView(final Context context, final LayoutInflater inflater) {
        @SuppressLint("InflateParams")
        View rootView = inflater.inflate(R.layout.essential_header_view_layout, null, false);

        mBackgroundImageIv = rootView.findViewById(R.id.backgroundImgIv);
        // The height must already include the status bar adjustment from initialize, so the view
        // matches the size requested in loadData.
        Utils.setLayoutHeight(mBackgroundImageIv, mBackgroundImageHeight);

        mProfileImageIv = rootView.findViewById(R.id.profileImgIv);
        mProfileImageIv.setDrawBackground(true);
        mProfileImageIv.setBackgroundShape(MarkableImageView.SHAPE_CIRCLE);
        mProfileImageIv.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.essential_header_view_profile_picture_mark_size));

        // The circle outline makes the elevation shadow follow the round picture instead of its
        // square bounds.
        mProfileImageIv.setOutlineProvider(ViewOutlineProviders.CIRCLE);
        mProfileImageIv.setElevation(resources.getDimensionPixelSize(R.dimen.essential_header_view_profile_picture_elevation));

        // The name views get no ThemingUtil styling here; only the counter views are themed, in
        // the bind hooks.
        mUsernameTv = rootView.findViewById(R.id.usernameTv);
        mFullNameTv = rootView.findViewById(R.id.fullNameTv);

        return rootView;
    }

    @Override
    protected void bindFollowersButton(final View followersButton) {
        // Stored so updateFollowersCount can write to it later. The label is lowercased with the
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

        mProfileImageSize = resources.getDimensionPixelSize(R.dimen.essential_header_view_profile_picture_size);
        mProfileImagePadding = resources.getDimensionPixelSize(R.dimen.essential_header_view_profile_picture_padding);

        // Landscape uses the drawer width, otherwise the first element of getScreenSize. On KitKat
        // and later the status bar height is added, so a 200 px resource with a 63 px status bar
        // gives 263 px.
        mBackgroundImageWidth = Utils.isInLandscape(context) ? resources.getDimensionPixelSize(R.dimen.navigation_drawer_width) : Utils.getScreenSize(context)[0];
        mBackgroundImageHeight = resources.getDimensionPixelSize(R.dimen.essential_header_view_background_image_height);

        if(Utils.IS_AT_LEAST_KITKAT) {
            mBackgroundImageHeight += mStatusBarHeight;
        }

        // The badges are always white and 24dp, whatever the theme.
        mVerifiedDrawable = Utils.getColoredDrawable(context, R.mipmap.ic_approval_black_24dp, Color.WHITE);
        mCreatorDrawable = Utils.getColoredDrawable(context, R.mipmap.ic_crown_black_24dp, Color.WHITE);
    }

    @Override
    protected void onUserChanged(final @NonNull User user, final @NonNull Readings readings) {
        super.onUserChanged(user, readings);

        final boolean isCreator = Utils.isCreator(user);

        mUsernameTv.setText(Utils.formatUsername(user.getUsername()));
        mFullNameTv.setText(user.getFullName());
        // A creator gets the crown even when verified, and null clears a badge left by a previous
        // user.
        Utils.setDrawableRight(mFullNameTv, (isCreator) ? mCreatorDrawable : (user.isVerified() ? mVerifiedDrawable : null));

        // The readings count is the size of the given Readings, while the other two counts come
        // from the user.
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
        // Ready only when both the picture and the background have finished loading.
        return BaseRequestListener.isDataLoaded(mProfileImageIv) && BaseRequestListener.isDataLoaded(mBackgroundImageIv);
    }

    @Override
    public void loadData() {
        loadProfilePicture(mProfileImageIv, mProfileImageSize, mProfileImagePadding);
        loadBackgroundImage(mBackgroundImageIv, mBackgroundImageWidth, mBackgroundImageHeight);
    }

    @Override
    public View getDrawerButton() {
        // The profile picture doubles as the drawer button, because this layout has no menu icon.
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
        return HeaderViewType.ESSENTIAL;
    }

}
