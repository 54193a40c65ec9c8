package com.daldezo.owly.twitter4j.converters;

import com.daldezo.owly.OwlyApplication;
import com.daldezo.owly.api.TwitterAPI;
import com.daldezo.owly.api.model.Attachment;
import com.daldezo.owly.api.model.DirectMessage;
import com.daldezo.owly.api.model.Entities;
import com.daldezo.owly.api.model.Media;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.api.util.Params;
import com.daldezo.owly.model.AppAccount;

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
                .setSender(findUser(message.getSenderId()))
                .setRecipient(findUser(message.getRecipientId()))
                .setEntities(entities);

        // A message's media is its attachment in the API's own objects.
        if(entities.hasMedia())
        {
            directMessage.setAttachment(new Attachment(Attachment.TYPE_MEDIA, entities.getMedia()[0]));
            entities.setMedia(new Media[0]);
        }

        return directMessage;
    }

    /**
     * twitter4j names a message's users by their ids alone (its getSender and getRecipient throw
     * since 4.0.7), so they are the selected user or looked up with the selected account.
     */
    private static User findUser(final long userId)
    {
        final OwlyApplication application = OwlyApplication.getInstance();
        final User selectedUser = application.getUsersRepository().getSelectedSignedInUserSync().getResult();

        if((selectedUser == null) || (selectedUser.getId() == userId))
        {
            return selectedUser;
        }

        final AppAccount account = application.getAccountsRepository().getAccountSync(selectedUser).getResult();
        return ((account != null) ? TwitterAPI.getInstance().getUsersRepository().getUser(account.getCredentials(), userId, new Params.Builder().build()) : null);
    }
}
