/*
 * Formats and converts times for display: relative ages such as a count of minutes or days, dates
 * in several patterns, clock times that follow the device's 12- or 24-hour setting, and an English
 * UTC timestamp pattern that it both parses and writes. One shared instance built by init holds a
 * Calendar and a set of SimpleDateFormat objects. Instance methods lock on that instance while
 * they use them, and the static helpers lock on the class. The getters and toMillis overloads move
 * the one Calendar, then read or set its fields inside the same locked call.
 */
package com.daldezo.owly.util;

import android.content.Context;

import com.daldezo.owly.R;
import com.daldezo.owly.model.Date;

import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Locale;
import java.util.TimeZone;

/**
 * The constructor is private, so callers obtain the one instance stored in instance through init.
 */
public class TimeFormatter
{
	
	/**
	 * Marked volatile so that the unlocked first test in init sees a fully constructed object
	 * written by another thread.
	 */
	private static volatile TimeFormatter instance;
	
	/**
	 * Parses and formats the fixed timestamp pattern with English names in UTC, whatever the
	 * instance locale is.
	 */
	private DateFormat twitterTimeFormatter;
    private DateFormat conciseDateFormatter;
    private DateFormat fullDateFormatter;
    private DateFormat messageTimeFormatter;
    private DateFormat messageConciseDateFormatter;
    private DateFormat messageFullDateFormatter;
    private DateFormat completeDateFormatter;
    /**
     * A mutable calendar in the device's default time zone, reused by every getter and toMillis
     * overload under the instance lock.
     */
    private Calendar calendar;
	/**
	 * Stays null when init ran without a locale: the formatters fall back to Locale.US, but this
	 * field is passed to Date unchanged.
	 */
	private Locale locale;

	
	/**
	 * Each unit builds on the one before, so DAY is 86,400,000 ms and WEEK is 604,800,000 ms.
	 */
	public interface TimeUnit
	{
		
		public static final long SECOND = 1000;
        public static final long MINUTE = SECOND * 60;
        public static final long HOUR 	= MINUTE * 60;
        public static final long DAY 	= HOUR * 24;
        public static final long WEEK 	= DAY * 7;
        
        
	}
	
	
	private TimeFormatter(final Locale locale)
	{
		this.locale = locale;
		this.calendar = Calendar.getInstance((locale == null) ? Locale.US : locale);
		this.twitterTimeFormatter = initDateFormat("EEE MMM dd HH:mm:ss Z yyyy", Locale.ENGLISH);
        // With the zone pinned to UTC, getUTCForTimeInMillis writes +0000 no matter where the
        // device is.
        this.twitterTimeFormatter.setTimeZone(TimeZone.getTimeZone("UTC"));
        this.conciseDateFormatter = initDateFormat("d MMM", locale);
        this.fullDateFormatter = initDateFormat("d MMM yy", locale);
        this.messageTimeFormatter = initDateFormat("h:mm a", locale);
        this.messageConciseDateFormatter = initDateFormat("d MMMM", locale);
        this.messageFullDateFormatter = initDateFormat("d MMMM yyyy", locale);
        this.completeDateFormatter = initDateFormat("MMMM d yyyy", locale);

	}
	
	
	public static TimeFormatter init()
    {
        return init(null);
    }
	
