/*
 * Converts between durations, clock times and text for the service agent.
 * interpretTimeIntervalString and interpretTimeInterval turn millisecond counts into compact
 * strings such as "1h30m" and back, and share the unit lengths in translateUnit. getTimeAsText
 * produces a longer spelled-out form instead. parseDate and formatDate fix one timestamp pattern.
 * parseStartTime uses that pattern to read the start time out of the text that getEsaStartTime
 * gets from running GetMpsaInfoCommand. All methods are static, and formatters and calendars are
 * created per call, so none are shared between calls.
 */
package com.ibm.serviceagent.utils;

import com.ibm.serviceagent.exceptions.SaDataFormatException;
import com.ibm.serviceagent.sacomm.commander.GetMpsaInfoCommand;

import java.io.BufferedReader;
import java.io.StringReader;
import java.text.DateFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.Locale;
import java.util.SimpleTimeZone;
import java.util.StringTokenizer;
import java.util.logging.Logger;

/**
 * This util contains methods to format date/time.
 */


public class SaDateTime implements SaConstants {
    private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

    /**
     * Pattern shared by parseDate, formatDate and utcTimeStamp; parseStartTime depends on it
     * through parseDate, so the info text must use this layout.
     */
    private static final String DATE_FORMAT = "yyyy-MM-dd HH:mm:ss";
    
    /**
     * Weekday, month, day, 24-hour time, zone short name and year; used only by
     * getLocalizedDisplayDate.
     */
    private static final String DISPLAY_DATE_FORMAT = "EEE MMM dd HH:mm:ss zzz yyyy";

    public SaDateTime() {
    }

    /**
     * Sums pairs of a number and a unit letter (d, h, m, s, in either case) into milliseconds,
     * where m means minutes. Because returnDelims is true, each unit letter and each blank comes
     * back as its own token, so "1h 30m" yields "1","h"," ","30","m". The first pair adds 3600000,
     * the loop skips the blank before "30", and the second pair adds 1800000, giving 5400000. A
     * number with no unit throws SaDataFormatException, and a non-numeric number throws
     * NumberFormatException from parseLong. An empty or all-blank string throws
     * NoSuchElementException at the first nextToken.
     */
    public static long interpretTimeIntervalString(String intervalString) 
    throws SaDataFormatException {
        String delimiters = " \tDdHhMmSs";
        
        long lValue = 0;
        long lUnit  = 0;
        long totalTime = 0;
        
        String numStr = null;
        String unitStr = null;
                
        StringTokenizer st = new StringTokenizer(intervalString.trim(), 
                delimiters, true);
        do {
            numStr = st.nextToken();
            // Skips the blank tokens that separate one pair from the next.
            if (numStr.endsWith(" ") || numStr.endsWith("\t")) {
                do {
                    if (!st.hasMoreTokens()) {
                        break;
                    }
                    numStr = st.nextToken();
                } while (numStr.endsWith(" ") || numStr.endsWith("\t"));
            }
            
            if (!st.hasMoreTokens()) {
                throw new SaDataFormatException(
                    "Invalid time interval string: " + intervalString);
            }
            
            unitStr = st.nextToken();
            
            // Lets blanks sit between a number and its unit, as in "5 m"; "5 5" reaches
            // translateUnit with "5" and is rejected there.
            if (unitStr.endsWith(" ") || unitStr.endsWith("\t")) {
                do {
                    if (!st.hasMoreTokens()) {
                        break;
                    }
                    unitStr = st.nextToken();
                } while (unitStr.endsWith(" ") || unitStr.endsWith("\t"));
            }
            
            lValue = Long.parseLong(numStr);
            lUnit = translateUnit(unitStr);
            // The product wraps around without error if it exceeds the long range.
            totalTime += lValue * lUnit;
        } while (st.hasMoreTokens());
        
        return totalTime;
    }
    
