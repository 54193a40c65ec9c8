package com.daldezo.owly.db.tables.old;

import android.content.Context;
import android.database.Cursor;
import android.database.sqlite.SQLiteStatement;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.daldezo.owly.api.model.Attachment;
import com.daldezo.owly.api.model.DirectMessage;
import com.daldezo.owly.api.model.Entities;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.cache.Cache;
import com.daldezo.owly.cache.CacheFactory;
import com.daldezo.owly.db.tables.concrete.sqlite.Database;
import com.daldezo.owly.db.util.BaseState;
import com.daldezo.owly.db.util.CommonParameters;
import com.daldezo.owly.db.util.CommonQueries;
import com.daldezo.owly.db.util.CursorCommon;
import com.daldezo.owly.model.Conversation;
import com.daldezo.owly.util.Utils;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;

import static com.daldezo.owly.db.util.CursorCommon.getInt;
import static com.daldezo.owly.db.util.CursorCommon.getIntAsBoolean;
import static com.daldezo.owly.db.util.CursorCommon.getLong;
import static com.daldezo.owly.db.util.CursorCommon.getString;

public class DirectMessagesTableOld implements TableOld {
	
	public static final String TAG = "DirectMessagesTable";
	
	public static final String TABLE_PREFIX = "dm_";
	public static final String TABLE_NAME = "direct_messages";
	/**
	 * Alias for the table in the conversations query. With the values above it is
	 * "direct_messages_dm_", which differs from TABLE_NAME, so a correlated subquery can tell
	 * outer rows from inner ones.
	 */
	public static final String TABLE_REFERENCE_NAME = (TABLE_NAME + "_" + TABLE_PREFIX);

	public static final String SENDER_ID = "sender_id";                                         // BIGINT SIGNED NOT NULL
	public static final String RECIPIENT_ID = "recipient_id";                                   // BIGINT SIGNED NOT NULL
	public static final String TYPE = "type";                                                   // TEXT NOT NULL
	public static final String TEXT = "text";                                                   // TEXT NOT NULL
	public static final String ENTITIES = "entities";                                           // TEXT NOT NULL
	public static final String ATTACHMENT = "attachment";					                                // TEXT NOT NULL

    public static final String HOLDER_ID = "holder_id";                                         // BIGINT SIGNED NOT NULL
    public static final String IS_READ = "is_read";                                               // TINYINT SIGNED NOT NULL

    public static final String ORIGINAL_SENDER_ID = "original_sender_id";
    public static final String ORIGINAL_RECIPIENT_ID = "original_recipient_id";
    public static final String COUNT = "count";

	
	// ===========================================================
	// Methods
	// ===========================================================

	public static String as(final String param) {
        // Example: as("creation_time") gives "dm_creation_time".
        return (TABLE_PREFIX + param);
    }
	
	/**
	 * Qualifies a column with the outer alias, e.g. column(SENDER_ID) gives
	 * "direct_messages_dm_.sender_id". It only resolves inside a query that declares that alias.
	 */
	private static String column(final String name) {
	    return (TABLE_REFERENCE_NAME + "." + name);
	}
	
	/**
	 * Builds the index name with as(), so indexQueryOn("creation_time") creates
	 * "dm_creation_time_index". deindexQueryOn must derive the same name or the drop will miss it.
	 */
	public static String indexQueryOn(final String column) {
        return ("CREATE INDEX " + as(column) + "_index ON " + TABLE_NAME + "(" + column + ")");
    }

    public static String deindexQueryOn(final String column) {
        return ("DROP INDEX IF EXISTS " + as(column) + "_index");
    }

    public static void createTable(final Database database) {
        if(database == null) {
            return;
        }

        database.executeSQL(Queries.getTableCreationQuery());
        // Most reads here sort by creation_time DESC, and this index serves that ordering.
        database.executeSQL(indexQueryOn("creation_time"));
    }

    public static void deleteTable(final Database database) {
        if(database == null) {
            return;
        }

        database.executeSQL(Queries.getTableDeletionQuery());
        database.executeSQL(deindexQueryOn("creation_time"));
    }

    public static void clearTable(final Database database) {
        if(database != null) {
            database.executeSQL(Queries.getTableClearingQuery());
        }
    }

    public static State saveState(Context context) {
        return saveState(Database.init(context));
    }

    /**
     * Reads every row into a State that restoreState can insert back. Returns null only for a null
     * database. If reading fails midway, the rows read so far are returned.
     */
    public static State saveState(Database database) {
        if(database == null) {
            return null;
        }

        final State state = new State();
        Cursor cursor = null;

        try {
            cursor = database.rawQuery(Queries.getTableStateFetchingQuery());

            if(cursor.moveToFirst()) {
                final int idIndex = cursor.getColumnIndex("id");
                final int creationTimeIndex = cursor.getColumnIndex("creation_time");
                final int senderIdIndex = cursor.getColumnIndex(SENDER_ID);
                final int recipientIdIndex = cursor.getColumnIndex(RECIPIENT_ID);
                final int typeIndex = cursor.getColumnIndex(TYPE);
                final int textIndex = cursor.getColumnIndex(TEXT);
                final int entitiesIndex = cursor.getColumnIndex(ENTITIES);
                final int attachmentIndex = cursor.getColumnIndex(ATTACHMENT);
                final int userIdIndex = cursor.getColumnIndex(HOLDER_ID);
                final int isReadIndex = cursor.getColumnIndex(IS_READ);

                do {
                    // Defaults fill in missing values, so every row carries all ten fields in the
                    // order State expects.
                    final long id = getLong(cursor, idIndex, -1L);
                    final long creationTime = getLong(cursor, creationTimeIndex, -1L);
                    final long senderId = getLong(cursor, senderIdIndex, -1L);
                    final long recipientId = getLong(cursor, recipientIdIndex, -1L);
                    final String type = getString(cursor, typeIndex, "");
                    final String text = getString(cursor, textIndex, "");
                    final String entities = getString(cursor, entitiesIndex, "");
                    final String attachment = getString(cursor, attachmentIndex, "");
                    final long userId = getLong(cursor, userIdIndex, -1L);
                    final int isRead = getInt(cursor, isReadIndex, 0);

                    state.addDataRow(id, creationTime, senderId, recipientId, type, text, entities, attachment, userId, isRead);
                } while (cursor.moveToNext());
            }
        } catch(Exception e){
            final String errorMessage = ("An error occurred while saving the database state. Error: " + e.getLocalizedMessage());
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }

        return state;
    }

