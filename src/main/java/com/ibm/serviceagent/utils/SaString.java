package com.ibm.serviceagent.utils;

import java.util.ArrayList;
import java.util.Arrays;

/**
 * String helpers for comma separated values and for the values read from the control files.
 * The parse methods never throw: a missing or unreadable value gives the default.
 */
public class SaString {
    private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

    /**
     * Splits a comma separated value into its trimmed, non-empty elements.
     * @param csv the comma separated value, may be <code>null</code>
     * @return the elements, an empty array for <code>null</code>
     */
    public static String[] csvToArray(String csv) {
        return PropertyHelper.getCommaDelimArray(csv, false);
    }

    /**
     * Joins the elements with commas, e.g. {"a", "b"} gives "a,b".
     */
    public static String arrayToCsv(String[] values) {
        // A null array makes Arrays.asList throw NullPointerException, unlike csvToArray, which
        // accepts null.
        return PropertyHelper.toCommaDelimString(Arrays.asList(values));
    }

    /**
     * Splits a comma separated value into its trimmed, non-empty elements.
     * @param csv the comma separated value, may be <code>null</code>
     * @return the elements, an empty list for <code>null</code>
     */
    public static ArrayList csvToArrayList(String csv) {
        // The result is always a new ArrayList that the caller may change.
        return new ArrayList(PropertyHelper.getCommaDelimList(csv, false));
    }

    /**
     * Parses an integer value, e.g. a port number or a pool size.
     * @param value the value, may be <code>null</code>
     * @param def returned for a missing or non-numeric value
     */
    public static int parseIntegerProperty(String value, int def) {
        if (value != null) {
            try {
                // Spaces around the number are trimmed, so " 8080 " gives 8080; a value beyond the
                // int range, such as "3000000000", also gives def.
                return Integer.parseInt(value.trim());
            } catch (NumberFormatException e) {
            }
        }
        return def;
    }

    /**
     * Parses a yes/no value. true/yes/1 and false/no/0 are accepted, ignoring case.
     * @param value the value, may be <code>null</code>
     * @param def returned for a missing or unknown value
     */
    public static boolean parseBooleanProperty(String value, boolean def) {
        if (value != null) {
            String val = value.trim();
            // Surrounding spaces are trimmed and case matters only for the words; any other value,
            // such as "on", gives def.
            if ("yes".equalsIgnoreCase(val) || "true".equalsIgnoreCase(val) || "1".equals(val))
                return true;
            else if ("no".equalsIgnoreCase(val) || "false".equalsIgnoreCase(val) || "0".equals(val))
                return false;
        }
        return def;
    }

    /**
     * Parses a time interval such as "30m" or "1d 2h" (see
     * {@link SaDateTime#interpretTimeIntervalString(String)}).
     * @param value the interval, may be <code>null</code>
     * @return the interval in milliseconds, 0 for a missing or invalid value
     */
    public static long parseTimeProperty(String value) {
        if (value != null) {
            try {
                return SaDateTime.interpretTimeIntervalString(value);
            } catch (Exception e) {
                // SaDataFormatException, or a runtime exception for blank or non-numeric input
            }
        }
        // Callers that must tell a missing value from a zero interval have to test for null
        // themselves.
        return 0;
    }
}
