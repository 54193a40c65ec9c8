/*
 * Builds the option lists of the tweet sheets: the main tweet menu, the retweet-or-quote choice,
 * and confirmation sheets for deleting, hiding, unhiding and muting or unmuting a hashtag. The
 * main menu is assembled from a Params in fixed order, and each group is added only when the tweet
 * or the signed-in user's state allows it. Every item goes through the private add helper into
 * ConfirmationActionsProvider.createAction, so the clicked Option's id is what callers compare
 * with these constants.
 */
package com.daldezo.owly.util.providers;

import android.content.Context;
import android.text.TextUtils;

import com.daldezo.bottomsheet.sheets.adapters.actionpicker.BaseActionItem;
import com.daldezo.owly.R;
import com.daldezo.owly.api.model.Tweet;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.model.Readings;
import com.daldezo.owly.util.Utils;

import java.util.ArrayList;
import java.util.List;

/**
 * The options of the sheets about a tweet. For a retweet they are about the retweeted tweet.
 */
public final class TweetActionsProvider {

    /**
     * Ids of the main tweet menu. They are unique within that menu.
     */
    public static final long ACTION_ID_SHARE = 1L;
    public static final long ACTION_ID_COPY_TWEET_LINK = 2L;
    public static final long ACTION_ID_COPY_USER_LINK = 3L;
    public static final long ACTION_ID_COPY_TWEET_TEXT = 4L;
    public static final long ACTION_ID_TRANSLATE = 5L;
    public static final long ACTION_ID_SHARE_MEDIA = 6L;
    public static final long ACTION_ID_DOWNLOAD_MEDIA = 7L;
    public static final long ACTION_ID_HIDE = 8L;
    public static final long ACTION_ID_UNHIDE = 9L;
    public static final long ACTION_ID_DELETE = 10L;
    public static final long ACTION_ID_READ_AUTHOR = 11L;
    public static final long ACTION_ID_UNREAD_AUTHOR = 12L;
    public static final long ACTION_ID_MUTE_AUTHOR = 13L;
    public static final long ACTION_ID_UNMUTE_AUTHOR = 14L;

    /**
     * Shares its value with ACTION_ID_COPY_TWEET_LINK's neighbour COPY_USER_LINK, but it only
     * appears in the hashtag sheets. There the confirmation items already hold 1 and 2, so 3 is
     * free.
     */
    public static final long ACTION_ID_MANAGE_MUTED_WORDS = 3L;

    /**
     * Only used in the retweet sheet, which holds nothing but these two items, so repeating 1 and
     * 2 does not clash.
     */
    public static final long ACTION_ID_RETWEET = 1L;
    public static final long ACTION_ID_QUOTE = 2L;


    private TweetActionsProvider() {
    }

    /**
     * Sharing and copying; translating when there is text; the media when there are some; hiding
     * or unhiding; deleting an own tweet; reading a followed author and muting another author.
     */
    public static List<BaseActionItem<?, ?, ?>> getTweetActionOptions(final Context context, final Params params) {
        final List<BaseActionItem<?, ?, ?>> items = new ArrayList<>();
        // A retweet is unwrapped once, so the author, text, media, hidden state and ownership
        // below all come from the retweeted tweet.
        final Tweet tweet = (params.mTweet.hasRetweetedTweet() ? params.mTweet.getRetweetedTweet() : params.mTweet);
        final User author = tweet.getAuthor();
        // A null signed-in user counts as not owning the tweet, so delete is never offered without
        // one.
        final boolean isOwnTweet = ((params.mSignedInUser != null) && (params.mSignedInUser.getId() == author.getId()));
        // Formatted once here and reused as the format argument of both the read and the mute
        // titles.
        final String username = Utils.formatUsername(author.getUsername());

        add(items, ACTION_ID_SHARE, context.getString(R.string.tweet_actions_provider_share));
        add(items, ACTION_ID_COPY_TWEET_LINK, context.getString(R.string.tweet_actions_provider_copy_tweet_link));
        add(items, ACTION_ID_COPY_USER_LINK, context.getString(R.string.tweet_actions_provider_copy_user_link));

        // Copying and translating come as a pair. A tweet with no text gets neither.
        if(!TextUtils.isEmpty(tweet.getText(""))) {
            add(items, ACTION_ID_COPY_TWEET_TEXT, context.getString(R.string.tweet_actions_provider_copy_tweet_text));
            add(items, ACTION_ID_TRANSLATE, context.getString(R.string.tweet_actions_provider_translate));
        }

        // hasExtendedEntities is checked first, so getExtendedEntities is only called when it
        // reports entities. Sharing and downloading media then come as a pair.
        if(tweet.hasExtendedEntities() && tweet.getExtendedEntities().hasMedia()) {
            add(items, ACTION_ID_SHARE_MEDIA, context.getString(R.string.tweet_actions_provider_share_media));
            add(items, ACTION_ID_DOWNLOAD_MEDIA, context.getString(R.string.tweet_actions_provider_download_media));
        }

        // The same isHidden result picks both the id and the title, so the unhide id always
        // carries the unhide text.
        add(items, (tweet.isHidden() ? ACTION_ID_UNHIDE : ACTION_ID_HIDE), context.getString(tweet.isHidden() ? R.string.tweet_actions_provider_unhide : R.string.tweet_actions_provider_hide));

        // An own tweet ends the list here with delete, so reading and muting are never offered
        // about oneself.
        if(isOwnTweet) {
            add(items, ACTION_ID_DELETE, context.getString(R.string.tweet_actions_provider_delete));
            return items;
        }

        if(author.isFollowing()) {
            // A null Readings counts as not read. For example, a followed author with null
            // readings gets ACTION_ID_READ_AUTHOR.
            final boolean isRead = ((params.mReadings != null) && params.mReadings.contains(author.getId()));
            add(items, (isRead ? ACTION_ID_UNREAD_AUTHOR : ACTION_ID_READ_AUTHOR), context.getString((isRead ? R.string.tweet_actions_provider_unread_author : R.string.tweet_actions_provider_read_author), username));
        }

        // mIsMutingEnabled defaults to false, so muting appears only when the caller set it. A
        // followed other author's tweet with text, no media, not hidden, unread and muting enabled
        // yields eight items: share, the two copy links, copy text, translate, hide, read author
        // and mute author.
        if(params.mIsMutingEnabled) {
            add(items, (author.isMuted() ? ACTION_ID_UNMUTE_AUTHOR : ACTION_ID_MUTE_AUTHOR), context.getString((author.isMuted() ? R.string.tweet_actions_provider_unmute_author : R.string.tweet_actions_provider_mute_author), username));
        }

        return items;
    }

