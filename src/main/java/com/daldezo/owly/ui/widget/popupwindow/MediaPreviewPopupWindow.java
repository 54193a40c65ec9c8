/*
 * Shows a popup preview of one photo, video or animated GIF attached to a tweet, with a top bar
 * for the author and a bottom bar of four action buttons. previewMedia picks the mode from the
 * media type, measures the host layout and packs everything into a Bundle; onCreateContent reads
 * that bundle back, works out sizes and builds the layout for the mode. Video and GIF modes start
 * a looping player in onShow and release it in onHide. While the popup is showing, handleSwipe
 * tracks the finger over the buttons, and onFinish reports the button under it, or -1, with the
 * tweet data.
 */
package com.daldezo.owly.ui.widget.popupwindow;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldezo.owly.R;
import com.daldezo.owly.adapters.resources.TweetResources;
import com.daldezo.owly.api.model.Media;
import com.daldezo.owly.api.model.Size;
import com.daldezo.owly.api.model.Tweet;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.imageloading.listeners.Callback;
import com.daldezo.owly.player.Player;
import com.daldezo.owly.player.PlayerHolder;
import com.daldezo.owly.theming.Theme;
import com.daldezo.owly.theming.ThemingUtil;
import com.daldezo.owly.ui.animations.ViewAnimator;
import com.daldezo.owly.ui.animations.components.Animation;
import com.daldezo.owly.ui.util.MediaCommon;
import com.daldezo.owly.ui.util.UsersCommon;
import com.daldezo.owly.ui.widget.ImagePresenter;
import com.daldezo.owly.ui.widget.MarkableImageView;
import com.daldezo.owly.util.Utils;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.PlayerView;

public class MediaPreviewPopupWindow extends PreviewPopupWindow
{

    /*
    ===============================================
                    Constants
    ===============================================
    */
    public static final String TAG = "MediaPreviewPopupWindow";

    /**
     * Each valid mode ORs a distinct low bit onto this flag, giving image 9, GIF 10 and video 12,
     * so a mode can be tested for validity with a bitwise AND against this value; the invalid
     * mode, -1, has every bit set.
     */
    public static final int PREVIEW_MODE_VALID = 0x00000008;
    public static final int PREVIEW_MODE_INVALID = -1;
    public static final int PREVIEW_MODE_IMAGE_PREVIEW = PREVIEW_MODE_VALID | 0x00000001;
    public static final int PREVIEW_MODE_GIF_PREVIEW = PREVIEW_MODE_VALID | 0x00000002;
    public static final int PREVIEW_MODE_VIDEO_PREIVEW = PREVIEW_MODE_VALID | 0x00000004;

    /**
     * The button IDs are the view IDs of the bottom-bar images, so the ID passed to
     * notifyButtonSelected can be compared directly against these constants.
     */
    public static final int BUTTON_ID_DOWNLOAD_BUTTON = R.id.downloadBtnIv;
    public static final int BUTTON_ID_SHARE_BUTTON = R.id.shareBtnIv;
    public static final int BUTTON_ID_RETWEET_BUTTON = R.id.retweetBtnIv;
    public static final int BUTTON_ID_LIKE_BUTTON = R.id.likeBtnIv;

    /**
     * Keys of the Bundle built in preview and read back in fetchExtras. Theme and size are only
     * sent in, while packExtras returns the other four.
     */
    public static final String EXTRA_PREVIEW_MODE = "preview_mode";
    public static final String EXTRA_THEME = "theme";
    public static final String EXTRA_SIZE = "size";
    public static final String EXTRA_ORIGINAL_TWEET = "original_tweet";
    public static final String EXTRA_TWEET = "tweet";
    public static final String EXTRA_MEDIA = "media";

    /*
    ===============================================
                    Static Fields
    ===============================================
    */
    private static final int CONTENT_MARGIN = 25;

