package com.daldezo.owly.api.util;

import com.daldezo.owly.util.TimeFormatter;

/**
 * The API's timestamps ("EEE MMM dd HH:mm:ss Z yyyy", UTC) are read and written by the app's
 * TimeFormatter; this is the name the API layer knows it by.
 */
public final class TimeUtil
{
    private TimeUtil() {}

    public static TimeFormatter init()
    {
        return TimeFormatter.init();
    }
}
