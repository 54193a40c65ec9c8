/*
 * Records which blocked words were added and which were removed, as two lists that callers fill
 * through chained add, remove and set calls and read back through the getters. Both lists are read
 * and written in place: getters hand out the live lists, and merge appends another instance's
 * lists onto these. After recycle both lists are null, so the add, remove and merge methods must
 * run before it.
 */
package com.daldezo.owly.model;

import java.io.Serializable;
import java.util.ArrayList;

public class PerformedBlockedWordActions implements Serializable {

    /**
     * Keeps insertion order and allows duplicates, so adding the same word twice stores it twice;
     * both lists start empty and non-null.
     */
    private ArrayList<BlockedWord> mBlockedWords = new ArrayList<>();
    private ArrayList<BlockedWord> mUnblockedWords = new ArrayList<>();

    private boolean mIsRecycled = false;


    public PerformedBlockedWordActions addBlockedWord(final BlockedWord blockedWord) {
        mBlockedWords.add(blockedWord);
        return this;
    }

    public PerformedBlockedWordActions addBlockedWords(final ArrayList<BlockedWord> blockedWords) {
        mBlockedWords.addAll(blockedWords);
        return this;
    }

    public PerformedBlockedWordActions addUnblockedWord(final BlockedWord unblockedWord) {
        mUnblockedWords.add(unblockedWord);
        return this;
    }

    public PerformedBlockedWordActions addUnblockedWords(final ArrayList<BlockedWord> unblockedWords) {
        mUnblockedWords.addAll(unblockedWords);
        return this;
    }

    public ArrayList<BlockedWord> getBlockedWords() {
        // Returns null, not an empty list, when nothing was blocked.
        return getBlockedWords(null);
    }

    public ArrayList<BlockedWord> getBlockedWords(final ArrayList<BlockedWord> defReturnValue) {
        // An empty or null list counts as absent and yields defReturnValue; otherwise the internal
        // list itself is returned, so a caller's changes to it change this record.
        return hasBlockedWords() ? mBlockedWords : defReturnValue;
    }

    public ArrayList<BlockedWord> getUnblockedWords() {
        return getUnblockedWords(null);
    }

    public ArrayList<BlockedWord> getUnblockedWords(final ArrayList<BlockedWord> defReturnValue) {
        return hasUnblockedWords() ? mUnblockedWords : defReturnValue;
    }

    public boolean hasBlockedWords() {
        return mBlockedWords != null && !mBlockedWords.isEmpty();
    }

    public boolean hasUnblockedWords() {
        return mUnblockedWords != null && !mUnblockedWords.isEmpty();
    }

    public boolean isEmpty() {
        return !(hasBlockedWords() || hasUnblockedWords());
    }

    public boolean isRecycled() {
        return mIsRecycled;
    }

    public PerformedBlockedWordActions merge(final PerformedBlockedWordActions performedBlockedWordActions) {
        // Passing a fresh empty list as the default means addAll never receives null, even when
        // the other instance is empty or recycled; words already present here are appended again,
        // not skipped.
        mBlockedWords.addAll(performedBlockedWordActions.getBlockedWords(new ArrayList<BlockedWord>()));
        mUnblockedWords.addAll(performedBlockedWordActions.getUnblockedWords(new ArrayList<BlockedWord>()));

        return this;
    }

    /**
     * Clearing before nulling also empties any list a caller still holds from a getter.
     */
    public void recycle() {
        if(mBlockedWords != null) {
            mBlockedWords.clear();
            mBlockedWords = null;
        }

        if(mUnblockedWords != null) {
            mUnblockedWords.clear();
            mUnblockedWords = null;
        }

        mIsRecycled = true;
    }

    public PerformedBlockedWordActions removeBlockedWord(final BlockedWord blockedWord) {
        // Removes only the first element equal to the argument by equals; removeBlockedWords below
        // removes every equal element.
        mBlockedWords.remove(blockedWord);
        return this;
    }

    public PerformedBlockedWordActions removeBlockedWords(final ArrayList<BlockedWord> blockedWords) {
        mBlockedWords.removeAll(blockedWords);
        return this;
    }

    public PerformedBlockedWordActions removeUnblockedWord(final BlockedWord unblockedWord) {
        mUnblockedWords.remove(unblockedWord);
        return this;
    }

    public PerformedBlockedWordActions removeUnblockedWords(final ArrayList<BlockedWord> unblockedWords) {
        mUnblockedWords.removeAll(unblockedWords);
        return this;
    }

    public PerformedBlockedWordActions setBlockedWords(final ArrayList<BlockedWord> blockedWords) {
        // Stores the caller's list by reference, so later adds write into it; null makes
        // hasBlockedWords false.
        mBlockedWords = blockedWords;
        return this;
    }

    public PerformedBlockedWordActions setUnblockedWords(final ArrayList<BlockedWord> unblockedWords) {
        mUnblockedWords = unblockedWords;
        return this;
    }

}
