/*
 * Inflates and themes a header layout with a banner image, a circular profile picture, name and
 * description texts, three count buttons and three optional action buttons, then fills it from a
 * user. The overrides share state: the sizes and badge drawables that initialize computes are read
 * by createContentView, onUserChanged and loadData, so initialize has to run before them.
 * createContentView looks up and styles the views, onUserChanged writes the user's names, badge,
 * description and counts, and loadData requests both images at the precomputed sizes. The host
 * shows or hides the action buttons through the three setters.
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
 * The app's own header style (the default): a profile page in small. The banner with the profile
 * picture, the names and the account description, the three count buttons, and a row of
 * direct-message, reading and following buttons, each of which can be turned off.
 */
public final class OwlyHeaderView extends BaseHeaderView {

    public static final String TAG = "OwlyHeaderView";


    /**
     * Badges for the right side of the full name, tinted with the toolbar theme's verified icon
     * colour; built once in initialize and picked per user in onUserChanged.
     */
    private Drawable mVerifiedDrawable;
    private Drawable mCreatorDrawable;

    private ImageView mBackgroundImageIv;
    private MarkableImageView mProfileImageIv;

    private TextView mFullNameTv;
    private TextView mUsernameTv;
    private TextView mAccountDescriptionTv;

    private View mDirectMessageBtn;
    private View mReadingStateSwitchBtn;
    private View mFollowingSwitchBtn;

    /**
     * Pixel sizes computed in initialize; the background height also sets the banner's layout
     * height in createContentView, and all four go with the image requests in loadData.
     */
    private int mProfileImageSize;
    private int mProfileImagePadding;
    private int mBackgroundImageWidth;
    private int mBackgroundImageHeight;
    private int mStatusBarHeight;


    public OwlyHeaderView(final @NonNull Context context, final @NonNull AppSettings appSettings) {
        super(context, appSettings);
    }

    @Override
    protected View createContentView(final Context context, final LayoutInflater inflater) {
        final Theme theme = settings.getTheme();
        // Inflated with no parent, so the root's layout attributes are not resolved against a
        // parent here; the lint warning about that is suppressed.
        @SuppressLint("InflateParams")
        final View rootView = inflater.inflate(R.layout.owly_header_view_layout, null, false);

        ThemingUtil.Main.toolbar(rootView, theme);

        mBackgroundImageIv = rootView.findViewById(R.id.backgroundImgIv);
        // Reads mBackgroundImageHeight, which is still 0 unless initialize has already run.
        Utils.setLayoutHeight(mBackgroundImageIv, mBackgroundImageHeight);

        mProfileImageIv = rootView.findViewById(R.id.profileImgIv);
        mProfileImageIv.setDrawBackground(true);
        mProfileImageIv.setBackgroundShape(MarkableImageView.SHAPE_CIRCLE);
        mProfileImageIv.setTextSize(resources.getDimensionPixelSize(R.dimen.default_header_view_profile_picture_mark_size));

        mFullNameTv = rootView.findViewById(R.id.fullNameTv);
        ThemingUtil.Main.toolbarFullName(mFullNameTv, theme);

        mUsernameTv = rootView.findViewById(R.id.usernameTv);
        ThemingUtil.Main.toolbarUsername(mUsernameTv, theme);

        mAccountDescriptionTv = rootView.findViewById(R.id.accountDescriptionTv);
        ThemingUtil.Main.toolbarMeta(mAccountDescriptionTv, theme);

        mDirectMessageBtn = rootView.findViewById(R.id.directMessageBtn);
        mReadingStateSwitchBtn = rootView.findViewById(R.id.readingStateSwitchBtn);
        mFollowingSwitchBtn = rootView.findViewById(R.id.followingSwitchBtn);
        // These views, and the count views handed to the bind overrides, are cast to TextView, so
        // the layout must declare them as TextView or a subclass or a ClassCastException follows.
        bindActionButton((TextView) mDirectMessageBtn);
        bindActionButton((TextView) mReadingStateSwitchBtn);
        bindActionButton((TextView) mFollowingSwitchBtn);

        return rootView;
    }

    private void bindActionButton(final TextView button) {
        button.setTextColor(settings.getTheme().getTrendActionButtonTheme().getContentColor());
        Utils.setBackgroundDrawable(button, Utils.getTrendsActionButtonBackgroundDrawable(getContext(), settings.getTheme()));
    }

