package com.ibm.serviceagent.controlfiles;

import com.ibm.serviceagent.utils.SaConstants;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * This is a section based control file.  It is made up of multiple sections where each
 * section has a name and is made up of one or more keyword = value lines. Like this:
 * ie: [mySection]
 * a = 1
 * b = 2
 * b = 3
 *
 */
public class SectionedControlFile implements SaConstants {
    private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

	public SectionedControlFile(String fileName) throws IOException {
        // A null name throws NullPointerException here; an empty name is rejected explicitly.
        if ( fileName.equals("") ) throw new IOException("File name parameter is an empty string.");
        this.fileName = fileName;
        File checkFile = new File(fileName);
        // A missing file is not an error; the object starts with no sections and writeFile creates
        // the file.
        if ( checkFile.exists() ) readSectionFile();
	}


    /**
     * Return all of the section names, sorted alphabetically.
     * @return a sorted ArrayList of section names.
     */
    public ArrayList getSectionNames() {
        ArrayList names = new ArrayList();
        Set keys = sectionList.keySet();
        Iterator keyIterator = keys.iterator();
        while ( keyIterator.hasNext() ) names.add(keyIterator.next());
        Collections.sort(names);
        return names;
    }

    /**
     * Return true if the section name already exists, else false.
     * @param sectionName the name of the section to search for.
     */
    public boolean hasSection(String sectionName) {
        return sectionList.containsKey(sectionName);
    }

    /**
     * Return the section that matches the specified section name.
     * @param sectionName the name of the section to be returned.
     * @return the section that matches the section name or null if the section name does not exist.
     */
    public Section getSection(String sectionName) {
        if ( hasSection(sectionName) ) {
            return (Section)sectionList.get(sectionName);
        }
        else
            return (Section)null;
    }

    /**
     * Add a section to the section list.
     * @param sec the section to be added to the section list.
     */
    public void addSection(Section sec) {
        // A null section is silently ignored.
        if ( sec == null ) return;
        String name = sec.getSectionName();
        /** If the section name already exists, then remove it from the list to be replaced with this one. */
        if ( hasSection(name) ) sectionList.remove(name);
        // The new section replaces any earlier one of the same name, so for duplicate headers in a
        // file the last one wins.
        sectionList.put(name,sec);
    }

    /**
     * Remove the section by the section name.
     * @param sectionName the name of the section to be removed.
     */
    public void removeSection(String sectionName) {
        if ( hasSection(sectionName) ) sectionList.remove(sectionName);
    }

    /**
     * Write the section file from the current list of sections loaded.
     */
    public void writeFile() throws IOException {
        createSectionFile();
    }


    /**
     * Write the specified hash map to the current file.
     * @param sectionHash a hash map of section names to section writers
     */
    public void writeFile(HashMap sectionHash) throws IOException {
        BufferedWriter out = null;
        try {
            boolean first=true;
            // FileWriter truncates the file, so everything is rewritten from the map.
            out = new BufferedWriter( new FileWriter(fileName) );
            ArrayList names = new ArrayList();
            Set keys = sectionHash.keySet();
            Iterator keyIterator = keys.iterator();

            while ( keyIterator.hasNext() ) names.add(keyIterator.next());
            // Sections are written in sorted name order.
            Collections.sort(names);

            Iterator nameIterator = names.iterator();
            while ( nameIterator.hasNext() ) {
                String keyName = (String)nameIterator.next();
                // A blank line separates sections, but none goes before the first one.
                if ( !first ) out.newLine();
                else first = false;
                // Values in sectionHash must implement SectionWriter, otherwise the cast below
                // throws ClassCastException.
                out.write("[ " + keyName + " ]" + NL);
                // Always true here, since the names come from the map's own key set.
                if ( sectionHash.containsKey(keyName) ) {
                    SectionWriter sectionWriter = (SectionWriter)sectionHash.get(keyName);
                    out.write(sectionWriter.toSection());
                }
                else throw new IOException("Internal error! SectionedControlFile:WriteFile");
            }
        } finally {
            if (out != null) out.close();
        }
    }

    /**
     * Write the section file from the current list of sections loaded.
     */
    private void createSectionFile() throws IOException {
        BufferedWriter out = null;
        try {
            boolean first=true;
            // Truncates the file; the current sections are the whole content.
            out = new BufferedWriter( new FileWriter(fileName) );
            ArrayList sectionNames = getSectionNames();
            Iterator sectionIterator = sectionNames.iterator();
            while ( sectionIterator.hasNext() ) {
                Section s = getSection( (String)sectionIterator.next() );
                if ( !first ) out.newLine();
                else first = false;
                // Section.toString writes both the header and the body.
                out.write( s.toString() );
            }
        } finally {
            if (out != null) out.close();
        }
    }

 	/**
     * Read the section based control file into the map of Section objects
     * held in sectionList.
     */
    private void readSectionFile() throws IOException {
        BufferedReader in = null;
        try {
            int lineNumber=0;
            Section sec = null;
            in = new BufferedReader(new FileReader(fileName));

            String rawLine;
            while ( ( rawLine = in.readLine() ) != null ) {
                lineNumber++;
                // Lines are trimmed, so indented lines and comments are accepted.
                String line = rawLine.trim();

                /** skip blank lines and comments */
                if ( line.length() == 0 || line.startsWith("#") ) continue;
                /** check for section heading line */
                else if ( line.startsWith("[") ) {
                    // The previous section is stored once the next header starts.
                    if ( sec != null ) addSection(sec);
                    int closeIndex = line.indexOf("]");
                    if ( closeIndex == -1 ) throw new IOException("Format error on line " + lineNumber);
                    // Any text after ']' is ignored; "[]" gives a section with an empty name.
                    String part = line.substring(1,closeIndex);
                    sec = new Section( part.trim() );
                }
                /** add keyword field */
                else {
                    int equalsIndex = line.indexOf("=");
                    // A line with no '=' that is not a header or a comment is a format error.
                    if ( equalsIndex == -1 ) throw new IOException("Format error on line " + lineNumber);

                    /** check for initialization of sec */
                    if ( sec == null ) throw new IOException("Format error on line " + lineNumber);

                    String part = line.substring(0,equalsIndex);
                    // Only the first '=' splits the line, so a value may contain '='; e.g. "a =
                    // b=c" gives key "a" and value "b=c".
                    String value = line.substring(equalsIndex+1,line.length());
                    sec.addValue(part.trim(),value.trim());
                }
            }

            // Stores the last section, which no later header would have flushed.
            if ( sec != null ) addSection(sec);
        }
        finally {
            if (in != null) in.close();
        }
    }

    /**
     * Get the pathname of the current loaded file.
     * @return the pathname of the current loaded file
     */
    public String getFileName() { return fileName; }

    /**
     * Returns a String representation of this file and all of its keywords
     * @return a string representation of this object
     */
    public String toString() {
        StringBuffer sb = new StringBuffer();
        ArrayList sectionNames = this.getSectionNames();
        Iterator sectionIterator = sectionNames.iterator();
        while ( sectionIterator.hasNext() ) {
            Section section = this.getSection( (String)sectionIterator.next() );
            sb.append(section.toString());
        }
        return sb.toString();
    }

    /** Member variables. */
    private String fileName;
    /**
     * Maps section names to Section objects in no set order; output sorts the names.
     */
    private Map sectionList = new HashMap();
}
