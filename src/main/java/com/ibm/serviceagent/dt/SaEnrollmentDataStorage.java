package com.ibm.serviceagent.dt;

import com.ibm.serviceagent.controlfiles.Section;
import com.ibm.serviceagent.controlfiles.SectionedControlFile;
import com.ibm.serviceagent.exceptions.DtDataStorageException;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaLocation;
import com.ibm.serviceagent.utils.Unicode;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.Map;
import java.util.logging.Logger;

/**
 * Loads every enrollment section of a control file into dtData, keyed by section name, and writes
 * them back.
 */
public class SaEnrollmentDataStorage extends DtDataStorage {

	private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

	private static Logger logger = Logger.getLogger("SaEnrollmentDataStorage");
	
	public SaEnrollmentDataStorage() throws DtDataStorageException {
		this(
				SaLocation.getPropertiesDir() +
				SaConstants.FS + 
				"SaEnrollmentDataStorage.sections"
		);
		
	}

	public SaEnrollmentDataStorage(String controlFile) throws DtDataStorageException {
			
		// msg starts as msgStart; any appended text marks an error, and the comparisons with
		// msgStart below rely on that.
		String msgStart = "File: " + controlFile + " ";

		String sysId = null;
		StringBuffer msg = new StringBuffer(msgStart);
		SaEnrollmentData sad = null;
		SectionedControlFile sectionFile = null;
		Section sec = null;
		
		try {
			// When setUpFiles returns false, nothing is loaded and no error is raised.
			if (!setUpFiles(controlFile)) {
				return;
			}
			sectionFile = new SectionedControlFile(controlFile);

		} catch (Exception e) {
			msg.append(" could not be processed." + SaConstants.NL + e);
			throw new DtDataStorageException(msg.toString());
		}

		// Parse the sections file and build one enrollment entry per section
		
		ArrayList sectionNames = sectionFile.getSectionNames();

		Iterator sectionIt = sectionNames.iterator();
		while (sectionIt.hasNext()) {
			sec = sectionFile.getSection((String) sectionIt.next());
			// Type 1 fills the entry from the current system first; values read from the file then
			// replace those keywords.
			sad = new SaEnrollmentData(SaConstants.MPSA_TRANSACTION);
			sysId = sec.getSectionName();
			
			// Section: <SAID> Keyword: <keyword>
			String msgMiddle = SaConstants.NL + "Section: " + sysId + " Keyword: ";
			String kw;
			String value;
			for (int i=0; i < SaConstants.requiredKeywords.length; i++){
				kw = SaConstants.requiredKeywords[i];
				if (sec.hasKeyword(kw)) {
					value = Unicode.ascii2unicode(sec.firstValue(kw));
					// The two-argument setValue ignores empty values, so an empty required keyword
					// in the file keeps the value from the system.
					sad.setValue(kw, value);
				}
				else {
					msg.append(msgMiddle + kw + " missing.");
				}
			}
			
			// There are optional keywords.
			for (int i=0; i < SaConstants.optionalKeywords.length; i++){
				kw = SaConstants.optionalKeywords[i];
				if (sec.hasKeyword(kw)) {
					value = Unicode.ascii2unicode(sec.firstValue(kw));
					// Optional keywords are stored even when empty, so an empty file value clears
					// the one from the system.
					sad.setValue(kw, value, true);
				}
			}
			
			
				// After the first error, later sections are still checked but no longer added, so
				// every problem lands in one exception.
				if (msgStart.equals(msg.toString())) {
					// Let's try to add it to the dtData hashtable
					if (!addEntry(sysId, sad)) {
						msg.append(
								msgMiddle 
								+ " could not be added to enrollment "
								+ "data hash.");
					} else
						// Added to the hash
						logger.finest(
								"Added SaEnrollmentData for SaSystemID "
								+ sysId + " to DataStorage."
						);
				}
		}

		// Thrown after the whole file is read; sections added before the first error stay in
		// dtData.
		if (!msgStart.equals(msg.toString())) {
			throw new DtDataStorageException(msg.toString());
		}
	}
	
	/**
	 * Writes to a temp file first, so a write error leaves the existing file as it was.
	 */
	public void saveFile() throws DtDataStorageException {
		String tempName = getTempFileName();
		String realName = getFileName();
		
		
		// Write the changes to the temp file
		try {
			dump2File(tempName);
		}
		catch (IOException e){
			throw new DtDataStorageException(
					"Error creating output stream for " + tempName + SaConstants.NL
					+ e.toString()
			);
		}
		
		
		// Now blow away the old file and replace it with the new one.
		
		File realFile = new File(realName);
		File tempFile = new File(tempName);
		
		// Deleting the real file is required before the rename; a failed rename is reported.
		if (! realFile.delete()){
			throw new DtDataStorageException(
					"Error deleting property file " + realName
			);
		}

		if (! tempFile.renameTo(new File(realName))){
			throw new DtDataStorageException(
					"Error renaming " + tempName + " to " + realName
			);
		}
	}
	
	
	private void dump2File(String fileName) throws IOException {
	// Write every enrollment entry as a section to the file named fileName
		PrintWriter pw = null;
		try {
			// Let's create a file stream
			pw = new PrintWriter(new FileOutputStream(fileName));
			
			Iterator it = dtData.entrySet().iterator();
			while (it.hasNext()) {
				// Get the key value pair and get at the value object
				Map.Entry entry = (Map.Entry)it.next();
				String sectionName = (String)entry.getKey();
				SaEnrollmentData value = (SaEnrollmentData)entry.getValue();
				
				// Put this stuff into the file
				pw.write(
						"[ " + sectionName + " ]" + SaConstants.NL
				);
				// toSection text is converted back to ASCII, matching ascii2unicode when the file
				// is loaded.
				pw.write(
						Unicode.unicode2ascii(
								value.toSection()
						)
				);
				pw.flush();
			}
			if (pw.checkError()) {
				throw new IOException("Error writing " + fileName);
			}
		} finally {
			if (pw != null) pw.close();
		}
	}
}
