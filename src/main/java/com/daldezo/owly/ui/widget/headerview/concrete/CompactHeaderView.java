/*
 * Builds the compact header with only a profile picture and names, no banner. initialize reads the
 * status bar height and picture sizes and builds the badge drawables before createContentView uses
 * the status bar height for its top padding. The three count buttons are styled as action buttons,
 * but no count views are kept, and the count updates from onUserChanged go to the versions
 * inherited from BaseHeaderView. loadData and isDataLoaded deal with the profile picture alone.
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
 * The compact form of the Roundy style (ROUNDY_COMPACT): no banner, just the round profile
 * picture beside the names on the toolbar colour, with the count buttons below.
 */
public final class CompactHeaderView extends BaseHeaderView {

    public static final String TAG = "CompactHeaderView";


    /**
     * Built once in initialize and tinted with the toolbar's verified icon colour.
     */
    private Drawable mVerifiedDrawable;
    private Drawable mCreatorDrawable;

    private MarkableImageView mProfileImageIv;

    private TextView mFullNameTv;
    private TextView mUsernameTv;

    private int mProfileImageSize;
    private int mProfileImagePadding;
    /**
     * Read in initialize and 0 until then, so createContentView relies on initialize having run
     * first.
     */
    private int mStatusBarHeight;


    public CompactHeaderView(final @NonNull Context context, final @NonNull AppSettings appSettings) {
        super(context, appSettings);
    }

    @Override
    protected View createContentView(final Context context, final LayoutInflater inflater) {
        final Theme theme = settings.getTheme();
        @SuppressLint("InflateParams")
        final View rootView = inflater.inflate(R.layout.compact_header_view_layout, null, false);

        // Themes the root with the toolbar colours; the top padding that follows is, e.g., 63 px
        // of status bar plus 16 px of spacing, 79 px.
        ThemingUtil.Main.toolbar(rootView, theme);
        // the content starts below the status bar
        Utils.setPaddingTop(rootView, mStatusBarHeight + resources.getDimensionPixelSize(R.dimen.header_view_default_internal_spacing));

        mProfileImageIv = rootView.findViewById(R.id.profileImgIv);
        mProfileImageIv.setDrawBackground(true);
        mProfileImageIv.setBackgroundShape(MarkableImageView.SHAPE_CIRCLE);
        // Uses the toolbar-size dimension for the mark text, matching the toolbar picture size
        // read in initialize.
        mProfileImageIv.setTextSize(resources.getDimensionPixelSize(R.dimen.toolbar_profile_picture_mark_size));

        mFullNameTv = rootView.findViewById(R.id.fullNameTv);
        ThemingUtil.Main.toolbarFullName(mFullNameTv, theme);

        mUsernameTv = rootView.findViewById(R.id.usernameTv);
        ThemingUtil.Main.toolbarUsername(mUsernameTv, theme);

        return rootView;
    }

    private void bindButton(final View button) {
        // Each button view must be a TextView, otherwise the cast throws ClassCastException.
        final TextView actionButton = (TextView) button;
        actionButton.setTextColor(settings.getTheme().getTrendActionButtonTheme().getContentColor());
        // Text colour and background come from the theme's trend action button settings; a
        // background drawable is built for each button.
        Utils.setBackgroundDrawable(actionButton, Utils.getTrendsActionButtonBackgroundDrawable(getContext(), settings.getTheme()));
    }

    @Override
    protected void bindReadingsButton(final View readingsButton) {
        // The same styling applies to all three buttons; no title or count view is looked up.
        bindButton(readingsButton);
    }

    @Override
    protected void bindFollowingsButton(final View followingsButton) {
        bindButton(followingsButton);
    }

    @Override
    protected void bindFollowersButton(final View followersButton) {
        bindButton(followersButton);
    }

    @Override
    protected void initialize(final @NonNull Context context, final @NonNull AppSettings appSettings) {
        super.initialize(context, appSettings);

        mStatusBarHeight = Utils.fetchStatusBarSize(context);
        // The toolbar picture size and padding dimensions, which loadData passes to
        // loadProfilePicture.
        mProfileImageSize = resources.getDimensionPixelSize(R.dimen.toolbar_profile_picture_size);
        mProfileImagePadding = resources.getDimensionPixelSize(R.dimen.toolbar_profile_picture_padding);

        mVerifiedDrawable = Utils.getColoredDrawable(context, R.mipmap.ic_approval_black_18dp, settings.getTheme().getToolbarTheme().getVerifiedIconColor());
        mCreatorDrawable = Utils.getColoredDrawable(context, R.mipmap.ic_crown_black_18dp, settings.getTheme().getToolbarTheme().getVerifiedIconColor());
    }

    @Override
    protected void onUserChanged(final @NonNull User user, final @NonNull Readings readings) {
        super.onUserChanged(user, readings);

        final boolean isCreator = Utils.isCreator(user);

        mFullNameTv.setText(user.getFullName());
        // Crown for the creator first, then the verified icon, else null to clear a previous
        // badge.
        Utils.setDrawableRight(mFullNameTv, (isCreator ? mCreatorDrawable : (user.isVerified() ? mVerifiedDrawable : null)));
        mUsernameTv.setText(Utils.formatUsername(user.getUsername()));

        // This class does not override the update methods, so these counts go to the inherited
        // versions.
        updateReadingsCount(readings.size());
        updateFollowingsCount(user.getFollowingsCount());
        updateFollowersCount(user.getFollowersCount());
    }

    /**
     * There is no banner, so only the profile picture has to load.
     */
    @Override
    public boolean isDataLoaded() {
        return BaseRequestListener.isDataLoaded(mProfileImageIv);
    }

    @Override
    public void loadData() {
        // Loads only the picture, with the toolbar size and padding from initialize.
        loadProfilePicture(mProfileImageIv, mProfileImageSize, mProfileImagePadding);
    }

    @Override
    public View getDrawerButton() {
        // The profile picture is also returned as the drawer button.
        return mProfileImageIv;
    }

    @Override
    public ImageView getProfilePictureImageView() {
        return mProfileImageIv;
    }

    @Override
    public HeaderViewType getType() {
        return HeaderViewType.ROUNDY_COMPACT;
    }

}
