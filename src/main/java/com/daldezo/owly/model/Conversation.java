/*
 * Mutable holder filled through chained setters, each returning this; no field is checked or
 * required. Identity rests on mId alone, so sender, message and read state can change while the
 * object is a HashMap key, but calling setId on it afterwards loses it there. Fresh objects that
 * keep the default id all equal one another.
 */
package com.daldezo.owly.model;

import android.content.Context;
import android.text.TextUtils;

import com.daldezo.owly.R;
import com.daldezo.owly.api.model.Attachment;
import com.daldezo.owly.api.model.Entities;
import com.daldezo.owly.api.model.Media;
import com.daldezo.owly.api.model.User;

import java.io.Serializable;

/**
 * A direct-message conversation as the conversations list shows it: the other party (whose id is
 * the conversation's id), the last message and whether it was read. Conversations are the same
 * when their ids are.
 */
public class Conversation implements Serializable
{
    /**
     * -1 here and in the two message ids below marks a value not set yet.
     */
    private long mId = -1;
    private long mCreationTime;
    private long mMessageSenderId = -1;
    private long mMessageRecipientId = -1;

    private User mSender;
    private User mRecipient;

    private String mMessageText;
    private Entities mMessageEntities;
    private Attachment mMessageAttachment;

    private boolean mIsRead;

    public long getCreationTime()
    {
        return mCreationTime;
    }

    public long getId()
    {
        return mId;
    }

    public long getMessageSenderId()
    {
        return mMessageSenderId;
    }

    public String getMessageText()
    {
        return mMessageText;
    }

    /**
     * The last message as one line: its text, or the kind of its media when it has no text,
     * prefixed when the signed-in user sent it.
     */
    public CharSequence getMessageTextSummary(final Context context, final boolean isSentByMe)
    {
        // Null text counts as empty, and trimming lets whitespace-only text fall through to the
        // media label.
        String summary = (mMessageText != null) ? mMessageText.trim() : "";

        // A media label replaces the text only when there is no text and the attachment has media;
        // otherwise an empty summary stays empty.
        if(TextUtils.isEmpty(summary) && mMessageAttachment != null && mMessageAttachment.hasMedia())
        {
            final Media media = mMessageAttachment.getMedia();
            // Video is checked before GIF, and any other media is labelled an image.
            summary = context.getString(media.isVideo() ? R.string.video : (media.isGif() ? R.string.gif : R.string.image));
        }

        // The sent template wraps whatever summary was chosen, even an empty one; e.g. a sent
        // message whose text is two spaces and whose media is a video becomes the template around
        // the video label.
        return isSentByMe ? context.getString(R.string.conversation_message_summary_sent_template, summary) : summary;
    }

    public User getRecipient()
    {
        return mRecipient;
    }

    public User getSender()
    {
        return mSender;
    }

    public boolean isRead()
    {
        return mIsRead;
    }

    public Conversation setCreationTime(final long creationTime)
    {
        mCreationTime = creationTime;
        return this;
    }

    public Conversation setId(final long id)
    {
        mId = id;
        return this;
    }

    public Conversation setMessageAttachment(final Attachment messageAttachment)
    {
        mMessageAttachment = messageAttachment;
        return this;
    }

    public Conversation setMessageEntities(final Entities messageEntities)
    {
        mMessageEntities = messageEntities;
        return this;
    }

    public Conversation setMessageRecipientId(final long messageRecipientId)
    {
        mMessageRecipientId = messageRecipientId;
        return this;
    }

    public Conversation setMessageSenderId(final long messageSenderId)
    {
        mMessageSenderId = messageSenderId;
        return this;
    }

    public Conversation setMessageText(final String messageText)
    {
        mMessageText = messageText;
        return this;
    }

    public Conversation setRead(final boolean isRead)
    {
        mIsRead = isRead;
        return this;
    }

    public Conversation setRecipient(final User recipient)
    {
        mRecipient = recipient;
        return this;
    }

    public Conversation setSender(final User sender)
    {
        mSender = sender;
        return this;
    }

    @Override
    public boolean equals(final Object object)
    {
        return (object instanceof Conversation) && (((Conversation) object).mId == mId);
    }

    @Override
    public int hashCode()
    {
        // Hashes the same value that equals compares, keeping the two consistent; Long.hashCode
        // XORs the high and low 32 bits, so the unset id -1 hashes to 0.
        return Long.valueOf(mId).hashCode();
    }
}
