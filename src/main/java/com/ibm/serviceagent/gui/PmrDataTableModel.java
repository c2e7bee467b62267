/*
 * Presents one alert record as a two-column Swing table of property labels and values, with eleven
 * fixed rows. Labels come from localized resources loaded once into static arrays. Values are read
 * from the held AlertMessageData and optional date each time a cell is requested, so they are not
 * cached. Callers swap the record with setAlertMessageData or setPmrDate, and none of these
 * setters fires a table change event.
 */
package com.ibm.serviceagent.gui;

import com.ibm.serviceagent.msg.AlertMessageData;

import java.util.Date;

import javax.swing.table.AbstractTableModel;

public class PmrDataTableModel extends AbstractTableModel
{
	private static final long serialVersionUID = 10000L;
	/**
	 * Column headers; their count is what getColumnCount reports, so the table has two columns.
	 */
	private static final String columnNames[] = {getResource("HIST_EVENT_LOG_TABLE_PROPERTY"), getResource("HIST_EVENT_LOG_TABLE_VALUE")};
	
	/**
	 * Row labels in display order. Each index must match the case number in getValueAt: for
	 * example, index 4 is the FRU row that getFru serves and index 3 is the date row.
	 */
	private static final String propertyName[]= {
		getResource("HIST_PMR_TABLE_ALERT_ID"),
		getResource("HIST_PMR_TABLE_ALERT_TEXT"),
		getResource("HIST_PMR_TABLE_ABSTRACT"),
		getResource("HIST_PMR_TABLE_DATE"),
		getResource("HIST_PMR_TABLE_FRU"),
		getResource("HIST_PMR_TABLE_PMR_NUMB"),
		getResource("HIST_PMR_TABLE_BRANCH_NMBR"),
		getResource("HIST_PMR_TABLE_COMMON_NMBR"),
		getResource("HIST_PMR_TABLE_SDR_NMBR"),
		getResource("HIST_PMR_TABLE_MACHINE_NAME"),
		getResource("HIST_PMR_TABLE_OS")
	};
	
	private AlertMessageData alertMsgData;
	private Date pmrDate;
	
	/**
	 * Raw marker compared against the FRU field so that getFru can substitute localized text.
	 */
	private static final String FRU_NA = "Not Available";
	
	public PmrDataTableModel()
	{
	}
	
	public PmrDataTableModel(AlertMessageData alertMsgData)
	{
		this(alertMsgData, null);
	}
	
	public PmrDataTableModel(AlertMessageData alertMsgData, Date pmrDate)
	{
		this.setAlertMessageData(alertMsgData, pmrDate);
	}
	
	public void setAlertMessageData(AlertMessageData alertMsgData)
	{
		setAlertMessageData(alertMsgData, null);
	}
	
	/**
	 * Replaces the record and the date together; a null date makes row 3 show an empty string.
	 */
	public void setAlertMessageData(AlertMessageData alertMsgData, Date pmrDate)
	{
		this.alertMsgData = alertMsgData;
		this.pmrDate = pmrDate;
	}

	public void setPmrDate(Date pmrDate)
	{
		this.pmrDate = pmrDate;
	}
	
	public Date getPmrDate()
	{
		return pmrDate;
	}
	/**
	 * @see javax.swing.table.TableModel#getColumnCount()
	 */
	public int getColumnCount()
	{
		return columnNames.length;
	}

	/**
	 * @see javax.swing.table.TableModel#getRowCount()
	 */
	public int getRowCount()
	{
		return propertyName.length;
	}

	/**
	 * @see javax.swing.table.TableModel#getColumnName(int)
	 */
	public String getColumnName(int col)
	{
		return columnNames[col];
	}

	/**
	 * @see javax.swing.table.TableModel#getValueAt(int, int)
	 */
	public Object getValueAt(int row, int col)
	{	
		// Column 0 always shows the label, even with no record set. Column 1 yields empty strings
		// when there is no record, so an empty model still renders eleven labeled rows.
		if(col == 0) {
			return propertyName[row];
		} else if (alertMsgData == null) {
			return "";
		} else {
			switch(row) {
				case 0:
					// Rows 0, 4 and 10 read named optional fields through getPmrFieldValue, which
					// turns a missing value into an empty string.
					return getPmrFieldValue("SymptomId");
				case 1:
					return alertMsgData.getAlertText();
				case 2:
					return alertMsgData.getAbstractText();
				case 3:
					return pmrDate != null? pmrDate.toString(): "";
				case 4:
					return getFru();
				case 5:
					return alertMsgData.getPmrNum();
				case 6:
					return alertMsgData.getBranchNum();
				case 7:
					return alertMsgData.getCommonProblemNumber();
				case 8:
					return alertMsgData.getSdrProblemNumber();
				case 9:
					return alertMsgData.getMachineName();
				case 10:
					return getPmrFieldValue("Operating system");
				// Not reached for rows 0 to 10, the only rows getRowCount allows.
				default:
					return "";
			}
		}
	}
	
	private String getFru()
	{
		
		String fru = getPmrFieldValue("FruPN");
		if(FRU_NA.equals(fru))
		{
			// show the localized "not available" note instead of the raw marker
			return getResource("HIST_PMR_TABLE_FRU_NA");
		}
		return fru;
	}

	/**
	 * Relies on alertMsgData being non-null; getValueAt checks this before taking any branch that
	 * calls here.
	 */
	private String getPmrFieldValue(String child)
	{
		String value = alertMsgData.getOptionalFieldValue(child);
		return value != null? value : "";
	}

	/**
	 * @see javax.swing.table.TableModel#getColumnClass(int)
	 */
	public Class getColumnClass(int column)
	{
		return String.class;
	}

	/**
	 * Static so it can fill the static label arrays when the class loads.
	 */
	private static String getResource(String key)
	{
		return BasePanel.getResource(key);
	}
}