    public static boolean restoreState(Context context, State state) {
        return restoreState(Database.init(context), state, true);
    }

    /**
     * An empty state returns false, so restoring an empty snapshot reports failure and writes
     * nothing.
     */
    public static boolean restoreState(Database database, State state, final boolean inTransaction) {
        if((database == null) || (state == null) || (state.isEmpty())) {
            return false;
        }
        if(inTransaction) {
            database.beginWritingTransaction();
        }

        boolean result = false;

        try(final SQLiteStatement statement = database.compileStatement(Queries.getTableStateRestoringQuery())) {

            for (final Object[] dataRow : state.getDataRows()) {
                statement.clearBindings();

                // Bind positions 1 to 10 follow the column order of getTableStateRestoringQuery
                // and the State row layout.
                statement.bindLong(1, state.getId(dataRow));
                statement.bindLong(2, state.getCreationTime(dataRow));
                statement.bindLong(3, state.getSenderId(dataRow));
                statement.bindLong(4, state.getRecipientId(dataRow));
                statement.bindString(5, state.getType(dataRow));
                statement.bindString(6, state.getText(dataRow));
                statement.bindString(7, state.getEntities(dataRow));
                statement.bindString(8, state.getAttachment(dataRow));
                statement.bindLong(9, state.getHolderId(dataRow));
                statement.bindLong(10, state.isRead(dataRow));

                result = statement.executeInsert() > 0;

                if(!result) {
                    break;
                }
            }

            // The transaction is marked successful only when every row was inserted. One failed
            // insert ends the loop with result false, so the earlier inserts are not committed.
            if(result && inTransaction) {
                database.setTransactionSuccessful();
            }
        } catch(Exception e){
            final String errorMessage = ("An Error occurred while restoring the database state. Error: " + e.getLocalizedMessage());
            result = false;
        } finally {
            if(inTransaction) {
                database.endTransaction();
            }
        }

        return result;
    }
	
    /**
     * Any row for (directMessageId, userId) counts as present. A query error counts as absent.
     */
    private static boolean containsDirectMessage(@NonNull final Database database, final long directMessageId, final long userId) {
        if ((database == null) || (directMessageId <= 0L)) {
            return false;
        }

        Cursor cursor = null;
        boolean result = false;

        try {
            cursor = database.rawQuery(Queries.getDirectMessageFetchingQuery(directMessageId, userId));
            result = ((cursor != null) && cursor.moveToFirst());
        } catch(Exception e) {
            final String errorMessage = ("An error occurred while fetching the direct message. Error: " + e.getLocalizedMessage());
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }

        return result;
    }
	
	public static List<DirectMessage> getAllDirectMessages(@NonNull final Context context, @NonNull final User user, @NonNull final CommonParameters parameters) {
		return getAllDirectMessages(Database.init(context), user, parameters);
	}
	
	/**
	 * Returns only rows held by user. A query error yields an empty list.
	 */
	public static List<DirectMessage> getAllDirectMessages(@NonNull final Database database, @NonNull final User user, @NonNull final CommonParameters parameters) {
		if((database == null) || (user == null)) {
			return new ArrayList<>();
		}
		
		Cursor cursor = null;
		List<DirectMessage> directMessages = new ArrayList<>();
		
		try {
			cursor = database.rawQuery(Queries.getAllDirectMessagesFetchingQuery(user.getId(), parameters));
			directMessages = extractDirectMessages(database, cursor, user);
		} catch(Exception e) {
			final String errorMessage = ("An error occurred while fetching the direct messages. Error: " + e.getLocalizedMessage());
		} finally {
			if(cursor != null) {
				cursor.close();
			}
		}
		
		return directMessages;
	}

    public static DirectMessage getDirectMessage(@NonNull final Context context, final long id, @NonNull final User holder) {
        return getDirectMessage(Database.init(context), id, holder);
    }

    /**
     * Returns null for ids of zero or below, when no row exists for this holder, or on a query
     * error.
     */
    public static DirectMessage getDirectMessage(@NonNull final Database database, final long id, @NonNull final User holder) {
        if((database == null) || (id <= 0L)) {
            return null;
        }

        Cursor cursor = null;
        DirectMessage directMessage = null;

        try {
            cursor = database.rawQuery(Queries.getDirectMessageFetchingQuery(id, holder.getId()));
            directMessage = extractDirectMessage(database, cursor, holder);
        } catch(Exception e) {
            final String errorMessage = ("An error occurred while fetching the direct message. Error: " + e.getLocalizedMessage());
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }

        return directMessage;
    }

