/*
 * Builds a shareable card view from an inflated layout and keeps the text, colors, sizes,
 * typefaces, background image and author shown on it. The constructor inflates the layout and
 * fills every field with a default in initDefaults. Then init looks up the optional child views by
 * ID and replays the stored values through the public setters. Each setter first records its value
 * and touches a view only when that view exists and the matching canSet method allows it, so
 * subclasses switch features off by overriding those methods. Background images load at once if
 * the image view is already laid out, and otherwise from the layout-change listener.
 */
package com.daldezo.owly.ui.widget.textvisualizer.templates;

import android.content.Context;
import android.graphics.Color;
import android.graphics.Typeface;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.appcompat.widget.AppCompatImageView;

import com.daldezo.owly.R;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.imageloading.ImageLoadingUtil;
import com.daldezo.owly.imageloading.attachmentimage.Config;
import com.daldezo.owly.theming.Theme;
import com.daldezo.owly.ui.util.UsersCommon;
import com.daldezo.owly.ui.widget.MarkableImageView;
import com.daldezo.owly.ui.widget.textvisualizer.templates.util.TemplateConfig;
import com.daldezo.owly.util.BitmapUtils;
import com.daldezo.owly.util.Utils;

public abstract class BaseTemplate implements Template {
	
	public static final int VIEW_ID_IMAGE = R.id.imageIv;
	public static final int VIEW_ID_MAIN_TEXT = R.id.mainTextTv;
	public static final int VIEW_ID_USERNAME = R.id.usernameTv;
	public static final int VIEW_ID_PROFILE_IMAGE = R.id.profileImgIv;
	public static final int VIEW_ID_WATERMARK_CONTAINER = R.id.watermarkContainer;
	
	
	public static final int MAIN_TEXT_MIN_SIZE_IN_SP = 18;
	public static final int MAIN_TEXT_MAX_SIZE_IN_SP = 34;
	
	public static final int USERNAME_TEXT_MIN_SIZE_IN_SP = 14;
	public static final int USERNAME_TEXT_MAX_SIZE_IN_SP = 24;
	
	
	/**
	 * Root of the inflated layout. It is inflated without a parent, so whoever shows it must
	 * attach it to a container.
	 */
	private View mMainView;
	private Theme mTheme;
	
	private BitmapUtils.Size mPreviousBgImgSize;
	
	/**
	 * Last requested sizes in pixels, stored before clamping, so the view may show a smaller or
	 * larger clamped size than these hold.
	 */
	private int mMainTextSize;
	private int mUsernameTextSize;
	
	private int mBackgroundColor;
	private int mMainTextColor;
	private int mUsernameTextColor;
	
	private String mImagePath;
	private String mMainText;
	
	private Typeface mMainTextTypeface;
	private Typeface mUsernameTextTypeface;
	
	private User mAuthor;
	
	private AppCompatImageView mImageIv;
	private TextView mMainTextTv;
	private TextView mUsernameTv;
	private MarkableImageView mProfileImageIv;
	private View mWatermarkContainerView;
	
	// Reloads the background image whenever the image view's size changes
	private View.OnLayoutChangeListener mOnImageSizeChangeListener = new View.OnLayoutChangeListener() {
		@Override
		public void onLayoutChange(View view, int l, int t, int r, int b, int oL, int oT, int oR, int oB) {
			final int newWidth = r - l;
			final int newHeight = b - t;
			final int oldWidth = oR - oL;
			final int oldHeight = oB - oT;
			
			// Only a real change in width or height triggers a load, so relayouts at the same size
			// do not fetch again. The new size is passed on so the image is decoded for the view's
			// actual dimensions. Templates whose canSetImage returns false never load here.
			if((newWidth != oldWidth || newHeight != oldHeight) && canSetImage()) {
				loadImage(mImagePath, newWidth, newHeight);
				mPreviousBgImgSize = new BitmapUtils.Size(newWidth, newHeight);
			}
		}
	};
	
	
	/**
	 * init runs inside this constructor, so overrides such as canSetImage, onViewBound or
	 * setBackgroundColor execute before the subclass constructor body. Subclasses that need their
	 * own default colors apply them after super returns.
	 */
	protected BaseTemplate(final Context context, final Theme theme, @LayoutRes int mainViewRes) {
		this.mTheme = theme;
		this.mMainView = LayoutInflater.from(context).inflate(mainViewRes, null, false);
		
		initDefaults(context);
		init(mMainView);
	}
	
	
	private void init(final View mainView) {
		// Runs before any child lookup because it needs only the root view.
		setBackgroundColor(mBackgroundColor);
		
		mImageIv = mainView.findViewById(VIEW_ID_IMAGE);
		
		// Image and profile views are optional in a layout; without one, image loading or profile
		// pictures are skipped. The listener is attached here so that a path stored before the
		// first layout still loads once the view gets a size.
		if(hasImageView()) {
			onViewBound(mImageIv);
			mImageIv.addOnLayoutChangeListener(mOnImageSizeChangeListener);
			// With the default null path this loads nothing.
			setImagePath(mImagePath);
		}
		
		mMainTextTv = mainView.findViewById(VIEW_ID_MAIN_TEXT);
		onViewBound(mMainTextTv);
		setMainText(mMainText);
		setMainTextColor(mMainTextColor);
		setMainTextSize(mMainTextSize);
		setMainTextTypeface(mMainTextTypeface);
		
		mWatermarkContainerView = mainView.findViewById(VIEW_ID_WATERMARK_CONTAINER);
		onViewBound(mWatermarkContainerView);
		
		mProfileImageIv = mainView.findViewById(VIEW_ID_PROFILE_IMAGE);
		
		if(hasProfileImageView()) {
			onViewBound(mProfileImageIv);
			
			// Profile pictures are drawn over a circular background.
			mProfileImageIv.setDrawBackground(true);
			mProfileImageIv.setBackgroundShape(MarkableImageView.SHAPE_CIRCLE);
		}
		
		mUsernameTv = mainView.findViewById(VIEW_ID_USERNAME);
		onViewBound(mUsernameTv);
		
		setUsernameTextColor(mUsernameTextColor);
		setUsernameTextSize(mUsernameTextSize);
		setUsernameTextTypeface(mUsernameTextTypeface);
		// Applied last, after the username view already has its color, size and typeface. With the
		// default null author nothing is shown.
		setAuthor(mAuthor);
	}
	
