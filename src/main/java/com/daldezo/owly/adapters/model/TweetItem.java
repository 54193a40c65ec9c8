/*
 * Renders one tweet as a card and turns each tap on it into a call on an OnActionListener. init
 * looks up all views once per holder and applies the theme. bind fills them for the tweet to show,
 * releasing any previous video and rebuilding the attachments and the quoted tweet, and
 * bindBottomBar can refresh the retweet and like counts on its own. setOnActionListener then
 * attaches ActionClickListener instances and clickable text spans. It reads state that bind leaves
 * in the holder and replaces the content text, so it is called after bind.
 */
package com.daldezo.owly.adapters.model;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.daldezo.adapster.Adapter;
import com.daldezo.adapster.model.BaseItem;
import com.daldezo.adapster.model.markers.Trackable;
import com.daldezo.commonwidgets.widget.text.spannables.SelectorSpan;
import com.daldezo.commonwidgets.widget.text.utils.TALinkMovementMethod;
import com.daldezo.owly.R;
import com.daldezo.owly.adapters.model.util.TweetItemCommon;
import com.daldezo.owly.adapters.model.util.TweetItemViewHolder;
import com.daldezo.owly.adapters.resources.CommonResources;
import com.daldezo.owly.adapters.resources.TweetResources;
import com.daldezo.owly.api.model.Entity;
import com.daldezo.owly.api.model.Hashtag;
import com.daldezo.owly.api.model.Tweet;
import com.daldezo.owly.api.model.Url;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.api.model.UserMention;
import com.daldezo.owly.model.AppSettings;
import com.daldezo.owly.theming.Theme;
import com.daldezo.owly.ui.util.TweetsCommon;
import com.daldezo.owly.ui.util.UsersCommon;
import com.daldezo.owly.ui.widget.MarkableImageView;
import com.daldezo.owly.util.TimeFormatter;
import com.daldezo.owly.util.Utils;

/**
 * A tweet card: who retweeted it (for a retweet), the author, the text with tappable hashtags,
 * mentions and links, the photos or video, the quoted tweet, and the reply, retweet, like and
 * more buttons. A retweet shows the retweeted tweet. Tracked by the tweet id.
 */
public class TweetItem extends BaseItem<Tweet, TweetItemViewHolder, TweetResources> implements Trackable<Long>
{

    public static final int MAIN_LAYOUT_ID = R.layout.tweet_item_layout;


    /**
     * What the user does with a card. "host" is the card's item; "clicked" the item of the tweet
     * acted on (the card's own, or its quoted tweet's).
     */
    public interface OnActionListener
    {

        void onTweetClicked(TweetItem host, TweetItem clicked);

        /**
         * Long-click methods return whether the long click was consumed. For tweets and
         * attachments the value goes back to Android, while for hashtags and urls it is not used.
         */
        boolean onTweetLongClicked(TweetItem host, TweetItem clicked);

        void onTweetAuthorClicked(TweetItem host, TweetItem author);

        void onHiddenTweetClicked(TweetItem host, TweetItem hidden);

        void onAttachmentClicked(TweetItem host, TweetItem parent, int attachmentPosition);

        boolean onAttachmentLongClicked(TweetItem host, TweetItem parent, int attachmentPosition);

        void onHashtagClicked(TweetItem host, Hashtag hashtag);

        boolean onHashtagLongClicked(TweetItem host, Hashtag hashtag);

        void onUserMentionClicked(TweetItem host, UserMention mention);

        void onUrlClicked(TweetItem host, Url url);

        boolean onUrlLongClicked(TweetItem host, Url url);

        void onReplyButtonClicked(TweetItem host, TweetItem clicked);

        void onRetweetButtonClicked(TweetItem host, TweetItem clicked);

        void onLikeButtonClicked(TweetItem host, TweetItem clicked);

        void onMoreOptionsButtonClicked(TweetItem host, TweetItem clicked);

    }


    /**
     * Action codes that each ActionClickListener carries. onClick maps each code to one listener
     * method, and ACTION_MORE falls to the default branch.
     */
    private static final int ACTION_TWEET = 0;
    private static final int ACTION_AUTHOR = 1;
    private static final int ACTION_HIDDEN = 2;
    private static final int ACTION_ATTACHMENT = 3;
    private static final int ACTION_REPLY = 4;
    private static final int ACTION_RETWEET = 5;
    private static final int ACTION_LIKE = 6;
    private static final int ACTION_MORE = 7;


