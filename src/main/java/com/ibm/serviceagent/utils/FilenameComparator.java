package com.ibm.serviceagent.utils;

import java.io.File;
import java.util.Comparator;

/**
 * <pre>
 * This class extends <b>java.util.Comparator</b>.  An instance of this
 * class is used for sorting StackedFile file names.  An example of a
 * file name following the default format is: filename_926457168320.log.
 * The date/time suffix allows sorting by the timestamp. 
 * </pre>
 */
public class FilenameComparator implements Comparator {

	private static final String COPYRIGHT = "(C) Copyright Sample Vendor 2004.";

    /** The prefix of <i>Stacked</i> file names. */
    private String prefix;

    /**
     * <pre>
     *    Default constructor.  Initializes prefix to be
     * <code>'_'</code>.
     * </pre>
     */
    public FilenameComparator() {
        // An empty prefix gives a stored prefix of "_". The prefix is used only by equals; compare
        // ignores it.
        this("");
    }

    /**
     * <pre>
     *     Constructs a <code>FilenameComparator</code> with with the
     * designated prefix.
     * </pre>
     *
     * @param pref a <code>String</code> prefix.
     */
    public FilenameComparator(String pref) {
        if ( pref == null ) {
            throw new IllegalArgumentException("prefix can't be null");
        }
        // The underscore is appended here, so getPrefix returns the value with the trailing "_".
        prefix = pref + "_";
    }

    /**
     * Implementation of the java.util.Comparator method.  Compares the names
     * of <b>File</b> objects according to the timestamp. <b>o1</b> and <b>o2</b>
     * can either both be <b>File</b> objects or both be <b>String</b>s.
     *
     * @param o1 a <b>File</b> object or a <b>String</b>.
     * @param o2 a <b>File</b> object or a <b>String</b>.
     *
     * @return -1 if this file came before the other in time;
     *          0 if they are equal; and 1 otherwise.
     */
    public int compare(Object o1, Object o2) {

        // Anything that is not a File is cast to String, so other types raise ClassCastException.
        String fileName1;
        if (o1 instanceof File) {
            fileName1 = ((File) o1).getName();
        } else {
            fileName1 = (String) o1;
        }

        String fileName2;
        if (o2 instanceof File) {
            fileName2 = ((File) o2).getName();
        } else {
            fileName2 = (String) o2;
        }

        // Names without the expected "_<number>.ext" form raise NumberFormatException or
        // StringIndexOutOfBoundsException.
        long timeStamp1 = getTimeStamp(fileName1);
        long timeStamp2 = getTimeStamp(fileName2);

        if (timeStamp1 < timeStamp2) {
            return -1;
        }
        if (timeStamp1 > timeStamp2) {
            return 1;
        }

        // Ties are equal only by timestamp, so files with different names but the same stamp sort
        // as equal.
        return 0;
    }

    /**
     * <pre>
     * Extracts the &#60date&#62 field between the first and the last
     * underscore of the filename.
     * </pre>
     *
     * @param fileName  a <code>String</code> containing the
     *        name of a <code>File</code>.
     * @return a <code>String</code> containing the date that was part of
     *         the filename.
     */
    private static final String getDateStamp(String fileName) {
        // For "a_b_c.log" this returns "b"; with a single underscore the start index passes the
        // end and substring throws.
        return fileName.substring(fileName.indexOf("_")+1,
                        fileName.lastIndexOf("_"));
    }

    /**
     * <pre>
     * Extracts the &#60time&#62 field between the last underscore and the
     * four character extension of the filename.
     * </pre>
     *
     * @param fileName  a <code>String</code> containing the
     *        name of a <code>File</code>.
     * @return the timestamp that was part of the filename, as a
     *         <code>long</code> value.
     */
    private static final long getTimeStamp(String fileName) {
        // Assumes a four-character extension including the dot. For "filename_926457168320.log"
        // the digits between the last "_" and ".log" parse to 926457168320.
        return (Long.parseLong(fileName.substring(fileName.lastIndexOf("_") + 1,
            fileName.length() - 4)));
    }

    /**
     * <pre>
     *    Determines whether or not two
     * <code>FilenameComparator</code>s are matching or not.
     * </pre>
     *
     * @param obj another <code>FilenameComparator</code>.
     *
     * @return  <code>true</code> if both objects have the same prefix;
     *          <code>false</code> otherwise.
     */
    public boolean equals(Object obj) {
        // The cast throws ClassCastException for a non-comparator argument, and a null argument
        // throws NullPointerException. hashCode is not overridden to match.
        String anotherPrefix = ((FilenameComparator)obj).getPrefix();
        return prefix.equals(anotherPrefix);
    }

    public String getPrefix() {
        return prefix;
    }
}
