/*
 * Keeps the blocked words in the local database through the static BlockedWordsTableOld helpers,
 * with each call wrapped in DataStoreCommon.of. Every call takes the database from Database.init
 * with the stored application context. Add and remove answer the list they were given, not what
 * the table holds afterwards.
 */
package com.daldezo.owly.data.blockedwords;

import android.content.Context;

import com.daldezo.owly.data.util.DataStoreCommon;
import com.daldezo.owly.db.tables.concrete.sqlite.Database;
import com.daldezo.owly.db.tables.old.BlockedWordsTableOld;
import com.daldezo.owly.model.BlockedWord;
import com.daldezo.owly.model.Response;

import java.util.List;
import java.util.Set;

public final class BlockedWordsDatabaseDataStore implements BlockedWordsDataStore {

    private final Context mContext;


    public BlockedWordsDatabaseDataStore(final Context context) {
        // Holding only the application context means the store never keeps an activity alive.
        mContext = context.getApplicationContext();
    }


    @Override
    public Response<Set<BlockedWord>, Throwable> getWords() {
        return DataStoreCommon.of(() -> BlockedWordsTableOld.getWords(Database.init(mContext)));
    }

    @Override
    public Response<List<BlockedWord>, Throwable> addWords(final List<BlockedWord> words) {
        return DataStoreCommon.of(() -> {
            BlockedWordsTableOld.addWords(Database.init(mContext), words);
            // The response carries the caller's list unchanged, whichever of its words the table
            // actually added.
            return words;
        });
    }

    @Override
    public Response<List<BlockedWord>, Throwable> removeWords(final List<BlockedWord> words) {
        return DataStoreCommon.of(() -> {
            BlockedWordsTableOld.removeWords(Database.init(mContext), words);
            return words;
        });
    }

}