    public TweetItem(final Tweet tweet)
    {
        super(tweet);
    }


    @Override
    public int getLayout()
    {
        return MAIN_LAYOUT_ID;
    }


    @Override
    public Long getTrackKey()
    {
        // The key is the id of the card's own tweet, so a retweet is tracked by the retweet's id
        // and not by the retweeted tweet's id.
        return getItemModel().getId();
    }


    /**
     * The item of the tweet that the card shows: the retweeted one for a retweet.
     */
    private TweetItem getShownItem()
    {
        // A new wrapper is made on every call, so two calls for the same retweet return distinct
        // objects.
        return (getItemModel().hasRetweetedTweet() ? new TweetItem(getItemModel().getRetweetedTweet()) : this);
    }


    @NonNull
    @Override
    public TweetItemViewHolder init(@Nullable final Adapter adapter, @NonNull final ViewGroup parent, @NonNull final LayoutInflater inflater, @Nullable final TweetResources resources)
    {
        final Context context = parent.getContext();
        final Theme theme = resources.getAppSettings().getTheme();
        final View itemView = inflater.inflate(MAIN_LAYOUT_ID, parent, false);
        final TweetItemViewHolder viewHolder = new TweetItemViewHolder(itemView);

        viewHolder.mRetweetedByTv = itemView.findViewById(R.id.retweetedByTv);
        // The retweeted-by label uses the drawable at index 0, which bindCount shows for a tweet
        // that is not retweeted.
        Utils.setDrawableLeft(viewHolder.mRetweetedByTv, resources.getRetweetButtonDrawables()[0]);

        viewHolder.mTopBarContainerRl = itemView.findViewById(R.id.contentContainerRl);
        viewHolder.mProfileImageIv = itemView.findViewById(R.id.profileImgIv);
        viewHolder.mProfileImageIv.setDrawBackground(true);
        viewHolder.mProfileImageIv.setBackgroundShape(MarkableImageView.SHAPE_CIRCLE);
        viewHolder.mUsernameTv = itemView.findViewById(R.id.usernameTv);
        viewHolder.mFullNameTv = itemView.findViewById(R.id.fullNameTv);
        viewHolder.mTimestampTv = itemView.findViewById(R.id.timestampTv);
        viewHolder.mVerifiedIconIv = itemView.findViewById(R.id.verifiedIconIv);

        viewHolder.mContentTv = itemView.findViewById(R.id.contentTv);
        // Set once per holder so the content text can deliver taps to the clickable spans added
        // later in handleEntities.
        viewHolder.mContentTv.setMovementMethod(TALinkMovementMethod.getInstance(context));
        viewHolder.mHiddenContentView = itemView.findViewById(R.id.hiddenContentView);
        // Both hidden-content notices, the tweet's and the quoted tweet's, carry the same icon
        // above their text.
        Utils.setDrawableTop(viewHolder.mHiddenContentView, resources.getHiddenContentIconDrawable());
        viewHolder.mAttachmentContainerRl = itemView.findViewById(R.id.attachmentContainerRl);

        viewHolder.mQuotedTweetContainerRl = itemView.findViewById(R.id.quotedTweetContainerRl);
        Utils.setBackgroundDrawable(viewHolder.mQuotedTweetContainerRl, TweetItemCommon.getQuotedTweetBackgroundDrawable(context, theme));
        viewHolder.mQuotedTweetUserInfoContainerLl = itemView.findViewById(R.id.quotedTweetCredentialsContainerLl);
        viewHolder.mQuotedTweetProfileImageIv = itemView.findViewById(R.id.quotedTweetProfileImgIv);
        viewHolder.mQuotedTweetProfileImageIv.setDrawBackground(true);
        viewHolder.mQuotedTweetProfileImageIv.setBackgroundShape(MarkableImageView.SHAPE_CIRCLE);
        viewHolder.mQuotedTweetUsernameTv = itemView.findViewById(R.id.quotedTweetUsernameTv);
        viewHolder.mQuotedTweetFullNameTv = itemView.findViewById(R.id.quotedTweetFullNameTv);
        viewHolder.mQuotedTweetVerifiedIconIv = itemView.findViewById(R.id.quotedTweetVerifiedIconIv);
        viewHolder.mQuotedTweetContentTv = itemView.findViewById(R.id.quotedTweetContentTv);
        viewHolder.mQuotedTweetAttachmentContainerRl = itemView.findViewById(R.id.quotedTweetAttachmentContainerRl);
        viewHolder.mQuotedTweetHiddenContentView = itemView.findViewById(R.id.quotedTweetHiddenContentView);
        Utils.setDrawableTop(viewHolder.mQuotedTweetHiddenContentView, resources.getHiddenContentIconDrawable());

        viewHolder.mReplyBtnTv = itemView.findViewById(R.id.replyBtnTv);
        viewHolder.mRetweetBtnTv = itemView.findViewById(R.id.retweetBtnTv);
        viewHolder.mLikeBtnTv = itemView.findViewById(R.id.likeBtnTv);
        viewHolder.mMoreBtnIv = itemView.findViewById(R.id.moreBtnIv);

        // Theme colours are applied once per holder, after all views are found; bind then sets the
        // content and the count colours.
        viewHolder.applyTheme(theme);

        return viewHolder;
    }


