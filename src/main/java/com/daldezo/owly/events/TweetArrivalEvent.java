package com.daldezo.owly.events;

/**
 * Tells whether new tweets of a tweets type are waiting unseen (seen == false) or the user has
 * reached them (seen == true).
 */
public class TweetArrivalEvent extends BusEvent<Void> {


    public final int tweetsType;
    public final boolean seen;


    private TweetArrivalEvent(final int tweetsType, final boolean seen) {
        super(1, null, null);

        this.tweetsType = tweetsType;
        this.seen = seen;
    }

    public static TweetArrivalEvent init(final int tweetsType, final boolean seen) {
        return new TweetArrivalEvent(tweetsType, seen);
    }

}