    public static List<Conversation> getConversations(@NonNull final Context context, @NonNull final User user, @NonNull final CommonParameters parameters) {
        return getConversations(Database.init(context), user, parameters);
    }

    /**
     * A query error yields an empty list rather than an exception.
     */
    public static List<Conversation> getConversations(@NonNull final Database database, @NonNull final User user, @NonNull final CommonParameters parameters) {
        if((database == null) || (user == null) || (parameters == null))  {
            return new ArrayList<>();
        }

        List<Conversation> conversations = new ArrayList<>();
        Cursor cursor = null;

        try {
            cursor = database.rawQuery(Queries.getConversationsFetchingQuery(user.getId(), parameters));
            conversations = extractConversations(database, cursor, user);
        } catch(Exception e) {
            final String errorMessage = ("An error occurred while fetching the conversations. Error: " + e.getLocalizedMessage());
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }

        return conversations;
    }

    public static List<DirectMessage> getUserDirectMessages(@NonNull final Context context, @NonNull final User user, @NonNull final User participant, @NonNull final CommonParameters parameters) {
        return getUserDirectMessages(Database.init(context), user, participant, parameters);
    }

    /**
     * The participant, not the user, is what extractDirectMessages receives, so its id is the one
     * passed to every user lookup.
     */
    public static List<DirectMessage> getUserDirectMessages(@NonNull final Database database, @NonNull final User user, @NonNull final User participant, @NonNull final CommonParameters parameters) {
        if((database == null) || (user == null) || (participant == null) || (parameters == null))  {
            return new ArrayList<>();
        }

        Cursor cursor = null;
        List<DirectMessage> directMessages = new ArrayList<>();

        try {
            cursor = database.rawQuery(Queries.getUserDirectMessagesFetchingQuery(user.getId(), participant.getId(), parameters));
            directMessages = extractDirectMessages(database, cursor, participant);
        } catch(Exception e) {
            final String errorMessage = ("An error occurred while fetching the direct messages. Error: " + e.getLocalizedMessage());
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }

        return directMessages;
    }

    public static int getUnreadDirectMessagesCount(@NonNull final Context context, @NonNull final User user) {
        return getUnreadDirectMessagesCount(Database.init(context), user);
    }

    /**
     * Returns 0 on a null argument or a query error, the same as when nothing is unread.
     */
    public static int getUnreadDirectMessagesCount(@NonNull final Database database, @NonNull final User user) {
        if((database == null) || (user == null)) {
            return 0;
        }

        int count = 0;
        Cursor cursor = null;

        try {
            cursor = database.rawQuery(Queries.getUnreadDirectMessagesCountSelectionQuery(user.getId()));
            count = extractCount(database, cursor);
        } catch(Exception e) {
            final String errorMessage = ("An error occurred while fetching the unread direct messages count. Error: " + e.getLocalizedMessage());
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }

        return count;
    }

    public static int getUnreadUserDirectMessagesCount(@NonNull final Context context, @NonNull final User user, @NonNull final User participant) {
        return getUnreadUserDirectMessagesCount(Database.init(context), user, participant);
    }

    public static int getUnreadUserDirectMessagesCount(@NonNull final Database database, @NonNull final User user, @NonNull final User participant) {
        if((database == null) || (user == null) || (participant == null)) {
            return 0;
        }

        int count = 0;
        Cursor cursor = null;

        try {
            cursor = database.rawQuery(Queries.getUnreadUserDirectMessagesCountSelectionQuery(user.getId(), participant.getId()));
            count = extractCount(database, cursor);
        } catch(Exception e) {
            final String errorMessage = ("An error occurred while fetching the unread user direct messages count. Error: " + e.getLocalizedMessage());
        } finally {
            if(cursor != null) {
                cursor.close();
            }
        }

        return count;
    }

    public static boolean markUserDirectMessagesAsRead(@NonNull final Context context, @NonNull final User user, @NonNull final User participant) {
        return markUserDirectMessagesAsRead(Database.init(context), user, participant);
    }

    public static boolean markUserDirectMessagesAsRead(@NonNull final Database database, @NonNull final User user, @NonNull final User participant) {
        if((database == null) || (user == null) || (participant == null)) {
            return false;
        }

        database.beginWritingTransaction();

        boolean result = false;
        try(final SQLiteStatement statement = database.compileStatement(Queries.getUserDirectMessagesReadStateUpdatingQuery(user.getId(), participant.getId()))) {
            statement.clearBindings();

            // is_read is the only bound parameter. Both ids are concatenated into the SQL text.
            statement.bindLong(1, CursorCommon.getBooleanAsInt(true));

            // Unlike the deletions, an update that changes no rows returns false and leaves the
            // transaction unmarked. This method always opens and ends its own transaction.
            result = (statement.executeUpdateDelete() > 0);

            if(result) {
                database.setTransactionSuccessful();
            }
        } catch(Exception e) {
            final String errorMessage = ("An error occurred while updating the isRead state of the User's direct messages. Error: " + e.getLocalizedMessage());
        } finally {
            database.endTransaction();
        }

        return result;
    }
	
