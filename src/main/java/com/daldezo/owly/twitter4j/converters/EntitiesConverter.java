/*
 * Converts the hashtag, URL, user mention and media lists of any twitter4j EntitySupport into
 * arrays of the app's model types and packs all four into one Entities. A null twitter4j array
 * becomes an empty array rather than null. Media take extra steps: their size map is renamed
 * through getSizeName, and the highest-bitrate video variant becomes the single video URL. The
 * class is package-private with a private constructor and is called by the tweet and message
 * converters in this package.
 */
package com.daldezo.owly.twitter4j.converters;

import com.daldezo.owly.api.model.Entities;
import com.daldezo.owly.api.model.Hashtag;
import com.daldezo.owly.api.model.Media;
import com.daldezo.owly.api.model.Size;
import com.daldezo.owly.api.model.Url;
import com.daldezo.owly.api.model.UserMention;
import com.daldezo.owly.api.model.VideoInfo;

import java.util.Map;

import twitter4j.EntitySupport;
import twitter4j.HashtagEntity;
import twitter4j.MediaEntity;
import twitter4j.URLEntity;
import twitter4j.UserMentionEntity;

/**
 * Turns the entities of twitter4j's tweets and messages into the app's entities.
 */
final class EntitiesConverter
{
    private EntitiesConverter() {}

    static Entities fromEntitySupportToApiEntities(final EntitySupport entitySupport)
    {
        final HashtagEntity[] hashtagEntities = entitySupport.getHashtagEntities();
        final URLEntity[] urlEntities = entitySupport.getURLEntities();
        final UserMentionEntity[] userMentionEntities = entitySupport.getUserMentionEntities();
        final MediaEntity[] mediaEntities = entitySupport.getMediaEntities();

        // A null input array becomes an output of length 0, and each loop below runs only to the
        // output's length, so it never indexes a null array.
        final Hashtag[] hashtags = new Hashtag[(hashtagEntities != null) ? hashtagEntities.length : 0];
        final Url[] urls = new Url[(urlEntities != null) ? urlEntities.length : 0];
        final UserMention[] userMentions = new UserMention[(userMentionEntities != null) ? userMentionEntities.length : 0];
        final Media[] media = new Media[(mediaEntities != null) ? mediaEntities.length : 0];

        for(int i = 0; i < hashtags.length; i++)
        {
            hashtags[i] = new Hashtag(hashtagEntities[i].getText());
            hashtags[i].setIndices(hashtagEntities[i].getStart(), hashtagEntities[i].getEnd());
        }

        for(int i = 0; i < urls.length; i++)
        {
            final URLEntity entity = urlEntities[i];
            // Indices go in as a two-element start and end array, which is the form the Url and
            // UserMention constructors take; hashtags get theirs through setIndices instead.
            urls[i] = new Url(new int[] {entity.getStart(), entity.getEnd()}, entity.getURL(), entity.getDisplayURL(), entity.getExpandedURL());
        }

        for(int i = 0; i < userMentions.length; i++)
        {
            final UserMentionEntity entity = userMentionEntities[i];
            userMentions[i] = new UserMention(entity.getId(), entity.getScreenName(), entity.getName(), new int[] {entity.getStart(), entity.getEnd()});
        }

        for(int i = 0; i < media.length; i++)
        {
            media[i] = fromMediaEntityToApiMedia(mediaEntities[i]);
        }

        return new Entities().setHashtags(hashtags).setUrls(urls).setUserMentions(userMentions).setMedia(media);
    }

    private static Media fromMediaEntityToApiMedia(final MediaEntity entity)
    {
        final Media media = new Media()
                .setId(entity.getId())
                .setType(entity.getType())
                .setMediaUrl(entity.getMediaURL())
                .setMediaUrlHttps(entity.getMediaURLHttps())
                .setUrl(entity.getURL())
                .setDisplayUrl(entity.getDisplayURL())
                .setExpandedUrl(entity.getExpandedURL());

        media.setIndices(entity.getStart(), entity.getEnd());

        // twitter4j keys sizes by Integer constants; getSizeName maps each key to the name the app
        // model uses.
        if(entity.getSizes() != null)
        {
            for(Map.Entry<Integer, MediaEntity.Size> size : entity.getSizes().entrySet())
            {
                media.addSize(getSizeName(size.getKey()), new Size(size.getValue().getWidth(), size.getValue().getHeight()));
            }
        }

        final MediaEntity.Variant[] variants = entity.getVideoVariants();

        if(variants != null && variants.length > 0)
        {
            // As in VideoInfo.fromJson, the highest-bitrate variant is picked, a later one on a tie.
            MediaEntity.Variant best = variants[0];

            // Example: bitrates 0, 832000 and 2176000 leave best at the 2176000 variant; with two
            // variants at 2176000, the later one wins because the test is >=.
            for(MediaEntity.Variant variant : variants)
            {
                if(variant.getBitrate() >= best.getBitrate())
                {
                    best = variant;
                }
            }

            // The aspect ratio is passed as a width and height pair, together with the duration in
            // milliseconds.
            media.setVideoInfo(new VideoInfo(new int[] {entity.getVideoAspectRatioWidth(), entity.getVideoAspectRatioHeight()}, entity.getVideoDurationMillis(), best.getUrl()));
        }

        return media;
    }

    /**
     * Uses equals rather than ==, because the key is a boxed Integer and == would compare
     * references; a null key or any unknown value falls through to "large".
     */
    private static String getSizeName(final Integer size)
    {
        if(MediaEntity.Size.THUMB.equals(size)) return "thumb";
        if(MediaEntity.Size.SMALL.equals(size)) return "small";
        if(MediaEntity.Size.MEDIUM.equals(size)) return "medium";

        return "large";
    }
}
