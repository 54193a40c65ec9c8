/*
 * Declares access to the muted-word set, both deferred as a Single and directly on the calling
 * thread, plus adding and removing words singly, by text or as a list.
 */
package com.daldezo.owly.repositories.blockedwords;

import com.daldezo.owly.model.BlockedWord;
import com.daldezo.owly.model.Response;

import java.util.List;
import java.util.Set;

import io.reactivex.Single;

/**
 * The muted words: tweets that contain one of them are kept out of the feeds.
 */
public interface BlockedWordsRepository {

    Single<Response<Set<BlockedWord>, Throwable>> getWords();

    /**
     * Runs on the calling thread, so it must not be called where blocking on storage is not
     * allowed.
     */
    Response<Set<BlockedWord>, Throwable> getWordsSync();

    Single<Response<BlockedWord, Throwable>> addWord(BlockedWord word);

    Single<Response<BlockedWord, Throwable>> addWordText(String text);

    Single<Response<List<BlockedWord>, Throwable>> addWords(List<BlockedWord> words);

    Single<Response<BlockedWord, Throwable>> removeWord(BlockedWord word);

    Single<Response<BlockedWord, Throwable>> removeWordText(String text);

}
