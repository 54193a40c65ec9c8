/*
 * Reads the blocked words as a set and adds or removes them as lists; each call answers a Response
 * holding either the result or a Throwable.
 */
package com.daldezo.owly.data.blockedwords;

import com.daldezo.owly.model.BlockedWord;
import com.daldezo.owly.model.Response;

import java.util.List;
import java.util.Set;

public interface BlockedWordsDataStore {

    Response<Set<BlockedWord>, Throwable> getWords();

    Response<List<BlockedWord>, Throwable> addWords(List<BlockedWord> words);

    Response<List<BlockedWord>, Throwable> removeWords(List<BlockedWord> words);

}