    @Override
    public void bind(@Nullable final Adapter adapter, @NonNull final TweetItemViewHolder viewHolder, @Nullable final TweetResources resources)
    {
        super.bind(adapter, viewHolder, resources);

        final Context context = viewHolder.itemView.getContext();
        final Tweet tweet = getItemModel();
        // The author, time, text, attachments and quoted tweet all come from this adjusted tweet,
        // while the retweeted-by line uses the outer tweet's author.
        final Tweet shownTweet = TweetItemCommon.getAdjustedTweet(tweet);

        if(tweet.hasRetweetedTweet())
        {
            viewHolder.mRetweetedByTv.setText(context.getString(R.string.tweet_item_retweeted_by, tweet.getAuthor().getFullName()));
            viewHolder.mRetweetedByTv.setVisibility(View.VISIBLE);
        }
        else
        {
            viewHolder.mRetweetedByTv.setVisibility(View.GONE);
        }

        bindAuthor(viewHolder.mProfileImageIv, viewHolder.mUsernameTv, viewHolder.mFullNameTv, viewHolder.mVerifiedIconIv, shownTweet.getAuthor(), resources);
        viewHolder.mTimestampTv.setText(TimeFormatter.formatTweetCreationTime(context, shownTweet.getCreationTime()));

        // the video of the previous tweet of this holder is let go of first
        viewHolder.release();
        // Cleared so that after bind the field is non-null only if a later call in this bind set
        // it. setOnActionListener checks it to decide whether to attach a video listener.
        viewHolder.mVideoMedia = null;

        // Computed once and used three ways: it hides the text, shows the hidden notice and
        // suppresses the quoted tweet.
        final boolean isHidden = isHidden(shownTweet, resources);

        bindText(viewHolder.mContentTv, shownTweet, isHidden, resources.getAppSettings());
        viewHolder.mHiddenContentView.setVisibility(isHidden ? View.VISIBLE : View.GONE);

        TweetItemCommon.populateAttachmentHolder(viewHolder, LayoutInflater.from(context), shownTweet);
        TweetItemCommon.handleAttachments(viewHolder, shownTweet, resources);

        // A hidden tweet never shows its quoted tweet. The quoted tweet is checked for hiding on
        // its own, so a visible tweet quoting a hidden one shows the quoted author with the hidden
        // notice in place of the text.
        if(shownTweet.hasQuotedTweet() && !isHidden)
        {
            final Tweet quotedTweet = shownTweet.getQuotedTweet();
            final boolean isQuotedTweetHidden = isHidden(quotedTweet, resources);

            viewHolder.mQuotedTweetContainerRl.setVisibility(View.VISIBLE);
            bindAuthor(viewHolder.mQuotedTweetProfileImageIv, viewHolder.mQuotedTweetUsernameTv, viewHolder.mQuotedTweetFullNameTv, viewHolder.mQuotedTweetVerifiedIconIv, quotedTweet.getAuthor(), resources);
            bindText(viewHolder.mQuotedTweetContentTv, quotedTweet, isQuotedTweetHidden, resources.getAppSettings());
            viewHolder.mQuotedTweetHiddenContentView.setVisibility(isQuotedTweetHidden ? View.VISIBLE : View.GONE);

            // Emptied first so that views from the tweet this holder showed before do not stay
            // beside the new ones.
            viewHolder.mQuotedTweetAttachmentContainerRl.removeAllViews();
            TweetItemCommon.populateQuotedTweetAttachmentHolder(viewHolder, LayoutInflater.from(context), quotedTweet);
            TweetItemCommon.handleQuotedTweetAttachments(viewHolder, quotedTweet, resources);
        }
        else
        {
            viewHolder.mQuotedTweetContainerRl.setVisibility(View.GONE);
            // Clearing the quoted image array means setOnActionListener attaches no listeners to
            // stale quoted images.
            viewHolder.mQuotedTweetImageAttachmentsIv = null;
        }

        bindBottomBar(viewHolder, resources);
    }


