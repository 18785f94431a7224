/*
 * Wraps a Date and, at construction, formats its year, month and day in the Eastern time zone from
 * DateUtil. Dates are therefore grouped by that zone's calendar day rather than the device's, and
 * the parts never change afterwards.
 */
package com.garlavo.smartphone.ufc.android.bean;

import android.text.TextUtils;

import com.garlavo.engine.application.manager.DateManager;
import com.garlavo.smartphone.ufc.android.util.DateUtil;

import java.io.Serializable;
import java.util.Date;

public class EpgDate implements Serializable
{

    private final Date date;

    private final String year;

    private final String month;

    private final String day;

    public EpgDate(Date d)
    {
        this.date = d;
        year = formatDate(d, "yyyy");
        month = formatDate(d, "MM");
        day = formatDate(d, "dd");
    }

    public EpgDate(long t)
    {
        this(new Date(t));
    }

    public String getYear()
    {
        return year;
    }

    public String getMonth()
    {
        return month;
    }

    public String getDay()
    {
        return day;
    }

    public Date getDate()
    {
        return date;
    }

    /**
     * Joins the stored parts as year/month/day with slashes.
     */
    public String getDateString()
    {
        return year + "/" + month + "/" + day;
    }

    /**
     * False when formatting returned a null or empty part.
     */
    public boolean isValid()
    {
        return !TextUtils.isEmpty(year) && !TextUtils.isEmpty(month) && !TextUtils.isEmpty(day);
    }

    private String formatDate(Date d, String pattern)
    {
        return DateManager.NLDates.formatDate(d, pattern, DateUtil.getEasternTimeZone());
    }

    /**
     * The date is printed in the device's zone, while the parts follow the Eastern zone, so the
     * two can show different days.
     */
    @Override
    public String toString()
    {
        return "EpgDate{" +
                "date=" + date + "(local time zone)" +
                ", year='" + year + "'(US)" +
                ", month='" + month + "'(US)" +
                ", day='" + day + "'(US)" +
                '}';
    }

}
