/*
 * Backs the muted words with a database store that works only on lists, and defers each call into
 * a Single that runs it on subscribe. Single-word add and remove wrap the word in a list built by
 * Utils.wrap. The helper single then reduces the list response back to one word. The text variants
 * first build a BlockedWord from the text and then take the same path.
 */
package com.daldezo.owly.repositories.blockedwords;

import com.daldezo.owly.data.blockedwords.BlockedWordsDataStore;
import com.daldezo.owly.model.BlockedWord;
import com.daldezo.owly.model.Response;
import com.daldezo.owly.model.Responses;
import com.daldezo.owly.util.Utils;

import java.util.List;
import java.util.Set;

import io.reactivex.Single;

public final class BlockedWordsRepositoryImpl implements BlockedWordsRepository {

    private final BlockedWordsDataStore mDatabaseDataStore;


    public BlockedWordsRepositoryImpl(final BlockedWordsDataStore databaseDataStore) {
        mDatabaseDataStore = databaseDataStore;
    }


    /**
     * Answers the one word of a one-word list response.
     */
    private static Response<BlockedWord, Throwable> single(final BlockedWord word, final Response<List<BlockedWord>, Throwable> response) {
        // Only the error flag of the list response is used. On success it answers the word passed
        // in, and the list's contents are ignored.
        return (response.isErroneous() ? Responses.<BlockedWord>error(response.getError()) : Responses.result(word));
    }

    @Override
    public Single<Response<Set<BlockedWord>, Throwable>> getWords() {
        // Defers getWordsSync, so the database read happens on subscribe and is repeated for each
        // subscriber.
        return Single.fromCallable(this::getWordsSync);
    }

    @Override
    public Response<Set<BlockedWord>, Throwable> getWordsSync() {
        return mDatabaseDataStore.getWords();
    }

    @Override
    public Single<Response<BlockedWord, Throwable>> addWord(final BlockedWord word) {
        return Single.fromCallable(() -> single(word, mDatabaseDataStore.addWords(Utils.wrap(word))));
    }

    @Override
    public Single<Response<BlockedWord, Throwable>> addWordText(final String text) {
        return addWord(new BlockedWord(text));
    }

    @Override
    public Single<Response<List<BlockedWord>, Throwable>> addWords(final List<BlockedWord> words) {
        return Single.fromCallable(() -> mDatabaseDataStore.addWords(words));
    }

    @Override
    public Single<Response<BlockedWord, Throwable>> removeWord(final BlockedWord word) {
        return Single.fromCallable(() -> single(word, mDatabaseDataStore.removeWords(Utils.wrap(word))));
    }

    @Override
    public Single<Response<BlockedWord, Throwable>> removeWordText(final String text) {
        return removeWord(new BlockedWord(text));
    }

}
