package com.ibm.serviceagent.utils;

/**
 * Converts between Unicode text and its ASCII form, in which every character above 0x7f is
 * written as a \\uXXXX escape (as the JDK native2ascii tool does). The sectioned control files
 * are stored in the ASCII form.
 */
public class Unicode {
    private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

    /**
     * Replaces each \\uXXXX escape with the character it stands for, e.g. "caf\\u00e9" gives
     * "caf&eacute;". Other text, including a backslash not followed by u and four hex digits,
     * is kept as is.
     */
    public static String ascii2unicode(String ascii) {
        StringBuffer sb = new StringBuffer(ascii.length());
        int i = 0;
        while (i < ascii.length()) {
            char c = ascii.charAt(i);
            if (c == '\\' && isEscape(ascii, i)) {
                sb.append((char) Integer.parseInt(ascii.substring(i + 2, i + 6), 16));
                i += 6;
            } else {
                sb.append(c);
                i++;
            }
        }
        return sb.toString();
    }

    /**
     * Tells whether a \\uXXXX escape starts at index i.
     */
    private static boolean isEscape(String s, int i) {
        if (i + 6 > s.length() || s.charAt(i + 1) != 'u')
            return false;
        for (int j = i + 2; j < i + 6; j++) {
            if (Character.digit(s.charAt(j), 16) == -1)
                return false;
        }
        return true;
    }

    /**
     * Replaces each character above 0x7f with its \\uXXXX escape (lower case hex digits),
     * e.g. "caf&eacute;" gives "caf\\u00e9".
     */
    public static String unicode2ascii(String unicode) {
        StringBuffer sb = new StringBuffer(unicode.length());
        for (int i = 0; i < unicode.length(); i++) {
            char c = unicode.charAt(i);
            // A character outside the BMP is two surrogate chars and becomes two escapes, which
            // ascii2unicode joins back into the same pair.
            if (c > 0x7f) {
                String hex = Integer.toHexString(c);
                sb.append("\\u");
                for (int j = hex.length(); j < 4; j++)
                    sb.append('0');
                sb.append(hex);
            } else {
                sb.append(c);
            }
        }
        return sb.toString();
    }
}
