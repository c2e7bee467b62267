package com.ibm.serviceagent.sacomm.sender;

import java.io.File;
import java.io.FilenameFilter;
import java.util.Calendar;
import java.util.GregorianCalendar;

/**
 * This class filters files according to their date stamp. Their date
 * is determined by their file name. We assume so far that the name
 * is of the form prefix_YYYYMMDD_SomethingElse.ext
 *
 */
public class MessageExpirationFilter implements FilenameFilter {
    private static final String COPYRIGHT = "(C) Copyright Example Corp. 2004.";

    /**
     * interval is in milliseconds, subtracted from the current time to fix the cutoff date.
     */
    public MessageExpirationFilter(long interval)
        throws IllegalArgumentException {
        this("","msg", interval);
    }

    public MessageExpirationFilter(String filePrefix, long intervalDays)
        throws IllegalArgumentException {
        this(filePrefix, "msg", intervalDays);
    }


    public MessageExpirationFilter(String fileNamePrefix,
                                   String ext, long interval)
        throws IllegalArgumentException {
        if (fileNamePrefix == null) {
            throw new IllegalArgumentException("prefix can't be null");
        }
        if (ext == null) {
            throw new IllegalArgumentException("extension can't be null");
        }
        extension = new StringBuffer().append(".").append(ext).toString();
        prefix    = new StringBuffer().append(fileNamePrefix).append("_").toString();

        // The cutoff date is fixed once, at construction; a long-lived filter keeps the same
        // limit.
        GregorianCalendar time = new GregorianCalendar();
        time.setTimeInMillis(System.currentTimeMillis() - interval);

        yyyy_limit = time.get(Calendar.YEAR);
        // Calendar months are zero-based, so one is added to match the MM digits in file names.
        mm_limit   = time.get(Calendar.MONTH) + 1;
        dd_limit   = time.get(Calendar.DAY_OF_MONTH);
    }

    /**
     * Tests if a specified file should be included in a file list.
     * @param   dir    the directory in which the file was found.
     * @param   name   the name of the file.
     * @return  true if and only if the name should be
     * included in the file list; false otherwise.
     */
    public boolean accept(File dir, String name) {
        // Only names with the prefix plus underscore and the extension are tested; all others are
        // excluded.
        if (name.startsWith(prefix)) {
            if (name.endsWith(extension)) {
                return hasExpired(dir, name);
            }
        }
        return false;
    }

    private boolean hasExpired(File dir, String name) {
        int first_ = name.indexOf("_");
        // Takes the text between the first and second underscore, e.g. "msg_20040315_x.msg" gives
        // "20040315". A name without a second underscore makes indexOf return -1 and substring
        // throw.
        String time = name.substring(first_ + 1, name.indexOf("_", first_+1));
        int yyyy = Integer.parseInt(time.substring(0, 4));
        int mm = Integer.parseInt(time.substring(4, 6));
        // The day is everything after the sixth character, so the date part must be exactly eight
        // digits.
        int dd = Integer.parseInt(time.substring(6));

        // Compares year, then month, then day; a file dated on the cutoff day itself is not
        // expired.
        if (yyyy < yyyy_limit) {
            return true;
        } else {
            if (yyyy > yyyy_limit) {
                return false;
            }
        }

        if (mm < mm_limit) {
            return true;
        } else {
            if (mm > mm_limit) {
                return false;
            }
        }

        if (dd < dd_limit) {
            return true;
        }
        return false;
    }

    protected String prefix    = null;
    protected String extension = null;
    protected int yyyy_limit;
    protected int mm_limit;
    protected int dd_limit;
}
