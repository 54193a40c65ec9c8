/*
 * Models a tweet, converts it to and from the API's JSON and carries extra app state that the API
 * does not send. fromJson merges into the current instance: scalar keys that are absent or JSON
 * null are left untouched, while nested objects such as the author, entities, retweeted tweet and
 * quoted tweet are replaced by freshly parsed ones. toJson writes the same keys back, so the JSON
 * it produces can be read in again, with the app's "flags" stored alongside. equals and hashCode
 * compare tweets by id alone.
 */
package com.daldezo.owly.api.model;

import android.text.TextUtils;

import com.daldezo.owly.api.util.TimeUtil;
import com.daldezo.owly.util.JsonConverter;
import com.daldezo.owly.util.interfaces.JsonConvertable;
import com.google.gson.JsonObject;

import java.io.Serializable;

/**
 * A tweet (the API's status object), read from and written to JSON. Flags (the timelines a
 * stored tweet belongs to) and the hidden state are the app's own, kept beside the API's fields.
 * Setters return this, so calls can be chained.
 */
public class Tweet implements Serializable, JsonConvertable<Tweet, JsonObject>
{
    /**
     * The flag bits (they combine with |) of the timelines a stored tweet belongs to; an unread
     * mention carries FLAG_UNREAD_MENTION beside FLAG_MENTION until the mentions are read.
     */
    public static final int FLAG_HOME_TIMELINE = 1;
    /**
     * Each flag is a separate bit, so they combine without overlap: a home timeline tweet that is
     * an unread mention stores 1 | 16 | 32 = 49.
     */
    public static final int FLAG_LIKED = 2;
    public static final int FLAG_TRENDING = 4;
    public static final int FLAG_USER_TIMELINE = 8;
    public static final int FLAG_MENTION = 16;
    public static final int FLAG_UNREAD_MENTION = 32;

    private long id;
    /**
     * Holds the value TimeUtil derives from "created_at", and TimeUtil turns it back into that
     * text in toJson.
     */
    private long creationTime;
    private long inReplyToTweetId;
    private long inReplyToUserId;

    private int likeCount;
    private int retweetCount;
    /**
     * Bit set of the FLAG_* values, carried only in the app's own "flags" key.
     */
    private int flags;

    private String text;
    private String inReplyToUsername;
    private String language;
    private String source;

    private User author;
    private Entities entities;
    private Entities extendedEntities;
    private Tweet retweetedTweet;
    private Tweet quotedTweet;

    private boolean isLiked;
    private boolean isRetweeted;
    private boolean isPossiblySensitive;
    /**
     * isHidden is never read from or written to JSON, so it is kept only by the copy constructor
     * and setHidden.
     */
    private boolean isHidden;

    public Tweet()
    {
        // -1 marks an unset id, as in User.
        this.id = -1;
        // Reply ids start unset as well; isReply treats any value of 0 or less as not a reply.
        this.inReplyToTweetId = -1;
        this.inReplyToUserId = -1;
    }

    public Tweet(final String json)
    {
        this();
        // Parsing goes through JsonConverter and then fromJson, so the -1 defaults remain for keys
        // the string lacks.
        fromJson(JsonConverter.fromJsonStringToJsonObject(json));
    }

