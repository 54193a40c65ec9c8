/*
 * Holds the views of a tweet card, filled by adapter code and TweetItemCommon, and lets a list
 * drive its video through the Playable methods. The holder does not own a player: each player is
 * looked up in the shared PlayerHolder by the tag (the video URL), so it survives rebinding. start
 * creates and prepares a player only when none exists for the tag, then attaches this holder's
 * PlayerView; release detaches it and removes it from the PlayerHolder. The thumbnail and play
 * icon cover the player view except after start. start and wantsToPlay read the video fields
 * without null checks, so they need a holder that has a video.
 */
package com.daldezo.owly.adapters.model.util;

import android.graphics.Rect;
import android.net.Uri;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.daldezo.commonwidgets.widget.TAMovementMethodTextView;
import com.daldezo.owly.api.model.Media;
import com.daldezo.owly.api.model.Tweet;
import com.daldezo.owly.player.Player;
import com.daldezo.owly.player.PlayerHolder;
import com.daldezo.owly.player.widget.Playable;
import com.daldezo.owly.theming.Theme;
import com.daldezo.owly.theming.ThemingUtil;
import com.daldezo.owly.ui.widget.AspectRatioFrameLayout;
import com.daldezo.owly.ui.widget.MarkableImageView;
import com.daldezo.owly.ui.widget.MeasurableRelativeLayout;
import com.google.android.exoplayer2.ui.PlayerView;

/**
 * The views of a tweet card (and of the quoted tweet inside it). A card with a video (or GIF)
 * plays it, muted, while its list lets it (see PlayableItemsRecyclerView).
 */
public class TweetItemViewHolder extends BaseViewHolder<Tweet> implements Playable
{

    /**
     * The view that holds the card's views, which is itemView unless the two-argument constructor
     * gave another one.
     */
    public View mRootView;

    public TextView mRetweetedByTv;

    public RelativeLayout mTopBarContainerRl;
    public MarkableImageView mProfileImageIv;
    public TextView mUsernameTv;
    public TextView mFullNameTv;
    public TextView mTimestampTv;
    public ImageView mVerifiedIconIv;

    public TAMovementMethodTextView mContentTv;
    public TextView mHiddenContentView;

    public MeasurableRelativeLayout mAttachmentContainerRl;
    /**
     * Photo grid views made by TweetItemCommon; null when the tweet has a video or no media.
     */
    public ImageView[] mImageAttachmentsIv;

    public MeasurableRelativeLayout mQuotedTweetContainerRl;
    public LinearLayout mQuotedTweetUserInfoContainerLl;
    public MarkableImageView mQuotedTweetProfileImageIv;
    public TextView mQuotedTweetUsernameTv;
    public TextView mQuotedTweetFullNameTv;
    public ImageView mQuotedTweetVerifiedIconIv;
    public TAMovementMethodTextView mQuotedTweetContentTv;
    public MeasurableRelativeLayout mQuotedTweetAttachmentContainerRl;
    public TextView mQuotedTweetHiddenContentView;
    public ImageView[] mQuotedTweetImageAttachmentsIv;

    /**
     * The video (or GIF) of the card, of the tweet or else of its quoted tweet.
     */
    public AspectRatioFrameLayout mVideoContentContainerArfl;
    public ImageView mVideoThumbnailIv;
    public ImageView mVideoPlayIconIv;
    public PlayerView mPlayerView;
    /**
     * The media that the video frame was built for. Being non-null marks the frame as taken, and
     * it feeds isTrulyPlayable and getTag.
     */
    public Media mVideoMedia;

    public TextView mReplyBtnTv;
    public TextView mRetweetBtnTv;
    public TextView mLikeBtnTv;
    public ImageView mMoreBtnIv;

    /**
     * Reused by every wantsToPlay call so that visibility checks do not allocate.
     */
    private final Rect mVisibleRect = new Rect();


    public TweetItemViewHolder(final View itemView)
    {
        // The item view also serves as the root of the card's views.
        this(itemView, itemView);
    }


    /**
     * For a card whose views lie in a root view apart from the holder's item view.
     */
    public TweetItemViewHolder(final View parent, final View root)
    {
        super(parent);

        mRootView = root;
    }


    @Override
    public void applyTheme(final Theme theme)
    {
        ThemingUtil.CardItem.card(itemView, theme);
        ThemingUtil.CardItem.meta(mRetweetedByTv, theme);
        ThemingUtil.CardItem.username(mUsernameTv, theme);
        ThemingUtil.CardItem.fullName(mFullNameTv, theme);
        ThemingUtil.CardItem.meta(mTimestampTv, theme);
        ThemingUtil.CardItem.tweetText(mContentTv, theme);
        ThemingUtil.CardItem.meta(mHiddenContentView, theme);
        ThemingUtil.CardItem.username(mQuotedTweetUsernameTv, theme);
        ThemingUtil.CardItem.fullName(mQuotedTweetFullNameTv, theme);
        ThemingUtil.CardItem.tweetText(mQuotedTweetContentTv, theme);
        ThemingUtil.CardItem.meta(mQuotedTweetHiddenContentView, theme);
        ThemingUtil.CardItem.meta(mReplyBtnTv, theme);
        ThemingUtil.CardItem.meta(mRetweetBtnTv, theme);
        ThemingUtil.CardItem.meta(mLikeBtnTv, theme);
        ThemingUtil.CardItem.meta(mMoreBtnIv, theme);
        // Both profile images take their mark colour from the general theme rather than the card
        // theme.
        mProfileImageIv.setTextColor(theme.getGeneralTheme().getProfilePictureMarkColor());
        mQuotedTweetProfileImageIv.setTextColor(theme.getGeneralTheme().getProfilePictureMarkColor());
    }


