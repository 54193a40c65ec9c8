/*
 * Holds one direct message and converts it both ways between Gson objects and the nested
 * message-event layout. fromJson walks the event's message_create, target and message_data objects
 * and calls the chained setters, and toJson builds the same nesting from the getters. Ids and
 * timestamps are kept as longs and written back as decimal strings. Entities and Attachment
 * convert their own nested objects. The sender and recipient User objects are never read from or
 * written to JSON; only the setters and the copy constructor fill them.
 */
package com.daldezo.owly.api.model;

import com.daldezo.owly.util.JsonConverter;
import com.daldezo.owly.util.interfaces.JsonConvertable;
import com.google.gson.JsonObject;

import java.io.Serializable;

/**
 * A direct message, read from and written to the API's message event:
 * {"type": "message_create", "id": "...", "created_timestamp": "...", "message_create":
 * {"target": {"recipient_id": "..."}, "sender_id": "...", "message_data": {"text": "...",
 * "entities": {...}, "attachment": {...}}}}. The sender and recipient users and the read state
 * are the app's own. Setters return this, so calls can be chained.
 */
public class DirectMessage implements Serializable, JsonConvertable<DirectMessage, JsonObject>
{
    /**
     * The type every message starts with through the no-argument constructor; fromJson replaces it
     * with whatever type the event names.
     */
    public static final String TYPE_MESSAGE_CREATE = "message_create";

    private long id;
    private long creationTime;
    private long senderId;
    private long recipientId;

    private String type;
    private String text;

    private User sender;
    private User recipient;

    private Entities entities;
    private Attachment attachment;

    private boolean isRead;

    /**
     * -1 marks ids that are not known, while creationTime stays 0 and isRead stays false. With
     * these defaults toJson writes "-1" for id, sender_id and recipient_id and "0" for
     * created_timestamp.
     */
    public DirectMessage()
    {
        this.id = -1;
        this.senderId = -1;
        this.recipientId = -1;
        this.type = TYPE_MESSAGE_CREATE;
    }

    public DirectMessage(final String json)
    {
        // The defaults are set first, so keys the string lacks keep the -1 ids and the
        // message_create type.
        this();
        fromJson(JsonConverter.fromJsonStringToJsonObject(json));
    }

    public DirectMessage(final DirectMessage message)
    {
        // A null argument throws NullPointerException before any field is set.
        if(message == null)
        {
            throw new NullPointerException("You must pass a non-null DirectMessage Object in order to be able to copy it.");
        }

        this.id = message.id;
        this.creationTime = message.creationTime;
        this.senderId = message.senderId;
        this.recipientId = message.recipientId;
        this.type = message.type;
        this.text = message.text;
        this.isRead = message.isRead;

        // The copy gets its own User, Entities and Attachment instances, built by their copy
        // constructors, instead of the original's references; ones the original lacks stay null.
        if(message.hasSender()) this.sender = new User(message.sender);
        if(message.hasRecipient()) this.recipient = new User(message.recipient);
        if(message.hasEntities()) this.entities = new Entities(message.entities);
        if(message.hasAttachment()) this.attachment = new Attachment(message.attachment);
    }

    /**
     * Fills this instance from a message event; keys that are absent or JSON null keep the
     * current values. Ids and timestamps may be strings or numbers.
     */
    @Override
    public DirectMessage fromJson(final JsonObject json)
    {
        // A null object returns null rather than this, so a chain such as new
        // DirectMessage().fromJson(x).getId() needs x to be non-null.
        if(json == null)
        {
            return null;
        }

        // Gson's getAsLong reads both 12345 and "12345", so ids written as strings by toJson read
        // back as the same long.
        if(has(json, "id")) setId(json.get("id").getAsLong());
        if(has(json, "type")) setType(json.get("type").getAsString());
        if(has(json, "created_timestamp")) setCreationTime(json.get("created_timestamp").getAsLong());
        // "read" is the key toJson writes isRead under, so a message written by toJson and read
        // back keeps its read state.
        if(has(json, "read")) setRead(json.get("read").getAsBoolean());

        if(has(json, "message_create"))
        {
            final JsonObject messageCreate = json.getAsJsonObject("message_create");

            if(has(messageCreate, "sender_id")) setSenderId(messageCreate.get("sender_id").getAsLong());

            // The recipient sits one level deeper, under target, so both levels are checked; a
            // message_create without target keeps the current recipientId.
            if(has(messageCreate, "target") && has(messageCreate.getAsJsonObject("target"), "recipient_id"))
            {
                setRecipientId(messageCreate.getAsJsonObject("target").get("recipient_id").getAsLong());
            }

            if(has(messageCreate, "message_data"))
            {
                final JsonObject data = messageCreate.getAsJsonObject("message_data");

                if(has(data, "text")) setText(data.get("text").getAsString());
                // Entities and attachment are replaced by fresh instances built from the nested
                // objects, not merged into the existing ones.
                if(has(data, "entities")) setEntities(new Entities().fromJson(data.getAsJsonObject("entities")));
                if(has(data, "attachment")) setAttachment(new Attachment().fromJson(data.getAsJsonObject("attachment")));
            }
        }

        return this;
    }

