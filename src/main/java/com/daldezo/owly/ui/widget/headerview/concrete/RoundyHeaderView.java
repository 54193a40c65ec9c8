/*
 * Builds a header with a background image, a circular profile picture and white name labels, sized
 * for portrait or for a drawer in landscape. initialize reads the dimensions and tints the badge
 * drawables, and createContentView inflates the layout and applies those sizes. initialize
 * therefore has to run first, or the spacing, heights and margin stay at zero. onUserChanged fills
 * the labels and counters for each user, and loadData starts both image loads at the precomputed
 * sizes. isDataLoaded is true only once both images report loaded.
 */
package com.daldezo.owly.ui.widget.headerview.concrete;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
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

public final class RoundyHeaderView extends BaseHeaderView {
	
	public static final String TAG = RoundyHeaderView.class.getSimpleName();
	
	
	private int mInternalSpacing;
	
	private int mProfileImageSize;
	private int mProfileImagePadding;
	
	private int mStatusBarHeight;
	
	private int mBackgroundImageWidth;
	private int mBackgroundImageHeight;
	
	private MarkableImageView mProfileImageIv;
	
	private ImageView mBackgroundImageIv;
	
	private TextView mUsernameTv;
	private TextView mFullNameTv;
	
	private Drawable mVerifiedDrawable;
	private Drawable mCreatorDrawable;
	
