/*
 * Converts between adapter items, direct messages, users and conversation summaries, always from
 * the point of view of an app user. Each public method first passes its arguments to
 * Preconditions.nonNull. A conversation's id is the user id of the party other than the app user,
 * and a message counts as read if it is flagged read or the app user sent it.
 * bindUsersToDirectMessages and updateDirectMessagesReadState change the given messages in place;
 * the extract, group and copy methods build new collections instead.
 */
package com.daldezo.owly.ui.util;

import android.accounts.Account;

import androidx.annotation.NonNull;

import com.daldezo.adapster.model.BaseItem;
import com.daldezo.owly.adapters.model.ConversationItem;
import com.daldezo.owly.adapters.model.MessageItem;
import com.daldezo.owly.adapters.model.NewConversationUserItem;
import com.daldezo.owly.api.model.DirectMessage;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.api.util.comparators.DirectMessageComparator;
import com.daldezo.owly.model.AppAccount;
import com.daldezo.owly.model.Conversation;
import com.daldezo.owly.repositories.accounts.AccountsRepository;
import com.daldezo.owly.util.Preconditions;
import com.daldezo.owly.util.extensions.ResponseExtensions;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

public final class ConversationsCommon {
    
    /**
     * Keeps only ConversationItem entries, in list order, and skips every other item type; an
     * input without any returns an empty list.
     */
    public static List<Conversation> extractConversations(@NonNull final List<BaseItem> items) {
        Preconditions.nonNull(items);
        
        final List<Conversation> conversations = new ArrayList<>();
        
        for(final BaseItem item : items) {
            if(item instanceof ConversationItem) {
                conversations.add(((ConversationItem)item).getItemModel());
            }
        }
        
        return conversations;
    }
    
    /**
     * Wraps each user in its own item, preserving order.
     */
    public static List<NewConversationUserItem> toNewConversationUserItems(@NonNull final List<User> users) {
        Preconditions.nonNull(users);
        
        final List<NewConversationUserItem> items = new ArrayList<>();
        
        for(final User user : users) {
            items.add(new NewConversationUserItem(user));
        }
        
        return items;
    }
    
    public static List<DirectMessage> extractDirectMessages(@NonNull final List<BaseItem> items, final boolean computePersistedOnes) {
        Preconditions.nonNull(items);
        
        // Using the list size as maxCount means no cap, since at most that many messages can be
        // collected.
        return extractDirectMessages(items, items.size(), computePersistedOnes);
    }
    
    public static List<DirectMessage> extractDirectMessages(@NonNull final List<BaseItem> items,
                                                            final int maxCount,
                                                            final boolean computePersistedOnes) {
        Preconditions.nonNull(items);
        
        final List<DirectMessage> messages = new ArrayList<>();
        
        for(final BaseItem item : items) {
            // The limit counts only messages actually added, and is checked before each item, so a
            // maxCount of 0 returns an empty list.
            if(messages.size() >= maxCount) {
                break;
            }
            
            if(item instanceof MessageItem) {
                final DirectMessage message = ((MessageItem)item).getItemModel();
                
                // With computePersistedOnes false, only messages whose id is above zero are kept;
                // for example, a message with id 0 is skipped.
                if(computePersistedOnes || message.getId() > 0L) {
                    messages.add(message);
                }
            }
        }
        
        return messages;
    }
    
    public static Conversation toConversation(@NonNull final DirectMessage message, @NonNull final User appUser) {
        Preconditions.nonNull(message);
        Preconditions.nonNull(appUser);
        
        final long conversationId;
        final User sender;
        final User recipient;
        
        // For example, if the app user (id 10) receives a message from user 42, the conversation
        // id becomes 42, its sender is the app user and its recipient is user 42. If the app user
        // sent the message to 42, the id is again 42, so a conversation's sender is always the app
        // user's side.
        if(message.getSenderId() == appUser.getId()) {
            conversationId = message.getRecipientId();
            sender = message.getSender();
            recipient = message.getRecipient();
        } else {
            conversationId = message.getSenderId();
            sender = message.getRecipient();
            recipient = message.getSender();
        }
        
        // The message ids keep the original direction of the message, while sender and recipient
        // are normalised to the app user's side.
        return new Conversation()
                .setId(conversationId)
                .setSender(sender)
                .setRecipient(recipient)
                .setMessageSenderId(message.getSenderId())
                .setMessageRecipientId(message.getRecipientId())
                .setMessageEntities(message.getEntities())
                .setMessageAttachment(message.getAttachment())
                .setMessageText(message.getText())
                .setCreationTime(message.getCreationTime())
                .setRead(message.isRead() || message.getSenderId() == appUser.getId());
    }
    