    /**
     * Shows the counts and the retweeted and liked states of the shown tweet.
     */
    public void bindBottomBar(@NonNull final TweetItemViewHolder viewHolder, @NonNull final TweetResources resources)
    {
        // Reads the tweet again instead of taking it from bind, so it can be called on its own to
        // refresh the bar of a bound holder.
        final Tweet shownTweet = TweetItemCommon.getAdjustedTweet(getItemModel());
        final int metaColor = resources.getAppSettings().getTheme().getCardItemTheme().getMetaTextColor();

        bindCount(viewHolder.mRetweetBtnTv, shownTweet.getRetweetCount(), resources.getRetweetButtonDrawables(), shownTweet.isRetweeted(), TweetResources.RETWEETED_COLOR, metaColor);
        bindCount(viewHolder.mLikeBtnTv, shownTweet.getLikeCount(), resources.getLikeButtonDrawables(), shownTweet.isLiked(), TweetResources.LIKED_COLOR, metaColor);
    }


    private void bindCount(final TextView textView, final int count, final Drawable[] drawables, final boolean isActive, final int activeColor, final int color)
    {
        // A count of 0 or less leaves the label empty. drawables holds the normal icon at index 0
        // and the active one at index 1, so it needs at least two entries.
        textView.setText((count > 0) ? Utils.formatAmount(count) : "");
        textView.setTextColor(isActive ? activeColor : color);
        Utils.setDrawableLeft(textView, drawables[isActive ? 1 : 0]);
    }


    private boolean isHidden(final Tweet tweet, final TweetResources resources)
    {
        // A tweet is hidden only when it is in the hidden list and the setting to show hidden
        // tweets is off; with that setting on, nothing is hidden.
        return (TweetsCommon.isTweetHidden(resources.getHiddenTweets(), tweet) && !resources.shouldShowHiddenTweets());
    }


    private void bindAuthor(final MarkableImageView profileImageIv, final TextView usernameTv, final TextView fullNameTv,
                            final ImageView badgeIv, final User author, final TweetResources resources)
    {
        final Context context = usernameTv.getContext();
        final Theme theme = resources.getAppSettings().getTheme();

        UsersCommon.loadMediumProfilePicture(profileImageIv, theme, author);
        usernameTv.setText(Utils.formatUsername(author.getUsername()));
        fullNameTv.setText(author.getFullName());

        // Creator takes precedence over verified, and anyone else gets no badge, so a reused
        // holder drops the previous author's badge.
        if(Utils.isCreator(author) || author.isVerified())
        {
            badgeIv.setImageDrawable(Utils.isCreator(author) ? CommonResources.getCreatorIcon(context, theme) : CommonResources.getVerifiedIcon(context, theme));
            badgeIv.setVisibility(View.VISIBLE);
        }
        else
        {
            badgeIv.setVisibility(View.GONE);
        }
    }


    private void bindText(final TextView textView, final Tweet tweet, final boolean isHidden, final AppSettings appSettings)
    {
        // The font face and size are applied on every bind, so a reused holder follows the current
        // settings.
        Utils.setTypeface(textView, appSettings.getFont());
        textView.setTextSize(appSettings.getFont().getSize());
        textView.setText(tweet.getText(""));
        // The text view is gone for a hidden tweet and for empty text; a tweet with only photos
        // shows no empty text line.
        textView.setVisibility((isHidden || TextUtils.isEmpty(tweet.getText(""))) ? View.GONE : View.VISIBLE);
    }


