/*
 * Builds a themed drawer header with a fixed-height background image, an elevated circular profile
 * picture, a username, a full name and three count buttons, all colored from the app's toolbar
 * theme. initialize reads sizes and theme colors, and createContentView inflates the layout and
 * styles its views. The bind methods keep each button's count text view and label the button, and
 * onUserChanged writes the names, the badge and the counts. The count update methods write into
 * views stored by the bind methods, so the buttons must be bound before any count is shown.
 * loadData and isDataLoaded cover both the profile picture and the background image.
 */
package com.daldezo.owly.ui.widget.headerview.concrete;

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
import com.daldezo.owly.ui.util.UsersCommon;
import com.daldezo.owly.ui.widget.MarkableImageView;
import com.daldezo.owly.ui.widget.headerview.BaseHeaderView;
import com.daldezo.owly.ui.widget.headerview.HeaderViewType;
import com.daldezo.owly.ui.widget.util.ViewOutlineProviders;
import com.daldezo.owly.util.Utils;

public final class InterstellarHeaderView extends BaseHeaderView {
    
    public static final String TAG = "InterstellarHeaderView";
    
    
    private ImageView mBackgroundImageIv;
    private MarkableImageView mProfileImageIv;
    private TextView mFullNameTv;
    private TextView mUsernameTv;
    
    private View mFirstSeparatorView;
    private View mSecondSeparatorView;
    
    /**
     * Count views taken from the three buttons in the bind methods. They stay null until their
     * button is bound.
     */
    private TextView mReadingsCountTv;
    private TextView mFollowersCountTv;
    private TextView mFollowingsCountTv;
    
    private int mProfileImageSize;
    private int mProfileImagePadding;
    
    private int mBackgroundImageWidth;
    private int mBackgroundImageHeight;
    
    private int mStatusBarHeight;
    
    /**
     * Faint separator color derived from the theme in initialize and shared by both separators.
     */
    private int mSeparatorColor;
    
    private Drawable mVerifiedDrawable;
    private Drawable mCreatorDrawable;
    
    
    public InterstellarHeaderView(@NonNull final Context context, @NonNull final AppSettings settings) {
        super(context, settings);
    }
    
    @Override
    protected void initialize(@NonNull final Context context, @NonNull final AppSettings settings) {
        super.initialize(context, settings);
        
        mStatusBarHeight = Utils.fetchStatusBarSize(context);
        mProfileImageSize = resources.getDimensionPixelSize(R.dimen.interstellar_header_view_profile_picture_size);
        mProfileImagePadding = resources.getDimensionPixelSize(R.dimen.interstellar_header_view_profile_picture_padding);
    
        // Only the width depends on orientation: drawer width in landscape, screen width in
        // portrait.
        mBackgroundImageWidth = Utils.isInLandscape(context) ? resources.getDimensionPixelSize(R.dimen.navigation_drawer_width) : Utils.getScreenSize(context)[0];
        // The height is the same fixed dimen in both orientations.
        mBackgroundImageHeight = resources.getDimensionPixelSize(R.dimen.interstellar_header_view_background_image_height);
    
        // On KitKat and later the status bar height is always added, in landscape too. For
        // example, a 200 px dimen plus a 63 px status bar gives 263 px.
        if (Utils.IS_AT_LEAST_KITKAT) { mBackgroundImageHeight += mStatusBarHeight; }
    
        // The toolbar meta color at 20% alpha keeps the separators faint in any theme; a fully
        // opaque meta color becomes one with alpha 51 (0.2 × 255).
        mSeparatorColor = Utils.adjustColorAlpha(this.settings.getTheme().getToolbarTheme().getMetaColor(), 0.2f);
    
        // Badges are tinted with the theme's verified icon color rather than a fixed white, and
        // use the 24dp assets.
        mVerifiedDrawable = Utils.getColoredDrawable(context, R.mipmap.ic_approval_black_24dp, this.settings.getTheme().getToolbarTheme().getVerifiedIconColor());
        mCreatorDrawable = Utils.getColoredDrawable(context, R.mipmap.ic_crown_black_24dp, this.settings.getTheme().getToolbarTheme().getVerifiedIconColor());
    }
    
