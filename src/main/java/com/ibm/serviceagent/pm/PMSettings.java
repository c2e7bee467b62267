package com.ibm.serviceagent.pm;

import com.ibm.serviceagent.controlfiles.StaticControlFile;

/**
 * Settings of the performance management data upload (PMSettings.properties):
 * the directory of the daily data files (may contain "{host}"), the file name
 * prefix and the date format of the file names.
 */
public class PMSettings extends StaticControlFile {

	private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

	private String installDir;
	private String prefix;
	private String dateFormat;

	static final long serialVersionUID = 10000;

	public PMSettings() throws Exception {
		super();
	}

	public String getInstallDir() {
		return installDir;
	}

	/**
	 * Changes only the in-memory value; PerformanceManagementManager calls writeFile afterwards to
	 * store it.
	 */
	public void setInstallDir(String installDir) {
		this.installDir = installDir;
	}

	public String getPrefix() {
		return prefix;
	}

	/**
	 * Used as a SimpleDateFormat pattern for the date part of the data file names.
	 */
	public String getDateFormat() {
		return dateFormat;
	}
}
