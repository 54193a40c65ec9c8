package com.daldezo.owly.model;

import java.io.Serializable;
import java.util.ArrayList;

/**
 * The times of day at which the tweet digest is reported, in minutes after midnight.
 */
public class ReportTimeSet implements Serializable
{
    // The default digest comes once a day, in the evening.
    private static final int DEFAULT_REPORT_TIME = 20 * 60;

    private final ArrayList<Integer> mTimes = new ArrayList<>();

    public static ReportTimeSet getDefaultReportTimeSet()
    {
        final ReportTimeSet reportTimeSet = new ReportTimeSet();
        reportTimeSet.mTimes.add(DEFAULT_REPORT_TIME);

        return reportTimeSet;
    }

    public ArrayList<Integer> getTimes()
    {
        return mTimes;
    }
}
