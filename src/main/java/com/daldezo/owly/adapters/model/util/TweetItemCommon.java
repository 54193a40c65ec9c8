/*
 * Builds and fills the media views of a tweet card in two phases. The populate methods create
 * views when a holder is set up: a photo grid whose ImageView array is stored in the holder, or a
 * single video frame kept in the holder's video fields. The handle methods run on each bind: they
 * show or hide the container and load images at sizes derived from the parent width. The tweet's
 * own media and the quoted tweet's media go through the same private populate and handle, with a
 * different container and array field. Populate must run before handle, since handle reads the
 * arrays and video fields that populate fills.
 */
package com.daldezo.owly.adapters.model.util;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.GradientDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.daldezo.owly.R;
import com.daldezo.owly.adapters.resources.TweetResources;
import com.daldezo.owly.api.model.Media;
import com.daldezo.owly.api.model.Size;
import com.daldezo.owly.api.model.Tweet;
import com.daldezo.owly.theming.Theme;
import com.daldezo.owly.ui.util.MediaCommon;
import com.daldezo.owly.ui.util.TweetsCommon;
import com.daldezo.owly.ui.widget.AspectRatioFrameLayout;
import com.daldezo.owly.ui.widget.MeasurableRelativeLayout;
import com.daldezo.owly.util.Utils;
import com.google.android.exoplayer2.ui.PlayerView;

/**
 * Shared logic of the tweet cards: the attachment views (a grid of up to four photos, or one video
 * or GIF) of a tweet and of its quoted tweet, and the tweet that a card stands for.
 */
public final class TweetItemCommon
{

    /**
     * Margin on all four sides of every photo, so two neighbouring photos end up 4 dp apart and
     * the grid keeps a 2 dp inset.
     */
    private static final int PHOTO_SPACING_IN_DP = 2;


    private TweetItemCommon() {}


    /**
     * The retweeted tweet for a retweet, otherwise the tweet itself.
     */
    public static Tweet getAdjustedTweet(final Tweet tweet)
    {
        return (tweet.hasRetweetedTweet() ? tweet.getRetweetedTweet() : tweet);
    }


    /**
     * A rounded frame in the divider colour around the quoted tweet.
     */
    public static Drawable getQuotedTweetBackgroundDrawable(final Context context, final Theme theme)
    {
        final GradientDrawable drawable = new GradientDrawable();

        // The fill is transparent so the card shows through, and only the 1 dp stroke with its 8
        // dp corners is drawn.
        drawable.setColor(Color.TRANSPARENT);
        drawable.setCornerRadius(Utils.dpToPx(context, 8));
        drawable.setStroke(Utils.dpToPx(context, 1), theme.getCardItemTheme().getDividerColor());

        return drawable;
    }


    public static void populateAttachmentHolder(final TweetItemViewHolder viewHolder, final LayoutInflater inflater, final Tweet tweet)
    {
        // Each populate call adds a new grid or video frame, so without emptying the container
        // first a rebuilt holder would stack the new media on top of the old.
        viewHolder.mAttachmentContainerRl.removeAllViews();
        viewHolder.mImageAttachmentsIv = populate(viewHolder, viewHolder.mAttachmentContainerRl, tweet);
    }


    /**
     * Makes the views for the quoted tweet's media; the caller empties the container first.
     */
    public static void populateQuotedTweetAttachmentHolder(final TweetItemViewHolder viewHolder, final LayoutInflater inflater, final Tweet tweet)
    {
        // a video that is not the tweet's own belonged to the previous quoted tweet
        if((viewHolder.mVideoContentContainerArfl != null) && (viewHolder.mVideoContentContainerArfl.getParent() != viewHolder.mAttachmentContainerRl))
        {
            // A frame that sits in the tweet's own container stays claimed. Any other frame is
            // released by clearing mVideoMedia, so populate may build a new one for this quoted
            // tweet.
            viewHolder.mVideoMedia = null;
        }

        viewHolder.mQuotedTweetImageAttachmentsIv = populate(viewHolder, viewHolder.mQuotedTweetAttachmentContainerRl, tweet);
    }


