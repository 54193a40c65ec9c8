/*
 * Builds a drawer header with a background image, a circular profile picture, a white username and
 * full name, and three count buttons labelled from string resources. initialize derives sizes, a
 * background color for the picture and white badge drawables from resources and orientation.
 * createContentView inflates and sizes the layout, and the bind methods keep each button's count
 * view. onUserChanged writes the names, the badge and the counts. Count updates write into views
 * stored by the bind methods, so binding must come first.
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
import com.daldezo.owly.imageloading.glide.listeners.BaseRequestListener;
import com.daldezo.owly.model.AppSettings;
import com.daldezo.owly.model.Readings;
import com.daldezo.owly.ui.widget.MarkableImageView;
import com.daldezo.owly.ui.widget.headerview.BaseHeaderView;
import com.daldezo.owly.ui.widget.headerview.HeaderViewType;
import com.daldezo.owly.util.Utils;

public final class ModernHeaderView extends BaseHeaderView {
    
    public static final String TAG = "ModernHeaderView";
    
    
    private ImageView mBackgroundImageIv;
    private MarkableImageView mProfileImageIv;
    private TextView mFullNameTv;
    private TextView mUsernameTv;
    
    private TextView mReadingsBtnCountTv;
    private TextView mFollowersBtnCountTv;
    private TextView mFollowingsBtnCountTv;
    
    /**
     * Color read in initialize and passed to the profile picture loader in loadData as the
     * picture's background.
     */
    private int mElementBackgroundColor;
    
    private int mProfileImageSize;
    
    private int mBackgroundImageWidth;
    private int mBackgroundImageHeight;
    
    private int mInternalSpacing;
    private int mStatusBarHeight;
    
    private Drawable mVerifiedDrawable;
    private Drawable mCreatorDrawable;
    
    
    public ModernHeaderView(@NonNull final Context context, @NonNull final AppSettings settings) {
        super(context, settings);
    }
    
    @Override
    protected void initialize(@NonNull final Context context, @NonNull final AppSettings settings) {
        super.initialize(context, settings);
        
        final boolean inLandscape = Utils.isInLandscape(context);
        
        mStatusBarHeight = Utils.fetchStatusBarSize(context);
        mProfileImageSize = resources.getDimensionPixelSize(R.dimen.modern_header_view_profile_picture_size);
        // In landscape the image is drawer width by full screen height; in portrait it is screen
        // width by the modern header height dimen.
        mBackgroundImageWidth = inLandscape ? resources.getDimensionPixelSize(R.dimen.navigation_drawer_width) : Utils.getScreenSize(context)[0];
        mBackgroundImageHeight = inLandscape ? Utils.getScreenSize(context)[1] : resources.getDimensionPixelSize(R.dimen.modern_header_view_height);
        mInternalSpacing = resources.getDimensionPixelSize(R.dimen.header_view_default_internal_spacing);
        
        // Only in portrait on KitKat and later is the status bar height added. Landscape keeps the
        // plain screen height.
        if ((Utils.IS_AT_LEAST_KITKAT) && !inLandscape) {
            mBackgroundImageHeight += mStatusBarHeight;
        }
    
        mElementBackgroundColor = ContextCompat.getColor(context, R.color.modern_header_view_element_background_color);
    
        mVerifiedDrawable = Utils.getColoredDrawable(context, R.mipmap.ic_approval_black_18dp, Color.WHITE);
        mCreatorDrawable = Utils.getColoredDrawable(context, R.mipmap.ic_crown_black_18dp, Color.WHITE);
    }
    
    @Override
    protected View createContentView(final Context context, final LayoutInflater inflater) {
        final View contentView = inflater.inflate(R.layout.modern_header_view_layout, null, false);
        
        mBackgroundImageIv = contentView.findViewById(R.id.backgroundImgIv);
        // Uses the height stored by initialize; if initialize had not run yet, this would be the
        // int default of 0.
        Utils.setLayoutHeight(mBackgroundImageIv, mBackgroundImageHeight);
    
        mProfileImageIv = contentView.findViewById(R.id.profileImgIv);
        mProfileImageIv.setDrawBackground(true);
        mProfileImageIv.setBackgroundShape(MarkableImageView.SHAPE_CIRCLE);
        mProfileImageIv.setTextSize(resources.getDimensionPixelSize(R.dimen.modern_header_view_profile_picture_mark_size));
        
        mUsernameTv = contentView.findViewById(R.id.usernameTv);
        mUsernameTv.setTextColor(Color.WHITE);
    
        mFullNameTv = contentView.findViewById(R.id.fullNameTv);
        mFullNameTv.setTextColor(Color.WHITE);
    
        // The info container gets the internal spacing as both top padding and top margin, so its
        // content starts twice that far down. For example, 16 px of spacing gives 32 px.
        Utils.setPaddingTop(contentView.findViewById(R.id.infoContainerFl), mInternalSpacing);
        Utils.setLayoutMarginTop(contentView.findViewById(R.id.infoContainerFl), mInternalSpacing);
    
        // The button bar gets the same spacing above and below.
        Utils.setLayoutMarginTop(contentView.findViewById(R.id.buttonBarLl), mInternalSpacing);
        Utils.setLayoutMarginBottom(contentView.findViewById(R.id.buttonBarLl), mInternalSpacing);
    
        return contentView;
    }
    
    @Override
    public HeaderViewType getType() { return HeaderViewType.MODERN; }
    
    @Override
    protected void onUserChanged(@NonNull final User user, @NonNull final Readings readings) {
        super.onUserChanged(user, readings);
        
        final boolean isCreator = Utils.isCreator(user);
        
        mUsernameTv.setText(Utils.formatUsername(user.getUsername()));
        // The badge sits on the username. The crown wins over the verified icon, and a user who is
        // neither gets none.
        Utils.setDrawableRight(mUsernameTv, isCreator ? mCreatorDrawable : user.isVerified() ? mVerifiedDrawable : null);
        mFullNameTv.setText(user.getFullName());
    
        // These calls reach the overrides below, which write into the count views stored by the
        // bind methods.
        updateReadingsCount(readings.size());
        updateFollowingsCount(user.getFollowingsCount());
        updateFollowersCount(user.getFollowersCount());
    }
    
    @Override
    protected void updateFollowingsCount(final int count) {
        // Formats the count with Utils.formatAmount into the view stored by bindFollowingsButton.
        mFollowingsBtnCountTv.setText(Utils.formatAmount(count));
    }
    
    @Override
    protected void updateFollowersCount(final int count) {
        mFollowersBtnCountTv.setText(Utils.formatAmount(count));
    }
    
    @Override
    protected void updateReadingsCount(final int count) {
        mReadingsBtnCountTv.setText(Utils.formatAmount(count));
    }
    
    @Override
    protected void bindReadingsButton(final View readingsButton) {
        ((TextView) readingsButton.findViewById(R.id.titleTv)).setText(R.string.reading);
        // The title is set straight from the string resource, without capitalizing. The count view
        // is kept for updateReadingsCount.
        mReadingsBtnCountTv = readingsButton.findViewById(R.id.countTv);
    }
    
    @Override
    protected void bindFollowersButton(final View followersButton) {
        ((TextView) followersButton.findViewById(R.id.titleTv)).setText(R.string.followers);
        // The count view stored here is the one updateFollowersCount writes to.
        mFollowersBtnCountTv = followersButton.findViewById(R.id.countTv);
    }
    
    @Override
    protected void bindFollowingsButton(final View followingsButton) {
        ((TextView) followingsButton.findViewById(R.id.titleTv)).setText(R.string.following);
        // The count view stored here is the one updateFollowingsCount writes to.
        mFollowingsBtnCountTv = followingsButton.findViewById(R.id.countTv);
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
        // The profile picture is loaded with zero padding, drawn on the element background color
        // from initialize.
        loadProfilePictureWithTextSize(mProfileImageIv, mProfileImageSize, 0, mElementBackgroundColor);
        loadBackgroundImage(mBackgroundImageIv, mBackgroundImageWidth, mBackgroundImageHeight);
    }
    
    @Override
    public boolean isDataLoaded() {
        // True only when both the profile picture and the background image have finished loading.
        return (BaseRequestListener.isDataLoaded(mProfileImageIv) && BaseRequestListener.isDataLoaded(mBackgroundImageIv));
    }
    
}