    /**
     * Treats a key mapped to JSON null like an absent key, so {"text": null} leaves text unchanged
     * instead of failing in getAsString.
     */
    private static boolean has(final JsonObject json, final String key)
    {
        return json.has(key) && !json.get(key).isJsonNull();
    }

    public Attachment getAttachment()
    {
        return attachment;
    }

    public long getCreationTime()
    {
        return creationTime;
    }

    public Entities getEntities()
    {
        return entities;
    }

    public long getId()
    {
        return id;
    }

    public User getRecipient()
    {
        return recipient;
    }

    public long getRecipientId()
    {
        return recipientId;
    }

    public User getSender()
    {
        return sender;
    }

    public long getSenderId()
    {
        return senderId;
    }

    public String getText()
    {
        return text;
    }

    public String getType()
    {
        return type;
    }

    public boolean hasAttachment()
    {
        return (attachment != null);
    }

    public boolean hasEntities()
    {
        return (entities != null);
    }

    public boolean hasRecipient()
    {
        return (recipient != null);
    }

    public boolean hasSender()
    {
        return (sender != null);
    }

    public boolean isRead()
    {
        return isRead;
    }

    public DirectMessage setAttachment(final Attachment attachment)
    {
        this.attachment = attachment;
        return this;
    }

    public DirectMessage setCreationTime(final long creationTime)
    {
        this.creationTime = creationTime;
        return this;
    }

    public DirectMessage setEntities(final Entities entities)
    {
        this.entities = entities;
        return this;
    }

    public DirectMessage setId(final long id)
    {
        this.id = id;
        return this;
    }

    public DirectMessage setRead(final boolean isRead)
    {
        this.isRead = isRead;
        return this;
    }

    public DirectMessage setRecipient(final User recipient)
    {
        this.recipient = recipient;
        return this;
    }

    public DirectMessage setRecipientId(final long recipientId)
    {
        this.recipientId = recipientId;
        return this;
    }

    public DirectMessage setSender(final User sender)
    {
        this.sender = sender;
        return this;
    }

    public DirectMessage setSenderId(final long senderId)
    {
        this.senderId = senderId;
        return this;
    }

    public DirectMessage setText(final String text)
    {
        this.text = text;
        return this;
    }

    public DirectMessage setType(final String type)
    {
        this.type = type;
        return this;
    }

    /**
     * Writes the message event, as the API takes it when a message is sent, plus the app's
     * "read" state.
     */
    @Override
    public JsonObject toJson()
    {
        final JsonObject data = new JsonObject();
        // A null text goes out as JSON null through addProperty, which fromJson then skips.
        data.addProperty("text", getText());

        if(hasEntities()) data.add("entities", getEntities().toJson());
        if(hasAttachment()) data.add("attachment", getAttachment().toJson());

        final JsonObject target = new JsonObject();
        // Ids go out as decimal strings, e.g. recipientId 42 becomes "42"; fromJson's getAsLong
        // turns them back into 42.
        target.addProperty("recipient_id", Long.toString(getRecipientId()));

        final JsonObject messageCreate = new JsonObject();
        messageCreate.add("target", target);
        messageCreate.addProperty("sender_id", Long.toString(getSenderId()));
        messageCreate.add("message_data", data);

        final JsonObject json = new JsonObject();
        json.addProperty("type", getType());
        json.addProperty("id", Long.toString(getId()));
        json.addProperty("created_timestamp", Long.toString(getCreationTime()));
        // The sender and recipient User objects are not written, so a round trip through toJson
        // and fromJson keeps only their ids.
        json.addProperty("read", isRead());
        json.add("message_create", messageCreate);

        return json;
    }
}
