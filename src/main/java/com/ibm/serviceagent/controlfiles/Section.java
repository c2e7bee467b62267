package com.ibm.serviceagent.controlfiles;

import com.ibm.serviceagent.utils.SaConstants;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Set;

/**
 * An in-memory representation of a section from a section based control file.  A section is made up of a
 * section name and pairs of keyword=value lines.<p>
 *
 * Each pair is keyword = value.  Multiple values are displayed as multiple keyword = value1, keyword = value2 lines.
 *
 *
 * ie: [mySection]

 *     a = 1
 *     b = 2
 *     b = 3
 *
 * ie: [SLPInitialValues]

 *     KeepAuthenticatorAlive = no
 *     LogFile = C:\Temp\mpsa-root\mpsa-control\ServiceAgent.log
 *     LoggingLevel = ERROR + WARNING
 *     MaxBytesPerLogFile = 1048576
 */
public class Section implements SectionWriter, SaConstants {
    private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

    /**
     * Constructor
     * @param sectionName the name of this section
     */
    public Section(String sectionName) {
    // Section names are stored exactly as given; callers trim them first.
    this.sectionName=sectionName;
    // Maps each keyword to an ArrayList of its values, kept in insertion order.
    keywordList = new HashMap();
   }

    /**
     * Return the section name.
     */
    public String getSectionName() { return sectionName; }

    /**
     * Returns true if this keyword is in this section.
     */
    public boolean hasKeyword(String keyword) {
        // Keyword lookups are case sensitive and exact.
        return keywordList.containsKey(keyword);
    }

    /**
     * Return the keywords that are in this section.
     * @return an ArrayList of keywords
     */
    public ArrayList getKeywords() {
        ArrayList keywords = new ArrayList();
        Set keys = keywordList.keySet();
        Iterator keyIterator = keys.iterator();
        while ( keyIterator.hasNext() ) keywords.add(keyIterator.next());
        // Sorted, so output order is alphabetical and does not depend on HashMap order.
        Collections.sort(keywords);
        return keywords;
    }

    /**
     * Return the number of keywords that are in this section.
     * @return the number of keywords define in this section
     */
    public int getKeywordCount() {
        return keywordList.size();
    }

    /**
     * Get the value(s) for this keyword in the control file
     * @param keyword keyword that we used to search in output file
     * @return an ArrayList where each element is one of the values for this keyword
     */
    public ArrayList getValues(String keyword) {
        // The stored list itself is returned, not a copy, so changes to it alter the section. An
        // unknown keyword gives a new empty list.
        if (keywordList.containsKey(keyword)) { return (ArrayList)keywordList.get(keyword); }
        else return new ArrayList();
    }


    /**
     * Get the number of values for the keyword.
     * @return the number of values associated with this keyword
     */
    public int getValueCount(String keyword) {
        if ( keywordList.containsKey(keyword) ) {
            ArrayList values = (ArrayList)keywordList.get(keyword);
            // A stored keyword always has at least one value, because removeValue drops the
            // keyword once its list empties.
            return values.size();
        }
        else return 0;
    }

    /**
     * Remove a keyword from the section.
     * @param keyword the keyword to be removed
     */
    public void removeKeyword(String keyword) {
        // Removes the keyword together with all of its values.
        if ( keywordList.containsKey(keyword) ) keywordList.remove(keyword);
    }

    /**
     * Remove the value from the specified keyword.
     * @param keyword the keyword that holds the value to be removed
     * @param value the value to be removed
     */
    public void removeValue(String keyword, String value) {
        // The index tracks the iterator's position, so the match can be removed from the list by
        // index.
        int index = 0;
        if (keywordList.containsKey(keyword)) {
            ArrayList values = (ArrayList)keywordList.get(keyword);

            /* Search for the entry in the list and if found, remove it; drop the keyword when no values remain */
            Iterator valueIterator = values.iterator();
            while (valueIterator.hasNext() ) {
                if ( valueIterator.next().equals(value) ) {
                    // Removing through the list instead of the iterator is safe only because the
                    // method returns right after.
                    values.remove(index);
                    if ( values.isEmpty() ) {
                        // Drops a keyword whose last value is gone, so no keyword is left with an
                        // empty list.
                        keywordList.remove(keyword);
                    }
                    return;
                }
                index++;
            }
        }
    }

    /**
     * Add a value for a keyword.  If the keyword does not exist then add it.  If it does,
     * then append the value to the list of values for the keyword.
     * @param keyword the keyword
     * @param value the value to be added to the keyword
     */
    public void addValue(String keyword, String value) {
        /* If the key already exists, then add the value to the list. */
        ArrayList values;
        // Duplicate values are ignored, so adding "b = 2" twice keeps one entry.
        if ( keywordList.containsKey(keyword) ) {
            values = (ArrayList)keywordList.get(keyword);

            /* Search for similar entry in list and if found, then don't add it */
            Iterator valueIterator = values.iterator();
            while (valueIterator.hasNext()) {
                String existingValue = (String)valueIterator.next();
                // The comparison is exact and case sensitive; a null value would throw here.
                if ( existingValue.equals(value) ) return;
            }

            values.add(value);
        }
        else {
            /* add a new keyword */
            values = new ArrayList();
            values.add(value);
            // A new keyword starts with a one-element list.
            keywordList.put(keyword,values);
        }
    }

    /**
     * Return the first value of a keyword.
     * @param keyword the keyword
     * @return the value of the first occurance of this keyword
     */
    public String firstValue(String keyword) {
        if ( keywordList.containsKey(keyword) ) {
            ArrayList values = (ArrayList)keywordList.get(keyword);
            // Safe because stored lists are never empty.
            return (String)values.get(0);
        }
        // A missing keyword gives "" rather than null, so it cannot be told apart from an empty
        // value.
        return "";
    }

    /**
     * Returns the section as a string:
     * [ name ]
     * key = value
     * ...
     * key = value
     */
    public String toString()
    {
        StringBuffer sb = new StringBuffer();
        // The header puts spaces inside the brackets, e.g. "[ mySection ]"; the readers trim the
        // name, so this reads back unchanged.
        sb.append("[ " + getSectionName() + " ]" + NL);
        sb.append(toSection());
        return sb.toString();
    }

    /**
     * Returns just the section lines without the section name header lines.
     */
    public String toSection()
    {
        StringBuffer sb = new StringBuffer();
        ArrayList keywordNames = getKeywords();
        Iterator keywordIterator = keywordNames.iterator();
        while ( keywordIterator.hasNext() ) {
            String kw = (String)keywordIterator.next();
            ArrayList v = getValues(kw);
            Iterator valueIterator = v.iterator();
            while (valueIterator.hasNext() ) {
                // One line per value, so "b" with values 2 and 3 gives "b = 2" and "b = 3".
                sb.append(kw + " = " + (String)valueIterator.next() + NL);
            }
        }
        return sb.toString();
    }

    /* Instance variables */
    private String sectionName;
    private HashMap keywordList;

}