    private Player getPlayer()
    {
        // Returns null when the PlayerHolder has no player for this tag.
        return PlayerHolder.getInstance(itemView.getContext()).getPlayer(getTag());
    }


    private void showThumbnail(final boolean show)
    {
        // While playing, the thumbnail goes INVISIBLE and the icon GONE; both show again on pause,
        // stop and release.
        mVideoThumbnailIv.setVisibility(show ? View.VISIBLE : View.INVISIBLE);
        mVideoPlayIconIv.setVisibility(show ? View.VISIBLE : View.GONE);
    }


    @Override
    public boolean isTrulyPlayable()
    {
        // All four must hold: media with video info, a video URL, and a built PlayerView.
        return ((mVideoMedia != null) && mVideoMedia.hasVideoInfo() && mVideoMedia.getVideoInfo().hasVideoUrl() && (mPlayerView != null));
    }


    /**
     * True while at least half of the video is on the screen.
     */
    @Override
    public boolean wantsToPlay()
    {
        // For a frame 600 px high, 300 visible px pass (600 >= 600) but 299 do not. The
        // visible-rect call returns false when the frame is fully clipped.
        return (mVideoContentContainerArfl.isShown()
                && mVideoContentContainerArfl.getLocalVisibleRect(mVisibleRect)
                && ((2 * mVisibleRect.height()) >= mVideoContentContainerArfl.getHeight()));
    }


    @Override
    public boolean isPlaying()
    {
        final Player player = getPlayer();

        return ((player != null) && player.isPlaying());
    }


    @Override
    public void start()
    {
        // This must be read before getOrInitPlayer, which creates the player and would make
        // hasPlayer true.
        final boolean isNew = !PlayerHolder.getInstance(itemView.getContext()).hasPlayer(getTag());
        final Player player = PlayerHolder.getInstance(itemView.getContext()).getOrInitPlayer(getTag());

        // init and attach run on every start, so a player that already exists for this URL is
        // bound to this holder's view.
        player.init();
        player.attach(mPlayerView);

        if(isNew)
        {
            // GIFs loop. Source and prepare are set only for a new player, so a player that
            // already existed keeps its position.
            player.setLooping(mVideoMedia.isGif());
            player.setMediaUri(Uri.parse(getTag()));
            player.prepare(true);
        }

        player.play();
        showThumbnail(false);
    }


    @Override
    public void pause()
    {
        final Player player = getPlayer();

        if(player != null)
        {
            // Pause keeps the position, unlike stop, which also seeks back to 0 so the next start
            // begins from the beginning.
            player.pause();
        }

        showThumbnail(true);
    }


    @Override
    public void stop()
    {
        final Player player = getPlayer();

        if(player != null)
        {
            player.pause();
            player.seek(0L);
        }

        showThumbnail(true);
    }


    /**
     * Frees the card's player; the thumbnail shows again.
     */
    @Override
    public void release()
    {
        // Without a video there is no player to free, and the thumbnail is left untouched.
        if(!isTrulyPlayable())
        {
            return;
        }

        final Player player = getPlayer();

        if(player != null)
        {
            player.detach(mPlayerView);
            // Removing the entry means the next start creates and prepares a new player.
            PlayerHolder.getInstance(itemView.getContext()).remove(getTag());
        }

        showThumbnail(true);
    }


    @Override
    public void mute()
    {
        final Player player = getPlayer();

        if(player != null)
        {
            player.mute();
        }
    }


    @Override
    public void unmute()
    {
        final Player player = getPlayer();

        if(player != null)
        {
            player.unmute();
        }
    }


    /**
     * A video scrolled out of the playing area shows its thumbnail again.
     */
    @Override
    public void onPlayabilityAreaChanged(final boolean isInPlayableArea)
    {
        // A video that is still playing is left as it is.
        if(isTrulyPlayable() && !isInPlayableArea && !isPlaying())
        {
            showThumbnail(true);
        }
    }


    /**
     * The video's URL, which keys its player in the PlayerHolder.
     */
    @Override
    public String getTag()
    {
        // The tag follows isTrulyPlayable, so it changes whenever the holder's video fields
        // change.
        return (isTrulyPlayable() ? mVideoMedia.getVideoInfo().getVideoUrl() : "");
    }

}