    @Override
    protected void bindReadingsButton(final View readingsButton) {
        bindActionButton((TextView) readingsButton);
    }

    @Override
    protected void bindFollowingsButton(final View followingsButton) {
        bindActionButton((TextView) followingsButton);
    }

    @Override
    protected void bindFollowersButton(final View followersButton) {
        bindActionButton((TextView) followersButton);
    }

    @Override
    protected void initialize(final @NonNull Context context, final @NonNull AppSettings appSettings) {
        super.initialize(context, appSettings);

        mStatusBarHeight = Utils.fetchStatusBarSize(context);
        mProfileImageSize = resources.getDimensionPixelSize(R.dimen.default_header_view_profile_picture_size);
        mProfileImagePadding = resources.getDimensionPixelSize(R.dimen.default_header_view_profile_picture_padding);
        // In landscape the banner is as wide as the navigation drawer dimension; otherwise it
        // takes the first entry of the screen size.
        mBackgroundImageWidth = Utils.isInLandscape(context) ? resources.getDimensionPixelSize(R.dimen.navigation_drawer_width) : Utils.getScreenSize(context)[0];
        // The status bar height is added so the banner also spans the strip under it; e.g. a 160
        // px dimension with a 63 px status bar gives 223 px.
        mBackgroundImageHeight = resources.getDimensionPixelSize(R.dimen.default_header_view_background_image_height) + mStatusBarHeight;

        mVerifiedDrawable = Utils.getColoredDrawable(context, R.mipmap.ic_approval_black_18dp, settings.getTheme().getToolbarTheme().getVerifiedIconColor());
        mCreatorDrawable = Utils.getColoredDrawable(context, R.mipmap.ic_crown_black_18dp, settings.getTheme().getToolbarTheme().getVerifiedIconColor());
    }

    @Override
    protected void onUserChanged(final @NonNull User user, final @NonNull Readings readings) {
        super.onUserChanged(user, readings);

        final boolean isCreator = Utils.isCreator(user);

        mFullNameTv.setText(user.getFullName());
        // The creator badge wins over the verified one; a user that is neither gets null instead
        // of a badge.
        Utils.setDrawableRight(mFullNameTv, (isCreator ? mCreatorDrawable : (user.isVerified() ? mVerifiedDrawable : null)));
        mUsernameTv.setText(Utils.formatUsername(user.getUsername()));
        // GONE when the user has no description, so the view takes no space; its text is set
        // either way.
        mAccountDescriptionTv.setVisibility(user.hasAccountDescription() ? View.VISIBLE : View.GONE);
        mAccountDescriptionTv.setText(Utils.fromHtml(user.getAccountDescription(""), false));

        // The readings count comes from the size of the readings passed in, while the other two
        // counts come from the user object.
        updateReadingsCount(readings.size());
        updateFollowingsCount(user.getFollowingsCount());
        updateFollowersCount(user.getFollowersCount());
    }

    /**
     * GONE rather than INVISIBLE, so a disabled button takes no space in the layout.
     */
    public void setDirectMessageButtonEnabled(final boolean enabled) {
        mDirectMessageBtn.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setReadingStateSwitchButtonEnabled(final boolean enabled) {
        mReadingStateSwitchBtn.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    public void setFollowingSwitchButtonEnabled(final boolean enabled) {
        mFollowingSwitchBtn.setVisibility(enabled ? View.VISIBLE : View.GONE);
    }

    @Override
    public boolean isDataLoaded() {
        // Either image request still pending gives false.
        return BaseRequestListener.isDataLoaded(mProfileImageIv) && BaseRequestListener.isDataLoaded(mBackgroundImageIv);
    }

    @Override
    public void loadData() {
        // Uses the sizes computed in initialize, so it must not run before it.
        loadProfilePicture(mProfileImageIv, mProfileImageSize, mProfileImagePadding);
        loadBackgroundImage(mBackgroundImageIv, mBackgroundImageWidth, mBackgroundImageHeight);
    }

    /**
     * The profile picture also serves as the drawer button.
     */
    @Override
    public View getDrawerButton() {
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
        return HeaderViewType.OWLY;
    }

}
