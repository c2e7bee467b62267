package com.ibm.serviceagent.errors;

import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaLocation;
import com.ibm.serviceagent.utils.SaLog;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.Vector;
import java.util.logging.Logger;

/**
 * Keeps recent PMRs, newest first, in a serialized Vector in a state file.
 */
public class PmrHistoryManager implements SaConstants{
	
	private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

	public PmrHistoryManager(String filename) {
		super();
		setStateFilePath(filename);
		this.pmrHistory = new Vector();
		// Read runs after the empty Vector is created, so a missing or corrupt file leaves an
		// empty history.
		this.read();
	}
	
	public PmrHistoryManager() {
		this(PmrHistoryManager.defaultStateFileName);
	}

	/**
	 * Reads the contents of the PMR History file and updates the lastModified variable and the pmrHistory Vector.
	 * 
	 * Uses FileInputStream, and ObjectInputStream to unserialize the input stream.
	 * 
	 */
	private void read() {
		FileInputStream fis = null;
		ObjectInputStream ois = null;
		try {
			File pmrStateFile = new File(getStateFilePath());
			fis = new FileInputStream(pmrStateFile);
			ois = new ObjectInputStream(fis);
			// The file must hold a serialized Vector of PmrHistoryData, or the cast or later use
			// fails.
			pmrHistory = (Vector)ois.readObject();
			// Stays -1 when no file could be read.
			lastModified = pmrStateFile.lastModified();
		}
		catch (FileNotFoundException e) {
			// no history file yet - keep the empty history
		}
		catch (Exception e) {
			logger.warning("Read of PMR history file " + getStateFilePath() +  " has failed." + NL + e.getMessage() +  NL + SaLog.getStackTrace(e));
		}
		finally {
			try {
				if (ois != null) {
					ois.close();
				}
			}
			catch (IOException e) {
				logger.warning("Read of PMR history file " + getStateFilePath() +  " has failed." + NL + e.getMessage() +  NL + SaLog.getStackTrace(e));
			}
		}
	}
  
	/**
	 * Serializes the contents of the PMR History Vector to file using an ObjectOutputStream.
	 * 
	 */
	private void save(){
		ObjectOutputStream  so = null;
		try {
         	// The file is overwritten whole each time; a failed write is only logged.
         	so = new ObjectOutputStream(new FileOutputStream(getStateFilePath()));
         	so.writeObject(this.pmrHistory);
			so.flush();
		} catch (Exception e) {
			logger.warning("Save of PMR history file " + getStateFilePath() +  " has failed." + NL + e.getMessage() + NL + SaLog.getStackTrace(e));
		}
		finally {
			try {
				if (so != null) {
					so.close();
				}
			} catch (Exception e) {
				// Ignored
			}
		}
	}
	    
	private long lastModified = -1;
	private Vector pmrHistory;
    
	/**
	 * method to return the lastModified date of the PMR history file when it was read.
	 * 
	 * @return long representing last modified date
	 */
	public long getLastModified() {
		return lastModified;
	}
	
	/**
	 * Returns a PmrHistoryData object from the Vector if it contains an alert with
	 * 	a PMR number that matches the supplied parameter.
	 * 
	 * @param pmrNum PMR number to search for.
	 * @return PmrHistoryData with a matching PMR number, else null if no match.
	 */
	public PmrHistoryData getPmr(String pmrNum){
		if (pmrNum == null || "".equals(pmrNum)) {
			return null;
		}
		Iterator iter = pmrHistory.iterator();
		while (iter.hasNext()) {
			PmrHistoryData phd = (PmrHistoryData) iter.next();
			if (pmrNum.equals(phd.getPmrNum()))
				return phd;
		}
		return null;
	}

