package com.ibm.serviceagent.controlfiles;

import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.LineNumberReader;
import java.io.Reader;

/**
 * A sectioned control file parser.
 * Parse the contents of a sectioned control file contained in a reader.
 * The control file syntax is:
 * <ul>
 * <li>Properties are key-value pairs, delimited by an '=' character
 * <li>Entirely blank lines (no spaces are tolerated) are permitted
 * <li>Comment lines (these must start with '#') are permitted
 * <li>Section headers flank the section name between [ and ]
 * <li>All properties before the first section header are in the
 * "DefaultSection" section.
 * </ul>
 *
 * To handle specific sections, install an appropriate section handler.
 * This handler is notified of sections, properties and comments encountered.
 */
public class SectionedControlFileParser {
    private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

    /**
     * The default section name.
     */
    public static final String DEFAULT_SECTION_NAME = "DefaultSection";

    /**
     * The section handler.
     */
    private SectionHandler handler;

    /**
     * Create a new parser.
     */
    public SectionedControlFileParser() {}

    /**
     * Create a new parser with the specified section handler.
     */
    public SectionedControlFileParser(SectionHandler handler) {
        this.handler = handler;
    }

    /**
     * Get the section handler.
     * @return the section handler, or null if none is installed
     */
    public SectionHandler getHandler() {
        return handler;
    }

    /**
     * Set the section handler.
     * @param handler the section handler to use
     */
    public void setHandler(SectionHandler handler) {
        this.handler = handler;
    }

    /**
     * Parse the section contents of the specified control file.
     * @param file a reference to the control file
     * @throws IOException if the file cannot be opened for reading
     */
    public void parse(File file) throws IOException {
        // The path is made canonical first and then opened as a file name.
        parse(file.getCanonicalPath());
    }

    /**
     * Parse the properties from the specified files contents. This method opens the
     * specified file and then calls {@link #parse(Reader)} to parse the properties.
     * @param fileName the name of the properties file
     * @throws IOException if the file cannot be opened for reading
     */
    public void parse(String fileName) throws IOException {
        if (fileName == null) {
            // Raises an unchecked exception rather than an IOException.
            throw new IllegalArgumentException("Section file name must be specified!");
        }

        FileReader in = null;
        try {
            in = new FileReader(fileName);
            // Parse the input file from the reader:
            parse(in);
        }
        finally {
            if (in != null) {
                // The reader opened here is closed here; parse(Reader) also closes it, and a
                // second close of a FileReader does no harm.
                in.close();
            }
        }
    }

    /**
     * Parse the properties from the specified readers contents.
     * @param reader the reader containing the properties
     * @throws IOException if the file cannot be parsed
     */
    public void parse(Reader reader) throws IOException {
        if (handler == null) {
            // Fails before reading anything, so the handler sees no partial events.
            throw new IllegalArgumentException("Section handler not specified!");
        }
        // We use a LineNumberReader to obtain the line number to add
        // it to the error message:
        LineNumberReader in = null;
        try {
            in = new LineNumberReader(reader);
            String line;
            // Properties before the first header belong to DefaultSection, which is always started
            // even if the input is empty.
            String sn = DEFAULT_SECTION_NAME;
            // Notify the handler that the defalt section begins:
            handler.startSection(sn);
            while ((line = in.readLine()) != null) {
                // Quickly skip any empty line:
                if (line.length() == 0) continue;
                if (line.startsWith("#")) {
                    // Standard properties'ish '#' comment line
                    if (line.length() > 1) {
                        // A bare "#" gives no comment event; otherwise the text after '#' is
                        // passed on without trimming.
                        handler.comment(line.substring(1));
                    }
                    continue;
                }
                // Start of a new section:
                if (line.startsWith("[")) {
                    // Ends the current section:
                    handler.endSection(sn);
                    // Check that the ']' is actually there:
                    int q = line.indexOf("]");
                    if (q == -1) {
                        // Line numbers are 1-based here, because the failing line has already been
                        // read.
                        throw new IOException("Missing ']' on line " +
                            in.getLineNumber());
                    }
                    // Substring between the '[' and ']':
                    sn = line.substring(1, q).trim();
                    // Notify new section start:
                    handler.startSection(sn);
                    continue;
                }
                // Search for the '=' character:
                int equalsIndex = line.indexOf("=");
                // Report format error:
                if (equalsIndex == -1) {
                    throw new IOException("Missing '=' on line " +
                        in.getLineNumber());
                }
                // The key is split at the first '='; the handler must deal with empty names such
                // as "= x".
                String name = line.substring(0, equalsIndex).trim();
                String value = null;
                // Both branches give "" for "key=", so value is never null.
                if (equalsIndex + 1 < line.length()) {
                    value = line.substring(equalsIndex + 1).trim();
                }
                else {
                    // Empty value:
                    value = "";
                }
                // Notify property instance:
                handler.property(name, value);
            }
            // End the current section:
            handler.endSection(sn);
        }
        finally {
            if (in != null) {
                // This closes the caller's Reader as well, since closing a LineNumberReader closes
                // the reader it wraps.
                in.close();
            }
        }
    }

    /**
     * Notifies a handler of section events.
     */
    public static interface SectionHandler {

        /**
         * A new section starts.
         * @param sn the name of the new section
         */
        void startSection(String sn);

        /**
         * A section ends.
         * @param sn the name of the ending section
         */
        void endSection(String sn);

        /**
         * Found a property.
         * @param n the property name
         * @param v the property value
         */
        void property(String n, String v);

        /**
         * Found a comment.
         * @param text the comment text
         */
        void comment(String text);
    }
}
