/*
 * Fetches, sends and deletes direct messages on the network through the TwitterAPI singleton,
 * signing each request with DataStoreCommon.credentials of the params. Listing reads every message
 * of the account in allDirectMessages and passes it through withUsers, which fetches each distinct
 * user id once and binds the results to the messages. getUserDirectMessages filters that full list
 * by participant. Storing messages and building conversations have no server form here and answer
 * DataStoreCommon.unsupported.
 */
package com.daldezo.owly.data.directmessages;

import com.daldezo.owly.api.TwitterAPI;
import com.daldezo.owly.api.model.DirectMessage;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.data.util.DataStoreCommon;
import com.daldezo.owly.data.util.Params;
import com.daldezo.owly.model.Conversation;
import com.daldezo.owly.model.Response;
import com.daldezo.owly.ui.util.ConversationsCommon;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * The direct messages of the params' app account, as the server gives them.
 */
public final class DirectMessagesServerDataStore implements DirectMessagesDataStore {

    /**
     * The network names a message's users by their ids alone: each user is looked up once and
     * bound to the messages.
     */
    private static <T extends Collection<DirectMessage>> T withUsers(final T messages, final Params params) {
        // One entry per distinct id, so a user who appears in many messages is fetched only once.
        final Map<Long, User> users = new HashMap<>();

        for(final long userId : ConversationsCommon.extractUniqueUserIds(messages)) {
            // Each lookup is a separate network request signed with the same credentials and sent
            // with default API params. The API Params class is fully qualified because the store's
            // own Params is imported under the same simple name.
            users.put(userId, TwitterAPI.getInstance().getUsersRepository().getUser(DataStoreCommon.credentials(params), userId, new com.daldezo.owly.api.util.Params.Builder().build()));
        }

        // The same collection is returned with its own type, so both the fetched List and the
        // singleton list from sendDirectMessage pass through.
        ConversationsCommon.bindUsersToDirectMessages(messages, users);
        return messages;
    }

    private static List<DirectMessage> allDirectMessages(final Params params) {
        // Users are bound to the whole fetched page before any caller filters it.
        return withUsers(TwitterAPI.getInstance()
                                   .getDirectMessagesRepository()
                                   .getDirectMessages(DataStoreCommon.credentials(params), DataStoreCommon.toApiParams(params))
                                   .getDirectMessages(), params);
    }

    @Override
    public Response<List<DirectMessage>, Throwable> getAllDirectMessages(final Params params) {
        return DataStoreCommon.of(() -> allDirectMessages(params));
    }

    /**
     * The network lists all of the account's messages; those sent to or by the participant are kept.
     */
    @Override
    public Response<List<DirectMessage>, Throwable> getUserDirectMessages(final long participantId, final Params params) {
        return DataStoreCommon.of(() -> {
            final List<DirectMessage> messages = new ArrayList<>();

            for(final DirectMessage message : allDirectMessages(params)) {
                // A message the account sent to the participant and one the participant sent to
                // the account both pass; messages with anyone else are dropped. Users are fetched
                // for the dropped messages as well, since binding happens in allDirectMessages.
                if((message.getSenderId() == participantId) || (message.getRecipientId() == participantId)) {
                    messages.add(message);
                }
            }

            return messages;
        });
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
            // The image is uploaded first and only its media id travels with the message; without
            // a path the id stays null.
            final Long mediaId = ((mediaPath != null) ? api.getTweetsRepository().uploadMedia(DataStoreCommon.credentials(params), new File(mediaPath)).getId() : null);

            // The sent message is wrapped in a singleton list so withUsers can bind its users, and
            // the single element is then taken back out.
            return withUsers(Collections.singletonList(api.getDirectMessagesRepository().sendDirectMessage(DataStoreCommon.credentials(params), recipientId, text, mediaId)), params).get(0);
        });
    }

    @Override
    public Response<Boolean, Throwable> deleteDirectMessage(final DirectMessage directMessage, final Params params) {
        return DataStoreCommon.of(() -> {
            TwitterAPI.getInstance().getDirectMessagesRepository().deleteDirectMessage(DataStoreCommon.credentials(params), directMessage.getId());
            // Answers true whenever the repository call returns without throwing.
            return true;
        });
    }

}
