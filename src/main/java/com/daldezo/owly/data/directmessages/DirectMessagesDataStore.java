package com.daldezo.owly.data.directmessages;

import com.daldezo.owly.api.model.DirectMessage;
import com.daldezo.owly.data.util.Params;
import com.daldezo.owly.model.Conversation;
import com.daldezo.owly.model.Response;

import java.util.Collection;
import java.util.List;

/**
 * The direct messages of a holder (the params' holder id, or the params' app account for the
 * server).
 */
public interface DirectMessagesDataStore {

    Response<List<DirectMessage>, Throwable> getAllDirectMessages(Params params);

    Response<List<DirectMessage>, Throwable> getUserDirectMessages(long participantId, Params params);

    Response<List<DirectMessage>, Throwable> createDirectMessages(Collection<DirectMessage> directMessages, Params params);

    Response<List<Conversation>, Throwable> getConversations(Params params);

    /**
     * Sends a message (with the device image at the media path attached, when given) and answers
     * the message created. The database store keeps sent messages through createDirectMessages.
     */
    Response<DirectMessage, Throwable> sendDirectMessage(long recipientId, String text, String mediaPath, Params params);

    Response<Boolean, Throwable> deleteDirectMessage(DirectMessage directMessage, Params params);

}