    /*
    ===============================================
                    Fields
    ===============================================
    */
    private int mPreviewMode;
    private boolean mShouldPrepare;
    private int mMargin;
    private int mTopBarHeight;
    private int mBottomBarHeight;
    private int mAttachmentMinHeight;
    /**
     * View ID of the button the finger is over, or -1 when it is over none; onFinish reports this
     * value.
     */
    private int mSelectedBtnId;
    /**
     * Measured size of the host layout, reduced for tablets or the status bar, as computed by
     * getSizeForView.
     */
    private Size mAvailableScreenSize;
    /**
     * The room left for the media once margins and both bars are taken away; see
     * getAdjustedScreenSize.
     */
    private Size mAdjustedScreenSize;
    /**
     * Scratch references that handleSwipe reuses for the button and its wrapper at the current
     * loop index.
     */
    private View mButton;
    /**
     * Parallel arrays: index i of mButtons is the image inside the wrapper at index i of
     * mButtonWrappers. The wrapper is hit-tested and carries the selected state, while the image
     * gets the callbacks.
     */
    private ImageView mButtons[];
    private View mButtonWrapper;
    private FrameLayout mButtonWrappers[];
    private ImagePresenter mImagePresenter;
    private PlayerView mPlayerView;
    private Player mPlayer;
    private MarkableImageView mProfilePicIv;
    private ImageView mVerifiedIconIv;
    private ImageView mDownloadBtnIv;
    private ImageView mShareBtnIv;
    private ImageView mRetweetBtnIv;
    private ImageView mLikeBtnIv;
    private ImageView mErrorIconIv;
    private LinearLayout mTopBarLl;
    private TextView mUsernameTv;
    private Drawable mVerifiedIconDrawable;
    private Drawable mCreatorIconDrawable;
    /**
     * Two-entry arrays indexed by state: entry 0 is drawn when the tweet is not retweeted or
     * liked, entry 1 when it is.
     */
    private Drawable mRetweetBtnStateDrawables[];
    private Drawable mLikeBtnStateDrawables[];
    private LinearLayout mBottomBarLl;
    private FrameLayout mProgressBarContainerFl;
    private RelativeLayout mVideoViewContainerRl;
    private RelativeLayout mContentContainerRl;
    private Theme mTheme;
    private Tweet mOriginalTweet;
    private Tweet mTweet;
    private Media mMedia;
    private Size mMediaSize;
    private LayoutInflater mInflater;
    private ViewAnimator mViewAnimator;

    /*
    ===============================================
                    Constructors
    ===============================================
    */
    private MediaPreviewPopupWindow(final Context context, final RelativeLayout hostWindowLayout, final Bundle extras)
    {
        // The content views are not built here; onCreateContent builds them from the same extras
        // bundle.
        super(context, hostWindowLayout, extras);
    }

    /*
    ===============================================
                    Methods
    ===============================================
    */
    private void fetchExtras(final Bundle extras)
    {
        // A missing mode falls back to PREVIEW_MODE_INVALID, and then init builds neither layout.
        mPreviewMode = extras.getInt(EXTRA_PREVIEW_MODE, PREVIEW_MODE_INVALID);
        mAvailableScreenSize = (Size) extras.getSerializable(EXTRA_SIZE);
        mOriginalTweet = (Tweet) extras.getSerializable(EXTRA_ORIGINAL_TWEET);
        mTweet = (Tweet) extras.getSerializable(EXTRA_TWEET);
        mMedia = (Media) extras.getSerializable(EXTRA_MEDIA);
        mTheme = (Theme) extras.getSerializable(EXTRA_THEME);
    }

    private void fetchResources()
    {
        // The 25 dp margin is converted to pixels, so the value differs by screen density.
        mMargin = Utils.dpToPx(getContext(), CONTENT_MARGIN);
        mTopBarHeight = resources.getDimensionPixelSize(R.dimen.media_preview_popup_top_bar_height);
        mBottomBarHeight = resources.getDimensionPixelSize(R.dimen.media_preview_popup_bottom_bar_height);
        // Must run after the margin and bar heights above have been read, because
        // getAdjustedScreenSize subtracts them.
        mAdjustedScreenSize = getAdjustedScreenSize();
        // Worked example: 1800 px of available height gives a minimum attachment height of 450 px.
        mAttachmentMinHeight = mAvailableScreenSize.getHeight() / 4; // the 4th part of the available space

        mVerifiedIconDrawable = Utils.getColoredDrawable(
                                    getContext(),
                                    R.mipmap.ic_approval_black_18dp,
                                    mTheme.getCardItemTheme().getVerifiedIconColor()
                                );
        mCreatorIconDrawable = Utils.getColoredDrawable(
                                    getContext(),
                                    R.mipmap.ic_crown_black_18dp,
                                    mTheme.getCardItemTheme().getCreatorIconColor()
                                );

        // 24 is passed through to TweetResources as the size argument for the drawables.
        mRetweetBtnStateDrawables = TweetResources.getRetweetButtonStateDrawables(getContext(), mTheme, 24);
        mLikeBtnStateDrawables = TweetResources.getLikeButtonStateDrawables(getContext(), mTheme, 24);
    }

