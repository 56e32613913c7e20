/*
 * Parses both strings once in the constructor with the same pattern; each getter counts complete
 * units from the first time to the second and returns the count as decimal text, negative when the
 * second is earlier. For example, 90 minutes apart gives 0, 1 and 90.
 */
package com.cyvenor.openo.Other;

import org.joda.time.DateTime;
import org.joda.time.Days;
import org.joda.time.Hours;
import org.joda.time.Minutes;
import org.joda.time.format.DateTimeFormat;
import org.joda.time.format.DateTimeFormatter;

/**
 * Whole days, hours and minutes between two times written in Utils.date_format.
 */
public class JodaDateDifferent {

    private DateTime from;
    private DateTime to;

    public JodaDateDifferent(String from, String to) {
        // Text not matching the pattern throws IllegalArgumentException here, so construction
        // fails.
        DateTimeFormatter formatter = DateTimeFormat.forPattern(Utils.date_format);
        this.from = formatter.parseDateTime(from);
        this.to = formatter.parseDateTime(to);
    }

    public String getDifferent_Day() {
        return String.valueOf(Days.daysBetween(from, to).getDays());
    }

    public String getDifferent_Hour() {
        return String.valueOf(Hours.hoursBetween(from, to).getHours());
    }

    public String getDifferent_Minutes() {
        return String.valueOf(Minutes.minutesBetween(from, to).getMinutes());
    }
}
