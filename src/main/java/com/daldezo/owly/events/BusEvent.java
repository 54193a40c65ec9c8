package com.daldezo.owly.events;

import com.daldezo.owly.util.Tagger;

import java.util.HashSet;
import java.util.Set;

/**
 * Base of every bus event. The source tag tells subscribers who posted it. A sticky event can be
 * consumed once for all (consume()), or once per consumer (consume(Object)); a positive `options`
 * is the number of consumers after which the event is exhausted.
 */
public class BusEvent<T> {


    public final int type;
    public final int options;
    public final T attachment;
    public final String sourceTag;

    private boolean mIsConsumed;
    private final Set<String> mConsumerTags = new HashSet<>();


    public BusEvent(final int type, final T attachment, final String tag) {
        this(type, attachment, 0, tag);
    }

    public BusEvent(final int type, final T attachment, final int options, final String tag) {
        this.type = type;
        this.attachment = attachment;
        this.options = options;
        this.sourceTag = tag;
    }

    public boolean isOriginatedFrom(final Object source) {
        return ((sourceTag != null) && (source != null) && sourceTag.equals(Tagger.tag(source)));
    }

    /* ================ Consumption ================ */

    public synchronized void consume() {
        mIsConsumed = true;
    }

    public synchronized boolean isConsumed() {
        return mIsConsumed;
    }

    public synchronized void consume(final Object consumer) {
        mConsumerTags.add(Tagger.tag(consumer));
    }

    public synchronized boolean isConsumed(final Object consumer) {
        return mConsumerTags.contains(Tagger.tag(consumer));
    }

    public synchronized boolean isExhausted() {
        return ((options > 0) && (mConsumerTags.size() >= options));
    }

}