    /**
     * Scales the "large" variant so its width matches the given width, keeping its aspect ratio.
     * Example: a 1200x800 large size on a width of 600 gives a factor of 0.5 and a result of
     * 600x400. Each dimension is cut to an int, not rounded.
     */
    private Size findBestSizeForMedia(final Media media, final Size screenSize)
    {
        final Size largeSize = media.getSize("large");
        // Multiplying by 1.0f makes the division floating point; integer division would give 0 for
        // any image wider than the screen.
        final float scaleFactor = screenSize.getWidth() * 1.0f / largeSize.getWidth();
        return new Size(
                    (int) (largeSize.getWidth() * scaleFactor),
                    (int) (largeSize.getHeight() * scaleFactor)
                );
    }

    /**
     * Height is the available height less both margins and both bars. Example: 1800 high with a 50
     * px margin, a 100 px top bar and a 120 px bottom bar gives 1800 - 100 - 100 - 120 = 1480. In
     * portrait the width is the available width less both margins, such as 1080 - 100 = 980.
     */
    private Size getAdjustedScreenSize()
    {
        final Size size = new Size();

        size.setHeight( mAvailableScreenSize.getHeight() - mMargin*2 - mTopBarHeight - mBottomBarHeight );

        // In landscape the box is made square on the usable height, so media scaled to its width
        // cannot be taller than the screen.
        if( resources.getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE )
        {
            size.setWidth( size.getHeight() );
        }
        else
        {
            size.setWidth( mAvailableScreenSize.getWidth() - mMargin*2 );
        }

        return size;
    }

    /**
     * Maps the media type string to a mode. Null media and any type other than "photo", "video" or
     * "animated_gif" give PREVIEW_MODE_INVALID.
     */
    public static int getPreviewModeForMedia(final Media media)
    {
        if(media == null)
        {
            return PREVIEW_MODE_INVALID;
        }
        else if(media.getType().equals("photo"))
        {
            return PREVIEW_MODE_IMAGE_PREVIEW;
        }
        else if(media.getType().equals("video"))
        {
            return PREVIEW_MODE_VIDEO_PREIVEW;
        }
        else if(media.getType().equals("animated_gif"))
        {
            return PREVIEW_MODE_GIF_PREVIEW;
        }
        else
        {
            return PREVIEW_MODE_INVALID;
        }
    }

    /**
     * Uses the host view's measured size, so the host must already have been measured; before
     * layout both values are 0. Tablets in portrait get 75% of each dimension. Everything else
     * keeps the full width and loses twice the status bar height. For example, a 1920 high view
     * with a 50 px status bar gives 1820.
     */
    private static Size getSizeForView(final Context context, final View view)
    {
        final boolean tablet = context.getResources().getBoolean(R.bool.isTablet);
        final boolean landscape = Utils.isInLandscape(context);
        // The status bar height is only fetched on KitKat or later; older versions subtract
        // nothing.
        final int statusBarSize = Utils.IS_AT_LEAST_KITKAT ? Utils.fetchStatusBarSize(context) : 0;
        return new Size(
                    tablet && !landscape ? (int) (view.getMeasuredWidth() * 0.75f) : view.getMeasuredWidth(),
                    tablet && !landscape ? (int) (view.getMeasuredHeight() * 0.75f) : (view.getMeasuredHeight() - (statusBarSize * 2))
                );
    }

    /**
     * An already hidden view is left alone, so the listener is not called in that case either. The
     * listener also runs only on the animated path, after the scale-down ends and the view is set
     * to GONE. The instant path just sets the scale to 0 and hides the view.
     */
    private void hideActionView(final View actionView, final boolean animated, final Animation.Listener listener)
    {
        if(actionView.getVisibility() == View.GONE)
        {
            return;
        }

        if(animated)
        {
            mViewAnimator.scaleDown(actionView, getContext().getResources().getInteger(R.integer.default_button_animation_duration), new Animation.Listener()
            {
                @Override
                public void onAnimationEnded(final boolean canceled)
                {
                    actionView.setVisibility(View.GONE);

                    if(listener != null)
                    {
                        listener.onAnimationEnded(canceled);
                    }
                }
            });
        }
        else
        {
            actionView.setScaleX(0);
            actionView.setScaleY(0);
            actionView.setVisibility(View.GONE);
        }
    }

    private void hideErrorIcon(final boolean animated)
    {
        hideErrorIcon(animated, null);
    }

    private void hideErrorIcon(final boolean animated, final Animation.Listener listener)
    {
        hideActionView(mErrorIconIv, animated, listener);
    }

    private void hideProgressBar(final boolean animated)
    {
        hideProgressBar(animated, null);
    }

    private void hideProgressBar(final boolean animated, final Animation.Listener listener)
    {
        hideActionView(mProgressBarContainerFl, animated, listener);
    }

