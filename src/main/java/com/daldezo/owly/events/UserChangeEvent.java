/*
 * Builds a bus event of type 1 that carries a User whose data changed. The two-argument init
 * passes 0 as the options, and both init overloads convert the tag source with Tagger.tag.
 */
package com.daldezo.owly.events;

import com.daldezo.owly.api.model.User;
import com.daldezo.owly.util.Tagger;

public class UserChangeEvent extends BusEvent<User> {


    private UserChangeEvent(final User user, final int options, final String tag) {
        super(1, user, options, tag);
    }

    public static UserChangeEvent init(final User user, final int options, final Object tagSource) {
        return new UserChangeEvent(user, options, Tagger.tag(tagSource));
    }

    public static UserChangeEvent init(final User user, final Object tagSource) {
        return init(user, 0, tagSource);
    }


}