    /**
     * Splits milliseconds into days, hours, minutes and seconds, omitting zero parts and dropping
     * leftover milliseconds, so its output reads back through interpretTimeIntervalString. For
     * 5400000 the hour step takes 1 and leaves 1800000, and the minute step takes 30, giving
     * "1h30m". Any value under 1000, including zero or a negative value, returns an empty string.
     */
    public static String interpretTimeInterval(long interval) {
        long days = 0, hours = 0, minutes = 0, seconds = 0;
        
        if (interval >= (24 * 60 * 60 * 1000)) {
            days = interval / (24 * 60 * 60 * 1000);
            interval = interval - (days * 24 * 60 * 60 * 1000);
        }
        
        if (interval >= (60 * 60 * 1000)) {
            hours = interval / (60 * 60 * 1000);
            interval = interval - (hours * 60 * 60 * 1000);
        }
        
        if (interval >= (60 * 1000)) {
            minutes = interval / (60 * 1000);
            interval = interval - (minutes * 60 * 1000);
        }
        
        if (interval >= 1000) {
            seconds = interval / 1000;
            interval = interval - (seconds * 1000);
        }
        
        StringBuffer sb = new StringBuffer();
        if (days > 0) {
            sb.append(days + "d");
        }
        
        if (hours > 0) {
            sb.append(hours + "h");
        }
        
        if (minutes > 0) {
            sb.append(minutes + "m");
        }
        
        if (seconds > 0) {
            sb.append(seconds + "s");
        }
        
        return sb.toString();
    }
    
    /**
     * Turns blank-separated "HH:mm" entries into Dates on today's date with seconds at zero,
     * keeping their order. Entries that fail to parse are dropped without notice, and null input
     * returns null rather than an empty list.
     */
    public static ArrayList interpretRunTime(String runTimes) {
        ArrayList runTimeList = null;
        if (runTimes == null) {
            return runTimeList;
        }
        runTimeList = new ArrayList();

        StringTokenizer st = new StringTokenizer(runTimes);
        // "HH" is the 0-23 hour field, as CommandSchedule reads runTime; non-lenient checking is
        // not set.
        SimpleDateFormat sdf = new SimpleDateFormat("HH:mm");
        GregorianCalendar now = new GregorianCalendar();
        now.setTime(new Date());
        while (st.hasMoreTokens()) {
            try {
                Calendar cal = new GregorianCalendar();
                // The parsed time falls on the epoch day in the default zone; the three set calls
                // below move it to today's year, month and day while keeping hour and minute.
                cal.setTime(sdf.parse(st.nextToken()));
                cal.set(Calendar.YEAR, now.get(Calendar.YEAR));
                cal.set(Calendar.DAY_OF_MONTH, 
                        now.get(Calendar.DAY_OF_MONTH));
                cal.set(Calendar.MONTH, now.get(Calendar.MONTH));
                Date date = cal.getTime();
                runTimeList.add(date);
            } catch (ParseException e) {}
        }
        return runTimeList;
    }

    /**
     * Maps a unit token to its length in milliseconds by its last character, ignoring case; any
     * other token throws.
     */
    private static long translateUnit(String unit)
    throws SaDataFormatException {
        if (unit.toLowerCase().endsWith("d")) {
            return (24 * 60 * 60 * 1000);
        }
        if (unit.toLowerCase().endsWith("h")) {
            return (60 * 60 * 1000);
        }
        if (unit.toLowerCase().endsWith("m")) {
            return (60 * 1000);
        }
        if (unit.toLowerCase().endsWith("s")) {
            return (1000);
        }
        throw new SaDataFormatException("Invalid time unit string: " + unit);
    }
    

    
    /**
     * Non-lenient parsing rejects out-of-range fields such as month 13 or minute 61 with
     * ParseException instead of rolling them into the next unit.
     */
    public static Date parseDate(String theDate)
    throws ParseException {
        SimpleDateFormat saDateFormat =
            new SimpleDateFormat(DATE_FORMAT);
        saDateFormat.setLenient(false);
        return saDateFormat.parse(theDate);
    }