	/**
	 * Adds a PmrHistoryData object to the pmrHistory Vector, sorts the collection, 
	 * 	and removes extra PmrHistoryData objects and saves the updated Vector to file. 
	 * 
	 * @param phd - The PmrHistoryData object to add.
	 */
	public void addPmr(PmrHistoryData phd) {
		this.pmrHistory.add(phd);
		// Get current value in file too
		int collectionSize = 0;
		try {
			// Read from the control file on every add, so a change there takes effect on the next
			// add.
			collectionSize = (new PmrHistoryInfo()).getNumberOfPmrs();
		} catch (Exception e) {
			// A null count throws on unboxing here, so the default of 20 is used instead.
			collectionSize = PmrHistoryInfo.defaultNumberOfPmrs;
		}
		// The sort must happen before trimming, because removal takes from the end, which holds
		// the oldest entry.
		Collections.sort(pmrHistory, new DateComparator());
		if (pmrHistory.size() > collectionSize){
			// trim oldest pmr unitil our pmrHistory collection is the correct size
			for(int i = pmrHistory.size(); i > collectionSize; i = i -1){
				removeOldestPmr();
			}
		}
		save();
	}
	public PmrHistoryData getMostRecentPmr(){
		try {
			// Index 0 is newest only after a sort; a Vector just loaded from file is used in its
			// stored order.
			return (PmrHistoryData) pmrHistory.get(0);
		} catch (Exception e) {
			return null;
		}
	}

	private void removeOldestPmr() {
		pmrHistory.remove(pmrHistory.size()-1);
	}

	/**
	 * Returns the PMR history as a formatted String, one entry per PMR.
	 */
	public String toString() {
		StringBuffer msg = new StringBuffer("PmrHistoryManager Data from file " + getStateFilePath() + NL);
		Iterator iter = pmrHistory.iterator();
		while (iter.hasNext()) {
			PmrHistoryData phd = (PmrHistoryData) iter.next();
			String id = phd.getPmrNum();
			msg.append("[" + id + "]" + NL + phd + NL);
		}
		return msg.toString();
	}
	
	private class DateComparator implements Comparator {
		public int compare(Object o1, Object o2) {
			// Objects that are not PmrHistoryData sort after PMR entries, toward the end that gets
			// trimmed.
			if (!(o1 instanceof PmrHistoryData))
				return 1;
			if (!(o2 instanceof PmrHistoryData))
				return -1;
			PmrHistoryData phd1 = (PmrHistoryData)o1;
			PmrHistoryData phd2 = (PmrHistoryData)o2;
			// Reversed date order gives newest first.
			if (phd1.getPmrSent().after(phd2.getPmrSent()))
				return -1;
			if (phd2.getPmrSent().after(phd1.getPmrSent()))
				return 1;
			return 0;
		}
	}
	
	/**
	 * Returns the count of PmrHistoryData objects in the Vector
	 * 
	 * @return Integer count of PmrHistoryData objects in the Vector
	 */
	public int getPmrCount() {
		return pmrHistory.size();
	}

	/**
	 * Returns an array of PmrHistoryData objects from the pmrHistory Vector.
	 * 	If the vector is empty, returns null.
	 * 
	 * @return PmrHistoryData Array of PmrHistoryData objects, null if empty.
	 */
	public PmrHistoryData[] getPmrHistory() {
		if (pmrHistory.size() == 0) {
			// Returns null rather than an empty array, so callers must check for null.
			return null;
		}
		PmrHistoryData[] phd = new PmrHistoryData[pmrHistory.size()];
		Iterator iter = pmrHistory.iterator();
		int i = 0;
		while (iter.hasNext()) {
			phd[i] = (PmrHistoryData) iter.next();
			i = i + 1;
		}
		return phd;
	}
	static final long serialVersionUID = 10000L;
	private static Logger logger = Logger.getLogger("PmrHistoryManager");

	/**
	 * Built once when the class loads, from the state directory at that time.
	 */
	public static final String defaultStateFileName = 
		  SaLocation.getStateDir()
		+ FS
		+ "PmrHistory" + ".state";
	
	private String stateFilePath = defaultStateFileName;
	
	/**
	 * @return the path of the PMR history state file
	 */
	public String getStateFilePath() {
		return stateFilePath;
	}

	/**
	 * @param string the path of the PMR history state file
	 */
	private void setStateFilePath(String string) {
		stateFilePath = string;
	}

}
