package com.ibm.serviceagent.utils;

import java.util.StringTokenizer;

/**
 * Checks the form of user entered data: e-mail addresses and host names.
 */
public class DataValidator {
    private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

    /** Characters allowed in the local part of an e-mail address besides letters and digits. */
    private static final String EMAIL_LOCAL_SPECIALS = "!#$%&'*+-/=?^_`{|}~.";

    /**
     * Checks a bare e-mail address, e.g. "first.last@server.com" or "first@server".
     * The part before the '@' holds letters, digits and the RFC 2822 atom characters, with
     * single dots between words; the part after it must be a valid host name.
     * @param eMail the address, not trimmed
     * @return <code>true</code> if the address is well formed
     */
    public static boolean isValidEMail(String eMail) {
        if (eMail == null)
            return false;
        int at = eMail.indexOf('@');
        // at < 1 rejects both a missing '@' (-1) and an empty local part. The lastIndexOf test
        // rejects a second '@'.
        if (at < 1 || at != eMail.lastIndexOf('@'))
            return false;

        String local = eMail.substring(0, at);
        // EMAIL_LOCAL_SPECIALS contains '.', so only this check keeps dots away from the ends and
        // from appearing twice in a row.
        if (local.startsWith(".") || local.endsWith(".") || local.indexOf("..") != -1)
            return false;
        for (int i = 0; i < local.length(); i++) {
            char c = local.charAt(i);
            if (!isAsciiLetterOrDigit(c) && EMAIL_LOCAL_SPECIALS.indexOf(c) == -1)
                return false;
        }
        // An empty domain, as in "a@", fails the zero length check in isValidHostName.
        return isValidHostName(eMail.substring(at + 1));
    }

    /**
     * Checks a comma separated list of e-mail addresses; each element is trimmed and must
     * pass {@link #isValidEMail(String)}.
     * @param eMails the list, e.g. "a@server.com, b@server.com"
     * @return <code>true</code> if the list holds at least one address and all are valid
     */
    public static boolean areValidEMails(String eMails) {
        if (eMails == null)
            return false;
        StringTokenizer st = new StringTokenizer(eMails, ",");
        if (!st.hasMoreTokens())
            return false;
        while (st.hasMoreTokens()) {
            if (!isValidEMail(st.nextToken().trim()))
                return false;
        }
        return true;
    }

    /**
     * Checks a host name (RFC 1123) or a dotted IP address: labels of letters, digits and
     * hyphens, 1 to 63 characters each, not starting or ending with a hyphen, separated by
     * single dots, 255 characters at most.
     * @param hostName the name, not trimmed
     * @return <code>true</code> if the name is well formed
     */
    public static boolean isValidHostName(String hostName) {
        // The 255 limit counts dots too. A trailing dot, as in "host.", leaves an empty last label
        // and is rejected.
        if (hostName == null || hostName.length() == 0 || hostName.length() > 255)
            return false;
        // -1 keeps empty labels, so "a..b" is rejected
        String[] labels = hostName.split("\\.", -1);
        for (int i = 0; i < labels.length; i++) {
            String label = labels[i];
            if (label.length() == 0 || label.length() > 63)
                return false;
            if (label.startsWith("-") || label.endsWith("-"))
                return false;
            for (int j = 0; j < label.length(); j++) {
                char c = label.charAt(j);
                // Labels made only of digits pass, which is how dotted IP addresses are accepted.
                // Octet values are not range checked.
                if (!isAsciiLetterOrDigit(c) && c != '-')
                    return false;
            }
        }
        return true;
    }

    /**
     * ASCII only. Character.isLetterOrDigit would also let non-ASCII letters through.
     */
    private static boolean isAsciiLetterOrDigit(char c) {
        return (c >= 'a' && c <= 'z') || (c >= 'A' && c <= 'Z') || (c >= '0' && c <= '9');
    }
}