	/**
	 * Defaults are the minimum text sizes converted to pixels, a white background, black text, and
	 * no image, text, typeface or author. Subclasses may override the colors once the constructor
	 * has finished.
	 */
	private void initDefaults(final Context context) {
		mMainTextSize = Utils.spToPx(context, MAIN_TEXT_MIN_SIZE_IN_SP);
		mUsernameTextSize = Utils.spToPx(context, USERNAME_TEXT_MIN_SIZE_IN_SP);
		
		mBackgroundColor = Color.WHITE;
		mMainTextColor = Color.BLACK;
		mUsernameTextColor = Color.BLACK;
		
		mImagePath = null;
		mMainText = null;
		
		mMainTextTypeface = null;
		mUsernameTextTypeface = null;
		
		mAuthor = null;
	}
	
	/**
	 * Null or empty paths are ignored, as is a layout without an image view. The target size sets
	 * the size the attachment image is loaded at, with animation enabled.
	 */
	private void loadImage(final String path, final int targetWidth, final int targetHeight) {
		if(!TextUtils.isEmpty(path) && hasImageView()) {
			final Config config = new Config.Builder(targetWidth, targetHeight)
											.animate(true)
											.build();
			
			ImageLoadingUtil.loadAttachmentImage(mImageIv, config, path);
		}
	}
	
	
	protected Theme getTheme() {
		return mTheme;
	}
	
	
	protected String formatUsername(final String s) {
		return Utils.formatUsername(s);
	}
	
	/**
	 * Hook called for each bound child view during init, before stored values are applied to it;
	 * the base does nothing. Because it runs from the superclass constructor, overrides must not
	 * rely on their own instance fields.
	 */
	protected void onViewBound(final View view) {
	
	}
	
	/**
	 * The base uses the small profile picture size.
	 */
	protected void loadProfilePicture(final MarkableImageView imageView, final User user) {
		UsersCommon.loadSmallProfilePicture(imageView, mTheme, user, 0);
	}
	
	
	protected boolean hasImageView() {
		return (mImageIv != null);
	}
	
	protected boolean hasMainTextView() {
		return (mMainTextTv != null);
	}
	
	
	@Override
	public boolean canSetBackgroundColor() {
		return true;
	}
	
	/**
	 * Off by default, so background images load only in templates that turn this on.
	 */
	@Override
	public boolean canSetImage() {
		return false;
	}
	
	@Override
	public boolean canSetMainTextColor() {
		return true;
	}
	
	@Override
	public boolean canSetMainTextSize() {
		return true;
	}
	
	@Override
	public boolean canSetMainTextTypeface() {
		return true;
	}
	
	@Override
	public boolean canSetUsernameTextColor() {
		return true;
	}
	
	@Override
	public boolean canSetUsernameTextSize() {
		return true;
	}
	
	@Override
	public boolean canSetUsernameTextTypeface() {
		return true;
	}
	
	
	@Override
	public void configure(final TemplateConfig config) {
		this.setMainTextSizeInSp(config.getMainTextSize());
		this.setMainTextColor(config.getMainTextColor());
		this.setMainTextTypeface(Utils.getTypefaceForFont(mMainView.getContext(), config.getMainTextFont()));
		
		this.setUsernameTextSizeInSp(config.getAuthorTextSize());
		this.setUsernameTextColor(config.getAuthorTextColor());
		this.setUsernameTextTypeface(Utils.getTypefaceForFont(mMainView.getContext(), config.getAuthorTextFont()));
		
		this.setBackgroundColor(config.getBackgroundColor());
		this.setImagePath(config.getBackgroundImagePath());
	}
	
	
	protected boolean hasProfileImageView() {
		return (mProfileImageIv != null);
	}
	
