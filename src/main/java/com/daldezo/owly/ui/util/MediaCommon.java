/*
 * Bridges user and media models to the image-loading and downloading layers. User banner and
 * profile pictures become photo Media carrying a fixed 'unknown' size, which findBestSizeForMedia
 * falls back to when no 'large' size exists. Local media models are converted to API media with
 * type strings and sizes. loadImageMedia picks the URL that matches a computed size before handing
 * it to ImageLoadingUtil, and downloads go to FileDownloadingService.
 */
package com.daldezo.owly.ui.util;

import android.content.Context;
import android.widget.ImageView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.daldezo.owly.api.model.Media;
import com.daldezo.owly.api.model.OAuthCredentials;
import com.daldezo.owly.api.model.Size;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.imageloading.ImageLoadingUtil;
import com.daldezo.owly.imageloading.attachmentimage.Config;
import com.daldezo.owly.imageloading.listeners.Callback;
import com.daldezo.owly.services.FileDownloadingService;
import com.daldezo.owly.util.BitmapUtils;
import com.daldezo.owly.util.Preconditions;
import com.daldezo.owly.util.Utils;

import java.util.ArrayList;
import java.util.List;

public class MediaCommon
{
    
    /**
     * Requires a user with a profile banner, checked through Preconditions. The banner's original
     * URL fills both URL fields, the user id serves as the media id, and 1500x500 is recorded as
     * the size.
     */
    public static Media extractUserBackgroundImageAsMedia(@NonNull final User user)
    {
        Preconditions.nonNull(user);
        Preconditions.isTrue("Has User Profile Banner", user.hasProfileBanner());
        
        final Media media = new Media();
        media.setType("photo");
        media.setId(user.getId());
        media.setMediaUrl(user.getProfileBanner().getOriginalUrl());
        media.setMediaUrlHttps(user.getProfileBanner().getOriginalUrl());
        media.addSize("unknown", new Size(1500, 500));
        
        return media;
    }
    
    /**
     * Built the same way as the banner case, but from the profile image and with a square
     * 1280x1280 size.
     */
    public static Media extractUserProfileImageAsMedia(@NonNull final User user)
    {
        Preconditions.nonNull(user);
        Preconditions.isTrue("Has User Profile Image", user.hasProfileImage());
        
        final Media media = new Media();
        media.setType("photo");
        media.setId(user.getId());
        media.setMediaUrl(user.getProfileImage().getOriginalUrl());
        media.setMediaUrlHttps(user.getProfileImage().getOriginalUrl());
        media.addSize("unknown", new Size(1280, 1280));
        
        return media;
    }
    
    /**
     * With neither a 'large' nor an 'unknown' size, the screen size itself is returned. Otherwise
     * 'large' is preferred, and the media is scaled so that its width matches the screen width
     * when landscape, or else its height matches the screen height; the int casts truncate.
     * Example: a 2000x1000 landscape original on a 1000-wide screen gives ratio 0.5 and 1000x500,
     * and a 1000x4000 original on a 2000-high screen also gives 0.5 and 500x2000.
     */
    public static Size findBestSizeForMedia(final Context context, final Media media)
    {
        final int[] screenDimensions = Utils.getScreenSize(context);
        final Size screenSize = new Size(screenDimensions[0], screenDimensions[1]);
        
        if((media.getSize("large") == null) && (media.getSize("unknown") == null))
        {
            return screenSize;
        }
        
        final Size originalSize = (media.getSize("large") != null)
                                        ? media.getSize("large")
                                        : media.getSize("unknown");
        
        final float originalToScreenRatio = (originalSize.isLandscape())
                                                    ? screenSize.getWidth() * 1.0f / originalSize.getWidth()
                                                    : screenSize.getHeight() * 1.0f / originalSize.getHeight();
        
        final int scaledMediaWidth = (int)(originalSize.getWidth() * originalToScreenRatio);
        final int scaledMediaHeight = (int)(originalSize.getHeight() * originalToScreenRatio);
        
        
        return new Size(scaledMediaWidth, scaledMediaHeight);
    }
    
    /**
     * Scales only to the given screen width and reads only the 'large' size, so the media must
     * carry one; unlike the overload above, it has no 'unknown' fallback.
     */
    public static Size findBestSizeForMedia(final Media media, final Size screenSize)
    {
        final Size originalSize = media.getSize("large");
        
        final float originalToScreenRatio = screenSize.getWidth() * 1.0f / originalSize.getWidth();
        final int scaledMediaWidth = (int)(originalSize.getWidth() * originalToScreenRatio);
        final int scaledMediaHeight = (int)(originalSize.getHeight() * originalToScreenRatio);
        
        
        return new Size(scaledMediaWidth, scaledMediaHeight);
    }
    
    /**
     * Maps the local media type code to the API type string; codes outside 0 to 2 become
     * 'unknown'.
     */
    public static String getApiMediaTypeForMedia(@NonNull final com.daldezo.owly.model.Media media)
    {
        Preconditions.nonNull(media);
        
        switch(media.getType())
        {
            case 0 : return "photo";
            case 1 : return "video";
            case 2 : return "visualized_text";
            default : return "unknown";
        }
    }
    
    public static Size fromBitmapSizeToApiSize(final BitmapUtils.Size size)
    {
        return new Size(size.getWidth(), size.getHeight());
    }
    
    /**
     * Each local medium becomes a new API Media whose path fills both URL fields and whose size is
     * stored under 'unknown'.
     */
    public static List<Media> toApiMedia(@NonNull final List<com.daldezo.owly.model.Media> media)
    {
        Preconditions.nonNull(media);
        
        final List<Media> apiMedia = new ArrayList<>();
        Media currentApiMedia;
        
        for(final com.daldezo.owly.model.Media medium : media)
        {
            currentApiMedia = new Media();
    
            currentApiMedia.setType(getApiMediaTypeForMedia(medium));
            currentApiMedia.setId(medium.getId());
            currentApiMedia.setMediaUrl(medium.getPath());
            currentApiMedia.setMediaUrlHttps(medium.getPath());
            currentApiMedia.addSize("unknown", medium.getSize());
    
            // When either dimension is zero, a 1920x1920 size is added under the same 'unknown'
            // key after the real one.
            if((medium.getSize().getWidth() == 0) || (medium.getSize().getHeight() == 0))
            {
                currentApiMedia.addSize("unknown", new Size(1920, 1920));
            }
            
            apiMedia.add(currentApiMedia);
        }
        
        return apiMedia;
    }
    
    /**
     * Downloads without OAuth credentials by passing null to the full overload.
     */
    public static void downloadFile(final Context context, final Media media)
    {
        downloadFile(context, media, null);
    }
    
    public static void downloadFile(@NonNull final Context context,
                                    @NonNull final Media media,
                                    @Nullable final OAuthCredentials authCredentials)
    {
        Preconditions.nonNull(context);
        Preconditions.nonNull(media);
        
        FileDownloadingService.download(context, media, authCredentials);
    }
    
    public static void loadImageMedia(final ImageView imageView,
                                      final Media media,
                                      final Size size,
                                      final Callback callback)
    {
        loadImageMedia(imageView, media.getImageUrlForSize(size), size, callback);
    }
    
    public static void loadImageMedia(final ImageView imageView,
                                      final String imageUrl,
                                      final Size size,
                                      final Callback callback)
    {
        ImageLoadingUtil.loadAttachmentImage(
            imageView,
            new Config.Builder(size.getWidth(), size.getHeight())
                .callback(callback)
                .animate(true)
                .build(),
            imageUrl
        );
    }
    
}