	/**
	 * Expects rows shaped by getConversationsFetchingQuery, including the derived
	 * original_sender_id and original_recipient_id columns. A null or empty cursor gives an empty
	 * list. Reading always starts from the first row, whatever the cursor's position on entry.
	 */
	public static List<Conversation> extractConversations(final Database database, final Cursor cursor, final User user) {
        if((database == null) || (cursor == null)) {
            return new ArrayList<>();
        }

        if(!cursor.moveToFirst()) {
            return new ArrayList<>();
        }

        final List<Conversation> conversations = new ArrayList<>();
        // Users are cached by id for the whole call, since many rows repeat the same ids. This
        // avoids a users-table lookup for every row.
        final Cache<Long, User> userCache = CacheFactory.getCache(Cache.Type.IN_MEMORY, false);

        final int originalSenderIdIndex = cursor.getColumnIndex(ORIGINAL_SENDER_ID);
        final int originalRecipientIdIndex = cursor.getColumnIndex(ORIGINAL_RECIPIENT_ID);
        final int senderIdIndex = cursor.getColumnIndex(SENDER_ID);
        final int recipientIdIndex = cursor.getColumnIndex(RECIPIENT_ID);
        final int textIndex = cursor.getColumnIndex(TEXT);
        final int entitiesIndex = cursor.getColumnIndex(ENTITIES);
        final int attachmentIndex = cursor.getColumnIndex(ATTACHMENT);
        final int creationTimeIndex = cursor.getColumnIndex("creation_time");
        final int isReadIndex = cursor.getColumnIndex(IS_READ);

        do {
            final Conversation conversation = new Conversation();
            final long originalSenderId = getLong(cursor, originalSenderIdIndex, -1L);
            final long originalRecipientId = getLong(cursor, originalRecipientIdIndex, -1L);

            if(!userCache.contains(originalRecipientId)) {
                userCache.put(originalRecipientId, UsersTableOld.getUser(database, originalRecipientId, user.getId()));
            }

            if(!userCache.contains(originalSenderId)) {
                userCache.put(originalSenderId, UsersTableOld.getUser(database, originalSenderId, user.getId()));
            }

            final String entitiesJson = getString(cursor, entitiesIndex, "");
            final String attachmentJson = getString(cursor, attachmentIndex, "");

            // The conversation id is the other party's user id, not a message id.
            conversation.setId(originalRecipientId);
            conversation.setSender(userCache.contains(originalSenderId) ? new User(userCache.get(originalSenderId)) : null);
            conversation.setRecipient(userCache.contains(originalRecipientId) ? new User(userCache.get(originalRecipientId)) : null);
            conversation.setMessageSenderId(getLong(cursor, senderIdIndex, -1L));
            conversation.setMessageRecipientId(getLong(cursor, recipientIdIndex, -1L));
            conversation.setMessageText(getString(cursor, textIndex, ""));
            conversation.setMessageEntities(TextUtils.isEmpty(entitiesJson) ? null : new Entities(entitiesJson));
            conversation.setMessageAttachment(TextUtils.isEmpty(attachmentJson) ? null : new Attachment(attachmentJson));
            conversation.setCreationTime(getLong(cursor, creationTimeIndex, 0L));
            // A missing is_read value counts as read.
            conversation.setRead(getIntAsBoolean(cursor, isReadIndex, true));

            conversations.add(conversation);
        } while (cursor.moveToNext());

        return conversations;
    }
	
	/**
	 * Same contract as extractConversations, but it reads the plain table columns. The user's id
	 * is passed along to every user lookup.
	 */
	public static ArrayList<DirectMessage> extractDirectMessages(final Database database, final Cursor cursor, final User user) {
        if((database == null) || (cursor == null)) {
            return new ArrayList<>();
        }

        if(!cursor.moveToFirst()) {
            return new ArrayList<>();
        }

        final ArrayList<DirectMessage> directMessages = new ArrayList<>();
        final Cache<Long, User> usersCache = CacheFactory.getCache(Cache.Type.IN_MEMORY, false);

        final int idIndex = cursor.getColumnIndex("id");
        final int creationTimeIndex = cursor.getColumnIndex("creation_time");
        final int senderIdIndex = cursor.getColumnIndex(SENDER_ID);
        final int recipientIdIndex = cursor.getColumnIndex(RECIPIENT_ID);
        final int typeIndex = cursor.getColumnIndex(TYPE);
        final int textIndex = cursor.getColumnIndex(TEXT);
        final int entitiesIndex = cursor.getColumnIndex(ENTITIES);
        final int attachmentIndex = cursor.getColumnIndex(ATTACHMENT);
        final int isReadIndex = cursor.getColumnIndex(IS_READ);

        do {
            final DirectMessage directMessage = new DirectMessage();
            final long senderId = getLong(cursor, senderIdIndex, -1L);
            final long recipientId = getLong(cursor, recipientIdIndex, -1L);

            if(!usersCache.contains(senderId)) {
                usersCache.put(senderId, UsersTableOld.getUser(database, senderId, user.getId()));
            }

            if(!usersCache.contains(recipientId)) {
                usersCache.put(recipientId, UsersTableOld.getUser(database, recipientId, user.getId()));
            }

            final String entitiesJson = getString(cursor, entitiesIndex, "");
            final String attachmentJson = getString(cursor, attachmentIndex, "");

            // A missing id or user id reads as -1, and a missing creation_time reads as 0.
            directMessage.setId(getLong(cursor, idIndex, -1L));
            directMessage.setCreationTime(getLong(cursor, creationTimeIndex, 0L));
            directMessage.setSenderId(getLong(cursor, senderIdIndex, -1L));
            directMessage.setRecipientId(getLong(cursor, recipientIdIndex, -1L));
            directMessage.setType(getString(cursor, typeIndex, ""));
            directMessage.setSender(usersCache.contains(senderId) ? new User(usersCache.get(senderId)) : null);
            directMessage.setRecipient(usersCache.contains(recipientId) ? new User(usersCache.get(recipientId)) : null);
            // An empty JSON string maps to null, which matches the "" that saveDirectMessages
            // writes when a message has no entities or attachment.
            directMessage.setEntities(TextUtils.isEmpty(entitiesJson) ? null : new Entities(entitiesJson));
            directMessage.setAttachment(TextUtils.isEmpty(attachmentJson) ? null : new Attachment(attachmentJson));
            directMessage.setText(getString(cursor, textIndex, ""));
            directMessage.setRead(getIntAsBoolean(cursor, isReadIndex, true));

            directMessages.add(directMessage);
        } while(cursor.moveToNext());

        return directMessages;
    }

