package com.daldezo.owly.events;

/**
 * Tells the home timeline that the blocked words configuration changed, so it is loaded again.
 */
public class BlockedWordsConfigChange extends BusEvent<Void> {


    public BlockedWordsConfigChange() {
        super(1, null, null);
    }

}