    /**
     * The author, entities and nested tweets are copied too, so the copy shares none of them.
     */
    public Tweet(final Tweet original)
    {
        if(original == null)
        {
            throw new NullPointerException("You must pass a non-null Tweet Object in order to be able to copy it.");
        }

        // The copy constructor does not call this(), so every primitive and string field is
        // assigned here; a new field left out of this list would be 0, false or null on copies.
        this.id = original.id;
        this.creationTime = original.creationTime;
        this.inReplyToTweetId = original.inReplyToTweetId;
        this.inReplyToUserId = original.inReplyToUserId;
        this.likeCount = original.likeCount;
        this.retweetCount = original.retweetCount;
        this.flags = original.flags;
        this.text = original.text;
        this.inReplyToUsername = original.inReplyToUsername;
        this.language = original.language;
        this.source = original.source;
        this.isLiked = original.isLiked;
        this.isRetweeted = original.isRetweeted;
        this.isPossiblySensitive = original.isPossiblySensitive;
        this.isHidden = original.isHidden;

        // Nested tweets are copied with this same constructor, so a retweet that quotes another
        // tweet is copied all the way down.
        if(original.author != null) this.author = new User(original.author);
        if(original.entities != null) this.entities = new Entities(original.entities);
        if(original.extendedEntities != null) this.extendedEntities = new Entities(original.extendedEntities);
        if(original.retweetedTweet != null) this.retweetedTweet = new Tweet(original.retweetedTweet);
        if(original.quotedTweet != null) this.quotedTweet = new Tweet(original.quotedTweet);
    }

    /**
     * Fills this instance; keys that are absent or JSON null keep the current values. The text is
     * read from "full_text" (extended mode) or else "text".
     */
    @Override
    public Tweet fromJson(final JsonObject json)
    {
        if(json == null)
        {
            return null;
        }

        if(has(json, "id")) setId(json.get("id").getAsLong());
        // Parsed by TimeUtil from the API's "created_at" text into the stored creation time.
        if(has(json, "created_at")) setCreationTime(TimeUtil.init().getTimeInMillisForUTC(json.get("created_at").getAsString()));
        // full_text wins when both keys are present; if neither is, the text keeps its previous
        // value.
        if(has(json, "full_text")) setText(json.get("full_text").getAsString());
        else if(has(json, "text")) setText(json.get("text").getAsString());
        // A reply id sent as JSON null, as toJson writes for non-replies, leaves the id at -1.
        if(has(json, "in_reply_to_status_id")) setInReplyToTweetId(json.get("in_reply_to_status_id").getAsLong());
        if(has(json, "in_reply_to_user_id")) setInReplyToUserId(json.get("in_reply_to_user_id").getAsLong());
        if(has(json, "in_reply_to_screen_name")) setInReplyToUsername(json.get("in_reply_to_screen_name").getAsString());
        if(has(json, "lang")) setLanguage(json.get("lang").getAsString());
        if(has(json, "source")) setSource(json.get("source").getAsString());
        if(has(json, "favorite_count")) setLikeCount(json.get("favorite_count").getAsInt());
        if(has(json, "retweet_count")) setRetweetCount(json.get("retweet_count").getAsInt());
        if(has(json, "favorited")) setLiked(json.get("favorited").getAsBoolean());
        if(has(json, "retweeted")) setRetweeted(json.get("retweeted").getAsBoolean());
        if(has(json, "possibly_sensitive")) setPossiblySensitive(json.get("possibly_sensitive").getAsBoolean());
        // Reads the app's own flags key; JSON without it leaves the flags as they were, 0 on a new
        // tweet.
        if(has(json, "flags")) setFlags(json.get("flags").getAsInt());
        // Each nested object is parsed into a new instance and replaces the old one outright,
        // unlike the scalar fields, which are merged.
        if(has(json, "user")) setAuthor(new User().fromJson(json.getAsJsonObject("user")));
        if(has(json, "entities")) setEntities(new Entities().fromJson(json.getAsJsonObject("entities")));
        if(has(json, "extended_entities")) setExtendedEntities(new Entities().fromJson(json.getAsJsonObject("extended_entities")));
        // Nested tweets are read with this same method, so a retweet of a tweet that quotes
        // another nests two levels deep.
        if(has(json, "retweeted_status")) setRetweetedTweet(new Tweet().fromJson(json.getAsJsonObject("retweeted_status")));
        if(has(json, "quoted_status")) setQuotedTweet(new Tweet().fromJson(json.getAsJsonObject("quoted_status")));

        return this;
    }

    private static boolean has(final JsonObject json, final String key)
    {
        // A key holding JSON null counts as missing, which stops getAsString or getAsLong from
        // throwing on it.
        return json.has(key) && !json.get(key).isJsonNull();
    }

