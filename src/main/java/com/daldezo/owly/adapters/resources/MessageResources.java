/*
 * Computes the bubble metrics once, at construction, from the screen width and fixed dp sizes, and
 * keeps the conversation for the message items. Because nothing is recomputed later, a different
 * screen width is reflected only in newly built resources.
 */
package com.daldezo.owly.adapters.resources;

import android.content.Context;

import com.daldezo.owly.api.model.User;
import com.daldezo.owly.model.AppSettings;
import com.daldezo.owly.model.Conversation;
import com.daldezo.owly.util.Utils;

/**
 * What the message bubbles of a conversation need: the conversation itself and the bubble
 * metrics (in pixels), derived from the screen width.
 */
public class MessageResources extends CommonResources
{

    /**
     * The conversation the bubbles belong to, handed to the items through getConversation.
     */
    private final Conversation mConversation;

    /**
     * Two caps on the bubble width: a narrower one for bubbles with an attachment and a wider one
     * for the rest.
     */
    private final float mItemWithAttachmentMaxWidth;
    private final float mItemMaxWidth;
    private final float mItemPadding;
    private final float mPartialCornerRadius;
    private final float mFullCornerRadius;
    private final float mItemSpacing;


    private MessageResources(final Context context, final AppSettings appSettings, final User signedInUser, final Conversation conversation)
    {
        super(appSettings, signedInUser);

        // Only the first element of the screen size is used, as the width.
        final int screenWidth = Utils.getScreenSize(context)[0];

        mConversation = conversation;
        // On a 1080-pixel-wide screen this is 756 pixels, and the next line gives 864.
        mItemWithAttachmentMaxWidth = (screenWidth * 0.7f);
        mItemMaxWidth = (screenWidth * 0.8f);
        // These four are dp values turned into pixels for the current display.
        mItemPadding = Utils.dpToPx(context, 8);
        mPartialCornerRadius = Utils.dpToPx(context, 4);
        mFullCornerRadius = Utils.dpToPx(context, 18);
        mItemSpacing = Utils.dpToPx(context, 2);
    }


    public static MessageResources init(final Context context, final AppSettings appSettings, final User signedInUser, final Conversation conversation)
    {
        return new MessageResources(context, appSettings, signedInUser, conversation);
    }


    public Conversation getConversation()
    {
        return mConversation;
    }


    public float getItemWithAttachmentMaxWidth()
    {
        return mItemWithAttachmentMaxWidth;
    }


    public float getItemMaxWidth()
    {
        return mItemMaxWidth;
    }


    public float getItemPadding()
    {
        return mItemPadding;
    }


    public float getPartialCornerRadius()
    {
        return mPartialCornerRadius;
    }


    public float getFullCornerRadius()
    {
        return mFullCornerRadius;
    }


    public float getItemSpacing()
    {
        return mItemSpacing;
    }

}
