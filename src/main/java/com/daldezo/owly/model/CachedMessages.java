package com.daldezo.owly.model;

import com.daldezo.owly.api.model.DirectMessage;

import java.util.HashMap;
import java.util.List;

/**
 * The messages already loaded for each conversation, kept while the app runs so a conversation
 * opens with them at once.
 */
public class CachedMessages
{
    private final HashMap<Conversation, List<DirectMessage>> mMessages = new HashMap<>();

    /**
     * The conversation's cached messages, or null when none are cached.
     */
    public List<DirectMessage> get(final Conversation conversation)
    {
        return mMessages.get(conversation);
    }

    public CachedMessages put(final Conversation conversation, final List<DirectMessage> messages)
    {
        mMessages.put(conversation, messages);
        return this;
    }
}