    public Tweet decrementLikeCount()
    {
        // Clamped at zero: with a count of 0, unliking leaves it at 0 rather than -1.
        likeCount = Math.max(0, likeCount - 1);
        return this;
    }

    public User getAuthor()
    {
        return author;
    }

    public long getCreationTime()
    {
        return creationTime;
    }

    public Entities getEntities()
    {
        return entities;
    }

    public Entities getExtendedEntities()
    {
        return extendedEntities;
    }

    public int getFlags()
    {
        return flags;
    }

    public long getId()
    {
        return id;
    }

    public long getInReplyToTweetId()
    {
        return inReplyToTweetId;
    }

    public long getInReplyToUserId()
    {
        return inReplyToUserId;
    }

    public String getInReplyToUsername()
    {
        return inReplyToUsername;
    }

    public String getLanguage()
    {
        return language;
    }

    public int getLikeCount()
    {
        return likeCount;
    }

    public Tweet getQuotedTweet()
    {
        return quotedTweet;
    }

    public int getRetweetCount()
    {
        return retweetCount;
    }

    public Tweet getRetweetedTweet()
    {
        return retweetedTweet;
    }

    public String getSource()
    {
        return source;
    }

    public String getText()
    {
        return text;
    }

    /**
     * Returns defaultValue when the text is null or empty.
     */
    public String getText(final String defaultValue)
    {
        return !TextUtils.isEmpty(text) ? text : defaultValue;
    }

    public boolean hasAuthor()
    {
        return (author != null);
    }

    public boolean hasEntities()
    {
        return (entities != null);
    }

    public boolean hasExtendedEntities()
    {
        return (extendedEntities != null);
    }

    public boolean hasQuotedTweet()
    {
        return (quotedTweet != null);
    }

    public boolean hasRetweetedTweet()
    {
        return (retweetedTweet != null);
    }

    public Tweet incrementLikeCount()
    {
        // Not clamped, unlike decrementLikeCount.
        likeCount++;
        return this;
    }

    public boolean isHidden()
    {
        return isHidden;
    }

    public boolean isLiked()
    {
        return isLiked;
    }

    public boolean isPossiblySensitive()
    {
        return isPossiblySensitive;
    }

    public boolean isReply()
    {
        // Only a positive id counts, so both the -1 default and a 0 read from JSON mean not a
        // reply.
        return (inReplyToTweetId > 0);
    }

    public boolean isRetweeted()
    {
        return isRetweeted;
    }

    public Tweet setAuthor(final User author)
    {
        this.author = author;
        return this;
    }

    public Tweet setCreationTime(final long creationTime)
    {
        this.creationTime = creationTime;
        return this;
    }

    public Tweet setEntities(final Entities entities)
    {
        this.entities = entities;
        return this;
    }

    public Tweet setExtendedEntities(final Entities extendedEntities)
    {
        this.extendedEntities = extendedEntities;
        return this;
    }

    public Tweet setFlags(final int flags)
    {
        // Replaces the whole bit set; to add one flag, pass getFlags() | FLAG_MENTION.
        this.flags = flags;
        return this;
    }

    public Tweet setHidden(final boolean isHidden)
    {
        this.isHidden = isHidden;
        return this;
    }

    public Tweet setId(final long id)
    {
        this.id = id;
        return this;
    }

    public Tweet setInReplyToTweetId(final long inReplyToTweetId)
    {
        this.inReplyToTweetId = inReplyToTweetId;
        return this;
    }

    public Tweet setInReplyToUserId(final long inReplyToUserId)
    {
        this.inReplyToUserId = inReplyToUserId;
        return this;
    }

    public Tweet setInReplyToUsername(final String inReplyToUsername)
    {
        this.inReplyToUsername = inReplyToUsername;
        return this;
    }

    public Tweet setLanguage(final String language)
    {
        this.language = language;
        return this;
    }

    public Tweet setLikeCount(final int likeCount)
    {
        this.likeCount = likeCount;
        return this;
    }