	private LinearLayout mAccountDescriptionContainerLl;
	private ImageView mAccountDescriptionIconIv;
	private TextView mAccountDescriptionTv;
	
	
	/**
	 * Passes both arguments straight to the base class; all setup happens in the initialize and
	 * createContentView overrides.
	 */
	public RoundyHeaderView(final @NonNull Context context, final @NonNull AppSettings settings) {super(context,settings);}
	
	
	@Override
	protected View createContentView(final Context context, final LayoutInflater inflater) {
		final Theme theme = settings.getTheme();
		final View view = inflater.inflate(R.layout.default_header_layout,null,false);
		
		// Every size here comes from fields filled by initialize. From KitKat on, the background
		// height already includes the status bar, and the user info block is pushed down by that
		// same height so it sits below the bar drawn over the image.
		Utils.setPaddingBottom((RelativeLayout)(view.findViewById(R.id.headerLayout)),mInternalSpacing);
		Utils.setLayoutHeight(mBackgroundImageIv = view.findViewById(R.id.backgroundImgIv),mBackgroundImageHeight);
		Utils.setLayoutMarginTop(view.findViewById(R.id.userInfoContainerFl),mStatusBarHeight);
		
		mProfileImageIv = view.findViewById(R.id.profileImgIv);
		mProfileImageIv.setDrawBackground(true);
		mProfileImageIv.setBackgroundShape(MarkableImageView.SHAPE_CIRCLE);
		mProfileImageIv.setTextSize(context.getResources().getDimensionPixelSize(R.dimen.default_header_view_profile_picture_mark_size));
		
		mUsernameTv = view.findViewById(R.id.usernameTv);
		// Name labels are fixed white because they sit on the background image; only the
		// description icon and text follow the theme.
		mUsernameTv.setTextColor(0xFFFFFFFF);
		
		mFullNameTv = view.findViewById(R.id.fullNameTv);
		mFullNameTv.setTextColor(0xFFFFFFFF);
		
		mAccountDescriptionContainerLl = view.findViewById(R.id.accountDescriptionContainerLl);
		mAccountDescriptionIconIv = view.findViewById(R.id.accountDescriptionIconIv);
		
		ThemingUtil.Main.toolbarMeta(mAccountDescriptionIconIv,theme);
		
		mAccountDescriptionTv = view.findViewById(R.id.accountDescriptionTv);
		ThemingUtil.Main.toolbarMeta(mAccountDescriptionTv,theme);
		
		return view;
	}
	
	
	@Override
	protected void initialize(final @NonNull Context context, final @NonNull AppSettings settings) {
		super.initialize(context,settings);
		mStatusBarHeight = Utils.fetchStatusBarSize(context);
		mProfileImageSize = resources.getDimensionPixelSize(R.dimen.default_header_view_profile_picture_size);
		mProfileImagePadding = resources.getDimensionPixelSize(R.dimen.default_header_view_profile_picture_padding);
		// In landscape the image spans only the navigation drawer width; in portrait it takes the
		// screen width, the first entry returned by getScreenSize.
		mBackgroundImageWidth = Utils.isInLandscape(context) ? resources.getDimensionPixelSize(R.dimen.navigation_drawer_width) : Utils.getScreenSize(context)[0];
		mBackgroundImageHeight = resources.getDimensionPixelSize(R.dimen.default_header_view_background_image_height);
		mInternalSpacing = resources.getDimensionPixelSize(R.dimen.header_view_default_internal_spacing);
		
		// From KitKat on the image extends under the status bar, so its height grows by that bar;
		// for example, a 150 px dimension with a 63 px bar gives 213 px.
		if(Utils.IS_AT_LEAST_KITKAT) {
			mBackgroundImageHeight += mStatusBarHeight;
		}
		
		// Badges are tinted white once here and reused for every user shown.
		mVerifiedDrawable = Utils.getColoredDrawable(context,R.mipmap.ic_approval_black_18dp,0xFFFFFFFF);
		mCreatorDrawable = Utils.getColoredDrawable(context,R.mipmap.ic_crown_black_18dp,0xFFFFFFFF);
	}
	
	
	@Override
	protected void bindFollowersButton(final View button) {
		// Each of the three counter buttons gets the same theme colour and background; the view
		// passed in must be a TextView or the cast throws.
		final TextView actionButton = (TextView)button;
		actionButton.setTextColor(settings.getTheme().getTrendActionButtonTheme().getContentColor());
		Utils.setBackgroundDrawable(actionButton,Utils.getTrendsActionButtonBackgroundDrawable(getContext(),settings.getTheme()));
	}
	
	
	@Override
	protected void onUserChanged(final @NonNull User user, final @NonNull Readings readings) {
		super.onUserChanged(user,readings);
		final boolean isCreator = Utils.isCreator(user);
		
		// Only one badge shows: the creator crown takes precedence over the verified mark, and a
		// user who is neither gets no right drawable.
		Utils.setDrawableRight(mUsernameTv,(isCreator ? mCreatorDrawable : (user.isVerified() ? mVerifiedDrawable : null)));
		mUsernameTv.setText(Utils.formatUsername(user.getUsername()));
		mFullNameTv.setText(user.getFullName());
		
		// The description text is set even when its container is hidden, falling back to an empty
		// string when there is none.
		mAccountDescriptionContainerLl.setVisibility(user.hasAccountDescription() ? View.VISIBLE : View.GONE);
		mAccountDescriptionTv.setText(Utils.fromHtml(user.getAccountDescription(""),false));
		
		updateReadingsCount(readings.size());
		updateFollowingsCount(user.getFollowingsCount());
		updateFollowersCount(user.getFollowersCount());
	}
	
	
	@Override
	protected void bindFollowingsButton(final View button) {
		final TextView actionButton = (TextView)button;
		actionButton.setTextColor(settings.getTheme().getTrendActionButtonTheme().getContentColor());
		Utils.setBackgroundDrawable(actionButton,Utils.getTrendsActionButtonBackgroundDrawable(getContext(),settings.getTheme()));
	}
	
	
	@Override
	protected void bindReadingsButton(final View button) {
		final TextView actionButton = (TextView)button;
		actionButton.setTextColor(settings.getTheme().getTrendActionButtonTheme().getContentColor());
		Utils.setBackgroundDrawable(actionButton,Utils.getTrendsActionButtonBackgroundDrawable(getContext(),settings.getTheme()));
	}
	
	
	@Override
	public ImageView getBackgroundImageView() {
		return mBackgroundImageIv;
	}
	
	
	/**
	 * The profile picture doubles as the drawer button, so both getters hand out the same view.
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
	public HeaderViewType getType() {
		return HeaderViewType.ROUNDY;
	}
	
	
	@Override
	public boolean isDataLoaded() {
		// Both images must report loaded; a finished profile picture alone still yields false.
		return BaseRequestListener.isDataLoaded(mProfileImageIv) && BaseRequestListener.isDataLoaded(mBackgroundImageIv);
	}
	
	
	@Override
	public void loadData() {
		// The target sizes are the ones computed in initialize, so the background is requested at
		// the orientation-dependent width and the status-bar-extended height.
		loadProfilePicture(mProfileImageIv,mProfileImageSize,mProfileImagePadding);
		loadBackgroundImage(mBackgroundImageIv,mBackgroundImageWidth,mBackgroundImageHeight);
	}
	
}
