/*
 * Reads, sends and deletes the signed-in user's direct messages. Each method signs its request
 * through the base class's createAuthorizationHeader and runs it with execute. The list call
 * parses the raw JSON page into DirectMessage objects. The send call builds the JSON event body by
 * hand, and that body is not part of the signature.
 */
package com.daldezo.owly.api.repositories.concrete;

import com.daldezo.owly.api.Endpoints;
import com.daldezo.owly.api.model.DirectMessage;
import com.daldezo.owly.api.model.OAuthCredentials;
import com.daldezo.owly.api.model.Parameter;
import com.daldezo.owly.api.model.responses.ApiResponse;
import com.daldezo.owly.api.model.responses.directmessages.DirectMessages;
import com.daldezo.owly.api.repositories.DirectMessagesRepository;
import com.daldezo.owly.api.services.TwitterService;
import com.daldezo.owly.api.util.Params;
import com.google.gson.JsonObject;

import java.util.ArrayList;

/**
 * Direct-messages calls against the service: the signed-in user's sent and received messages,
 * a page at a time ({"events": [...], "next_cursor": ...}), sending a message and deleting one.
 */
public class DirectMessagesRepositoryImpl extends BaseRepository implements DirectMessagesRepository
{
    public DirectMessagesRepositoryImpl(final TwitterService service)
    {
        super(service);
    }

    @Override
    public DirectMessages getDirectMessages(final OAuthCredentials credentials, final Params params)
    {
        // A cursor of 0 or less becomes null, so the first page sends no cursor; the same value
        // goes to the signed parameter and to the query.
        final Long cursor = idOrNull(params.getNextCursor());
        final String authHeader = createAuthorizationHeader("GET", Endpoints.DirectMessages.LIST.absolutePath, credentials,
                new Parameter("count", Integer.toString(params.getLimit())),
                new Parameter("cursor", stringOf(cursor)));
        final JsonObject json = execute(service.getDirectMessages(authHeader, params.getLimit(), cursor));
        // Reads the array under "events"; the ApiResponse itself is kept on the returned page, so
        // the caller has more than the messages.
        final ApiResponse apiResponse = new ApiResponse("events").fromJson(json);
        final ArrayList<DirectMessage> messages = new ArrayList<>();

        for(JsonObject message : apiResponse.getResults())
        {
            // Each event object becomes one DirectMessage, in the order the page lists them.
            messages.add(new DirectMessage().fromJson(message));
        }

        final DirectMessages directMessages = new DirectMessages(messages);
        directMessages.setApiResponse(apiResponse);

        return directMessages;
    }

    @Override
    public DirectMessage sendDirectMessage(final OAuthCredentials credentials, final long recipientId, final String text, final Long mediaId)
    {
        final JsonObject target = new JsonObject();
        // Ids are written as strings in the body, e.g. recipient 123 gives "recipient_id": "123".
        target.addProperty("recipient_id", Long.toString(recipientId));

        final JsonObject data = new JsonObject();
        data.addProperty("text", text);

        // The attachment is added only with a media id, giving message_data {"text": ...,
        // "attachment": {"type": "media", "media": {"id": "456"}}}.
        if(mediaId != null)
        {
            final JsonObject media = new JsonObject();
            media.addProperty("id", mediaId.toString());

            final JsonObject attachment = new JsonObject();
            attachment.addProperty("type", "media");
            attachment.add("media", media);
            data.add("attachment", attachment);
        }

        final JsonObject messageCreate = new JsonObject();
        messageCreate.add("target", target);
        messageCreate.add("message_data", data);

        final JsonObject event = new JsonObject();
        event.addProperty("type", DirectMessage.TYPE_MESSAGE_CREATE);
        event.add("message_create", messageCreate);

        final JsonObject body = new JsonObject();
        body.add("event", event);

        // No parameters are signed, because the message travels in the JSON body.
        final String authHeader = createAuthorizationHeader("POST", Endpoints.DirectMessages.NEW.absolutePath, credentials);
        final JsonObject json = execute(service.sendDirectMessage(authHeader, body));

        // The created message comes back under "event".
        return new DirectMessage().fromJson(json.getAsJsonObject("event"));
    }

    @Override
    public void deleteDirectMessage(final OAuthCredentials credentials, final long id)
    {
        // The id is both signed and sent as the query. The empty reply is dropped, but a failure
        // still throws from execute.
        execute(service.deleteDirectMessage(createAuthorizationHeader("DELETE", Endpoints.DirectMessages.DELETE.absolutePath, credentials,
                new Parameter("id", Long.toString(id))), id));
    }
}
