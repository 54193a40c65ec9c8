package com.daldezo.owly.adapters.resources;

import android.content.Context;

import com.daldezo.owly.api.model.User;
import com.daldezo.owly.model.AppSettings;
import com.daldezo.owly.util.Utils;

/**
 * What the conversation rows need: the size of the recipient's picture and of its letter mark.
 */
public class ConversationsResources extends CommonResources
{

    private final int mProfilePicSize;
    private final int mProfilePicMarkSize;


    protected ConversationsResources(final Context context, final AppSettings appSettings, final User signedInUser)
    {
        super(appSettings, signedInUser);

        mProfilePicSize = Utils.dpToPx(context, 48);
        mProfilePicMarkSize = Utils.spToPx(context, 20);
    }


    public static ConversationsResources init(final Context context, final User signedInUser, final AppSettings appSettings)
    {
        return new ConversationsResources(context, appSettings, signedInUser);
    }


    public int getProfilePicSize()
    {
        return mProfilePicSize;
    }


    /**
     * The text size of the letter mark, in pixels.
     */
    public int getProfilePicMarkSize()
    {
        return mProfilePicMarkSize;
    }

}