    /**
     * Wires every part of the card to the listener; the text gets its tappable hashtags, mentions
     * and links here.
     */
    public void setOnActionListener(@NonNull final TweetItemViewHolder viewHolder, @NonNull final TweetResources resources, @Nullable final OnActionListener listener)
    {
        // Author clicks report the shown item, while the tweet, hidden, reply, retweet, like and
        // more actions report this item. For a retweet, the two targets are therefore different
        // items.
        final TweetItem shownItem = getShownItem();
        final Tweet shownTweet = shownItem.getItemModel();

        // Each attachTo replaces any click listener a reused holder's view still had from its
        // previous tweet.
        new ActionClickListener(this, ACTION_TWEET, this, 0, listener).attachTo(viewHolder.itemView);
        new ActionClickListener(this, ACTION_AUTHOR, shownItem, 0, listener).attachTo(viewHolder.mTopBarContainerRl);
        new ActionClickListener(this, ACTION_HIDDEN, this, 0, listener).attachTo(viewHolder.mHiddenContentView);
        new ActionClickListener(this, ACTION_REPLY, this, 0, listener).attachTo(viewHolder.mReplyBtnTv);
        new ActionClickListener(this, ACTION_RETWEET, this, 0, listener).attachTo(viewHolder.mRetweetBtnTv);
        new ActionClickListener(this, ACTION_LIKE, this, 0, listener).attachTo(viewHolder.mLikeBtnTv);
        new ActionClickListener(this, ACTION_MORE, this, 0, listener).attachTo(viewHolder.mMoreBtnIv);
        attachAttachmentListeners(viewHolder.mImageAttachmentsIv, shownItem, listener);

        // A hidden tweet's text gets no spans and keeps the plain text that bind set.
        if(!isHidden(shownTweet, resources))
        {
            handleEntities(viewHolder.mContentTv, shownTweet, resources, listener);
        }

        // Quoted-tweet listeners are attached whenever the shown tweet has a quoted tweet, each
        // reporting a new item for the quoted tweet as its target.
        if(shownTweet.hasQuotedTweet())
        {
            final TweetItem quotedItem = new TweetItem(shownTweet.getQuotedTweet());

            new ActionClickListener(this, ACTION_TWEET, quotedItem, 0, listener).attachTo(viewHolder.mQuotedTweetContainerRl);
            new ActionClickListener(this, ACTION_HIDDEN, quotedItem, 0, listener).attachTo(viewHolder.mQuotedTweetHiddenContentView);
            attachAttachmentListeners(viewHolder.mQuotedTweetImageAttachmentsIv, quotedItem, listener);
        }

        if(viewHolder.mVideoMedia != null)
        {
            // the video is the shown tweet's own, or else its quoted tweet's
            final boolean isOwnVideo = (shownTweet.hasExtendedEntities() && shownTweet.getExtendedEntities().hasMedia() && (shownTweet.getExtendedEntities().getMedia()[0] == viewHolder.mVideoMedia));
            final TweetItem videoParent = (isOwnVideo ? shownItem : new TweetItem(shownTweet.getQuotedTweet()));

            // Position 0 is used because the holder keeps a single video.
            new ActionClickListener(this, ACTION_ATTACHMENT, videoParent, 0, listener).attachTo(viewHolder.mVideoContentContainerArfl);
        }
    }


    private void attachAttachmentListeners(final ImageView[] imageViews, final TweetItem parent, final OnActionListener listener)
    {
        // The array is null when there are no image views, for example after bind cleared the
        // quoted ones.
        if(imageViews == null)
        {
            return;
        }

        for(int i = 0; i < imageViews.length; i++)
        {
            // Each image reports its index in the array as the attachment position, so the third
            // image reports 2.
            new ActionClickListener(this, ACTION_ATTACHMENT, parent, i, listener).attachTo(imageViews[i]);
        }
    }


    private void handleEntities(final TextView textView, final Tweet tweet, final TweetResources resources, final OnActionListener listener)
    {
        // Without entities or without text, the plain text set by bind stays.
        if(!tweet.hasEntities() || TextUtils.isEmpty(tweet.getText("")))
        {
            return;
        }

        // Spans are built on a new spannable copy of the text, which is set as a whole at the end
        // and replaces bind's plain text.
        final SpannableString text = new SpannableString(tweet.getText(""));
        final int accentColor = resources.getAppSettings().getTheme().getGeneralTheme().getAccentColor();

        // Hashtags, mentions and urls are spanned in that order, with one span per entity.
        if(tweet.getEntities().hasHashtags())
        {
            for(Hashtag hashtag : tweet.getEntities().getHashtags())
            {
                setSpan(text, hashtag, accentColor, listener);
            }
        }

        if(tweet.getEntities().hasUserMentions())
        {
            for(UserMention mention : tweet.getEntities().getUserMentions())
            {
                setSpan(text, mention, accentColor, listener);
            }
        }

        if(tweet.getEntities().hasUrls())
        {
            for(Url url : tweet.getEntities().getUrls())
            {
                setSpan(text, url, accentColor, listener);
            }
        }

        textView.setText(text);
    }