    /**
     * Order matters. resources must be set before fetchResources, and fetchResources before the
     * mode-specific builders, which use mAdjustedScreenSize. The builders inflate
     * mContentContainerRl, which every later step looks views up in.
     */
    private void init()
    {
        mInflater = LayoutInflater.from(getContext());
        resources = getResources();
        mViewAnimator = ViewAnimator.init();
        mSelectedBtnId = -1;

        fetchResources();

        if(mPreviewMode == PREVIEW_MODE_IMAGE_PREVIEW)
        {
            initImagePreview();
        }
        else if(mPreviewMode == PREVIEW_MODE_VIDEO_PREIVEW || mPreviewMode == PREVIEW_MODE_GIF_PREVIEW)
        {
            initVideoPreview();
        }

        // Tints the container's existing background drawable with the theme's released-state
        // colour.
        Utils.setBackgroundDrawable(mContentContainerRl, Utils.getColoredDrawable(mContentContainerRl.getBackground(), mTheme.getCardItemTheme().getReleasedStateColor()));

        initInfoRelatedStuff();   // initializes the interactives like the progress bar, error icon, etc
        initTopBar();
        initBottomBar();
    }

    /**
     * The button views are filled into slots 0 to 3 in the order download, share, retweet, like.
     * handleSwipe relies on both arrays being fully filled this way.
     */
    private void initBottomBar()
    {
        mBottomBarLl = mContentContainerRl.findViewById(R.id.bottomBar);

        mButtons = new ImageView[4];
        mButtonWrappers = new FrameLayout[4];

        mButtonWrappers[0] = (FrameLayout) mContentContainerRl.findViewById(R.id.downloadBtnWrapperFl);
        mDownloadBtnIv = mContentContainerRl.findViewById(R.id.downloadBtnIv);
        // Each button's tag holds its action label, which onButtonSelected shows as the message.
        mDownloadBtnIv.setTag(getContext().getString(R.string.action_download));
        ThemingUtil.CardItem.meta(mDownloadBtnIv, mTheme);
        mButtons[0] = mDownloadBtnIv;

        mButtonWrappers[1] = (FrameLayout) mContentContainerRl.findViewById(R.id.shareBtnWrapperFl);
        mShareBtnIv = mContentContainerRl.findViewById(R.id.shareBtnIv);
        mShareBtnIv.setTag(getContext().getString(R.string.action_share));
        ThemingUtil.CardItem.meta(mShareBtnIv, mTheme);
        mButtons[1] = mShareBtnIv;

        // Retweet action
        mButtonWrappers[2] = (FrameLayout) mContentContainerRl.findViewById(R.id.retweetBtnWrapperFl);
        mRetweetBtnIv = mContentContainerRl.findViewById(R.id.retweetBtnIv);
        // The retweet and like icons and labels follow the tweet's current state; for example, a
        // retweeted tweet shows state drawable 1 and the "unretweet" label.
        mRetweetBtnIv.setImageDrawable(mRetweetBtnStateDrawables[mTweet.isRetweeted() ? 1 : 0]);
        mRetweetBtnIv.setTag(getContext().getString(mTweet.isRetweeted() ? R.string.action_unretweet : R.string.action_retweet));
        mButtons[2] = mRetweetBtnIv;

        // Like action
        mButtonWrappers[3] = (FrameLayout) mContentContainerRl.findViewById(R.id.likeBtnWrapperFl);
        mLikeBtnIv = mContentContainerRl.findViewById(R.id.likeBtnIv);
        mLikeBtnIv.setImageDrawable(mLikeBtnStateDrawables[mTweet.isLiked() ? 1 : 0]);
        mLikeBtnIv.setTag(getContext().getString(mTweet.isLiked() ? R.string.action_unlike : R.string.action_like));
        mButtons[3] = mLikeBtnIv;
    }