    /**
     * Builds a conversation with empty text, the current time, and marked as read. The id comes
     * from recipient, the other party, as in toConversation(DirectMessage, User).
     */
    public static Conversation toConversation(@NonNull final User sender, @NonNull final User recipient) {
        Preconditions.nonNull(sender);
        Preconditions.nonNull(recipient);
        
        return new Conversation()
                .setId(recipient.getId())
                .setSender(sender)
                .setRecipient(recipient)
                .setMessageSenderId(sender.getId())
                .setMessageRecipientId(recipient.getId())
                .setMessageText("")
                .setCreationTime(System.currentTimeMillis())
                .setRead(true);
    }
    
    /**
     * Builds an id-to-user map for the overload below; if two users share an id, the later one in
     * iteration order wins.
     */
    public static void bindUsersToDirectMessages(@NonNull final Collection<DirectMessage> messages,
                                                 @NonNull final Collection<User> senders) {
        Preconditions.nonNull(messages);
        Preconditions.nonNull(senders);
        
        final Map<Long, User> userIdToInstanceMap = new HashMap<>();
        
        for(final User sender : senders) {
            userIdToInstanceMap.put(sender.getId(), sender);
        }
        
        bindUsersToDirectMessages(messages, userIdToInstanceMap);
    }
    
    /**
     * Fills sender and recipient on each message in place. An id missing from the map leaves that
     * field null, because Map.get returns null.
     */
    public static void bindUsersToDirectMessages(@NonNull final Collection<DirectMessage> messages,
                                                 @NonNull final Map<Long, User> userIdToInstanceMap) {
        Preconditions.nonNull(messages);
        Preconditions.nonNull(userIdToInstanceMap);
        
        for(final DirectMessage message : messages) {
            message.setSender(userIdToInstanceMap.get(message.getSenderId()));
            message.setRecipient(userIdToInstanceMap.get(message.getRecipientId()));
        }
    }
    
    /**
     * Keeps the newest message per sender id. Only a strictly later creation time replaces the
     * stored one, so on a tie the first message seen stays. For example, sender 7 at times 100 and
     * 200 keeps the message at 200. Grouping is by sender only, so messages the app user sent all
     * collapse into one entry under the app user's id.
     */
    public static List<DirectMessage> groupDirectMessagesByAuthor(@NonNull final List<DirectMessage> messages) {
        Preconditions.nonNull(messages);
        
        final Map<Long, DirectMessage> latestMessagesByAuthorIdsMap = new HashMap<>();
        
        for(final DirectMessage message : messages) {
            final long authorId = message.getSenderId();
            
            if(latestMessagesByAuthorIdsMap.containsKey(authorId)) {
                final DirectMessage otherMessage = latestMessagesByAuthorIdsMap.get(authorId);
                
                if(message.getCreationTime() > otherMessage.getCreationTime()) {
                    latestMessagesByAuthorIdsMap.put(authorId, message);
                }
            } else {
                latestMessagesByAuthorIdsMap.put(authorId, message);
            }
        }
        
        // HashMap values come out in no defined order, which is why the sort that follows is
        // needed.
        final ArrayList<DirectMessage> groupedMessages = new ArrayList<>(latestMessagesByAuthorIdsMap.values());
        
        // Sorting the messages based on their creation time, in descending order
        Collections.sort(groupedMessages, DirectMessageComparator.byCreationTime().orderDescending());
        
        return groupedMessages;
    }
    
    /**
     * Each message is copied with the DirectMessage copy constructor. When copyAuthors is false,
     * sender and recipient are cleared on the copies only, leaving the originals untouched.
     */
    public static Collection<DirectMessage> copyDirectMessages(@NonNull final Collection<DirectMessage> messages, final boolean copyAuthors) {
        Preconditions.nonNull(messages);
        
        final List<DirectMessage> newMessage = new ArrayList<>();
        
        for(final DirectMessage message : messages) {
            final DirectMessage newDirectMessage = new DirectMessage(message);
            
            if(!copyAuthors) {
                newDirectMessage.setSender(null);
                newDirectMessage.setRecipient(null);
            }
            
            newMessage.add(newDirectMessage);
        }
        
        return newMessage;
    }
    
