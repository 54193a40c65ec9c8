package com.daldezo.owly.adapters.resources;

import android.content.Context;

import com.daldezo.owly.api.model.User;
import com.daldezo.owly.model.AppSettings;
import com.daldezo.owly.model.Media;

import java.util.List;

/**
 * What the gallery items need: the media the user has picked so far.
 */
public class MediaResources extends CommonResources
{

    private final List<Media> mSelectedMedia;


    private MediaResources(final AppSettings appSettings, final User signedInUser, final List<Media> selectedMedia)
    {
        super(appSettings, signedInUser);

        mSelectedMedia = selectedMedia;
    }


    /**
     * The list is kept, not copied, so picking media later shows in the items.
     */
    public static MediaResources init(final Context context, final AppSettings appSettings, final User signedInUser, final List<Media> selectedMedia)
    {
        return new MediaResources(appSettings, signedInUser, selectedMedia);
    }


    public List<Media> getSelectedMedia()
    {
        return mSelectedMedia;
    }

}