    private void initImagePreview()
    {
        // The media is scaled to the adjusted width. The container takes that width with its
        // height wrapping the content, has a margin on all four sides and is centred.
        mMediaSize = findBestSizeForMedia(mMedia, mAdjustedScreenSize);
        mContentContainerRl = (RelativeLayout) mInflater.inflate(R.layout.image_preview_popup_window_layout, this, false);

        final FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(mMediaSize.getWidth(), FrameLayout.LayoutParams.WRAP_CONTENT);
        containerParams.setMargins(mMargin, mMargin, mMargin, mMargin);
        containerParams.gravity = Gravity.CENTER;

        mContentContainerRl.setLayoutParams(containerParams);


        final RelativeLayout.LayoutParams imageParams;
        mImagePresenter = mContentContainerRl.findViewById(R.id.imagePresenter);
        imageParams = (RelativeLayout.LayoutParams) mImagePresenter.getLayoutParams();
        imageParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        // Landscape media get their scaled height; other media get a square box as tall as their
        // width. Either way the height is at least a quarter of the available height. Example:
        // 980x653 gives 653, while a very wide 980x300 is raised to 450 when 1800 px is available.
        imageParams.height = Math.max((mMediaSize.isLandscape() ? mMediaSize.getHeight() : mMediaSize.getWidth()), mAttachmentMinHeight);
        mImagePresenter.setLayoutParams(imageParams);
        mImagePresenter.setImageSize(mMediaSize.getWidth(), mMediaSize.getHeight());
        // Only portrait images are animatable, since they are clipped by the square box.
        mImagePresenter.setAnimatable(mMediaSize.isPortrait());

        // Images that only reach the minimum height are centred on black, which fills the extra
        // space.
        if( imageParams.height <= mAttachmentMinHeight )
        {
            mImagePresenter.setImageCentered(true);
            mImagePresenter.setBackgroundColor(Color.BLACK);
        }

        final com.daldezo.owly.imageloading.listeners.Callback callback = new com.daldezo.owly.imageloading.listeners.Callback()
        {
            @Override
            public void onSuccess()
            {
                // hideProgressBar does nothing if the bar is already gone, as it is for photos
                // after initInfoRelatedStuff.
                hideProgressBar(true);
                mImagePresenter.startAnimation();
            }

            @Override
            public void onError()
            {
                showErrorIcon();
            }
        };

        // Posted so the image view has been laid out before loading starts.
        post(new Runnable()
        {
            @Override
            public void run()
            {
                MediaCommon.loadImageMedia(mImagePresenter.getImageView(), mMedia, mMediaSize, callback);
            }
        });
    }

    /**
     * Must run after the layout is inflated, because it looks up views in mContentContainerRl. The
     * error icon always starts hidden. The progress bar stays visible for video and GIF until the
     * player reports its state.
     */
    private void initInfoRelatedStuff()
    {
        mProgressBarContainerFl = mContentContainerRl.findViewById(R.id.progressBarWrapperFl);

        // We don't need to initially show the progress bar for the image previews
        if(mMedia.getType().equals("photo"))
        {
            hideProgressBar(false);
        }

        mErrorIconIv = mContentContainerRl.findViewById(R.id.errorIconIv);
        hideErrorIcon(false);
    }

    private void initTopBar()
    {
        // A creator gets the creator icon even when the author is also verified.
        final boolean isCreator = Utils.isCreator(mTweet.getAuthor());

        mTopBarLl = mContentContainerRl.findViewById(R.id.topBar);

        mProfilePicIv = mContentContainerRl.findViewById(R.id.profileImgIv);
        mProfilePicIv.setDrawBackground(true);
        mProfilePicIv.setBackgroundShape(MarkableImageView.SHAPE_CIRCLE);

        mUsernameTv = mContentContainerRl.findViewById(R.id.usernameTv);
        mUsernameTv.setText(Utils.formatUsername(mTweet.getAuthor().getUsername()));
        ThemingUtil.CardItem.username(mUsernameTv, mTheme);

        mVerifiedIconIv = mContentContainerRl.findViewById(R.id.verifiedIconIv);

        if(mTweet.getAuthor().isVerified() || isCreator)
        {
            mVerifiedIconIv.setImageDrawable(isCreator ? mCreatorIconDrawable : mVerifiedIconDrawable);
            mVerifiedIconIv.setVisibility(View.VISIBLE);
        }
        else
        {
            mVerifiedIconIv.setVisibility(View.GONE);
        }

        // The profile picture load is posted, so it runs after the view has been attached and laid
        // out.
        post(new Runnable()
        {
            @Override
            public void run()
            {
                loadProfilePicture(mTweet.getAuthor());
            }
        });
    }