    /**
     * Uses the same unread rule as extractUnreadDirectMessages: not flagged read and not sent by
     * the app user. It returns as soon as the first such message is found.
     */
    public static boolean containsUnreadDirectMessages(@NonNull final Collection<DirectMessage> directMessages, @NonNull final User appUser) {
        Preconditions.nonNull(directMessages);
        Preconditions.nonNull(appUser);
        
        for(final DirectMessage directMessage : directMessages) {
            if(!directMessage.isRead() && directMessage.getSenderId() != appUser.getId()) {
                return true;
            }
        }
        
        return false;
    }
    
    /**
     * Messages the app user sent never count as unread here, whatever their read flag.
     */
    public static List<DirectMessage> extractUnreadDirectMessages(@NonNull final Collection<DirectMessage> directMessages, @NonNull final User appUser) {
        Preconditions.nonNull(directMessages);
        Preconditions.nonNull(appUser);
        
        final List<DirectMessage> unreadMessages = new ArrayList<>();
        
        for(final DirectMessage directMessage : directMessages) {
            if(!directMessage.isRead() && directMessage.getSenderId() != appUser.getId()) {
                unreadMessages.add(directMessage);
            }
        }
        
        return unreadMessages;
    }
    
    /**
     * Keyed by user id, so each id appears once, holding the user object from the last message
     * that mentioned it; that object can be null if a message had no user bound. The result is the
     * values view of a local map.
     */
    public static Collection<User> extractUniqueUsers(@NonNull final Collection<DirectMessage> messages) {
        Preconditions.nonNull(messages);
        
        final Map<Long, User> idToUserInstanceMap = new HashMap<>();
        
        for(final DirectMessage message : messages) {
            idToUserInstanceMap.put(message.getSenderId(), message.getSender());
            idToUserInstanceMap.put(message.getRecipientId(), message.getRecipient());
        }
        
        return idToUserInstanceMap.values();
    }
    
    /**
     * Collects both sender and recipient ids, so the app user's id is included whenever it takes
     * part in any message.
     */
    public static Set<Long> extractUniqueUserIds(@NonNull final Collection<DirectMessage> messages) {
        Preconditions.nonNull(messages);
        
        final Set<Long> userIds = new HashSet<>();
        
        for(final DirectMessage message : messages) {
            userIds.add(message.getSenderId());
            userIds.add(message.getRecipientId());
        }
        
        return userIds;
    }
    
    public static void updateDirectMessagesReadState(@NonNull final Account systemAccount,
                                                     @NonNull final User appUser,
                                                     @NonNull final Collection<DirectMessage> messages,
                                                     @NonNull final AccountsRepository accountsRepository) {
        Preconditions.nonNull(systemAccount);
        Preconditions.nonNull(appUser);
        Preconditions.nonNull(messages);
        Preconditions.nonNull(accountsRepository);
        
        // The account's creation time is used as the last-read cutoff. It defaults to 0 when the
        // repository returns no value, in which case only the app user's own messages (and any
        // created at time 0 or earlier) end up read.
        final long lastReadTime = ResponseExtensions.resultOrDefault(accountsRepository.getCreationTimeSync(systemAccount), 0L);
        
        for(final DirectMessage message : messages) {
            // Every message's flag is overwritten, in either direction. For example, with a cutoff
            // of 1000, a message from another user at 900 becomes read, one at 1500 becomes
            // unread, and any message the app user sent is read.
            message.setRead(message.getCreationTime() <= lastReadTime || message.getSenderId() == appUser.getId());
        }
    }
    
    public static void updateDirectMessagesReadState(@NonNull final User appUser,
                                                     @NonNull final Collection<DirectMessage> messages,
                                                     @NonNull final AccountsRepository accountsRepository) {
        Preconditions.nonNull(appUser);
        Preconditions.nonNull(messages);
        Preconditions.nonNull(accountsRepository);
        
        final AppAccount appAccount = accountsRepository.getAccountSync(appUser).getResult();
        final Account account = appAccount == null ? null : appAccount.getAccount();
        
        // Without an app account or its system Account, the messages are left exactly as they
        // were.
        if(appAccount == null || account == null) {
            return;
        }
        
        updateDirectMessagesReadState(account, appUser, messages, accountsRepository);
    }
    
}
