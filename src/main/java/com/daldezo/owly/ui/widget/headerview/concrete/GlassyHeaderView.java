/*
 * Builds a drawer header with a blurred, darkened background image, a circular profile picture,
 * the user's names and a button bar, all drawn with white text. initialize works out sizes and
 * badge drawables from resources and the current orientation. createContentView inflates the
 * layout and applies those sizes. onUserChanged fills in the names, the badge and the counts, and
 * loadData starts both image loads at the stored sizes. createContentView and loadData read values
 * that initialize stores, so initialize must run before them, and isDataLoaded only reports true
 * once both image views have finished loading.
 */
package com.daldezo.owly.ui.widget.headerview.concrete;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.daldezo.owly.R;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.imageloading.attachmentimage.Config;
import com.daldezo.owly.imageloading.glide.listeners.BaseRequestListener;
import com.daldezo.owly.model.AppSettings;
import com.daldezo.owly.model.Readings;
import com.daldezo.owly.ui.util.UsersCommon;
import com.daldezo.owly.ui.widget.MarkableImageView;
import com.daldezo.owly.ui.widget.headerview.BaseHeaderView;
import com.daldezo.owly.ui.widget.headerview.HeaderViewType;
import com.daldezo.owly.util.Utils;

public final class GlassyHeaderView extends BaseHeaderView {
    
    public static final String TAG = "GlassyHeaderView";
    
    
    /**
     * Radius passed to the background image request builder in customizeBackgroundConfig, so the
     * background is drawn blurred.
     */
    private static final int BLUR_RADIUS = 16;
    
    
    private ImageView mBackgroundImageIv;
    /**
     * Dark layer given the same height as the background image in createContentView, so the two
     * stay the same size.
     */
    private View mBackgroundLayerView;
    private MarkableImageView mProfileImageIv;
    private TextView mFullNameTv;
    private TextView mUsernameTv;
    
    private View mFirstSeparatorView;
    
    private int mFinalBackgroundLayerColor;
    
    private int mProfileImageSize;
    private int mProfileImagePadding;
    
    private int mBackgroundImageWidth;
    private int mBackgroundImageHeight;
    
    private int mInternalSpacing;
    private int mStatusBarHeight;
    
    private Drawable mVerifiedDrawable;
    private Drawable mCreatorDrawable;
    
    
    public GlassyHeaderView(@NonNull final Context context, @NonNull final AppSettings settings) {
        super(context, settings);
    }
    
    @Override
    protected void initialize(@NonNull final Context context, @NonNull final AppSettings settings) {
        super.initialize(context, settings);
        
        final boolean inLandscape = Utils.isInLandscape(context);
        
        mStatusBarHeight = Utils.fetchStatusBarSize(context);
        mProfileImageSize = resources.getDimensionPixelSize(R.dimen.glassy_header_view_profile_picture_size);
        mProfileImagePadding = resources.getDimensionPixelSize(R.dimen.glassy_header_view_profile_picture_padding);
        
        // In landscape the header is as wide as the navigation drawer and as tall as the screen.
        // In portrait it spans the screen width and uses the fixed glassy height dimen; for
        // example, on a 1080 px wide portrait screen the image is 1080 px wide.
        mBackgroundImageWidth = inLandscape ? resources.getDimensionPixelSize(R.dimen.navigation_drawer_width) : Utils.getScreenSize(context)[0];
        mBackgroundImageHeight = inLandscape ? Utils.getScreenSize(context)[1] : resources.getDimensionPixelSize(R.dimen.glassy_header_view_background_image_height);
        mInternalSpacing = resources.getDimensionPixelSize(R.dimen.header_view_default_internal_spacing);
    
        // Only in portrait on KitKat and later is the status bar height added, matching the info
        // container that is pushed down by the same amount. For example, a 180 px dimen plus a 72
        // px status bar gives 252 px. Landscape keeps the plain screen height.
        if ((Utils.IS_AT_LEAST_KITKAT) && !inLandscape) {
            mBackgroundImageHeight += mStatusBarHeight;
        }
    
        mFinalBackgroundLayerColor = ContextCompat.getColor(context, android.R.color.black);
    
        // Badges are tinted white to match the white name text set in createContentView, and use
        // the 18dp assets.
        mVerifiedDrawable = Utils.getColoredDrawable(context, R.mipmap.ic_approval_black_18dp, Color.WHITE);
        mCreatorDrawable = Utils.getColoredDrawable(context, R.mipmap.ic_crown_black_18dp, Color.WHITE);
    }
    
