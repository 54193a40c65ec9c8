package com.daldezo.owly.api.model;

import java.io.Serializable;

/**
 * A user's profile image or banner, built from the one url the API gives, from which the urls of
 * its other sizes are derived the way the image servers name them.
 */
public class Image implements Serializable
{
    public static final int TYPE_BANNER = 1;
    public static final int TYPE_PROFILE_IMAGE = 2;

    private static final String PROFILE_IMAGE_SIZE_SUFFIX = "_normal";

    private final int type;
    private final String url;

    public Image(final int type, final String url)
    {
        this.type = type;
        this.url = url;
    }

    public Image(final Image image)
    {
        if(image == null)
        {
            throw new NullPointerException("You must pass a non-null Image Object in order to be able to copy it.");
        }

        this.type = image.type;
        this.url = image.url;
    }

    public int getType()
    {
        return type;
    }

    public String getUrl()
    {
        return url;
    }

    public String getSmallUrl()
    {
        return (type == TYPE_BANNER) ? (getBannerBaseUrl() + "/300x100") : getProfileImageUrl("_normal");
    }

    public String getMediumUrl()
    {
        return (type == TYPE_BANNER) ? (getBannerBaseUrl() + "/600x200") : getProfileImageUrl("_bigger");
    }

    public String getOriginalUrl()
    {
        return (type == TYPE_BANNER) ? (getBannerBaseUrl() + "/1500x500") : getProfileImageUrl("");
    }

    /**
     * Profile image urls carry a size suffix before the extension, e.g. "abc_normal.jpg";
     * "abc_bigger.jpg" is the medium one and "abc.jpg" the original. A url without the suffix is
     * returned as it is.
     */
    private String getProfileImageUrl(final String suffix)
    {
        final int index = url.lastIndexOf(PROFILE_IMAGE_SIZE_SUFFIX);

        if(index == -1)
        {
            return url;
        }

        return (url.substring(0, index) + suffix + url.substring(index + PROFILE_IMAGE_SIZE_SUFFIX.length()));
    }

    /**
     * Banner urls name their size as a last path segment, e.g. ".../1500x500"; without one the
     * url is the base.
     */
    private String getBannerBaseUrl()
    {
        final int index = url.lastIndexOf('/');

        if(index != -1 && url.substring(index + 1).matches("\\d+x\\d+"))
        {
            return url.substring(0, index);
        }

        return url;
    }
}
