package com.ibm.serviceagent.gui;

import com.ibm.serviceagent.utils.SaConstants;

import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/*
 * This class acts as a map between the punctuated modem names (names may include
 * certain ISO Control characters, values x00 to x1F and x7F to x9F, which may cause
 * problems with the local display.  This class will save the map between the modem
 * names for display and the original string with the ISO Control characters.
 */

public class ModemNameMap implements SaConstants {

	private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";
	// Map between display names and original modems names.
	Hashtable modemNameMapper = new Hashtable();
	Vector originalNames = new Vector();

	/*
	 * Constructor takes a vector of reported modems names from getModemNames.
	 */
	public ModemNameMap(Vector originalNames) {
		super();

		//  assign the passed values to the member vector for later use by
		//  getPrintableNames.
		if (originalNames != null) {
			// A null vector leaves the empty default in place, so getPrintableNames returns an
			// empty vector.
			this.originalNames = originalNames;
		}
	}

	/*
	 * Copies the passed names into a vector of display names.  Then for each name,
	 * check for ISO Control characters.  If it has some, remove them before adding
	 * to  the display vector including making the hashtable entry to map the modified
	 * name to the original name.
	 */
	public Vector getPrintableNames() {
		// Each call adds to the map rather than resetting it. If two original names strip to the
		// same printable name, the later one overwrites the earlier in the map, but both are still
		// listed.
		Vector printableNames = new Vector();

		//  moves through each name in the vector, removing any ISO Control Characters
		//  before making the name into the key for a name in the names vector.  The ISO
		//  control characters range from x00 to x1F and x7F to x9F
		Enumeration enumeration = originalNames.elements();
		while (enumeration.hasMoreElements()) {
			String orignalName = (String) enumeration.nextElement();
			StringBuffer buffer = new StringBuffer(orignalName);
			int i = 0;

			//  then for each character being displayed, if it is not ISO Control char,
			// 	we advance the index to the next character.  If it is an ISO control
			// 	character, we delete it and do not advance the index.
			while (i < buffer.length()) {
				char ch = buffer.charAt(i);
				if (Character.isISOControl(ch)) {
					buffer.deleteCharAt(i);
				} else {
					i++;
				}
			}

			String modifiedName = buffer.toString();
			printableNames.addElement(modifiedName);

			//  Now that we have the modified modem name, add the key to the modem names
			//  hash table.
			modemNameMapper.put(modifiedName, orignalName);
		}

		return printableNames;
	}

	/*
	 * Returns the original modem name, with 'illegal' ISO control characters, for the
	 * modem name specified in the parameter, which is the name as displayed.
	 */
	public String getOriginalName(String printableName) {
		String originalName = "";
		if (printableName != null) {
			// Returns null for a name that is not in the map, and "" only for a null argument.
			originalName = (String) modemNameMapper.get(printableName);
		}
		return originalName;
	}

	/*
	 * Returns the printable name, for the modem name specified in the parameter,
	 * which is the name intended for display for the original modem name.
	 */
	public String getPrintableName(String origModemName) {
		String printableName = "";
		if (origModemName != null) {
			// This is a linear search by value. It only finds names after getPrintableNames has
			// run, and it returns "" when there is no match.
			Enumeration printableNames = modemNameMapper.keys();
			String printName, origName;
			while (printableNames.hasMoreElements()) {
				printName = (String) printableNames.nextElement();
				origName = (String) modemNameMapper.get(printName);
				if (origModemName.equals(origName)) {
					printableName = printName;
					break;
				}
			}
		}
		return printableName;
	}

}
