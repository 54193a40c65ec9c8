package com.daldezo.owly.model;

import android.content.Context;

import java.util.Calendar;
import java.util.Locale;

/**
 * A point in time split into its calendar fields, in the device's time zone.
 */
public class Date
{
    private final Calendar mCalendar;

    public Date(final Locale locale, final long timeInMillis)
    {
        mCalendar = Calendar.getInstance((locale != null) ? locale : Locale.US);
        mCalendar.setTimeInMillis(timeInMillis);
    }

    public int getYear()
    {
        return mCalendar.get(Calendar.YEAR);
    }

    /**
     * Moves the date to the start (midnight) of its day.
     */
    public Date resetTime()
    {
        mCalendar.set(Calendar.HOUR_OF_DAY, 0);
        mCalendar.set(Calendar.MINUTE, 0);
        mCalendar.set(Calendar.SECOND, 0);
        mCalendar.set(Calendar.MILLISECOND, 0);

        return this;
    }

    public long toMillis(final Context context)
    {
        return mCalendar.getTimeInMillis();
    }
}
