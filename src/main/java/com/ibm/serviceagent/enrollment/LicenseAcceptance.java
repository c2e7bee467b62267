package com.ibm.serviceagent.enrollment;

import com.ibm.serviceagent.controlfiles.StaticControlFile;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaDateTime;

import java.io.File;
import java.io.Serializable;

/**
 * This class represents the contents of the license acceptance control file.
 *
 */
public class LicenseAcceptance extends StaticControlFile implements
		SaConstants, Serializable {

	private static final String COPYRIGHT = "(C) Copyright Example Corp. 2004.";

	static final long serialVersionUID = 10000L;

	/* These values are the same as in the Properties file */
	private String licensingUserId;

	private String licensingTimestamp;

	/**
	 * @throws Exception
	 */
	public LicenseAcceptance() throws Exception {
	}

	/**
	 * @param propertyFileName
	 * @param strict
	 * @throws Exception
	 */
	public LicenseAcceptance(String propertyFileName, boolean strict)
			throws Exception {
		super(propertyFileName, strict);
	}

	/* (non-Javadoc)
	 * @see com.ibm.serviceagent.controlfiles.StaticControlFile#checkValues()
	 */
	public boolean checkValues() throws Exception {
		boolean save = false;
		// If file is not initialized, fill in the current user
		if (!super.isInitialized()) {
			setLicensingUserId();
			save = true;
		} else {
			if (!isValidLicensingUserId()) {
				setLicensingUserId();
				save = true;
			}
			try {
				// An unparseable timestamp, including a null one, is replaced with the current UTC
				// time.
				SaDateTime.parseDate(getLicensingTimestamp());
			} catch (Exception ex) {
				setLicensingTimestamp(SaDateTime.utcTimeStamp());
				save = true;
			}
		}
		// The write is skipped when the file is read-only, so the corrected values then last only
		// in memory.
		if (save && new File(getPropertyFileName()).canWrite())
			writeFile();
		return super.checkValues();
	}

	private boolean isValidLicensingUserId() {
		if (licensingUserId == null) {
			return false;
		} else if (licensingUserId.trim().length() == 0
				|| licensingUserId.trim().equalsIgnoreCase(
						"UninitializedNotRequired")) {
			return false;
		} else {
			return true;
		}
	}

	/**
	 * @return Returns the licensingUserid.
	 */
	public String getLicensingUserId() {
		return this.licensingUserId;
	}

	/**
	 * @param licensingUserId The licensingUserId to set.
	 */
	public void setLicensingUserId(String licensingUserId) {
		this.licensingUserId = licensingUserId;
		setLicensingTimestamp(SaDateTime.utcTimeStamp());
	}

	/**
	 * Sets licensing user id to current os user
	 */
	public void setLicensingUserId() {
		String user = System.getProperty("user.name");
		// The fallback "user" covers a JVM where the user.name property is missing.
		this.licensingUserId = (user != null) ? user : "user";
		setLicensingTimestamp(SaDateTime.utcTimeStamp());
	}

	/**
	 * @return Returns the licensingTimestamp.
	 */
	public String getLicensingTimestamp() {
		return this.licensingTimestamp;
	}

	/**
	 * @param licensingTimestamp The licensingTimestamp to set.
	 */
	private void setLicensingTimestamp(String licensingTimestamp) {
		this.licensingTimestamp = licensingTimestamp;
	}

}