    private void initVideoPreview()
    {
        // Unlike the image layout, the video container has only left and right margins and no top
        // or bottom one.
        mMediaSize = findBestSizeForMedia(mMedia, mAdjustedScreenSize);

        mContentContainerRl = (RelativeLayout) mInflater.inflate(R.layout.video_preview_popup_window_layout, this, false);

        final FrameLayout.LayoutParams containerParams = new FrameLayout.LayoutParams(mMediaSize.getWidth(), FrameLayout.LayoutParams.WRAP_CONTENT);
        containerParams.setMargins(mMargin, 0, mMargin, 0);
        containerParams.gravity = Gravity.CENTER;

        mContentContainerRl.setLayoutParams(containerParams);

        final RelativeLayout.LayoutParams videoViewContainerParams;
        mVideoViewContainerRl = mContentContainerRl.findViewById(R.id.videoViewContainerRl);
        videoViewContainerParams = (RelativeLayout.LayoutParams) mVideoViewContainerRl.getLayoutParams();
        videoViewContainerParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
        // Same rule as for images but without the minimum height: landscape media use their
        // height, other media a square box of their width.
        videoViewContainerParams.height = mMediaSize.isLandscape() ? mMediaSize.getHeight() : mMediaSize.getWidth();
        mVideoViewContainerRl.setLayoutParams(videoViewContainerParams);

        mPlayerView = mContentContainerRl.findViewById(R.id.playerView);

        mImagePresenter = mContentContainerRl.findViewById(R.id.imagePresenter);
        // The thumbnail starts visible over the player. The player listener hides it once playback
        // is ready, and onHide shows it again.
        mImagePresenter.setVisibility(View.VISIBLE);
        final RelativeLayout.LayoutParams imageParams = (RelativeLayout.LayoutParams) mImagePresenter.getLayoutParams();

        if(mMediaSize.isLandscape())
        {
            imageParams.width = RelativeLayout.LayoutParams.MATCH_PARENT;
            imageParams.height = mMediaSize.getHeight();
        }
        else
        {
            // Portrait media are rescaled through Size.scale, and mMediaSize keeps the result. The
            // thumbnail and the player view both take that size.
            mMediaSize = Size.scale(2, mMediaSize, mMediaSize.getWidth());
            imageParams.width = mMediaSize.getWidth();
            imageParams.height = mMediaSize.getHeight();
        }

        final RelativeLayout.LayoutParams playerParams = (RelativeLayout.LayoutParams) mPlayerView.getLayoutParams();
        // The player view copies the thumbnail's layout size, so the video lines up exactly under
        // the image that covers it.
        playerParams.width = imageParams.width;
        playerParams.height = imageParams.height;

        mPlayerView.setLayoutParams(playerParams);
        mImagePresenter.setLayoutParams(imageParams);
        mImagePresenter.setImageSize(mMediaSize.getWidth(), mMediaSize.getHeight());

        post(new Runnable()
        {
            @Override
            public void run()
            {
                // The thumbnail loads with no callback; the progress bar and error icon for video
                // are driven by the player listener instead.
                MediaCommon.loadImageMedia(mImagePresenter.getImageView(), mMedia, mMediaSize, null);
            }
        });
    }

    private void loadProfilePicture(final User user)
    {
        UsersCommon.loadSmallProfilePicture(mProfilePicIv, mTheme, user);
    }

    /**
     * Shows the button's tag as a message, records its ID, and previews the toggled state. Index 1
     * - current flips 0 and 1, so a liked tweet shows the unliked icon while the finger is on the
     * button.
     */
    private void onButtonSelected(final View view)
    {
        showMessage(view, (String) view.getTag());
        mSelectedBtnId = view.getId();

        switch(mSelectedBtnId)
        {
            case R.id.retweetBtnIv :
            {
                ((ImageView) view).setImageDrawable(mRetweetBtnStateDrawables[ 1 - (mTweet.isRetweeted() ? 1 : 0) ]);

                break;
            }

            case R.id.likeBtnIv :
            {
                ((ImageView) view).setImageDrawable(mLikeBtnStateDrawables[ 1 - (mTweet.isLiked() ? 1 : 0) ]);

                break;
            }

            default : break;
        }
    }

    /**
     * Clears the message and vibration only if this button was the one selected, then always puts
     * back the icon for the tweet's real state.
     */
    private void onButtonUnselected(final View view)
    {
        if(mSelectedBtnId == view.getId())
        {
            cancelVibration();
            clearMessage();
        }

        switch(view.getId())
        {
            case R.id.retweetBtnIv :
            {
                ((ImageView) view).setImageDrawable(mRetweetBtnStateDrawables[ (mTweet.isRetweeted() ? 1 : 0) ]);

                break;
            }

            case R.id.likeBtnIv :
            {
                ((ImageView) view).setImageDrawable(mLikeBtnStateDrawables[ (mTweet.isLiked() ? 1 : 0) ]);

                break;
            }

            default : break;
        }

        // Leaving the chosen button clears the choice, so finishing outside all buttons reports -1.
        if(mSelectedBtnId == view.getId())
        {
            mSelectedBtnId = -1;
        }
    }