    public static void handleAttachments(final TweetItemViewHolder viewHolder, final Tweet tweet, final TweetResources resources)
    {
        // A null mImageAttachmentsIv (video or no media) sends handle down its video branch.
        handle(viewHolder, viewHolder.mAttachmentContainerRl, viewHolder.mImageAttachmentsIv, tweet, resources);
    }


    public static void handleQuotedTweetAttachments(final TweetItemViewHolder viewHolder, final Tweet tweet, final TweetResources resources)
    {
        handle(viewHolder, viewHolder.mQuotedTweetAttachmentContainerRl, viewHolder.mQuotedTweetImageAttachmentsIv, tweet, resources);
    }


    private static boolean hasMedia(final Tweet tweet)
    {
        // Extended entities may be absent, so both checks are needed before reading the media
        // array.
        return (tweet.hasExtendedEntities() && tweet.getExtendedEntities().hasMedia());
    }


    /**
     * The photo views, or null when the tweet has a video (whose views go into the holder's video
     * fields, unless they are taken already) or no media.
     */
    private static ImageView[] populate(final TweetItemViewHolder viewHolder, final MeasurableRelativeLayout container, final Tweet tweet)
    {
        if(!hasMedia(tweet))
        {
            return null;
        }

        final Context context = container.getContext();
        final Media[] media = tweet.getExtendedEntities().getMedia();

        // Only the first media decides the kind: if it is a video or GIF, the rest of the array is
        // ignored and no photo grid is built.
        if(!media[0].isPhoto())
        {
            // A holder has one set of video fields. When it already has a video (for example the
            // tweet's own one while populating the quoted tweet), no second frame is made and this
            // container gets no views.
            if(viewHolder.mVideoMedia == null)
            {
                populateVideo(viewHolder, container, media[0]);
            }

            return null;
        }

        // One photo spans the full width, while 2 to 4 photos use two columns. For 3 photos, i=0
        // and i=1 fill the first row and i=2 starts a second row alone, where its weight makes it
        // take the whole row width.
        final int count = Math.min(media.length, 4);
        final int columns = ((count == 1) ? 1 : 2);
        final int spacing = Utils.dpToPx(context, PHOTO_SPACING_IN_DP);
        final ImageView[] imageViews = new ImageView[count];
        final LinearLayout gridLl = new LinearLayout(context);
        LinearLayout rowLl = null;

        gridLl.setOrientation(LinearLayout.VERTICAL);

        for(int i = 0; i < count; i++)
        {
            if((i % columns) == 0)
            {
                rowLl = new LinearLayout(context);
                // Rows get height 0 and weight 1, so they split the grid's height equally once
                // handle sets that height.
                gridLl.addView(rowLl, new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 0, 1f));
            }

            // Width 0 with weight 1 makes the photos in a row share its width equally.
            final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(0, ViewGroup.LayoutParams.MATCH_PARENT, 1f);
            params.setMargins(spacing, spacing, spacing, spacing);

            imageViews[i] = new ImageView(context);
            imageViews[i].setScaleType(ImageView.ScaleType.CENTER_CROP);
            rowLl.addView(imageViews[i], params);
        }

        // The grid wraps its content here; handle later gives it a fixed height.
        container.addView(gridLl, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

        return imageViews;
    }


    private static void populateVideo(final TweetItemViewHolder viewHolder, final MeasurableRelativeLayout container, final Media media)
    {
        final Context context = container.getContext();
        final AspectRatioFrameLayout frameArfl = new AspectRatioFrameLayout(context);

        // Children of the frame are drawn in the order they are added, so the thumbnail and then
        // the play icon cover the player view. The player's own controller is turned off.
        viewHolder.mPlayerView = new PlayerView(context);
        viewHolder.mPlayerView.setUseController(false);
        frameArfl.addView(viewHolder.mPlayerView, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        viewHolder.mVideoThumbnailIv = new ImageView(context);
        viewHolder.mVideoThumbnailIv.setScaleType(ImageView.ScaleType.CENTER_CROP);
        frameArfl.addView(viewHolder.mVideoThumbnailIv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));

        viewHolder.mVideoPlayIconIv = new ImageView(context);
        viewHolder.mVideoPlayIconIv.setImageResource(R.mipmap.ic_play_arrow_white_36dp);
        frameArfl.addView(viewHolder.mVideoPlayIconIv, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));

