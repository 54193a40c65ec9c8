package com.daldezo.owly.twitter4j.converters;

import com.daldezo.owly.api.model.Attachment;
import com.daldezo.owly.api.model.DirectMessage;
import com.daldezo.owly.api.model.Entities;
import com.daldezo.owly.api.model.Media;

/**
 * Turns twitter4j's direct messages (from the streaming API) into the app's direct messages.
 */
public final class DirectMessageConverter
{
    private DirectMessageConverter() {}

    public static DirectMessage fromDirectMessageToApiDirectMessage(final twitter4j.DirectMessage message)
    {
        if(message == null)
        {
            return null;
        }

        final Entities entities = EntitiesConverter.fromEntitySupportToApiEntities(message);
        final DirectMessage directMessage = new DirectMessage()
                .setId(message.getId())
                .setCreationTime((message.getCreatedAt() != null) ? message.getCreatedAt().getTime() : 0L)
                .setSenderId(message.getSenderId())
                .setRecipientId(message.getRecipientId())
                .setText(message.getText())
                .setSender(UserConverter.fromUserToApiUser(message.getSender()))
                .setRecipient(UserConverter.fromUserToApiUser(message.getRecipient()))
                .setEntities(entities);

        // A message's media is its attachment in the API's own objects.
        if(entities.hasMedia())
        {
            directMessage.setAttachment(new Attachment(Attachment.TYPE_MEDIA, entities.getMedia()[0]));
            entities.setMedia(new Media[0]);
        }

        return directMessage;
    }
}
