package com.daldezo.owly.data.directmessages;

import com.daldezo.owly.api.TwitterAPI;
import com.daldezo.owly.api.model.DirectMessage;
import com.daldezo.owly.data.util.DataStoreCommon;
import com.daldezo.owly.data.util.Params;
import com.daldezo.owly.model.Conversation;
import com.daldezo.owly.model.Response;

import java.io.File;
import java.util.Collection;
import java.util.List;

/**
 * The direct messages of the params' app account, as the server gives them.
 */
public final class DirectMessagesServerDataStore implements DirectMessagesDataStore {

    @Override
    public Response<List<DirectMessage>, Throwable> getAllDirectMessages(final Params params) {
        return DataStoreCommon.of(() -> TwitterAPI.getInstance()
                                                  .getDirectMessagesRepository()
                                                  .getDirectMessages(DataStoreCommon.credentials(params), DataStoreCommon.toApiParams(params))
                                                  .getDirectMessages());
    }

    @Override
    public Response<List<DirectMessage>, Throwable> getUserDirectMessages(final long participantId, final Params params) {
        return DataStoreCommon.unsupported("The messages of one conversation");
    }

    @Override
    public Response<List<DirectMessage>, Throwable> createDirectMessages(final Collection<DirectMessage> directMessages, final Params params) {
        return DataStoreCommon.unsupported("Storing direct messages");
    }

    @Override
    public Response<List<Conversation>, Throwable> getConversations(final Params params) {
        return DataStoreCommon.unsupported("The conversations");
    }

    @Override
    public Response<DirectMessage, Throwable> sendDirectMessage(final long recipientId, final String text, final String mediaPath, final Params params) {
        return DataStoreCommon.of(() -> {
            final TwitterAPI api = TwitterAPI.getInstance();
            final Long mediaId = ((mediaPath != null) ? api.getTweetsRepository().uploadMedia(DataStoreCommon.credentials(params), new File(mediaPath)).getId() : null);

            return api.getDirectMessagesRepository().sendDirectMessage(DataStoreCommon.credentials(params), recipientId, text, mediaId);
        });
    }

}