	/**
	 * A null locale returns the existing instance if there is one and creates a US-fallback
	 * instance only the first time. A non-null locale that differs from the current one replaces
	 * the instance, and earlier holders keep the old object.
	 */
	public static TimeFormatter init(final Locale locale)
    {
		if(instance == null || (locale != null && !locale.equals(instance.locale)))
		{
			synchronized(TimeFormatter.class)
			{
				// Tested again under the class lock so that two threads racing past the first test
				// build only one instance.
				if(instance == null || (locale != null && !locale.equals(instance.locale)))
				{
					instance = new TimeFormatter(locale);
				}
			}
			
		}
		
		return instance;
    }
	
	
	private DateFormat initDateFormat(final String format, final Locale locale)
    {
        return new SimpleDateFormat(format, (locale == null) ? Locale.US : locale);
    }
	
	
	/**
	 * Formats a duration as "mm:ss".
	 */
	public static String formatDurationTime(final long duration)
	{
		synchronized(TimeFormatter.class)
		{
			// For example, 125,000 ms gives 2 minutes and 5 seconds, so "02:05". Minutes never
			// roll into hours, so 100 minutes print as "100:00".
			final int minutes = (int) (duration / TimeUnit.MINUTE);
			final int seconds = (int) ((duration % TimeUnit.MINUTE) / TimeUnit.SECOND);

			return ((minutes < 10) ? "0" + minutes : minutes) + ":" + ((seconds < 10) ? "0" + seconds : seconds);
		}

	}
	
	public String formatCompleteDate(final long time)
	{
		synchronized(this)
		{
			return completeDateFormatter.format(time);
		}
		
	}
	
	public String formatConciseDate(final long time)
	{
        synchronized(this)
		{
			return conciseDateFormatter.format(time);
		}
        
	}

    public String formatConversationTime(final Context context, final long creationTime)
    {
        synchronized(this)
		{
			// Ages of a week or more show a date, and shorter ages get the relative form from
			// formatTweetCreationTime.
			final long timeDiff = System.currentTimeMillis() - creationTime;
            final Date currentDate = new Date(locale, System.currentTimeMillis());
            final Date creationDate = new Date(locale, creationTime);

            if(timeDiff >= TimeUnit.WEEK)
            {
                // The pattern without a year is used only when the Date objects report the same
                // year for the creation time and for now.
                if(currentDate.getYear() == creationDate.getYear())
                {
                    return formatConciseDate(creationTime);
                } else
                {
                    return formatFullDate(creationTime);
                }

            }else
            {
                // The static method takes the class lock while this instance lock is still held.
                return formatTweetCreationTime(context, creationTime);
            }

		}
		
	}
	
	public String formatFullDate(final long time)
	{
		synchronized(this)
		{
			return fullDateFormatter.format(time);
		}
		
	}
	
	public String formatMessageDate(final long time)
	{
		synchronized(this)
		{

            final Date currentDate = new Date(locale, System.currentTimeMillis());
            final Date messageDate = new Date(locale, time);

            // Messages from the current year drop the year, for example "d MMMM" instead of "d
            // MMMM yyyy".
            if(currentDate.getYear() == messageDate.getYear())
            {
                return messageConciseDateFormatter.format(time);
            }else
            {
                return messageFullDateFormatter.format(time);
            }

		}
		
	}
	
	public String formatMessageTime(final long time)
	{
		synchronized(this)
		{
			return messageTimeFormatter.format(time);
		}
		
	}
	
	public String formatTime(final Context context, final int hour, final int minutes, final boolean includeAmPm)
    {
        synchronized(this)
		{

            if(!isTwelveHourFormat(context))
            {
                return ((hour < 10) ? "0" + hour : hour) + ":" + ((minutes < 10) ? "0" + minutes : minutes);
            }else
            {
                // Hours 12 to 23 map to 0 to 11, and a mapped 0 prints as "12". Single-digit hours
                // get two leading spaces, so hour 13 and minute 5 give "  1:05 PM".
                final int formattedHour = (hour >= 12) ? (hour - 12) : hour;
                String time = ((formattedHour == 0) ? "12" : ((formattedHour < 10) ? "  " + formattedHour : formattedHour)) + ":" + ((minutes < 10) ? "0" + minutes : minutes);

                if(includeAmPm)
                {
                    time += ((hour < 12) ? " AM" : " PM");
                }

                return time;
            }

        }

    }