	protected boolean hasUsernameView() {
		return (mUsernameTv != null);
	}
	
	
	@Override
	public String getMainText() {
		return mMainText;
	}
	
	@Override
	public View getMainView() {
		return mMainView;
	}
	
	
	@Override
	public void setAuthor(final User author) {
		mAuthor = author;
		
		// A null author leaves the current username text and profile picture as they are.
		if(author != null) {
			if(hasProfileImageView()) {
				loadProfilePicture(mProfileImageIv, author);
			}
			
			if(hasUsernameView()) {
				mUsernameTv.setText(formatUsername(author.getUsername()));
			}
		}
	}
	
	@Override
	public void setBackgroundColor(final int color) {
		// The color is stored even when canSetBackgroundColor refuses to apply it.
		mBackgroundColor = color;
		
		if(canSetBackgroundColor()) {
			mMainView.setBackgroundColor(mBackgroundColor);
		}
	}
	
	@Override
	public void setImagePath(final String path) {
		final String previousPath = mImagePath;
		mImagePath = path;
		
		// Before the first layout the path is only stored and the layout listener loads it later.
		// An unchanged path, including null after null, is not loaded again.
		if(hasImageView() && canSetImage()) {
			if(mImageIv.isLaidOut()) {
				if(!TextUtils.equals(mImagePath, previousPath)) {
					loadImage(mImagePath, mImageIv.getWidth(), mImageIv.getHeight());
				}
			}
		}
	}
	
	@Override
	public void setMainText(final String text) {
		mMainText = text;
		
		if(hasMainTextView()) {
			mMainTextTv.setText(mMainText);
		}
	}
	
	@Override
	public void setMainTextColor(final int color) {
		mMainTextColor = color;
		
		if(hasMainTextView() && canSetMainTextColor()) {
			mMainTextTv.setTextColor(mMainTextColor);
		}
	}
	
	@Override
	public void setMainTextSize(final int sizeInPx) {
		// Stores the requested pixel size before clamping.
		mMainTextSize = sizeInPx;
		
		if(hasMainTextView() && canSetMainTextSize()) {
			final int minSize = Utils.spToPx(mMainView.getContext(), MAIN_TEXT_MIN_SIZE_IN_SP);
			final int maxSize = Utils.spToPx(mMainView.getContext(), MAIN_TEXT_MAX_SIZE_IN_SP);
			
			// Clamps into the allowed range. If spToPx gave 36 px for the minimum and 68 px for
			// the maximum, a request of 100 px shows at 68 and one of 20 px shows at 36.
			final int trimmedSize = Math.max(minSize, Math.min(sizeInPx, maxSize));
			
			mMainTextTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, trimmedSize);
		}
	}
	
	@Override
	public void setMainTextSizeInSp(final int sp) {
		// Converts sp to pixels here, so the clamp in setMainTextSize always compares pixels.
		setMainTextSize(Utils.spToPx(mMainView.getContext(), sp));
	}
	
	@Override
	public void setMainTextTypeface(final Typeface typeface) {
		mMainTextTypeface = typeface;
		
		if(hasMainTextView() && canSetMainTextTypeface()) {
			mMainTextTv.setTypeface(mMainTextTypeface);
		}
	}
	
	@Override
	public void setUsernameTextColor(final int color) {
		mUsernameTextColor = color;
		
		if(hasUsernameView() && canSetUsernameTextColor()) {
			mUsernameTv.setTextColor(mUsernameTextColor);
		}
	}
	
	@Override
	public void setUsernameTextSize(final int sizeInPx) {
		mUsernameTextSize = sizeInPx;
		
		if(hasUsernameView() && canSetUsernameTextSize()) {
			final int minSize = Utils.spToPx(mMainView.getContext(), USERNAME_TEXT_MIN_SIZE_IN_SP);
			final int maxSize = Utils.spToPx(mMainView.getContext(), USERNAME_TEXT_MAX_SIZE_IN_SP);
			
			// Same clamp as for the main text, but with the username's 14 to 24 sp bounds.
			final int trimmedSize = Math.max(minSize, Math.min(sizeInPx, maxSize));
			
			mUsernameTv.setTextSize(TypedValue.COMPLEX_UNIT_PX, trimmedSize);
		}
	}
	
	@Override
	public void setUsernameTextSizeInSp(int sp) {
		setUsernameTextSize(Utils.spToPx(mMainView.getContext(), sp));
	}
	
	@Override
	public void setUsernameTextTypeface(final Typeface typeface) {
		mUsernameTextTypeface = typeface;
		
		if(hasUsernameView() && canSetUsernameTextTypeface()) {
			mUsernameTv.setTypeface(mUsernameTextTypeface);
		}
	}
	
}