    /**
     * Converts every row and keeps the first. Returns null for a null or empty cursor.
     */
    public static DirectMessage extractDirectMessage(final Database database, final Cursor cursor, final User user) {
        final List<DirectMessage> directMessages = extractDirectMessages(database, cursor, user);
        return (((directMessages == null) || directMessages.isEmpty()) ? null : directMessages.get(0));
    }

    /**
     * Reads the column aliased COUNT that the count queries produce. Returns 0 when there is no
     * row.
     */
    public static int extractCount(final Database database, final Cursor cursor) {
        if((database == null) || (cursor == null)) {
            return 0;
        }

        if(!cursor.moveToFirst()) {
            return 0;
        }

        final int countIndex = cursor.getColumnIndex(COUNT);
        return getInt(cursor, countIndex, 0);
    }
	
	public static DirectMessage saveDirectMessage(@NonNull final Context context, @NonNull final DirectMessage directMessage, @NonNull final User holder) {
		// Returns null when the message was skipped as a duplicate or its insert failed.
		final List<DirectMessage> directMessages = saveDirectMessages(context, Utils.wrap(directMessage), holder);
		return (((directMessages == null) || directMessages.isEmpty()) ? null : directMessages.get(0));
	}
    
    public static List<DirectMessage> saveDirectMessages(@NonNull final Context context, @NonNull final Collection<DirectMessage> directMessages, @NonNull final User holder) {
        return saveDirectMessages(Database.init(context), directMessages, holder, true);
    }
	
	public static List<DirectMessage> saveDirectMessages(@NonNull final Database database, @NonNull final Collection<DirectMessage> directMessages, @NonNull final User holder, final boolean inTransaction) {
		if((database == null) || (directMessages == null) || (directMessages.isEmpty())) {
			return new ArrayList<>();
		}
        // When inTransaction is false, no transaction is opened, marked or ended here. The caller
        // owns it.
        if(inTransaction) {
            database.beginWritingTransaction();
        }

		final List<DirectMessage> savedDirectMessages = new ArrayList<>();
		
		try(final SQLiteStatement statement = database.compileStatement(Queries.getDirectMessageSavingQuery())) {
			
			for(DirectMessage directMessage : directMessages) {
				// skipping this direct message, if it has already been saved
				if(containsDirectMessage(database, directMessage.getId(), holder.getId())) {
					continue;
				}
				
				// saving the sender, if not already saved
				if(directMessage.hasSender() && (holder.getId() != directMessage.getSenderId())) {
					UsersTableOld.saveOrUpdateUser(database, UsersTableOld.OPERATION_NONE, directMessage.getSender(), holder, false);
				}
				
				// saving the recipient, if not already saved
				if(directMessage.hasRecipient() && (holder.getId() != directMessage.getRecipientId())) {
					UsersTableOld.saveOrUpdateUser(database, UsersTableOld.OPERATION_NONE, directMessage.getRecipient(), holder, false);
				}

                // performing the actual direct message saving
                statement.clearBindings();

				// General
				statement.bindLong(1, directMessage.getId());
				statement.bindLong(2, directMessage.getCreationTime());
				statement.bindLong(3, directMessage.getSenderId());
				statement.bindLong(4, directMessage.getRecipientId());
				statement.bindString(5, directMessage.getType());
				statement.bindString(6, directMessage.getText());

				// Entities
				statement.bindString(7, (directMessage.hasEntities() ? directMessage.getEntities().toJson().toString() : ""));

                // Attachment
                statement.bindString(8, (directMessage.hasAttachment() ? directMessage.getAttachment().toJson().toString() : ""));

                statement.bindLong(9, holder.getId());
                // A message the holder sent is always stored as read, whatever its own flag says,
                // so it never counts toward the holder's unread totals.
                statement.bindLong(10, CursorCommon.getBooleanAsInt((directMessage.isRead() || (directMessage.getSenderId() == holder.getId()))));

				// stopping at the first failed insertion
				if(statement.executeInsert() > 0L) {
					// Only messages that were actually inserted are returned. Skipped duplicates
					// are left out.
					savedDirectMessages.add(new DirectMessage(directMessage));
				} else {
					break;
				}
			}

			// The transaction is marked successful even after a failed insert ends the loop, so
			// rows inserted before it are kept. An exception skips this line and leaves the
			// transaction unmarked.
			if(inTransaction) {
				database.setTransactionSuccessful();
			}
		} catch(Exception e) {
			final String errorMessage = ("An error occurred while saving the direct messages. Error: " + e.getLocalizedMessage());
		} finally {
            if(inTransaction) {
                database.endTransaction();
            }
		}
		
		return savedDirectMessages;
	}
	