	public String formatTime(final Context context, final long time, final boolean includeAmPm)
	{
		synchronized(this)
		{
            calendar.setTimeInMillis(time);

			// The branch follows the device's 24-hour setting, not the instance locale.
			if(!isTwelveHourFormat(context))
			{
                final int hour = calendar.get(Calendar.HOUR_OF_DAY);
                final int minutes = calendar.get(Calendar.MINUTE);

				return ((hour < 10) ? "0" + hour : hour) + ":" + ((minutes < 10) ? "0" + minutes : minutes);
			}else
			{
                // Calendar.HOUR already lies in 0 to 11, and the AM or PM suffix comes from
                // Calendar.AM_PM, not from comparing the hour.
                final int formattedHour = calendar.get(Calendar.HOUR);
                final int minutes = calendar.get(Calendar.MINUTE);
                String formattedTime = ((formattedHour == 0) ? "12" : ((formattedHour < 10) ? "  " + formattedHour : formattedHour)) + ":" + ((minutes < 10) ? "0" + minutes : minutes);

                if(includeAmPm)
                {
                    final int amOrPm = calendar.get(Calendar.AM_PM);
                    formattedTime += ((amOrPm == Calendar.AM) ? " AM" : " PM");
                }

                return formattedTime;
            }

		}
		
	}
	
	public static String formatTweetCreationTime(final Context context, final long creationTime)
	{
		synchronized(TimeFormatter.class)
		{
			// For example, an age of 5,400,000 ms is at least an hour and under a day, so it
			// prints 1 followed by the hour unit string. A creation time ahead of the clock gives
			// a negative age, which takes the seconds branch.
			final long time = System.currentTimeMillis() - creationTime;
						
			if(time < TimeUnit.MINUTE)
			{
				return (time/TimeUnit.SECOND) + context.getString(R.string.time_unit_second);
				
			}else if(time >= TimeUnit.MINUTE && time < TimeUnit.HOUR)
			{
				return (time/TimeUnit.MINUTE) + context.getString(R.string.time_unit_minute);
				
			}else if(time >= TimeUnit.HOUR && time < TimeUnit.DAY)
			{
				return (time/TimeUnit.HOUR) + context.getString(R.string.time_unit_hour);
				
			}else if(time >= TimeUnit.DAY && time < TimeUnit.WEEK)
			{
				return (time/TimeUnit.DAY) + context.getString(R.string.time_unit_day);
				
			}else
			{
				// Ages of a week or more are counted in whole weeks with no upper unit, so a
				// year-old item prints about 52 weeks.
				return (time/TimeUnit.WEEK) + context.getString(R.string.time_unit_week);

			}

		}

	}
	
	public String formatWidgetItemTime(final Context context, final long creationTime)
	{
		synchronized(this)
		{
            // The locale comes from Utils.getLocale(context) rather than from this instance's
            // locale field.
            final Date currentDate = new Date(Utils.getLocale(context), System.currentTimeMillis());
            currentDate.resetTime();
			final StringBuilder timeStringBuilder = new StringBuilder();

            // Items created before the start of today, as given by currentDate after resetTime,
            // show a date.
            if(creationTime < currentDate.toMillis(context))
            {
                timeStringBuilder.append(conciseDateFormatter.format(creationTime));
            }else
            {
                timeStringBuilder.append(context.getString(R.string.time_formatting_date_today));
            }

            timeStringBuilder.append(" ")
						   .append(context.getString(R.string.time_formatting_date_and_time_junction))
						   .append(" ");

            // The trim removes the leading spaces that the 12-hour form adds before single-digit
            // hours.
            timeStringBuilder.append(formatTime(context, creationTime, true).trim());

			return timeStringBuilder.toString();
		}
		
	}
	
	public int getDayOfMonth(final long time)
	{
		synchronized(this)
		{
			calendar.setTimeInMillis(time);
			return calendar.get(Calendar.DAY_OF_MONTH);
		}
		
	}
	
	public int getDayOfWeek(final long time)
	{
		synchronized(this)
		{
			calendar.setTimeInMillis(time);
			return calendar.get(Calendar.DAY_OF_WEEK);
		}
		
	}
	
