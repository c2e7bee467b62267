package com.ibm.serviceagent.utils;

/**
 * Base64 encoding with the standard RFC 2045 alphabet, used for the stored passwords
 * (see {@link PasswordUtility}) and the communication keys. The encoded text is one line.
 */
public class Base64 {
    private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

    /**
     * Encodes the bytes, e.g. "abc" gives "YWJj".
     */
    public static String encode(byte[] data) {
        // The basic encoder pads the output with '=' and adds no line breaks.
        return java.util.Base64.getEncoder().encodeToString(data);
    }

    /**
     * Decodes Base64 text.
     * @param data the encoded text
     * @return the decoded bytes
     * @throws IllegalArgumentException if the text is not valid Base64
     */
    public static byte[] decode(String data) {
        // The basic decoder rejects line breaks and whitespace, so text wrapped by a MIME encoder
        // fails here.
        return java.util.Base64.getDecoder().decode(data);
    }

    /**
     * Tells whether the text decodes as Base64.
     */
    public static boolean isBase64(String data) {
        try {
            // Only IllegalArgumentException means invalid text. A null argument throws
            // NullPointerException from the decoder.
            decode(data);
            return true;
        } catch (IllegalArgumentException e) {
            return false;
        }
    }
}
