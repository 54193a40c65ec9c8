/*
 * Answers the direct message calls from the local database through the static
 * DirectMessagesTableOld helpers. Each call opens the database with Database.init and runs inside
 * DataStoreCommon.of. The holder is a User carrying only the params' holder id, and reads pass
 * params.toCommonParameters() on to the table. Sending has no database form here, while deleting
 * hands the context rather than an opened database to its helper.
 */
package com.daldezo.owly.data.directmessages;

import android.content.Context;

import com.daldezo.owly.api.model.DirectMessage;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.data.util.DataStoreCommon;
import com.daldezo.owly.data.util.Params;
import com.daldezo.owly.db.tables.concrete.sqlite.Database;
import com.daldezo.owly.db.tables.old.DirectMessagesTableOld;
import com.daldezo.owly.model.Conversation;
import com.daldezo.owly.model.Response;

import java.util.Collection;
import java.util.List;

/**
 * The direct messages stored for the params' holder.
 */
public final class DirectMessagesDatabaseDataStore implements DirectMessagesDataStore {

    private final Context mContext;


    public DirectMessagesDatabaseDataStore(final Context context) {
        mContext = context.getApplicationContext();
    }


    private static User holder(final Params params) {
        // Only the id is set on this user; its other fields keep User's defaults, so the table
        // helpers receive nothing about the holder but the id.
        return new User().setId(params.getHolderId());
    }

    @Override
    public Response<List<DirectMessage>, Throwable> getAllDirectMessages(final Params params) {
        return DataStoreCommon.of(() -> DirectMessagesTableOld.getAllDirectMessages(Database.init(mContext), holder(params), params.toCommonParameters()));
    }

    /**
     * The table reads the messages between its user and participant from the participant's copy,
     * so the holder goes in as the participant.
     */
    @Override
    public Response<List<DirectMessage>, Throwable> getUserDirectMessages(final long participantId, final Params params) {
        return DataStoreCommon.of(() -> DirectMessagesTableOld.getUserDirectMessages(Database.init(mContext), new User().setId(participantId), holder(params), params.toCommonParameters()));
    }

    @Override
    public Response<List<DirectMessage>, Throwable> createDirectMessages(final Collection<DirectMessage> directMessages, final Params params) {
        // The true flag is passed through to saveDirectMessages as given; the answer is whatever
        // list that helper returns.
        return DataStoreCommon.of(() -> DirectMessagesTableOld.saveDirectMessages(Database.init(mContext), directMessages, holder(params), true));
    }

    @Override
    public Response<List<Conversation>, Throwable> getConversations(final Params params) {
        return DataStoreCommon.of(() -> DirectMessagesTableOld.getConversations(Database.init(mContext), holder(params), params.toCommonParameters()));
    }

    @Override
    public Response<DirectMessage, Throwable> sendDirectMessage(final long recipientId, final String text, final String mediaPath, final Params params) {
        // This store always answers unsupported; sending has to go through the server store, and
        // the result can then be saved here with createDirectMessages.
        return DataStoreCommon.unsupported("Sending a direct message");
    }

    @Override
    public Response<Boolean, Throwable> deleteDirectMessage(final DirectMessage directMessage, final Params params) {
        // Unlike the other calls, this helper takes the context, not a database from
        // Database.init.
        return DataStoreCommon.of(() -> DirectMessagesTableOld.deleteDirectMessage(mContext, directMessage, holder(params)));
    }

}