	public int getDayOfYear(final long time)
	{
		synchronized(this)
		{
			calendar.setTimeInMillis(time);
			return calendar.get(Calendar.DAY_OF_YEAR);
		}
		
	}
	
	public int getHour(final Context context, final long time)
	{
		synchronized(this)
		{
			calendar.setTimeInMillis(time);
			
			if(!isTwelveHourFormat(context))
			{
				return calendar.get(Calendar.HOUR_OF_DAY);
			}else
			{
				// In 12-hour mode this returns 0 to 11, so noon and midnight both give 0, and the
				// caller needs isAmOrPm to tell them apart.
				return calendar.get(Calendar.HOUR);
			}

		}
		
	}
	
	public int getHourOfDay(final long time)
	{
		synchronized(this)
		{
			calendar.setTimeInMillis(time);
			return calendar.get(Calendar.HOUR_OF_DAY);
		}
		
	}

    public Locale getLocale()
    {
        return locale;
    }
	
	public int getMillisecond(final long time)
	{
		synchronized(this)
		{
			calendar.setTimeInMillis(time);
			return calendar.get(Calendar.MILLISECOND);
		}
		
	}
	
	public int getMinute(final long time)
	{
		synchronized(this)
		{
			calendar.setTimeInMillis(time);
			return calendar.get(Calendar.MINUTE);
		}
		
	}
	
	public int getMonth(final long time)
	{
		synchronized(this)
		{
			calendar.setTimeInMillis(time);
			return calendar.get(Calendar.MONTH);
		}
		
	}
	
	public int getMonthLength(final long time)
	{
		synchronized(this)
		{
			calendar.setTimeInMillis(time);
			// This is the number of days in that month, for example 29 for February in a leap
			// year.
			return calendar.getActualMaximum(Calendar.DAY_OF_MONTH);
		}
		
	}
	
	public int getSecond(final long time)
	{
		synchronized(this)
		{
			calendar.setTimeInMillis(time);
			return calendar.get(Calendar.SECOND);
		}
		
	}
	
	public long getTimeInMillisForUTC(final String dateInUTC)
	{
		synchronized(this)
		{
			try
			{
				// The string must match the full English pattern, including the numeric zone
				// offset, or parse throws ParseException.
				return twitterTimeFormatter.parse(dateInUTC).getTime();
				
			}catch(ParseException e)
			{
				e.printStackTrace();
				
			}
			
			// Reached only after a failed parse, once the stack trace is printed.
			return 0;
		}
		
	}
	
	public String getUTCForTimeInMillis(final long timeInMillis)
	{
		synchronized(this)
		{
			return twitterTimeFormatter.format(timeInMillis);
		}
		
	}
	
	public int getYear(final long time)
	{
		synchronized(this)
		{
			calendar.setTimeInMillis(time);
			return calendar.get(Calendar.YEAR);
		}
		
	}
	
	public int isAmOrPm(final Context context, final int hour)
	{
		synchronized(this)
		{
			if(!isTwelveHourFormat(context))
			{
                // Returns -1 in 24-hour mode, a value that matches neither Calendar.AM nor
                // Calendar.PM.
                return -1;
			}

            return hour < 12 ? Calendar.AM : Calendar.PM;
		}
		
	}
	
	public int isAmOrPm(final Context context, final long time)
	{
		// The hour comes from getHourOfDay. Both methods lock this instance, and because Java
		// monitors are reentrant the nested lock does not block.
		return isAmOrPm(context, getHourOfDay(time));
	}
	
	public boolean isTwelveHourFormat(final Context context)
    {
        return !android.text.format.DateFormat.is24HourFormat(context);
    }
	