    /**
     * Entities whose indices fall outside the text (e.g. counted differently) are left plain.
     */
    private void setSpan(final SpannableString text, final Entity<?> entity, final int color, final OnActionListener listener)
    {
        final int[] indices = entity.getIndices();

        // Indices are start-inclusive and end-exclusive. For a text of length 10, [3, 8] covers
        // characters 3 to 7, while [3, 12], [-1, 4] and [5, 5] are skipped.
        if((indices == null) || (indices[0] < 0) || (indices[1] > text.length()) || (indices[0] >= indices[1]))
        {
            return;
        }

        // The span gets the accent colour plus a second colour made from it by
        // Utils.adjustColorAlpha with 0.2. SPAN_EXCLUSIVE_EXCLUSIVE keeps text inserted at either
        // edge out of the span.
        text.setSpan(new SelectorSpan(color, Utils.adjustColorAlpha(color, 0.2f))
        {
            @Override
            public void onClick(View view)
            {
                // The listener is captured when the span is made; with none, taps do nothing.
                if(listener == null)
                {
                    return;
                }

                if(entity instanceof Hashtag)
                {
                    listener.onHashtagClicked(TweetItem.this, (Hashtag) entity);
                }
                else if(entity instanceof UserMention)
                {
                    listener.onUserMentionClicked(TweetItem.this, (UserMention) entity);
                }
                else if(entity instanceof Url)
                {
                    listener.onUrlClicked(TweetItem.this, (Url) entity);
                }
            }

            @Override
            public void onLongClick(View view)
            {
                if(listener == null)
                {
                    return;
                }

                // Mentions have no long-click action, and the boolean results of the listener are
                // not used here.
                if(entity instanceof Hashtag)
                {
                    listener.onHashtagLongClicked(TweetItem.this, (Hashtag) entity);
                }
                else if(entity instanceof Url)
                {
                    listener.onUrlLongClicked(TweetItem.this, (Url) entity);
                }
            }
        }, indices[0], indices[1], Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
    }



    /**
     * Reports one kind of click on a part of the card.
     */
    private static final class ActionClickListener implements View.OnClickListener, View.OnLongClickListener
    {

        private final TweetItem mHost;
        /**
         * The item the action is about, which differs from mHost for a retweet's author or for a
         * quoted tweet.
         */
        private final TweetItem mTarget;
        private final int mAction;
        /**
         * The attachment index; it is 0 for every other action.
         */
        private final int mPosition;
        private final OnActionListener mListener;


        ActionClickListener(final TweetItem host, final int action, final TweetItem target, final int position, final OnActionListener listener)
        {
            mHost = host;
            mAction = action;
            mTarget = target;
            mPosition = position;
            mListener = listener;
        }


        void attachTo(final View view)
        {
            view.setOnClickListener(this);

            // Only tweet and attachment actions register long clicks; other views keep whatever
            // long-click listener they already had.
            if((mAction == ACTION_TWEET) || (mAction == ACTION_ATTACHMENT))
            {
                view.setOnLongClickListener(this);
            }
        }


        @Override
        public void onClick(final View view)
        {
            if(mListener == null)
            {
                return;
            }

            switch(mAction)
            {
                case ACTION_TWEET: mListener.onTweetClicked(mHost, mTarget); break;
                case ACTION_AUTHOR: mListener.onTweetAuthorClicked(mHost, mTarget); break;
                case ACTION_HIDDEN: mListener.onHiddenTweetClicked(mHost, mTarget); break;
                case ACTION_ATTACHMENT: mListener.onAttachmentClicked(mHost, mTarget, mPosition); break;
                case ACTION_REPLY: mListener.onReplyButtonClicked(mHost, mTarget); break;
                case ACTION_RETWEET: mListener.onRetweetButtonClicked(mHost, mTarget); break;
                case ACTION_LIKE: mListener.onLikeButtonClicked(mHost, mTarget); break;
                // Reached by ACTION_MORE and by any code not listed above.
                default: mListener.onMoreOptionsButtonClicked(mHost, mTarget); break;
            }
        }


        @Override
        public boolean onLongClick(final View view)
        {
            if(mListener == null)
            {
                // Returning false leaves the long click unconsumed when there is no listener.
                return false;
            }

            // Attachments report their own long click. Any other action reaching here is
            // ACTION_TWEET, because attachTo registers long clicks only for those two.
            return ((mAction == ACTION_ATTACHMENT) ? mListener.onAttachmentLongClicked(mHost, mTarget, mPosition) : mListener.onTweetLongClicked(mHost, mTarget));
        }

    }

}