        viewHolder.mVideoContentContainerArfl = frameArfl;
        // A non-null mVideoMedia marks the frame as taken, and handle matches media[0] against it
        // to load the thumbnail.
        viewHolder.mVideoMedia = media;

        container.addView(frameArfl, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
    }


    /**
     * Shows the container only for a tweet with media that is not hidden, and loads the photos
     * (or the video's thumbnail) at the sizes that the available width gives.
     */
    private static void handle(final TweetItemViewHolder viewHolder, final MeasurableRelativeLayout container, final ImageView[] imageViews, final Tweet tweet, final TweetResources resources)
    {
        // A hidden tweet still shows its media when the resources say hidden tweets should be
        // shown.
        final boolean isHidden = (TweetsCommon.isTweetHidden(resources.getHiddenTweets(), tweet) && !resources.shouldShowHiddenTweets());

        if(!hasMedia(tweet) || isHidden || !resources.getAppSettings().isTweetMediaVisible())
        {
            container.setVisibility(View.GONE);
            return;
        }

        container.setVisibility(View.VISIBLE);

        final Media[] media = tweet.getExtendedEntities().getMedia();
        final int placeholderColor = resources.getAppSettings().getTheme().getCardItemTheme().getAttachmentPlaceholderColor();
        final int width = resources.getParentWidth();

        if(imageViews == null)
        {
            // Only the media that built the frame gets its thumbnail loaded; otherwise nothing is
            // loaded into this container.
            if(media[0] == viewHolder.mVideoMedia)
            {
                final Size size = getSize(media[0], width);

                // For example, width 1080 and a 1200x800 original give getSize 1080x720, so the
                // aspect ratio is 1.5.
                viewHolder.mVideoContentContainerArfl.setAspectRatio(size.getWidth() * 1f / size.getHeight());
                viewHolder.mVideoThumbnailIv.setBackgroundColor(placeholderColor);
                MediaCommon.loadImageMedia(viewHolder.mVideoThumbnailIv, media[0], size, null);
            }

            return;
        }

        final int rows = ((imageViews.length > 2) ? 2 : 1);
        // With width 1000, one photo uses its own scaled height. Two photos get height 562 in one
        // row, and 3 or 4 photos get 562 split into two rows of 281.
        final int height = ((imageViews.length == 1) ? getSize(media[0], width).getHeight() : (width * 9 / 16));

        // A photo's parent is its row and the row's parent is the grid, so this sets the grid's
        // height, which the weighted rows then divide.
        Utils.setLayoutHeight((View) imageViews[0].getParent().getParent(), height);

        for(int i = 0; i < imageViews.length; i++)
        {
            // This is the size requested for loading only; the layout itself comes from the
            // weights. Four photos at width 1000 each ask for 500x281.
            final Size size = new Size(((imageViews.length == 1) ? width : (width / 2)), (height / rows));

            imageViews[i].setBackgroundColor(placeholderColor);
            MediaCommon.loadImageMedia(imageViews[i], media[i], size, null);
        }
    }


    /**
     * The media scaled to the width, with a height between half of it and all of it.
     */
    private static Size getSize(final Media media, final int width)
    {
        final Size original = media.getSize(Media.SIZE_LARGE);

        // A missing or non-positive size falls back to 16:9, for example 1000x562.
        if((original == null) || (original.getWidth() <= 0) || (original.getHeight() <= 0))
        {
            return new Size(width, width * 9 / 16);
        }

        // Done in float and then truncated, so width times height is not multiplied as int.
        final int height = (int) (width * 1f * original.getHeight() / original.getWidth());

        // With width 1000, a 400x1600 original scales to 4000 and is clamped to 1000, while a
        // 1600x400 one scales to 250 and is raised to 500.
        return new Size(width, Math.max(width / 2, Math.min(width, height)));
    }

}
