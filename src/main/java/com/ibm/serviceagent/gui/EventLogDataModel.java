/*
 * Backs a two-column property/value table describing one event symptom. Column 0 always shows a
 * fixed, localized label; column 1 reads the matching field from the current symptom at each
 * getValueAt call, with blanks when no symptom is set or the symptom has no system info. The row
 * order of propertyName must match the switch in getValueAt, which maps each row index to one
 * getter.
 */
package com.ibm.serviceagent.gui;

import com.ibm.serviceagent.enrollment.IbmSystemInfo;
import com.ibm.serviceagent.errors.SaSymptom;

import javax.swing.table.AbstractTableModel;

/**
 * Event Detail Viewer for event logs
 */

public class EventLogDataModel extends AbstractTableModel {
	public EventLogDataModel() {
	}

	public EventLogDataModel(SaSymptom sym) {
		super();
		// Stores the symptom at construction so the table shows its values from the first paint.
		setSymptom(sym);
	}

	public void setSymptom(SaSymptom sym) {
		// Keeps only the reference; values are read from it on each later getValueAt call, not
		// stored here.
		symptom = sym;
	}

	private static final long serialVersionUID = 10000;

	// The column names
	private static final String[] columnNames = {
			getResource("HIST_EVENT_LOG_TABLE_PROPERTY"), //$NON-NLS-1$
			getResource("HIST_EVENT_LOG_TABLE_VALUE") //$NON-NLS-1$
	};

	// The property names to display

	private static final String[] propertyName = {
			getResource("HIST_EVENT_LOG_TABLE_EVENT_TYPE"), //$NON-NLS-1$
			getResource("HIST_EVENT_LOG_TABLE_DESCRIPTION"), //$NON-NLS-1$
			getResource("HIST_EVENT_LOG_TABLE_DATE"), //$NON-NLS-1$
			getResource("HIST_EVENT_LOG_TABLE_FRU"), //$NON-NLS-1$
			getResource("HIST_EVENT_LOG_TABLE_PROVIDERID"), //$NON-NLS-1$
			getResource("HIST_EVENT_LOG_TABLE_UNITID"), //$NON-NLS-1$
			
			getResource("HIST_EVENT_LOG_TABLE_SYS_NAME"), //$NON-NLS-1$
			getResource("HIST_EVENT_LOG_TABLE_SYS_MODEL"), //$NON-NLS-1$
			getResource("HIST_EVENT_LOG_TABLE_SYS_TYPE"), //$NON-NLS-1$
			getResource("HIST_EVENT_LOG_TABLE_SERIALNUMBER"), //$NON-NLS-1$
			getResource("HIST_EVENT_LOG_TABLE_OS_NAME"), //$NON-NLS-1$
			getResource("HIST_EVENT_LOG_TABLE_OS_VER")}; //$NON-NLS-1$

	// Variable to hold the symptom pointer
	private SaSymptom symptom;

	public int getColumnCount() {
		// Fixed at two to match the two entries of columnNames: label and value.
		return 2;
	}

	public int getRowCount() {
		// Row count follows the label list, so a new label also needs a matching switch case, or
		// its value cell shows the default blank.
		return propertyName.length;
	}

	public String getColumnName(int col) {
		return columnNames[col];
	}

	public Object getValueAt(int row, int col) {
		if (col == 0) {
			return propertyName[row];
		}
		// With no symptom, such as after the no-argument constructor, labels still appear but
		// every value cell is blank.
		if (symptom == null) {
			return "";
		}
		// Fetched once per call and shared by rows 6 to 11; when null those rows show "" instead
		// of throwing.
		IbmSystemInfo sysInfo = symptom.getIbmSystemInfoData();
		switch (row) {
		case 0:
			return symptom.getSymptomId();
		case 1:
			return symptom.getDescription();
		case 2:
			return symptom.getDateDetected();
		case 3:
			return symptom.getFru();
		case 4:
			return symptom.getProviderId();
		case 5:
			return symptom.getUnitId();
		case 6:
			return (sysInfo != null) ? sysInfo.getSystemName() : "";
		case 7:
			return (sysInfo != null) ? sysInfo.getIbmMachineModel() : "";
		case 8:
			return (sysInfo != null) ? sysInfo.getIbmMachineType() : "";
		case 9:
			return (sysInfo != null) ? sysInfo.getIbmSerialNumber() : "";
		case 10:
			return (sysInfo != null) ? sysInfo.getOsName() : "";
		case 11:
			return (sysInfo != null) ? sysInfo.getOsVersion() : "";
		default:
			return "";// should never be reached
		}
	}

	/**
	 * All columns are shown as strings.
	 */
	public Class getColumnClass(int col) {
		return String.class;
	}

	/**
	 * Method to read the resource strings
	 */
	private static String getResource(String key) {
		// Runs during static initialization of the label arrays, so the resource text must be
		// loadable when this class is first loaded.
		return BasePanel.getResource(key);
	}
}