    /**
     * Theme and screen size are left out; only the mode, both tweets and the media go back to the
     * listener.
     */
    private Bundle packExtras()
    {
        final Bundle extras = new Bundle();

        extras.putInt(EXTRA_PREVIEW_MODE, mPreviewMode);
        extras.putSerializable(EXTRA_ORIGINAL_TWEET, mOriginalTweet);
        extras.putSerializable(EXTRA_TWEET, mTweet);
        extras.putSerializable(EXTRA_MEDIA, mMedia);

        return extras;
    }

    /**
     * The player is fetched from PlayerHolder by video URL, so releaseThePlayer must remove it
     * with the same URL. Playback loops, attaches to mPlayerView and registers mPlayerListener
     * before prepare. It then starts playing with sound on.
     */
    private void prepareThePlayer()
    {
        final String videoUrl = mMedia.getVideoInfo().getVideoUrl();

        mPlayer = PlayerHolder.getInstance(getContext()).getOrInitPlayer(videoUrl);
        mPlayer.init();
        mPlayer.setLooping(true);
        mPlayer.setMediaUri(Uri.parse(videoUrl));
        mPlayer.attach(mPlayerView);
        mPlayer.addEventListener(mPlayerListener);
        mPlayer.prepare(false);
        mPlayer.play();
        mPlayer.unmute();
    }

    /**
     * Builds the extras bundle. The size comes from getSizeForView, so hostWindowLayout must
     * already be measured.
     */
    private static MediaPreviewPopupWindow preview(
            final Context context,
            final int previewMode,
            final RelativeLayout hostWindowLayout,
            final Theme theme,
            final Tweet originalTweet,
            final Tweet tweet,
            final Media media)
    {
        final Bundle extras = new Bundle();
        extras.putInt(EXTRA_PREVIEW_MODE, previewMode);
        extras.putSerializable(EXTRA_THEME, theme);
        extras.putSerializable(EXTRA_SIZE, getSizeForView(context, hostWindowLayout));
        extras.putSerializable(EXTRA_ORIGINAL_TWEET, originalTweet);
        extras.putSerializable(EXTRA_TWEET, tweet);
        extras.putSerializable(EXTRA_MEDIA, media);
        return new MediaPreviewPopupWindow(context, hostWindowLayout, extras);
    }

    /**
     * Public entry point. The mode comes from getPreviewModeForMedia, so the caller only supplies
     * the media.
     */
    public static MediaPreviewPopupWindow previewMedia(final Context context, final RelativeLayout hostWindowLayout, final Theme theme, Tweet originalTweet, final Tweet tweet, final Media media)
    {
        return preview(context, getPreviewModeForMedia(media), hostWindowLayout, theme, originalTweet, tweet, media);
    }

    /**
     * Does nothing once mPlayer is null, so calling it again after a release has no effect. The
     * player is removed from PlayerHolder before it is stopped, detached and unhooked from the
     * listener.
     */
    private void releaseThePlayer()
    {
        if(mPlayer != null)
        {
            final String videoUrl = mMedia.getVideoInfo().getVideoUrl();
            PlayerHolder.getInstance(getContext()).remove(videoUrl);

            mPlayer.stop(true);
            mPlayer.detach(mPlayerView);
            mPlayer.removeEventListener(mPlayerListener);
            mPlayer = null;
        }
    }