    @Override
    protected View createContentView(final Context context, final LayoutInflater inflater) {
        final View contentView = inflater.inflate(R.layout.glassy_header_view_layout, null, false);
        
        mBackgroundLayerView = contentView.findViewById(R.id.backgroundLayerView);
        // Black at 40% alpha darkens the background behind the white text. It gets the image's
        // height so both layers cover the same area.
        mBackgroundLayerView.setBackgroundColor(Utils.adjustColorAlpha(Color.BLACK, 0.4f));
        Utils.setLayoutHeight(mBackgroundLayerView, mBackgroundImageHeight);
        
        mBackgroundImageIv = contentView.findViewById(R.id.backgroundImgIv);
        Utils.setLayoutHeight(mBackgroundImageIv, mBackgroundImageHeight);
        
        mProfileImageIv = contentView.findViewById(R.id.profileImgIv);
        mProfileImageIv.setDrawBackground(true);
        mProfileImageIv.setBackgroundShape(MarkableImageView.SHAPE_CIRCLE);
        mProfileImageIv.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.glassy_header_view_profile_picture_mark_size));
        
        mUsernameTv = contentView.findViewById(R.id.usernameTv);
        mUsernameTv.setTextColor(Color.WHITE);
        
        mFullNameTv = contentView.findViewById(R.id.fullNameTv);
        mFullNameTv.setTextColor(Color.WHITE);
    
        mFirstSeparatorView = contentView.findViewById(R.id.firstSeparator);
        
        // The info container gets a top margin of the status bar height, so the names clear the
        // status bar strip added to the image height, plus the internal spacing as top padding.
        Utils.setPaddingTop(contentView.findViewById(R.id.infoContainerRl), mInternalSpacing);
        Utils.setLayoutMarginTop(contentView.findViewById(R.id.infoContainerRl), mStatusBarHeight);
        
        // The button bar gets the same internal spacing as both its top and bottom margin.
        Utils.setLayoutMarginTop(contentView.findViewById(R.id.buttonBarLl), mInternalSpacing);
        Utils.setLayoutMarginBottom(contentView.findViewById(R.id.buttonBarLl), mInternalSpacing);
        
        return contentView;
    }
    
    @Override
    public HeaderViewType getType() { return HeaderViewType.GLASSY; }
    
    @Override
    protected void onUserChanged(@NonNull final User user, @NonNull final Readings readings) {
        super.onUserChanged(user, readings);
        
        final boolean isCreator = Utils.isCreator(user);
        final boolean inLandscape = Utils.isInLandscape(getContext());
    
        // In landscape the badge goes on the username, and in portrait on the full name. The other
        // view is cleared each time, so only one badge is ever shown. Creator takes precedence: a
        // user who is both creator and verified gets the crown, and a user who is neither gets no
        // icon.
        if(inLandscape) {
            Utils.setDrawableRight(mUsernameTv, isCreator ? mCreatorDrawable : user.isVerified() ? mVerifiedDrawable : null);
            Utils.setDrawableRight(mFullNameTv, null);
        } else {
            Utils.setDrawableRight(mUsernameTv, null);
            Utils.setDrawableRight(mFullNameTv, isCreator ? mCreatorDrawable : user.isVerified() ? mVerifiedDrawable : null);
        }
        
        mUsernameTv.setText(Utils.formatUsername(user.getUsername()));
        mFullNameTv.setText(user.getFullName());
        
        // The separator is visible only when the shown user is the signed-in user; otherwise it is
        // GONE, so it takes no space.
        mFirstSeparatorView.setVisibility(UsersCommon.isSignedInUser(user) ? View.VISIBLE : View.GONE);
        
        // The counts go through the base class update methods, which this header does not
        // override.
        updateReadingsCount(readings.size());
        updateFollowingsCount(user.getFollowingsCount());
        updateFollowersCount(user.getFollowersCount());
    }
    
    @Override
    protected void customizeBackgroundConfig(final Config.Builder builder) {
        // Only the blur radius is changed on the background config; everything else keeps the
        // builder's settings.
        builder.blurRadius(BLUR_RADIUS);
    }
    
    /**
     * The glassy layout needs no extra wiring for its buttons, so all three bind hooks are left
     * empty.
     */
    @Override
    protected void bindReadingsButton(final View readingsButton) {
        /* nothing... */
    }
    
    @Override
    protected void bindFollowersButton(final View followersButton) {
        /* nothing... */
    }
    
    @Override
    protected void bindFollowingsButton(final View followingsButton) {
        /* nothing... */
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
        // Both images are requested at the pixel sizes computed in initialize, so the decoded
        // bitmaps match the laid-out views.
        loadProfilePicture(mProfileImageIv, mProfileImageSize, mProfileImagePadding);
        loadBackgroundImage(mBackgroundImageIv, mBackgroundImageWidth, mBackgroundImageHeight);
    }
    
    @Override
    public boolean isDataLoaded() {
        // Both image views must report loaded; if either request is still pending or has failed,
        // this stays false.
        return (BaseRequestListener.isDataLoaded(mProfileImageIv) && BaseRequestListener.isDataLoaded(mBackgroundImageIv));
    }
    
}
