/*
 * Collects newly arrived tweets for a signed-in user in a map keyed by an int id, so several sync
 * results can travel as one bus event. init starts with an empty HashMap and putTweets fills it.
 * merge folds the non-empty lists of another event into this one, and getTweets and hasTweets read
 * the map back.
 */
package com.daldezo.owly.events;

import com.daldezo.owly.api.model.Tweet;
import com.daldezo.owly.api.model.User;
import com.daldezo.owly.util.Tagger;
import com.daldezo.owly.util.interfaces.Mergeable;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class TweetSynchronizationEvent extends BusEvent<Map<Integer, List<Tweet>>> implements Mergeable<TweetSynchronizationEvent> {


    public static final int ACTION_NEW_TWEETS_ARRIVED = 1;

    public final User signedInUser;
    public final int action;


    private TweetSynchronizationEvent(final User signedInUser, final int action, final Map<Integer, List<Tweet>> attachment, final int options, final String tag) {
        super(2, attachment, options, tag);

        this.action = action;
        this.signedInUser = signedInUser;
    }

    public static TweetSynchronizationEvent init(final User signedInUser, final int options, final Object tagSource) {
        return new TweetSynchronizationEvent(signedInUser, ACTION_NEW_TWEETS_ARRIVED, new HashMap<>(), options, Tagger.tag(tagSource));
    }


    /* ================ Properties ================ */

    public List<Tweet> getTweets(final int id) {
        // Returns null for an id that was never put.
        return attachment.get(id);
    }

    public boolean hasTweets(final int id) {
        // Returns false both for a missing id and for an id mapped to an empty list.
        return ((attachment.get(id) != null) && (attachment.get(id).size() > 0));
    }

    /* ================ Property Modification ================ */

    public TweetSynchronizationEvent putTweets(final int id, final List<Tweet> tweets) {
        // Replaces any list already stored for this id and keeps a reference to the caller's list
        // rather than a copy. Returns this so calls can be chained.
        attachment.put(id, tweets);

        return this;
    }

    @Override
    public TweetSynchronizationEvent merge(final TweetSynchronizationEvent event) {
        if(event == null) {
            return this;
        }

        // Ids found only in the other event get a new list here. Existing lists grow in place,
        // so a stored list must accept addAll.
        for(Map.Entry<Integer, List<Tweet>> entry : event.attachment.entrySet()) {
            // Null or empty lists in the other event are skipped. For example, this event {1:[a]}
            // merged with {1:[b], 2:[c], 3:[]} becomes {1:[a, b], 2:[c]}.
            if(event.hasTweets(entry.getKey())) {
                if(attachment.get(entry.getKey()) == null) {
                    attachment.put(entry.getKey(), new ArrayList<>(entry.getValue()));
                } else {
                    attachment.get(entry.getKey()).addAll(entry.getValue());
                }
            }
        }

        return this;
    }

}