    /**
     * A visible view is left as it is. The animated path starts from scale 0 and only sets the
     * view VISIBLE when the scale-up starts, so it never flashes at full size. The instant path
     * resets the scale to 1, which undoes the 0 left by an instant hide.
     */
    private void showActionView(final View actionView, final boolean animated)
    {
        if(actionView.getVisibility() == View.VISIBLE)
        {
            return;
        }

        if(animated)
        {
            actionView.setScaleX(0);
            actionView.setScaleY(0);

            mViewAnimator.scaleUp(actionView, getContext().getResources().getInteger(R.integer.default_button_animation_duration), new Animation.Listener()
            {
                @Override
                public void onAnimationStarted()
                {
                    actionView.setVisibility(View.VISIBLE);
                }
            });
        }
        else
        {
            actionView.setScaleX(1);
            actionView.setScaleY(1);
            actionView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The error icon takes the same place as the progress bar. If the bar is showing, it is scaled
     * away first and the icon appears when that animation ends; otherwise the icon appears at
     * once.
     */
    private void showErrorIcon()
    {
        if(mProgressBarContainerFl.getVisibility() == View.GONE)
        {
            showErrorIcon(true);
        }
        else
        {
            hideProgressBar(true, new Animation.Listener()
            {
                @Override
                public void onAnimationEnded(final boolean canceled)
                {
                    showErrorIcon(true);
                }
            });
        }
    }

    private void showErrorIcon(final boolean animated)
    {
        showActionView(mErrorIconIv, animated);
    }

    private void showProgressBar(final boolean animated)
    {
        showActionView(mProgressBarContainerFl, animated);
    }

    /*
    ===============================================
                 Inherited Methods
    ===============================================
    */
    @Override
    protected View onCreateContent(final Bundle extras)
    {
        // Extras must be read before init, since every size and view choice depends on them. The
        // returned container is the popup's content.
        fetchExtras(extras);
        init();

        return mContentContainerRl;
    }

    @Override
    protected void onHide()
    {
        // Image mode stops the image animation. Any other mode shows the thumbnail again and
        // releases the player, so the next show starts with the image covering the player.
        if(mPreviewMode == PREVIEW_MODE_IMAGE_PREVIEW)
        {
            mImagePresenter.stopAnimation();
        }
        else
        {
            mImagePresenter.setVisibility(View.VISIBLE);
            releaseThePlayer();
        }

        clearMessage();
    }

    @Override
    protected void onDismiss()
    {
        // onHide runs after the base dismissal, so dismissing also stops the animation or releases
        // the player.
        super.onDismiss();

        onHide();
    }

    /**
     * Only runs while the popup is showing. Each wrapper's screen bounds are compared with the
     * touch point. A button is selected when the point is strictly inside its bounds and
     * unselected when it is strictly outside. A point exactly on an edge changes nothing.
     */
    @Override
    protected void handleSwipe(MotionEvent event)
    {
        if(isShowing())
        {
            if(mButtons == null || mButtons.length == 0)
            {
                return;
            }

            final int track[] = new int[2];
            final int length = mButtons.length;

            for(int i=0; i<length; i++)
            {
                mButtonWrapper = mButtonWrappers[i];
                // track receives the wrapper's x and y on screen; the right and bottom edges are
                // found by adding its width and height.
                mButtonWrapper.getLocationOnScreen(track);
                mButton = mButtons[i];

                if(!mButtonWrapper.isSelected())
                {
                    if( event.getX() > track[0] && event.getX() < (track[0]+mButtonWrapper.getWidth()) &&
                            event.getY() > track[1] && event.getY() < (track[1]+mButtonWrapper.getHeight()) )
                    {
                        mButtonWrapper.setSelected(true);

                        onButtonSelected(mButton);
                    }
                }
                else
                {
                    if( ( event.getX() < track[0] || event.getX() > (track[0]+mButtonWrapper.getWidth()) ) ||
                            ( event.getY() < track[1] || event.getY() > (track[1]+mButtonWrapper.getHeight()) ) )
                    {
                        mButtonWrapper.setSelected(false);

                        onButtonUnselected(mButton);
                    }
                }
            }
        }
    }

    @Override
    protected void onShow()
    {
        // Applies to every mode other than image. The player is started in a post so it runs after
        // the popup has been laid out.
        if(mPreviewMode != PREVIEW_MODE_IMAGE_PREVIEW)
        {
            post(new Runnable()
            {
                @Override
                public void run()
                {
                    prepareThePlayer();
                }
            });
        }
    }

    @Override
    protected void onFinish()
    {
        // Reports the button under the finger when the gesture ends, or -1 if it ended over none,
        // together with the tweet data from packExtras.
        notifyButtonSelected(mSelectedBtnId, packExtras());
    }

    /*
    ===============================================
                       Listeners
    ===============================================
    */
    private final Player.EventListener mPlayerListener = new Player.EventListener()
    {
        @Override
        public void onTracksChanged(final TrackGroupArray trackGroups, final TrackSelectionArray trackSelections)
        {
            // Ignored
        }

        @Override
        public void onLoadingChanged(final boolean isLoading)
        {
            // Ignored
        }

        // State 2 shows the progress bar, but only while a player is held. State 3 hides the
        // thumbnail so the video shows through and hides the bar. State 1 only hides the bar.
        // Other states are ignored.
        @Override
        public void onPlayerStateChanged(final int state)
        {
            switch(state)
            {
                case 2 :
                {
                    if(mPlayer != null)
                    {
                        showProgressBar(true);
                    }

                    break;
                }

                case 3 :
                {
                    mImagePresenter.setVisibility(View.GONE);
                    hideProgressBar(true);

                    break;
                }

                case 1 :
                {
                    hideProgressBar(true);

                    break;
                }

                default : break;
            }
        }

        // A playback error swaps the progress bar for the error icon through the same path as a
        // failed image load.
        @Override
        public void onPlayerError(final ExoPlaybackException error)
        {
            showErrorIcon();
        }
    };

}
