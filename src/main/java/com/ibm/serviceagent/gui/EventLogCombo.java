package com.ibm.serviceagent.gui;

import com.ibm.serviceagent.enrollment.IbmSystemInfo;
import com.ibm.serviceagent.errors.EventLog;
import com.ibm.serviceagent.errors.SaSymptom;
import com.ibm.serviceagent.utils.SaConstants;

import java.util.ArrayList;
import java.util.logging.Logger;

import javax.swing.DefaultComboBoxModel;
import javax.swing.JComboBox;

/**
 * Bubble Up Event Log viewer combo box class.
 */
public class EventLogCombo extends JComboBox implements GuiConstants {

	/**
	 * Constructor.
	 * 
	 */
	public EventLogCombo() {
		super();
		fillComboBox(true);
	}

	/**
	 * Add the EventLog data to this combo box
	 * 
	 * @param alwaysReload
	 *            - true to reload even if the data has not changed
	 * @return - true if the items changed
	 */
	public boolean fillComboBox(boolean alwaysReload) {
		long eventLogTimeStamp = EventLog.getInstance().getLastModified();
		// A timestamp of -1 never matches a real one, so the first call reloads even when
		// alwaysReload is false.
		if (lastModified != eventLogTimeStamp || alwaysReload) {
			// trigger reload, either forced or data file updated
			eventLog = loadEventLog();
			summaries = eventSummaries(eventLog);
			lastModified = eventLogTimeStamp;
			// eventSummaries returns null only for a null log, and loadEventLog never returns
			// null, so the model is always replaced here.
			if (summaries != null) {
				setModel(new DefaultComboBoxModel(summaries));
			}
			return true;
		}
		return false;
	}

	// Track event log data, reload if data changes
	private long lastModified = -1;

	// The Event log data table
	private SaSymptom[] eventLog;

	// The Event log summary table
	private String[] summaries;

	/**
	 * Get the last modified time of the data this model represents
	 * 
	 * @return - last modified data timestamp
	 */
	public long getDataTimestamp() {
		return lastModified;
	}

	// Load the event logs, newest first
	private SaSymptom[] loadEventLog() {
		ArrayList events = EventLog.getInstance().getAllEvents();
		if (events == null) {
			return new SaSymptom[] {};
		}
		int j = 0;
		SaSymptom[] symptoms = new SaSymptom[events.size()];
		// Walks the list backwards so index 0 holds the newest event; for three events [a,b,c] the
		// array is [c,b,a].
		for (int i = events.size() - 1; i >= 0; i--) {
			symptoms[j++] = (SaSymptom) events.get(i);
		}
		return symptoms;
	}

	/**
	 * Get the event that corresponds to the current selection in the
	 * combo box.
	 * 
	 * @return - Symptom for selection, or null if nothing selected.
	 */
	public SaSymptom getSelectedEvent() {
		if (eventLog == null) {
			return null;
		}
		int targetIndex = getSelectedIndex();
		if (targetIndex == -1) {
			return null;
		}
		// Relies on the combo items and eventLog sharing one order and length, which fillComboBox
		// keeps by building both together.
		return eventLog[targetIndex];
	}

	// Get the summary line for an event log
	private String getEventSummary(SaSymptom event) {
		String eventType = event.getSymptomId();
		if (eventType == null) {
			eventType = BasePanel.getResource("HIST_EVENT_LOG_UNKNOWN");
		}
		String date = "";
		// A missing or failing detection date leaves the summary with an empty date rather than
		// failing the whole list.
		try {
			date = event.getDateDetected().toString();
		} catch (Exception e) {
		}
		return "[ " + eventType + " ]     " + date;
	}

	// Get the detail line for an event log
	private String getEventDetails(SaSymptom sym) {
		StringBuffer sb = new StringBuffer();

		sb.append("Description:" + sym.getDescription() + SaConstants.NL);
		sb.append("FRU:" + sym.getFru() + SaConstants.NL);
		sb.append("Provider ID:" + sym.getProviderId() + SaConstants.NL);
		sb.append("Event Type:" + sym.getSymptomId() + SaConstants.NL);
		sb.append("Unit ID:" + sym.getUnitId() + SaConstants.NL);
		IbmSystemInfo sysInfo = sym.getIbmSystemInfoData();
		if (sysInfo != null) {
			sb.append("Model:" + sysInfo.getIbmMachineModel() + SaConstants.NL);
			sb.append("Type:" + sysInfo.getIbmMachineType() + SaConstants.NL);

			sb.append("Serial #:" + sysInfo.getIbmSerialNumber() + SaConstants.NL);
			sb.append("OS Name:" + sysInfo.getOsName() + SaConstants.NL);
			sb.append("OS Version:" + sysInfo.getOsVersion() + SaConstants.NL);
		}
		return sb.toString();
	}

	// Get all the summary lines for all the event logs
	private String[] eventSummaries(SaSymptom[] events) {
		if (events == null) {
			return null;
		}
		String[] summaries = new String[events.length];
		for (int i = 0; i < events.length; i++) {
			summaries[i] = getEventSummary(events[i]);
		}
		return summaries;
	}

	/** Class id string. */
	private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

	// Class data
	private static Logger logger = Logger.getLogger("EventLogCombo"); //$NON-NLS-1$
}
