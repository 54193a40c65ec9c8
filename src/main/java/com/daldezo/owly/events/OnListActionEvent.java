package com.daldezo.owly.events;

import com.daldezo.owly.api.model.List;
import com.daldezo.owly.util.Tagger;

/**
 * Asks the screen hosting a list to act on it. ACTION_EDIT opens the list editing dialog.
 */
public class OnListActionEvent extends BusEvent<List> {


    public static final int ACTION_EDIT = 0;

    public final int action;


    public OnListActionEvent(final int action, final List list, final String tag) {
        super(1, list, tag);

        this.action = action;
    }

    public static OnListActionEvent edit(final List list, final Object tagSource) {
        return new OnListActionEvent(ACTION_EDIT, list, Tagger.tag(tagSource));
    }

}