	public static boolean deleteDirectMessage(@NonNull final Context context, @NonNull final DirectMessage directMessage, @NonNull final User holder) {
		return deleteDirectMessages(context, Utils.wrap(directMessage), holder);
	}
	
	public static boolean deleteDirectMessages(@NonNull final Context context, @NonNull final Collection<DirectMessage> directMessages, @NonNull final User holder) {
		return deleteDirectMessages(Database.init(context), directMessages, holder, true);
	}
	
	public static boolean deleteDirectMessages(@NonNull final Database database, @NonNull final Collection<DirectMessage> directMessages, @NonNull final User holder, final boolean inTransaction) {
		if((database == null) || (directMessages == null) || (directMessages.isEmpty()) || (holder == null)) {
			return false;
		}
        if(inTransaction) {
            database.beginWritingTransaction();
        }

		boolean result = false;
		
		try(final SQLiteStatement statement = database.compileStatement(Queries.getDirectMessageDeletionQuery())) {
			
			for(DirectMessage directMessage : directMessages) {
				statement.clearBindings();

                statement.bindLong(1, directMessage.getId());
                statement.bindLong(2, holder.getId());

				// executeUpdateDelete returns a row count, so this holds even when nothing
				// matched. A message that is already gone still counts as deleted, and only an
				// exception makes the result false.
				result = (statement.executeUpdateDelete() >= 0);
				
				if(!result) {
					break;
				}
			}
			
			if(result && inTransaction) {
				database.setTransactionSuccessful();
			}
		} catch(Exception e) {
			final String errorMessage = ("An error occurred while deleting the direct messages. Error: " + e.getLocalizedMessage());
			result = false;
		} finally {
            if(inTransaction) {
                database.endTransaction();
            }
		}
		
		return result;
	}

    public static boolean deleteUserDirectMessages(@NonNull final Context context, @NonNull final User user, @NonNull final User participant) {
        return deleteUserDirectMessages(Database.init(context), user, participant, true);
    }

    public static boolean deleteUserDirectMessages(@NonNull final Database database, @NonNull final User user, @NonNull final User participant, final boolean inTransaction) {
        if((database == null) || (user == null) || (participant == null)) {
            return false;
        }
        if(inTransaction) {
            database.beginWritingTransaction();
        }

        boolean result = false;

        try(final SQLiteStatement statement = database.compileStatement(Queries.getUserDirectMessagesDeletionQuery(user.getId(), participant.getId()))) {

            // A count of zero still passes, so removing a conversation that has no rows returns
            // true.
            result = statement.executeUpdateDelete() >= 0;

            if(result && inTransaction) {
                database.setTransactionSuccessful();
            }
        } catch(Exception e) {
            final String errorMessage = ("An error occurred while deleting the direct messages. Error: " + e.getLocalizedMessage());
        } finally {
            if(inTransaction) {
                database.endTransaction();
            }
        }

        return result;
    }
	
	// ===========================================================
	// The States Handling Block
	// ===========================================================
	
	public static class State extends BaseState<Object[]> {

	    private static final int COLUMN_COUNT =  10;

		private static final int INDEX_ID = 0;
		private static final int INDEX_CREATION_TIME = 1;
		private static final int INDEX_SENDER_ID = 2;
		private static final int INDEX_RECIPIENT_ID = 3;
		private static final int INDEX_TYPE = 4;
		private static final int INDEX_TEXT = 5;
		private static final int INDEX_ENTITIES = 6;
		private static final int INDEX_ATTACHMENT = 7;
		private static final int INDEX_HOLDER_ID = 8;
        private static final int INDEX_IS_READ = 9;

        /**
         * Instances come only from saveState.
         */
        private State() {

        }

        public long getId(final Object[] dataRow) {
            return ((long)dataRow[INDEX_ID]);
        }

        public long getCreationTime(final Object[] dataRow) {
            return ((long)dataRow[INDEX_CREATION_TIME]);
        }

        public long getSenderId(final Object[] dataRow) {
            return ((long)dataRow[INDEX_SENDER_ID]);
        }

        public long getRecipientId(final Object[] dataRow){
            return ((long)dataRow[INDEX_RECIPIENT_ID]);
        }

        public String getType(final Object[] dataRow) {
            return ((String)dataRow[INDEX_TYPE]);
        }

        public String getText(final Object[] dataRow) {
            return ((String)dataRow[INDEX_TEXT]);
        }

        public String getEntities(final Object[] dataRow) {
            return ((String)dataRow[INDEX_ENTITIES]);
        }

        public String getAttachment(final Object[] dataRow) {
            return ((String)dataRow[INDEX_ATTACHMENT]);
        }

        public long getHolderId(final Object[] dataRow) {
            return ((long)dataRow[INDEX_HOLDER_ID]);
        }

        public int isRead(final Object[] dataRow) {
            return ((int)dataRow[INDEX_IS_READ]);
        }

        public void addDataRow(long id, long creationTime, long senderId, long recipientId, String type,
                               String text, String entities, String attachment, long holderId, int isRead) {
            addDataRow(new Object[]{ id, creationTime, senderId, recipientId, type, text, entities, attachment, holderId, isRead });
        }

	}

	// ===========================================================
	// The Queries Generating Block
	// ===========================================================
	
	public static class Queries {
		
