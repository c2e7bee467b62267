package com.ibm.serviceagent.gui;

import com.ibm.serviceagent.errors.PmrHistoryData;
import com.ibm.serviceagent.errors.PmrHistoryManager;

import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 * GUI interface for the PMR History Data class.
 */

public class HistoryDataCombo extends JComboBox implements GuiConstants {

	public HistoryDataCombo() {
		super();
		fillComboBox(true);
	}

	/**
	 * Add the PmrHistoryData to this combo box
	 * 
	 * @param alwaysReload
	 *            - true to reload even if the data has not changed
	 * @return - true if the items changed
	 */
	public boolean fillComboBox(boolean alwaysReload) {
		// A new manager is created on every call to read the current history and its timestamp.
		PmrHistoryManager pmrManager = new PmrHistoryManager();
		// A timestamp of -1 never matches a real one, so the first call always loads.
		if (lastModified != pmrManager.getLastModified() || alwaysReload) {
			// trigger reload, either forced or data file updated
			pmrData = pmrManager.getPmrHistory();
			lastModified = pmrManager.getLastModified();
			summaries = pmrSummaries(pmrData);
			// pmrSummaries never returns null, so a null history still clears the combo to an
			// empty list.
			if (summaries != null) {
				setModel(new DefaultComboBoxModel(summaries));
			}
			return true;
		}
		return false;
	}

	// Track pmr data, reload if data changes
	private long lastModified = -1;

	// The pmr data table
	private PmrHistoryData[] pmrData;

	// The pmr summary table
	private String[] summaries;

	/**
	 * Get the last modified time of the data this model represents
	 * 
	 * @return - last modified data timestamp
	 */
	public long getDataTimestamp() {
		return lastModified;
	}

	/**
	 * Get the PMR History Data that corresponds to the current selection in the
	 * combo box.
	 * 
	 * @return - PMRdata for selection, or null if nothing selected.
	 */
	public PmrHistoryData getSelectedPmr() {
		if (pmrData == null) {
			return null;
		}
		int targetIndex = getSelectedIndex();
		if (targetIndex == -1) {
			return null;
		}
		// Relies on the combo items and pmrData sharing one order and length, set together in
		// fillComboBox.
		return pmrData[targetIndex];
	}

	private String pmrSummary(PmrHistoryData phd) {
		return "[ " + phd.getPmrNum() + " ]     " + phd.getPmrSent();
	}

	private String[] pmrSummaries(PmrHistoryData[] phds) {
		if (phds == null) {
			return new String[] {};
		}
		String[] summaries = new String[phds.length];
		for (int i = 0; i < phds.length; i++) {
			summaries[i] = pmrSummary(phds[i]);
		}
		return summaries;
	}

	/** Class id string. */
	private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

	// Class data
	private static Logger logger = Logger.getLogger("HistoryDataCombo"); //$NON-NLS-1$
}
