package com.daldezo.owly.adapters.resources;

import android.content.Context;

import com.daldezo.owly.api.model.User;
import com.daldezo.owly.model.AppSettings;

/**
 * What the user rows of a new conversation need; the same as the conversation rows.
 */
public class NewConversationResources extends ConversationsResources
{

    private NewConversationResources(final Context context, final AppSettings appSettings, final User signedInUser)
    {
        super(context, appSettings, signedInUser);
    }


    public static NewConversationResources init(final Context context, final AppSettings appSettings, final User signedInUser)
    {
        return new NewConversationResources(context, appSettings, signedInUser);
    }

}
