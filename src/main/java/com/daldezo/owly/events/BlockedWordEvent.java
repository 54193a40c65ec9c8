/*
 * Builds bus events that report words being blocked or unblocked, attaching either one BlockedWord
 * or a list of them. For each action, the Object overloads turn their source into a tag with
 * Tagger.tag and hand off to the String overloads, which call the constructor.
 */
package com.daldezo.owly.events;

import com.daldezo.owly.model.BlockedWord;
import com.daldezo.owly.util.Tagger;

import java.util.List;

public class BlockedWordEvent<T> extends BusEvent<T> {


    public static final int ACTION_INVALID = -1;
    public static final int ACTION_BLOCKED = 0;
    public static final int ACTION_UNBLOCKED = 1;

    /**
     * Holds one of the ACTION_ constants. The block and unblock factories share the same type
     * argument and attachment class, so this field alone tells them apart.
     */
    public final int action;


    /**
     * The constructor is public, so any type and action can be combined, while the factories below
     * fix them in matched pairs.
     */
    public BlockedWordEvent(final int type, final int action, final T attachment, final String tag) {
        super(type, attachment, tag);

        this.action = action;
    }

    /* ================ Blocking ================ */

    public static BlockedWordEvent<BlockedWord> block(final BlockedWord word, final Object tagSource) {
        return block(word, Tagger.tag(tagSource));
    }

    public static BlockedWordEvent<BlockedWord> block(final BlockedWord word, final String tag) {
        // Single-word factories pass 1 as the event type, and the list factories below pass 2,
        // with the same action code.
        return new BlockedWordEvent<>(1, ACTION_BLOCKED, word, tag);
    }

    public static BlockedWordEvent<List<BlockedWord>> block(final List<BlockedWord> words, final Object tagSource) {
        return block(words, Tagger.tag(tagSource));
    }

    public static BlockedWordEvent<List<BlockedWord>> block(final List<BlockedWord> words, final String tag) {
        return new BlockedWordEvent<>(2, ACTION_BLOCKED, words, tag);
    }

    /* ================ Unblocking ================ */

    public static BlockedWordEvent<BlockedWord> unblock(final BlockedWord word, final Object tagSource) {
        return unblock(word, Tagger.tag(tagSource));
    }

    public static BlockedWordEvent<BlockedWord> unblock(final BlockedWord word, final String tag) {
        return new BlockedWordEvent<>(1, ACTION_UNBLOCKED, word, tag);
    }

    public static BlockedWordEvent<List<BlockedWord>> unblock(final List<BlockedWord> words, final Object tagSource) {
        return unblock(words, Tagger.tag(tagSource));
    }

    public static BlockedWordEvent<List<BlockedWord>> unblock(final List<BlockedWord> words, final String tag) {
        return new BlockedWordEvent<>(2, ACTION_UNBLOCKED, words, tag);
    }

}