    public static List<BaseActionItem<?, ?, ?>> getTweetRetweetActionOptions(final Context context) {
        final List<BaseActionItem<?, ?, ?>> items = new ArrayList<>();
        add(items, ACTION_ID_RETWEET, context.getString(R.string.tweet_actions_provider_retweet));
        add(items, ACTION_ID_QUOTE, context.getString(R.string.tweet_actions_provider_quote));

        return items;
    }

    public static List<BaseActionItem<?, ?, ?>> getTweetDeletionConfirmationActionOptions(final Context context) {
        // Reuses the delete text as the confirming title. The resulting ids are ACTION_ID_CONFIRM
        // and ACTION_ID_CANCEL, not ACTION_ID_DELETE.
        return ConfirmationActionsProvider.getConfirmationActionOptions(context, context.getString(R.string.tweet_actions_provider_delete));
    }

    public static List<BaseActionItem<?, ?, ?>> getTweetHidingConfirmationActionOptions(final Context context) {
        return ConfirmationActionsProvider.getConfirmationActionOptions(context, context.getString(R.string.tweet_actions_provider_hide));
    }

    public static List<BaseActionItem<?, ?, ?>> getTweetUnhidingConfirmationActionOptions(final Context context) {
        return ConfirmationActionsProvider.getConfirmationActionOptions(context, context.getString(R.string.tweet_actions_provider_unhide));
    }

    /**
     * Confirming, cancelling, or going to the list of the muted words.
     */
    public static List<BaseActionItem<?, ?, ?>> getTweetHashtagMutingConfirmationActionOptions(final Context context) {
        return getHashtagConfirmationActionOptions(context, R.string.tweet_actions_provider_mute_hashtag);
    }

    public static List<BaseActionItem<?, ?, ?>> getTweetHashtagUnmutingConfirmationActionOptions(final Context context) {
        return getHashtagConfirmationActionOptions(context, R.string.tweet_actions_provider_unmute_hashtag);
    }

    private static List<BaseActionItem<?, ?, ?>> getHashtagConfirmationActionOptions(final Context context, final int titleId) {
        final List<BaseActionItem<?, ?, ?>> items = ConfirmationActionsProvider.getConfirmationActionOptions(context, context.getString(titleId));
        // Appended after confirm and cancel, so the option that opens the muted words list is the
        // third item, with id 3.
        add(items, ACTION_ID_MANAGE_MUTED_WORDS, context.getString(R.string.tweet_actions_provider_manage_muted_words));

        return items;
    }

    private static void add(final List<BaseActionItem<?, ?, ?>> items, final long id, final String title) {
        items.add(ConfirmationActionsProvider.createAction(id, title));
    }



    /**
     * Chained setters fill the menu's inputs. mTweet must be set. A null signed-in user means the
     * tweet is not one's own, null readings mean no author is read, and muting is off unless
     * enabled.
     */
    public static final class Params {

        private User mSignedInUser;
        private Tweet mTweet;
        private Readings mReadings;
        private boolean mIsMutingEnabled;


        public Params setSignedInUser(final User signedInUser) {
            mSignedInUser = signedInUser;
            return this;
        }

        public Params setTweet(final Tweet tweet) {
            mTweet = tweet;
            return this;
        }

        public Params setReadings(final Readings readings) {
            mReadings = readings;
            return this;
        }

        public Params setMutingEnabled(final boolean isMutingEnabled) {
            mIsMutingEnabled = isMutingEnabled;
            return this;
        }

    }

}