    /**
     * Formats in the default time zone; parseDate accepts the result back.
     */
    public static String formatDate(Date theDate) {
        SimpleDateFormat saDateFormat =
            new SimpleDateFormat(DATE_FORMAT);
        saDateFormat.setLenient(false);

        return saDateFormat.format(theDate);
    }
    
    /**
     * Return a time stamp formatted by the DATE_FORMAT pattern 
     * in the GMT time zone
     * 
     * @return String
     */
    public static String utcTimeStamp() {
        SimpleTimeZone tz = new SimpleTimeZone(2, "mpsa");
        SimpleDateFormat utcDateFormat = new SimpleDateFormat(DATE_FORMAT);
        utcDateFormat.setTimeZone(tz);
        
        return utcDateFormat.format(new java.util.Date());
    }
    
    /**
     * Short name of the default zone for the current moment, so it reflects whether daylight
     * saving is in effect now.
     */
    public static String getTimeZoneCode() {
        SimpleDateFormat formatter = new SimpleDateFormat("z");
        return formatter.format(new Date());
    }
    
    
    /**
     * Random time anywhere from 0:00 to 23:59 today.
     */
    public static String getRandomTime() {
        return getRandomTime(0, 0, 23, 59);
    }
    
    /**
     * Picks a whole-minute offset from fromH:fromM toward toH:toMin, both on today's date, and
     * returns it as "H:mm" with the hour unpadded. With the defaults the span is 1439 minutes, so
     * randomMin runs from 0 to 1439. Rounding gives the two end values half the weight of the
     * others. A draw of 605 gives "10:05". If the end lies before the start, the span is negative
     * and the result falls before the start.
     */
    public static String getRandomTime(int fromH, int fromM, int toH, int toMin) {
        GregorianCalendar now = new GregorianCalendar();
        
        GregorianCalendar fromTime = new GregorianCalendar();
        fromTime.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), fromH, fromM, 0);
        GregorianCalendar toTime = new GregorianCalendar();
        toTime.set(now.get(Calendar.YEAR), now.get(Calendar.MONTH), now.get(Calendar.DAY_OF_MONTH), toH, toMin, 0);
        
        long msTimeInterval = toTime.getTime().getTime() - fromTime.getTime().getTime();
        int minTimeInterval = (int) (msTimeInterval / 60000);
        
        int randomMin = (int) Math.round(Math.random() * minTimeInterval);
        
        fromTime.add(Calendar.MINUTE, randomMin);
        
        int min = fromTime.get(Calendar.MINUTE);
        String minStr = min < 10 ? "0"+min : ""+min;
        
        return ""+fromTime.get(Calendar.HOUR_OF_DAY)+":"+minStr;
    }
    
    /**
     * Same layout as Date.toString, but month and weekday names follow the default locale.
     */
    public static String getLocalizedDisplayDate(Date date) {
        DateFormat formatter = new SimpleDateFormat(DISPLAY_DATE_FORMAT, Locale.getDefault());
        return formatter.format(date);
    }
    
    
    /**
     * Form without milliseconds; anything under one second becomes "less than a second".
     */
    public static String getTimeAsText(long timeout) {
        return getTimeAsText(timeout, false);
    }
    /**
     * @param timeout
     *         The timeout value is in milliseconds
     *     
     * @return
     *         The return string contains time related information
     *         such as days, hours, minutes, seconds based on 
     *         the given timeout value.
     */
    public static String getTimeAsText(long timeout, boolean showMs) {    
        
        // Tokens are collected smallest unit first and appended in reverse, so inserting "and" at
        // index 1 puts it just before the smallest non-zero unit. For 3661500 ms with showMs the
        // list is [1 second, and, 1 minute, 1 hour]. It prints "1 hour 1 minute and 1 second "
        // followed by "and 500 milliseconds". A count of 1 takes the singular, each unit word
        // keeps a trailing space, and days are never grouped further.
        ArrayList tokens = new ArrayList();    
        long secRemaining = timeout / 1000;
        long milliseconds = timeout % 1000;
        String ms = "";
        if (milliseconds > 0) {
            ms = milliseconds + " millisecond"+ (milliseconds > 1 ? "s" : "");
        }
        long minRemaining = secRemaining / 60;
        long seconds = secRemaining % 60;
        
        if (seconds > 0) {
            tokens.add(seconds + " second"+ (seconds > 1 ? "s" : ""));
        }
        long hoursRemaining = minRemaining / 60;
        long minutes = minRemaining % 60;
        if (minutes > 0) {
            tokens.add(minutes + " minute"+ (minutes > 1 ? "s" : ""));
        }
        
        long daysRemaining = hoursRemaining / 24;
        long hours = hoursRemaining % 24;
       
        if (hours > 0) {
            tokens.add(hours + " hour"+ (hours > 1 ? "s" : ""));
        }
        
        if (daysRemaining > 0) {
            tokens.add(daysRemaining + " day"+ (daysRemaining > 1 ? "s" : ""));
        }
        
        if (tokens.size() > 1) {
            tokens.add(1, "and"); 
        }
        
        StringBuffer result = new StringBuffer("");
        
        for (int i = tokens.size() - 1; i >= 0; i--) {
            result.append(tokens.get(i) + " ");
        }
        
        // With showMs, zero gives "0 milliseconds" and a value under one second gives only the
        // millisecond part; without it, the millisecond remainder is never shown.
        if (showMs) {
            if (result.length() > 0) {
                if (!"".equals(ms)) {
                    result.append("and " + ms);
                }
            } else if (!"".equals(ms)) {
                result.append(ms);
            } else {
                result.append("0 milliseconds");
            }
            
        } else {
            if (result.length() == 0) {
                result.append("less than a second");
            }
        }
        
        return result.toString();
    }
    
    /**
     * Runs GetMpsaInfoCommand with no arguments and, when it returns 0, reads the start time from
     * its info text as epoch milliseconds. A non-zero code, a result that is not an Integer, or
     * any other throwable is logged as a warning and gives -1.
     */
    public static long getEsaStartTime() {
        GetMpsaInfoCommand infoCmd = new GetMpsaInfoCommand();
        String[] arg = new String[0];
        try {    
            int res = ((Integer)infoCmd.run(arg)).intValue();
            if (res == 0) {
                String info = infoCmd.getInfo();
                return parseStartTime(info);
            } else {
                throw new Exception("return code is " + res);
            }
        } catch (Throwable e) {
            logger.warning("cannot get commander info: " + e);
            return -1;
        }
    }
    
    /**
     * Scans for the first trimmed line starting with the exact, case-sensitive prefix "eSA start
     * time: " and parses the rest with parseDate in the default zone. No such line, a parse
     * failure or null input all return -1 without logging.
     */
    private static long parseStartTime(String str) {
        try {
            // The startTime is represented by a substring in the entire 
            // string: eSA start time: <DATE STRING>        
            // ie. eSA start time: 2005-02-19 11:28:16
            
            BufferedReader br = new BufferedReader(new StringReader(str));
            String s;
            
            while ((s = br.readLine()) != null) {
                s = s.trim();
                if (s.startsWith("eSA start time: ")) {
                    Date d = parseDate(s.substring("eSA start time: ".length()));
                    return d.getTime();
                }
            }
        } catch (Throwable e) {
           // do nothing
        }
        return -1;
     }
    
    /**
     * Initialized during class initialization, before any static method runs, even though it is
     * declared last; only getEsaStartTime uses it.
     */
    private static java.util.logging.Logger logger =
        java.util.logging.Logger.getLogger("SaTime");
    
}
