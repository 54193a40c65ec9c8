/*
 * Builds conversation events only through remove, with type 1 and the sender's tag, so a receiver
 * can skip its own posts with isOriginatedFrom. Options stay 0, so isExhausted never reports these
 * events as used up.
 */
package com.daldezo.owly.events;

import com.daldezo.owly.model.Conversation;
import com.daldezo.owly.util.Tagger;

/**
 * Conversation actions. ACTION_REMOVED carries the removed Conversation.
 */
public class ConversationEvent extends BusEvent<Object> {


    public static final int ACTION_REMOVED = 1;

    public final int action;


    private ConversationEvent(final int action, final Object attachment, final Object tagSource) {
        super(1, attachment, Tagger.tag(tagSource));

        this.action = action;
    }

    public static ConversationEvent remove(final Conversation conversation, final Object tagSource) {
        return new ConversationEvent(ACTION_REMOVED, conversation, tagSource);
    }

}