    @Override
    protected View createContentView(final Context context, final LayoutInflater inflater) {
        final Theme theme = this.settings.getTheme();
        final View contentView = inflater.inflate(R.layout.interstellar_header_view_layout, null, false);
        
        mBackgroundImageIv = contentView.findViewById(R.id.backgroundImgIv);
        Utils.setLayoutHeight(mBackgroundImageIv, mBackgroundImageHeight);
    
        mProfileImageIv = contentView.findViewById(R.id.profileImgIv);
        mProfileImageIv.setDrawBackground(true);
        mProfileImageIv.setBackgroundShape(MarkableImageView.SHAPE_CIRCLE);
        mProfileImageIv.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.interstellar_header_view_profile_picture_mark_size));
    
        // The circular outline makes the elevation shadow follow the round picture instead of its
        // square bounds.
        mProfileImageIv.setOutlineProvider(ViewOutlineProviders.CIRCLE);
        mProfileImageIv.setElevation(resources.getDimensionPixelSize(R.dimen.interstellar_header_view_profile_picture_elevation));
        
        mUsernameTv = contentView.findViewById(R.id.usernameTv);
        ThemingUtil.Main.toolbarUsername(mUsernameTv, theme);
    
        mFullNameTv = contentView.findViewById(R.id.fullNameTv);
        ThemingUtil.Main.toolbarFullName(mFullNameTv, theme);
        
        // The cast fixes the type that the generic findViewById returns, so the button bar is
        // passed to the toolbar theming call as a plain View.
        ThemingUtil.Main.toolbar((View) contentView.findViewById(R.id.buttonBarLl), theme);
        
        mFirstSeparatorView = contentView.findViewById(R.id.firstSeparator);
        mFirstSeparatorView.setBackgroundColor(mSeparatorColor);
    
        mSecondSeparatorView = contentView.findViewById(R.id.secondSeparator);
        mSecondSeparatorView.setBackgroundColor(mSeparatorColor);
        
        return contentView;
    }
    
    @Override
    public HeaderViewType getType() { return HeaderViewType.INTERSTELLAR; }
    
    @Override
    protected void onUserChanged(@NonNull final User user, @NonNull final Readings readings) {
        super.onUserChanged(user, readings);
        
        final boolean isCreator = Utils.isCreator(user);
        
        mUsernameTv.setText(Utils.formatUsername(user.getUsername()));
        mFullNameTv.setText(user.getFullName());
        // The badge always sits on the full name. The crown wins over the verified icon, and a
        // user who is neither gets none.
        Utils.setDrawableRight(mFullNameTv, isCreator ? mCreatorDrawable : user.isVerified() ? mVerifiedDrawable : null);
        
        // findViewById may have given null for this separator, so its visibility is set only when
        // it exists. It is shown just for the signed-in user, while the second separator is never
        // hidden here.
        if(mFirstSeparatorView != null) {
            mFirstSeparatorView.setVisibility(UsersCommon.isSignedInUser(user) ? View.VISIBLE : View.GONE);
        }
        
        // These calls reach the overrides below, which need the count views already stored by the
        // bind methods.
        updateReadingsCount(readings.size());
        updateFollowingsCount(user.getFollowingsCount());
        updateFollowersCount(user.getFollowersCount());
    }
    
    @Override
    protected void updateFollowingsCount(final int count) {
        // Formats the count with Utils.formatAmount into the view stored by bindFollowingsButton;
        // before that binding the field is null.
        mFollowingsCountTv.setText(Utils.formatAmount(count));
    }
    
    @Override
    protected void updateFollowersCount(final int count) {
        mFollowersCountTv.setText(Utils.formatAmount(count));
    }
    
    @Override
    protected void updateReadingsCount(final int count) {
        mReadingsCountTv.setText(Utils.formatAmount(count));
    }
    
    @Override
    protected void bindReadingsButton(final View readingsButton) {
        // The button's countTv is kept for later count updates. Its titleTv gets the capitalized
        // label, and both take the toolbar meta theming.
        mReadingsCountTv = readingsButton.findViewById(R.id.countTv);
        ThemingUtil.Main.toolbarMeta(mReadingsCountTv, this.settings.getTheme());
    
        final TextView readingsLabelTv = readingsButton.findViewById(R.id.titleTv);
        readingsLabelTv.setText(Utils.capitalize(resources.getString(R.string.reading)));
        ThemingUtil.Main.toolbarMeta(readingsLabelTv, this.settings.getTheme());
    }
    
    @Override
    protected void bindFollowersButton(final View followersButton) {
        // Same pattern as the readings button: store the count view, then label and theme the
        // title.
        mFollowersCountTv = followersButton.findViewById(R.id.countTv);
        ThemingUtil.Main.toolbarMeta(mFollowersCountTv, this.settings.getTheme());
    
        final TextView followersLabelTv = followersButton.findViewById(R.id.titleTv);
        followersLabelTv.setText(Utils.capitalize(resources.getString(R.string.followers)));
        ThemingUtil.Main.toolbarMeta(followersLabelTv, this.settings.getTheme());
    }
    
    @Override
    protected void bindFollowingsButton(final View followingsButton) {
        // Same pattern again; this count view is the one updateFollowingsCount writes to.
        mFollowingsCountTv = followingsButton.findViewById(R.id.countTv);
        ThemingUtil.Main.toolbarMeta(mFollowingsCountTv, this.settings.getTheme());
        
        final TextView followingsLabelTv = followingsButton.findViewById(R.id.titleTv);
        followingsLabelTv.setText(Utils.capitalize(resources.getString(R.string.following)));
        ThemingUtil.Main.toolbarMeta(followingsLabelTv, this.settings.getTheme());
    }
    
    @Override
    public ImageView getBackgroundImageView() { return mBackgroundImageIv; }
    
    /**
     * The profile picture also serves as the drawer button.
     */
    @Override
    public View getDrawerButton() { return mProfileImageIv; }
    
    @Override
    public ImageView getProfilePictureImageView() { return mProfileImageIv; }
    
    @Override
    public void loadData() {
        // The images are requested at the sizes from initialize; the background height already
        // includes the status bar on KitKat and later.
        loadProfilePicture(mProfileImageIv, mProfileImageSize, mProfileImagePadding);
        loadBackgroundImage(mBackgroundImageIv, mBackgroundImageWidth, mBackgroundImageHeight);
    }
    
    @Override
    public boolean isDataLoaded() {
        // True only when both the profile picture and the background image have finished loading.
        return (BaseRequestListener.isDataLoaded(mProfileImageIv) && BaseRequestListener.isDataLoaded(mBackgroundImageIv));
    }
    
}
