/*
 * Builds a compact toolbar-style header with a drawer menu button, a circular profile picture on
 * an accent-colored background, and the formatted username with an optional badge. initialize
 * caches the status bar height, the picture dimensions and two badge drawables tinted with the
 * toolbar's primary text color, and createContentView then reads those cached values while it
 * inflates and themes the layout. onUserChanged refreshes the name and badge. loadData starts the
 * profile picture load that isDataLoaded checks. There are no counter controls, so the followers,
 * followings and readings getters all return the drawer button.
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

import com.daldezo.commonwidgets.widget.TAToolbar;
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

public final class BasicHeaderView extends BaseHeaderView {

    public static final String TAG = "BasicHeaderView";

    /**
     * Badge drawables tinted in initialize; onUserChanged puts one of them, or none, to the right
     * of the username.
     */
    private Drawable mVerifiedDrawable;
    private Drawable mCreatorDrawable;

    private TAToolbar mMainLayout;

    private TextView mUsernameTv;

    private MarkableImageView mProfileImageIv;

    private int mProfileImageSize;
    private int mProfileImagePadding;

    private int mStatusBarHeight;


    public BasicHeaderView(final @NonNull Context context, final @NonNull AppSettings appSettings) {
        super(context, appSettings);
    }

    @Override
    protected View createContentView(final Context context, final LayoutInflater inflater) {
        final Theme theme = settings.getTheme();

        // Inflated with no parent and not attached, so the caller decides where the returned root
        // goes.
        @SuppressLint("InflateParams")
        View rootView = inflater.inflate(R.layout.basic_header_view_layout, null, false);

        mMainLayout = rootView.findViewById(R.id.headerLayout);
        mMainLayout.setLeftButtonImage(R.drawable.ic_menu_black_24dp);
        mMainLayout.setLeftButtonVisible(true);
        mMainLayout.setRightButtonVisible(false);

        // mStatusBarHeight is filled in initialize; if this ran before initialize the top padding
        // would be zero.
        Utils.setPaddingTop(mMainLayout, mStatusBarHeight);
        ThemingUtil.Main.toolbar(mMainLayout, theme);

        mProfileImageIv = mMainLayout.findViewById(R.id.profileImgIv);
        mProfileImageIv.setDrawBackground(true);
        mProfileImageIv.setBackgroundShape(MarkableImageView.SHAPE_CIRCLE);
        mProfileImageIv.setInnerBackgroundColor(theme.getGeneralTheme().getAccentColor());
        mProfileImageIv.setOuterBackgroundColor(theme.getGeneralTheme().getAccentColor());
        mProfileImageIv.setTextColor(theme.getGeneralTheme().getProfilePictureMarkColor());
        // getDimension returns a float pixel value and the cast truncates it, so 13.7 becomes 13.
        mProfileImageIv.setTextSize(((int) resources.getDimension(R.dimen.toolbar_profile_picture_mark_size)));
        mProfileImageIv.setVisibility(View.VISIBLE);

        mUsernameTv = ((TextView) mMainLayout.findViewById(R.id.title));
        ThemingUtil.Main.toolbarText(mUsernameTv, theme);

        return rootView;
    }

    @Override
    protected void initialize(final @NonNull Context context, final @NonNull AppSettings appSettings) {
        super.initialize(context, appSettings);

        mStatusBarHeight = Utils.fetchStatusBarSize(context);

        mProfileImageSize = resources.getDimensionPixelSize(R.dimen.toolbar_profile_picture_size);
        mProfileImagePadding = resources.getDimensionPixelSize(R.dimen.toolbar_profile_picture_padding);

        mVerifiedDrawable = Utils.getColoredDrawable(context, R.mipmap.ic_approval_black_18dp, settings.getTheme().getToolbarTheme().getPrimaryTextColor());
        mCreatorDrawable = Utils.getColoredDrawable(context, R.mipmap.ic_crown_black_18dp, settings.getTheme().getToolbarTheme().getPrimaryTextColor());
    }

    /**
     * This header has no counter views, so the three bind hooks leave the given views untouched.
     */
    @Override
    protected void bindFollowersButton(View followersButton) {
        // no action by default
    }

    @Override
    protected void bindReadingsButton(View readingsButton) {
        // no action by default
    }

    @Override
    protected void bindFollowingsButton(View followingsButton) {
        // no action by default
    }

    @Override
    protected void onUserChanged(final @NonNull User user, final @NonNull Readings readings) {
        super.onUserChanged(user, readings);

        final boolean isCreator = Utils.isCreator(user);

        // Reads the username from the inherited user field rather than the parameter, after the
        // super call has run.
        mUsernameTv.setText(Utils.formatUsername(this.user.getUsername()));

        // A creator gets the crown even when also verified, and a verified non-creator gets the
        // approval badge. Anyone else gets null, which clears a badge left by a previous user.
        if(user.isVerified() || isCreator) {
            Utils.setDrawableRight(mUsernameTv, (isCreator) ? mCreatorDrawable : mVerifiedDrawable);
        } else {
            Utils.setDrawableRight(mUsernameTv, null);
        }
    }

    @Override
    public boolean isDataLoaded() {
        // Ready once the profile picture load has finished; there is no background image to wait
        // for.
        return BaseRequestListener.isDataLoaded(mProfileImageIv);
    }

    @Override
    public void loadData() {
        loadProfilePicture(mProfileImageIv, mProfileImageSize, mProfileImagePadding);
    }

    @Override
    public View getDrawerButton() {
        return mMainLayout.findViewById(R.id.left_button);
    }

    @Override
    public ImageView getProfilePictureImageView() {
        return mProfileImageIv;
    }


    /**
     * With no dedicated buttons, the followers, followings and readings getters all resolve to the
     * same drawer button view.
     */
    @Override
    public View getFollowersButton() {
        return getDrawerButton();
    }

    @Override
    public View getFollowingsButton() {
        return getDrawerButton();
    }

    @Override
    public View getReadingsButton() {
        return getDrawerButton();
    }

    @Override
    public HeaderViewType getType() {
        return HeaderViewType.BASIC;
    }

}
