/*
 * Abstract header view that inflates a layout supplied by a subclass, wires its optional readings,
 * followings and followers buttons, and draws a user's profile picture, counts and banner image.
 * Construction runs initialize and then init, so createContentView and the bind hooks run inside
 * this constructor. setUser must store a non-null user and readings before banner loading does
 * anything, and it calls onUserChanged for subclasses. The banner is loaded either at once at a
 * given size or, when measuring is enabled, from layout-change callbacks that remember the last
 * size loaded. Extra left and right padding reduce the width requested for the banner.
 */
package com.daldezo.owly.ui.widget.headerview;

import android.content.Context;
import android.content.res.Resources;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.CallSuper;
import androidx.annotation.NonNull;

import com.daldezo.owly.R;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.imageloading.ImageLoadingUtil;
import com.daldezo.owly.imageloading.attachmentimage.Config;
import com.daldezo.owly.model.AppSettings;
import com.daldezo.owly.model.Readings;
import com.daldezo.owly.ui.util.UsersCommon;
import com.daldezo.owly.ui.widget.MarkableImageView;
import com.daldezo.owly.ui.widget.util.ViewCommon;
import com.daldezo.owly.util.BitmapUtils;
import com.daldezo.owly.util.Preconditions;
import com.daldezo.owly.util.Utils;

public abstract class BaseHeaderView extends FrameLayout implements HeaderView {


    public static final String TAG = "BaseHeaderView";


    /**
     * The same ids that init looks up in the content view, exposed so outside code can compare a
     * clicked view's id against them.
     */
    public static final int BUTTON_ID_READINGS = R.id.readingsBtn;
    public static final int BUTTON_ID_FOLLOWINGS = R.id.followingsBtn;
    public static final int BUTTON_ID_FOLLOWERS = R.id.followersBtn;


    protected Resources resources;
    protected AppSettings settings;

    protected View contentView;

    protected View readingsButton;
    protected View followersButton;
    protected View followingsButton;

    protected User user;
    protected Readings readings;

    /**
     * Size recorded after the last measured banner load; loadBackgroundImage loads directly only
     * when the laid-out view still has this size.
     */
    private BitmapUtils.Size mPreviousBgImgSize;

    /**
     * Subtracted from the banner width in performBackgroundImageLoading; both start at 0 in
     * initialize.
     */
    private int mExtraPaddingLeft;
    private int mExtraPaddingRight;

    /**
     * False loads the banner at the size passed to loadBackgroundImage; true loads it from
     * layout-change callbacks.
     */
    private boolean mShouldMeasureBackgroundImage;

    /**
     * Kept so that the previous listener is removed before another one is added.
     */
    private View.OnLayoutChangeListener mOnLayoutChangeListener;


    public BaseHeaderView(@NonNull final Context context, @NonNull final AppSettings settings) {
        super(Preconditions.checkNonNull(context));

        // initialize runs before init, so settings and resources are already set when
        // createContentView and the bind hooks run; overrides called here run before any subclass
        // field initializers or constructor body.
        initialize(context, settings);
        init(context);
    }


    private void init(final Context context) {
        // The content view fills this frame. Each button is looked up by id and bound only if the
        // layout contains it, so a layout may leave out any of the three.
        contentView = createContentView(context, LayoutInflater.from(context));
        contentView.setLayoutParams(new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));

        readingsButton = contentView.findViewById(R.id.readingsBtn);

        if(readingsButton != null) {
            bindReadingsButton(readingsButton);
        }

        followingsButton = contentView.findViewById(R.id.followingsBtn);

        if(followingsButton != null) {
            bindFollowingsButton(followingsButton);
        }

        followersButton = contentView.findViewById(R.id.followersBtn);

        if(followersButton != null) {
            bindFollowersButton(followersButton);
        }

