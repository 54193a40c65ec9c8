/*
 * Posts a changed FilterContainer of result filters. The constructor is private, so action is
 * always ACTION_FILTERS_CHANGED and the tag always comes from Tagger.
 */
package com.daldezo.owly.events;

import com.daldezo.owly.filtering.tweets.utils.FilterContainer;
import com.daldezo.owly.util.Tagger;

/**
 * Announces changed result filters. ACTION_FILTERS_CHANGED carries the new filter container.
 */
public class ResultFiltersChangeEvent<F extends FilterContainer<T>, T> extends BusEvent<F> {


    public static final int ACTION_FILTERS_CHANGED = 1;

    public final int action;


    private ResultFiltersChangeEvent(final int action, final F filters, final String tag) {
        super(1, filters, tag);

        this.action = action;
    }

    /**
     * Generic in both the container class F and its item type T, so subscribers get back the exact
     * container subclass that was posted.
     */
    public static <F extends FilterContainer<T>, T> ResultFiltersChangeEvent<F, T> change(final F filters, final Object tagSource) {
        return new ResultFiltersChangeEvent<>(ACTION_FILTERS_CHANGED, filters, Tagger.tag(tagSource));
    }

}