		public static String getTableCreationQuery() {
            return ("CREATE TABLE " + TABLE_NAME + " (" +
                    "id BIGINT SIGNED NOT NULL, " +
                    "creation_time BIGINT SIGNED NOT NULL, " +
                    SENDER_ID + " BIGINT SIGNED NOT NULL, " +
                    RECIPIENT_ID + " BIGINT SIGNED NOT NULL, " +
                    TYPE + " TEXT NOT NULL, " +
                    TEXT + " TEXT NOT NULL, " +
                    ENTITIES + " TEXT NOT NULl, " +
                    ATTACHMENT + " TEXT NOT NULL, " +
                    HOLDER_ID + " BIGINT SIGNED NOT NULL, " +
                    IS_READ + " TINYINT SIGNED NOT NULL)");
		}
		
		public static String getTableDeletionQuery() {
			return ("DROP TABLE IF EXISTS " + TABLE_NAME);
		}

		public static String getTableClearingQuery() {
			return ("DELETE FROM " + TABLE_NAME);
		}

        public static String getTableStateFetchingQuery() {
            return ("SELECT * FROM " + TABLE_NAME);
        }

        public static String getTableStateRestoringQuery() {
            return ("INSERT INTO " + TABLE_NAME + "( id, creation_time, " + SENDER_ID + ", " + RECIPIENT_ID + ", " +
                    TYPE + ", " + TEXT + ", " + ENTITIES + ", " + ATTACHMENT + ", " + HOLDER_ID + ", " + IS_READ +
                    ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
        }
		
		/**
		 * The id window is inclusive, and its defaults are 1 and Long.MAX_VALUE. With neither
		 * parameter set, every positive id passes, and ids of zero or below are never returned.
		 * Rows are sorted newest first before the limit from CommonQueries is applied.
		 */
		public static String getAllDirectMessagesFetchingQuery(final long userId, final CommonParameters parameters) {
			return ("SELECT * FROM " + TABLE_NAME + " WHERE (" + HOLDER_ID + " = " + userId + ") AND (id >= " +
                    (parameters.hasSinceId() ? parameters.getSinceId() : 1L) +
                    " AND id <= " +
                    (parameters.hasMaxId() ? parameters.getMaxId() : Long.MAX_VALUE) +
                    ") ORDER BY creation_time DESC " +
                    CommonQueries.getLimitingStatement(parameters));
		}

		/**
		 * The parentheses let this be embedded as a subquery. UNION drops repeats, so each user id
		 * appears once.
		 */
		public static String getAllUsersIdsFetchingQuery() {
            return ("(SELECT " + SENDER_ID + " FROM " + TABLE_NAME + " UNION SELECT " + RECIPIENT_ID + " FROM " + TABLE_NAME + ")");
		}

        private static String getConversationOriginalRecipientSelectionExpression(final long userId) {
            return ("(CASE WHEN (" + SENDER_ID + " = " + userId + ") THEN " + RECIPIENT_ID + " ELSE " + SENDER_ID + " END) AS " + ORIGINAL_RECIPIENT_ID);
        }

        /**
         * Decides whether an inner row belongs to the same conversation as the outer row.
         * Unqualified columns refer to the inner subquery row, and column() ones refer to the
         * outer row under TABLE_REFERENCE_NAME. The IN lists alone would let a self-message A to A
         * match an outer A to B row, because both its ids are in (B, A). Requiring both rows to be
         * two-party, or both to be self-messages, keeps a self-chat from merging into a two-party
         * chat.
         */
        public static String getConversationLatestMessageIdSelectionStatementUserIdCondition() {
            return (
                    "(" +
                            "(CASE " +
                                "WHEN " +
                                    "(" +
                                        "(" +
                                            column(RECIPIENT_ID) + " != " + column(SENDER_ID) +
                                        ") AND (" +
                                            RECIPIENT_ID + " != " + SENDER_ID +
                                        ")" +
                                    ") OR (" +
                                        "(" +
                                            column(RECIPIENT_ID) + " = " + column(SENDER_ID) +
                                        ") AND (" +
                                            RECIPIENT_ID + " = " + SENDER_ID +
                                        ")" +
                                    ") THEN 1 ELSE 0 " +
                            "END" +
                        ")" +
                    " = 1" +
                    ")"
                );
        }

        /**
         * Correlated subquery that keeps an outer row only if it is the newest, by creation_time,
         * of the holder's messages between the same two ids in either direction.
         */
        private static String getConversationLatestMessageIdSelectionStatement(final long userId) {
            return (
                    "id = (SELECT id FROM " + TABLE_NAME +
                    " WHERE " + HOLDER_ID + " = " + userId +
                    " AND " + SENDER_ID + " IN (" + column(RECIPIENT_ID) + ", " + column(SENDER_ID) + ")" +
                    " AND " + RECIPIENT_ID + " IN (" + column(RECIPIENT_ID) + ", " + column(SENDER_ID) + ")" +
                    " AND " + getConversationLatestMessageIdSelectionStatementUserIdCondition() +
                    " ORDER BY creation_time DESC  LIMIT 1)"
                );
        }

        /**
         * Returns one row per conversation partner of userId. original_recipient_id is the other
         * party: the recipient when userId sent the message, otherwise the sender.
         * original_sender_id is always userId. Example: for userId 5, rows 5 to 9 and 9 to 5 both
         * map to the pair (5, 9), and only the newest of them passes the latest-message filter.
         * The table is aliased as TABLE_REFERENCE_NAME so the subquery can reach the outer row's
         * columns.
         */
        public static String getConversationsFetchingQuery(final long userId, final CommonParameters parameters) {
            return ("SELECT id, " +
                    getConversationOriginalRecipientSelectionExpression(userId) + ", " + // derived original recipient id column
                    "(SELECT " + userId + ") AS " + ORIGINAL_SENDER_ID + ", " + // derived original sender id column
                    SENDER_ID + ", " + RECIPIENT_ID + ", " + TEXT + ", " + ENTITIES + ", " + ATTACHMENT + ", " + IS_READ + ", creation_time" +
                    " FROM " + TABLE_NAME + " " + TABLE_REFERENCE_NAME +
                    " WHERE (" + SENDER_ID + " = " + userId + " OR " + RECIPIENT_ID + " = " + userId + ")" +
                    " AND " + getConversationLatestMessageIdSelectionStatement(userId) +
                    " AND " + HOLDER_ID + " = " + userId +
                    " GROUP BY " + ORIGINAL_SENDER_ID + ", " + ORIGINAL_RECIPIENT_ID +
                    " ORDER BY creation_time DESC " +
                    CommonQueries.getLimitingStatement(parameters));
        }
		
		public static String getDirectMessageSavingQuery() {
            return ("INSERT INTO " + TABLE_NAME + "( id, creation_time, " + SENDER_ID + ", " + RECIPIENT_ID + ", " +
                    TYPE + ", " + TEXT + ", " + ENTITIES + ", " + ATTACHMENT + ", " + HOLDER_ID + ", " + IS_READ +
                    ") VALUES (?, ?, ?, ?, ?, ?, ?, ?, ?, ?)");
		}

        /**
         * Matches messages in both directions between the two ids, limited to rows held by
         * participantId. The id window is inclusive and defaults to 1 and Long.MAX_VALUE when
         * since or max id is unset.
         */
        public static String getUserDirectMessagesFetchingQuery(final long userId, final long participantId,  final CommonParameters parameters) {
            return ("SELECT * FROM " + TABLE_NAME + " WHERE (((" +
                    SENDER_ID + " = " + userId + " AND " + RECIPIENT_ID + " = " + participantId + ") OR (" +
                    SENDER_ID + " = " + participantId + " AND " + RECIPIENT_ID + " = " + userId + ")) AND " +
                    HOLDER_ID + " = " + participantId + ") AND (id >= " +
                    (parameters.hasSinceId() ? parameters.getSinceId() : 1L) +
                    " AND id <= " +
                    (parameters.hasMaxId() ? parameters.getMaxId() : Long.MAX_VALUE) +
                    ") ORDER BY creation_time DESC " +
                    CommonQueries.getLimitingStatement(parameters));
        }

		public static String getDirectMessageDeletionQuery() {
            return ("DELETE FROM " + TABLE_NAME + " WHERE id = ? AND " + HOLDER_ID + " = ?");
		}

        /**
         * Deletes both directions between the two ids, but only rows held by participantId.
         */
        public static String getUserDirectMessagesDeletionQuery(final long userId, final long participantId) {
            return ("DELETE FROM " + TABLE_NAME + " WHERE ((" +
                    SENDER_ID + " = " + userId + " AND " + RECIPIENT_ID + " = " + participantId + ") OR (" +
                    SENDER_ID + " = " + participantId + " AND " + RECIPIENT_ID + " = " + userId + ")) AND " +
                    HOLDER_ID + " = " + participantId);
        }
		
		/**
		 * LIMIT 1 because (id, holder) identifies one stored message. extractDirectMessage reads
		 * only the first row anyway.
		 */
		public static String getDirectMessageFetchingQuery(final long id, final long userId) {
			return ("SELECT * FROM " + TABLE_NAME + " WHERE id = " + id + " AND " + HOLDER_ID + " = " + userId + " LIMIT 1");
		}

        /**
         * Counts unread messages addressed to userId in userId's own copy.
         */
        public static String getUnreadDirectMessagesCountSelectionQuery(final long userId) {
            return ("SELECT COUNT(*) AS " + COUNT + " FROM " + TABLE_NAME +
                    " WHERE (" + RECIPIENT_ID + " = " + userId + ") AND (" + HOLDER_ID + " = " + userId + ") AND (" + IS_READ + " = 0)");
        }

        /**
         * Counts unread messages sent by userId to participantId, as stored in participantId's
         * copy.
         */
        public static String getUnreadUserDirectMessagesCountSelectionQuery(final long userId, final long participantId) {
            return ("SELECT COUNT(*) AS " + COUNT + " FROM " + TABLE_NAME +
                    " WHERE (" + SENDER_ID + " = " + userId + ") AND (" + RECIPIENT_ID + " = " + participantId +
                    ") AND (" + HOLDER_ID + " = " + participantId + ") AND (" + IS_READ + " = 0)");
        }

        /**
         * Updates messages in both directions between the two ids, but only in the participant's
         * copy (holder_id = participantId).
         */
        public static String getUserDirectMessagesReadStateUpdatingQuery(final long userId, final long participantId) {
            return ("UPDATE " + TABLE_NAME + " SET " + IS_READ + " = ? " +
                    " WHERE " + SENDER_ID + " IN (" + userId + ", " + participantId + ") " +
                    " AND " + RECIPIENT_ID + " IN (" + userId + ", " + participantId + ") " +
                    " AND " + HOLDER_ID + " = " + participantId);
        }

	}
}