    public Tweet setLiked(final boolean isLiked)
    {
        this.isLiked = isLiked;
        return this;
    }

    public Tweet setPossiblySensitive(final boolean isPossiblySensitive)
    {
        this.isPossiblySensitive = isPossiblySensitive;
        return this;
    }

    public Tweet setQuotedTweet(final Tweet quotedTweet)
    {
        this.quotedTweet = quotedTweet;
        return this;
    }

    public Tweet setRetweetCount(final int retweetCount)
    {
        this.retweetCount = retweetCount;
        return this;
    }

    public Tweet setRetweeted(final boolean isRetweeted)
    {
        this.isRetweeted = isRetweeted;
        return this;
    }

    public Tweet setRetweetedTweet(final Tweet retweetedTweet)
    {
        this.retweetedTweet = retweetedTweet;
        return this;
    }

    public Tweet setSource(final String source)
    {
        this.source = source;
        return this;
    }

    public Tweet setText(final String text)
    {
        this.text = text;
        return this;
    }

    /**
     * Writes the API's keys (text as "full_text") plus the app's "flags". Unset reply ids are
     * written as JSON null, as the API does.
     */
    @Override
    public JsonObject toJson()
    {
        final JsonObject json = new JsonObject();

        json.addProperty("id", getId());
        json.addProperty("id_str", Long.toString(getId()));
        // TimeUtil turns the stored time back into the API's text form, which fromJson parses
        // again on read.
        json.addProperty("created_at", TimeUtil.init().getUTCForTimeInMillis(getCreationTime()));
        // Always written as "full_text", which fromJson prefers over "text", so a stored tweet
        // reads back its text even if it first came from a "text" key.
        json.addProperty("full_text", getText());
        // addProperty with a null Number stores JSON null; when isReply is false, -1 or 0 becomes
        // null, and reading it back leaves the id at -1.
        json.addProperty("in_reply_to_status_id", isReply() ? getInReplyToTweetId() : null);
        // The same rule applies to the user id, checked on its own value rather than through
        // isReply.
        json.addProperty("in_reply_to_user_id", (getInReplyToUserId() > 0) ? getInReplyToUserId() : null);
        json.addProperty("in_reply_to_screen_name", getInReplyToUsername());
        json.addProperty("lang", getLanguage());
        json.addProperty("source", getSource());
        json.addProperty("favorite_count", getLikeCount());
        json.addProperty("retweet_count", getRetweetCount());
        json.addProperty("favorited", isLiked());
        json.addProperty("retweeted", isRetweeted());
        json.addProperty("possibly_sensitive", isPossiblySensitive());
        // The app's flags travel in the same object as the API's keys, so fromJson restores them
        // from a stored tweet.
        json.addProperty("flags", getFlags());

        // Nested objects are left out entirely when null rather than written as JSON null, and
        // fromJson then keeps whatever it had.
        if(hasAuthor()) json.add("user", getAuthor().toJson());
        if(hasEntities()) json.add("entities", getEntities().toJson());
        if(hasExtendedEntities()) json.add("extended_entities", getExtendedEntities().toJson());
        // Nested tweets are written recursively through this same method.
        if(hasRetweetedTweet()) json.add("retweeted_status", getRetweetedTweet().toJson());
        if(hasQuotedTweet()) json.add("quoted_status", getQuotedTweet().toJson());

        return json;
    }

    /**
     * Tweets are the same tweet when their ids are, whatever their counts or flags.
     */
    @Override
    public boolean equals(final Object object)
    {
        // Any two tweets with the same id are equal, e.g. a liked copy and an unliked copy of
        // tweet 42.
        return (object instanceof Tweet) && (((Tweet) object).id == id);
    }

    @Override
    public int hashCode()
    {
        // Uses Long's hash, (int) (id ^ (id >>> 32)), so equal ids give equal hashes, matching
        // equals.
        return Long.valueOf(id).hashCode();
    }
}