	/**
	 * Sets only day, month and year, with month zero-based as in Calendar.MONTH. Hour, minute,
	 * second and millisecond keep whatever the shared calendar last held.
	 */
	public synchronized long toMillis(final int day, final int month, final int year)
	{
		calendar.set(Calendar.DAY_OF_MONTH, day);
		calendar.set(Calendar.MONTH, month);
		calendar.set(Calendar.YEAR, year);
		
		return calendar.getTimeInMillis();
	}
	
	public long toMillis(final int day, final int month, final int year, final int hour, final int minutes, final int amOrPm)
    {
        synchronized(this)
		{
            calendar.set(Calendar.DAY_OF_MONTH, day);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.YEAR, year);
            // HOUR takes 0 to 11, and AM_PM places that hour in the morning or the afternoon.
            calendar.set(Calendar.HOUR, hour);
            calendar.set(Calendar.MINUTE, minutes);
            calendar.set(Calendar.AM_PM, amOrPm);
			
			return calendar.getTimeInMillis();
		}
		
	}
	
	public long toMillis(	final int day,
							final int month,
							final int year,
							final int hour,
							final int minutes,
							final int amOrPm,
							final int second,
							final int millisecond)
	{
		synchronized(this)
		{
			calendar.set(Calendar.DAY_OF_MONTH, day);
            calendar.set(Calendar.MONTH, month);
            calendar.set(Calendar.YEAR, year);
            calendar.set(Calendar.HOUR, hour);
            calendar.set(Calendar.MINUTE, minutes);
            // Second and millisecond are set here, unlike the six-argument overload, so the result
            // has no leftover sub-minute fields from earlier calls.
            calendar.set(Calendar.SECOND, second);
            calendar.set(Calendar.MILLISECOND, millisecond);
			calendar.set(Calendar.AM_PM, amOrPm);
			
			return calendar.getTimeInMillis();
		}
		
	}
	
	public long toMillis(final Context context, final int day, final int month, final int year, final int hour, final int minutes)
	{
		synchronized(this)
		{
			// Both branches take hour in 0 to 23. In 12-hour mode it is split, so 15 becomes 3
			// with PM, and in 24-hour mode it goes straight into HOUR_OF_DAY.
			if(!isTwelveHourFormat(context))
			{
				calendar.set(Calendar.DAY_OF_MONTH, day);
	            calendar.set(Calendar.MONTH, month);
	            calendar.set(Calendar.YEAR, year);
	            calendar.set(Calendar.HOUR_OF_DAY, hour);
	            calendar.set(Calendar.MINUTE, minutes);
	            
	            return calendar.getTimeInMillis();
			}else
			{
				if(hour >= 12)
				{
					return toMillis(day, month, year, hour-12, minutes, Calendar.PM);
					
				}else
				{
					return toMillis(day, month, year, hour, minutes, Calendar.AM);

				}

			}

		}
		
	}
	
	public synchronized long toMillis(	final Context context,
									final int day,
									final int month,
									final int year,
									final int hour,
									final int minutes,
									final int second,
									final int millisecond)
	{
		// Same split as the overload above, but carrying second and millisecond. The synchronized
		// method already holds this lock when it calls the locking eight-argument overload.
		if(isTwelveHourFormat(context))
		{
			if(hour < 12)
			{
				return toMillis(day,
						month,
						year,
						hour,
						minutes,
						Calendar.AM,
						second,
						millisecond);
				
			}else
			{
				return toMillis(day,
						month,
						year,
						hour-12,
						minutes,
						Calendar.PM,
						second,
						millisecond);
				
			}

		}else
		{
			calendar.set(Calendar.DAY_OF_MONTH, day);
	        calendar.set(Calendar.MONTH, month);
	        calendar.set(Calendar.YEAR, year);
	        calendar.set(Calendar.HOUR_OF_DAY, hour);
	        calendar.set(Calendar.MINUTE, minutes);
	        calendar.set(Calendar.SECOND, second);
	        calendar.set(Calendar.MILLISECOND, millisecond);
	        
	        return calendar.getTimeInMillis();
			
		}

	}

}
