package com.daldezo.owly.api.repositories;

import com.daldezo.owly.api.model.DirectMessage;
import com.daldezo.owly.api.model.OAuthCredentials;
import com.daldezo.owly.api.model.responses.directmessages.DirectMessages;
import com.daldezo.owly.api.util.Params;

/**
 * The direct-messages calls of the API, made with the given user's credentials. A failed call
 * throws ApiException.
 */
public interface DirectMessagesRepository
{
    DirectMessages getDirectMessages(OAuthCredentials credentials, Params params);

    /**
     * Sends a message, with the uploaded media of the given id attached (none when null), and
     * returns it as created.
     */
    DirectMessage sendDirectMessage(OAuthCredentials credentials, long recipientId, String text, Long mediaId);

    /**
     * Deletes the message of the given id.
     */
    void deleteDirectMessage(OAuthCredentials credentials, long id);
}