        addView(contentView);
    }

    private void performBackgroundImageLoading(final ImageView imageView, final int width, final int height) {
        // Nothing is loaded before setUser has stored a user.
        if(!hasUser()) {
            return;
        }

        // Example: a width of 1080 with extra padding of 24 on the left and 24 on the right
        // requests a 1032-wide image at the full height, with animation turned off.
        final Config.Builder configBuilder = new Config.Builder(width - (mExtraPaddingLeft + mExtraPaddingRight), height)
                                                       .animate(false);

        // Subclasses adjust the builder here; this hook runs even when the dummy check below then
        // skips the load.
        customizeBackgroundConfig(configBuilder);

        if(UsersCommon.isUserBannerImageDummy(user)) {
            return;
        }

        // Users with a banner get its original URL; all others get the bundled default banner
        // resource as a URI string.
        ImageLoadingUtil.loadAttachmentImage(
            imageView,
            configBuilder.build(),
            user.hasProfileBanner() ? getBackgroundImageUrl() : Utils.getUriForResourceId(R.drawable.user_default_banner_image).toString()
        );
    }

    protected abstract View createContentView(final Context context, final LayoutInflater inflater);

    protected abstract void bindReadingsButton(final View readingsButton);
    protected abstract void bindFollowingsButton(final View followingsButton);
    protected abstract void bindFollowersButton(final View followersButton);

    public abstract ImageView getProfilePictureImageView();

    public abstract View getDrawerButton();

    /**
     * Returning null by default makes setOnBackgroundImageClickListener do nothing unless a
     * subclass returns its image view.
     */
    public ImageView getBackgroundImageView() { return null; }

    public View getReadingsButton() { return readingsButton; }

    public View getFollowingsButton() { return followingsButton; }

    public View getFollowersButton() { return followersButton; }

    /**
     * Resets the extra paddings and the measuring flag, so the matching setters only take effect
     * when called after construction.
     */
    protected void initialize(@NonNull final Context context, @NonNull final AppSettings settings) {
        Preconditions.nonNull(context);
        Preconditions.nonNull(settings);

        this.settings = settings;
        this.resources = context.getResources();

        this.mExtraPaddingLeft = 0;
        this.mExtraPaddingRight = 0;

        this.mShouldMeasureBackgroundImage = false;
    }

    @CallSuper
    protected void onUserChanged(@NonNull final User user, @NonNull final Readings readings) {
        Preconditions.nonNull(user);
        Preconditions.nonNull(readings);

        if(readingsButton != null) {
            readingsButton.setVisibility(UsersCommon.isSignedInUser(user) ? View.VISIBLE : View.GONE);
        }
    }

    protected void updateReadingsCount(final int readingsCount) {
        // Only a TextView button gets the formatted title, and other view types are left as they
        // are; the local variable shadows the field.
        if(readingsButton instanceof TextView) {
            final TextView readingsButton = (TextView) this.readingsButton;
            readingsButton.setText(Utils.formatCountButtonTitle(resources.getString(R.string.reading), readingsCount));
        }
    }

    protected void updateFollowingsCount(final int followingsCount) {
        // Same rule as updateReadingsCount, using the following label.
        if(followingsButton instanceof TextView) {
            final TextView followingsButton = (TextView) this.followingsButton;
            followingsButton.setText(Utils.formatCountButtonTitle(resources.getString(R.string.following), followingsCount));
        }
    }

    protected void updateFollowersCount(final int followersCount) {
        // Same rule as updateReadingsCount, using the followers label.
        if(followersButton instanceof TextView) {
            final TextView followersButton = (TextView) this.followersButton;
            followersButton.setText(Utils.formatCountButtonTitle(resources.getString(R.string.followers), followersCount));
        }
    }

    protected void loadBackgroundImage(final ImageView imageView, final int width, final int height) {
        // With measuring off, the banner loads at once at the width and height given. With
        // measuring on, it loads at once only when the view is already laid out and its size
        // equals mPreviousBgImgSize; otherwise any earlier listener is swapped for a new one.
        if(mShouldMeasureBackgroundImage) {
            if(imageView.isLaidOut() && ViewCommon.fetchSize(imageView).equals(mPreviousBgImgSize)) {
                performBackgroundImageLoading(imageView, imageView.getWidth(), imageView.getHeight());
            } else {
                if(mOnLayoutChangeListener != null) {
                    imageView.removeOnLayoutChangeListener(mOnLayoutChangeListener);
                }

                // The listener stays registered after it fires, so every later size change of the
                // view reloads the banner until another call replaces the listener.
                imageView.addOnLayoutChangeListener(mOnLayoutChangeListener = new OnLayoutChangeListener() {
                    @Override
                    public void onLayoutChange(
                            View v,
                            int left, int top, int right, int bottom,
                            int oldLeft, int oldTop, int oldRight, int oldBottom
                    ) {
                        // Example: bounds that grow from 0 by 0 to 1080 wide and 400 high give
                        // 1080x400 against a previous 0x0, so the load runs; a relayout at the
                        // same size is skipped.
                        final int currentWidth = right - left;
                        final int currentHeight = bottom - top;
                        final int previousWidth = oldRight - oldLeft;
                        final int previousHeight = oldBottom - oldTop;

                        if((currentWidth != previousWidth) || (currentHeight != previousHeight)) {
                            performBackgroundImageLoading(imageView, currentWidth, currentHeight);
                            // Recorded after the load, so a later loadBackgroundImage call on a
                            // laid-out view that has not changed size loads directly without a
                            // listener.
                            mPreviousBgImgSize = new BitmapUtils.Size(
                                currentWidth,
                                currentHeight
                            );
                        }
                    }
                });
            }
        } else {
            performBackgroundImageLoading(imageView, width, height);
        }
    }

    protected void customizeBackgroundConfig(final Config.Builder configBuilder) { /* nothing to do here */ }

    protected void loadProfilePicture(final MarkableImageView imageView, final int size, final int strokeWidth) {
        // Same as loadProfilePictureWithTextSize with -1 as the mark text size.
        loadProfilePictureWithTextSize(imageView, size, strokeWidth, -1);
    }

    protected void loadProfilePictureWithTextSize(final MarkableImageView imageView, final int size, final int strokeWidth, final int profileMarkTextSize) {
        // A non-empty URL loads the picture through UsersCommon. An empty or null one, both of
        // which TextUtils.isEmpty treats as empty, draws the user's mark on accent-coloured
        // backgrounds instead.
        if(!TextUtils.isEmpty(getProfileImageUrl())) {
            UsersCommon.loadProfilePicture(
                    imageView,
                    settings.getTheme(),
                    user,
                    getProfileImageUrl(),
                    size,
                    strokeWidth,
                    profileMarkTextSize,
                    imageView.getTextSize(),
                    "profile_image_large",
                    false
            );
        } else {
            final int profilePictureBackgroundColor = settings.getTheme().getGeneralTheme().getAccentColor();
            final int profilePictureMarkColor = settings.getTheme().getGeneralTheme().getProfilePictureMarkColor();

            // Clears any drawable left from an earlier load before the mark is set.
            imageView.setImageDrawable(null);
            imageView.setInnerBackgroundColor(profilePictureBackgroundColor);
            imageView.setOuterBackgroundColor(profilePictureBackgroundColor);
            imageView.setTextColor(profilePictureMarkColor);
            // Applies the view's current text size again; profileMarkTextSize is not used in this
            // branch.
            imageView.setTextSize(imageView.getTextSize());
            imageView.setMark(UsersCommon.getProfilePictureMark(user));
        }
    }

    /**
     * Overridable source of the profile URL; loadProfilePictureWithTextSize calls it both for the
     * emptiness check and for the load.
     */
    protected String getProfileImageUrl() {
        return UsersCommon.getBigProfileImageUrl(user);
    }

    /**
     * Reads the banner without checking hasProfileBanner; performBackgroundImageLoading checks
     * that before calling this.
     */
    protected final String getBackgroundImageUrl() {
        return user.getProfileBanner().getOriginalUrl();
    }

    @Override
    @CallSuper
    public final void setUser(
            @NonNull final User user,
            @NonNull final Readings readings
    ) {
        // Both values are stored before onUserChanged, so overrides see them through getUser and
        // getReadings.
        this.user = Preconditions.checkNonNull(user);
        this.readings = Preconditions.checkNonNull(readings);
        onUserChanged(user, readings);
    }

    @Override
    public final User getUser() { return user; }

    @Override
    public final Readings getReadings() { return readings; }

    @Override
    public final boolean hasUser() {
        return getUser() != null;
    }

    @Override
    public final boolean hasReadings() {
        return getReadings() != null;
    }

    public abstract boolean isDataLoaded();

    public abstract void loadData();

    /**
     * One factor for both axes keeps the header's proportions.
     */
    public void setScale(float scale) {
        setScaleX(scale);
        setScaleY(scale);
    }

    /**
     * All present buttons share the one listener; it can tell them apart by comparing ids with the
     * BUTTON_ID constants.
     */
    public void setOnButtonClickListener(View.OnClickListener clickListener) {
        if(readingsButton != null) {
            readingsButton.setOnClickListener(clickListener);
        }

        if(followingsButton != null) {
            followingsButton.setOnClickListener(clickListener);
        }

        if(followersButton != null) {
            followersButton.setOnClickListener(clickListener);
        }
    }

    public final void setOnDrawerButtonClickListener(View.OnClickListener clickListener) {
        // The drawer and profile picture getters are abstract and may return null, so each of
        // these setters checks first and does nothing when the view is null.
        if(getDrawerButton() != null) {
            getDrawerButton().setOnClickListener(clickListener);
        }
    }

    public final void setOnProfilePictureClickListener(View.OnClickListener clickListener) {
        if(getProfilePictureImageView() != null) {
            getProfilePictureImageView().setOnClickListener(clickListener);
        }
    }

    public final void setOnProfilePictureLongClickListener(View.OnLongClickListener clickListener) {
        if(getProfilePictureImageView() != null) {
            getProfilePictureImageView().setOnLongClickListener(clickListener);
        }
    }

    public final void setOnBackgroundImageClickListener(OnClickListener clickListener) {
        if(getBackgroundImageView() != null) {
            getBackgroundImageView().setOnClickListener(clickListener);
        }
    }

    /**
     * Takes effect on the next loadBackgroundImage call; a listener that is already registered
     * stays in place.
     */
    public void setMeasureBackgroundImage(boolean shouldMeasure) {
        mShouldMeasureBackgroundImage = shouldMeasure;
    }

    public int getExtraPaddingLeft() {
        return mExtraPaddingLeft;
    }

    /**
     * Read only when the banner config is built, so it must be set before the banner is loaded.
     */
    public void setExtraPaddingLeft(int extraPaddingLeft) {
        mExtraPaddingLeft = extraPaddingLeft;
    }

    public int getExtraPaddingRight() {
        return mExtraPaddingRight;
    }

    public void setExtraPaddingRight(int extraPaddingRight) {
        mExtraPaddingRight = extraPaddingRight;
    }

    public int getExtraPaddingBottom() {
        // Always 0 here; subclasses may override it.
        return 0;
    }
}
