package com.ibm.serviceagent.enrollment;

import com.ibm.serviceagent.controlfiles.StaticControlFile;
import com.ibm.serviceagent.exceptions.SaProviderException;
import com.ibm.serviceagent.sysinfo.SystemInfo;
import com.ibm.serviceagent.utils.Dns;
import com.ibm.serviceagent.utils.SaDateTime;
import com.ibm.serviceagent.utils.SystemInfoDetector;

/**
 * This class represents the contents of the IBM system information control file.
 */

public class IbmSystemInfo extends StaticControlFile {

	/**
	 * Every shown control file class uses this same serial version value.
	 */
	static final long serialVersionUID = 10000L;

	private static final String COPYRIGHT = "(C) Copyright Example Corp. 2004.";

	private static final String UNKNOWN = "Unknown";
	
	/* These values are the same as in the Properties file */
	private String ibmMachineModel ;
	private String ibmMachineType ;
	private String ibmSerialNumber ;
	private String ibmLogicalPartition ;
	private String ibmSysIdentTimestamp ;
	private String systemName;
	private String osName;
	private String osVersion;
	
	/**
	 * Constructor used to generate a new properties file.
	 * @throws Exception
	 */
	public IbmSystemInfo() throws Exception {
		// The no-argument form loads the default file for this class; any field still unset is
		// then filled from the detected system values.
		super();
		getSystemValues();
	}
	
	/**
	 * Constructor to use existing properties file.
	 * @param propertyFileName String containing the fully-qualified
	 *                         name of the file to open.
	 * @param strict If true, the file must exist.
	 * @see StaticControlFile
	 * @throws Exception
	 */
	public IbmSystemInfo(String propertyFileName,boolean strict) throws Exception {
		super(propertyFileName, strict);
		// The sentinel name "StaticControlFile.NotPersisted" means no file is read or written, so
		// detection and the write are skipped.
		if (!propertyFileName.equals("StaticControlFile.NotPersisted")) {
			getSystemValues();
		}
	}
	
	/**
	 * Called from the Constructor(s) to actually get the values
	 * for the properties.
	 * @throws Exception
	 */
	private void getSystemValues() throws Exception {
		// Collection and the write happen only while the file is not initialized; an initialized
		// file is left as it is.
		if (!isInitialized()) {			
			SystemInfo si = new SystemInfoDetector().collectSystemInfo();
			if (si == null) {
				// A null result from the detector stops construction, so no partial file is
				// written.
				throw new SaProviderException("No system info could not be collected!");				
			} else {
				String model = si.getMachineModel();
				String type = si.getMachineType();
							
				if (isEmpty(model)) {
					model = UNKNOWN;
				}
				// Existing real values win over detected ones; only empty or "Uninitialized..."
				// placeholder values are replaced.
				if (isUninitialized(getIbmMachineModel())) {
					setIbmMachineModel(model);
				}
				
				if (isEmpty(type)) {
					type = UNKNOWN;
				}
				if (isUninitialized(getIbmMachineType())) {
					setIbmMachineType(type);
				}

				String serial = si.getSerialNumber();
				// "NA" in any case is treated like a blank serial and stored as "Unknown".
				if (isEmpty(serial) || "NA".equalsIgnoreCase(serial)) {
					serial = UNKNOWN;
				}
				if (isUninitialized(getIbmSerialNumber())) {
					setIbmSerialNumber(serial);
				}
				
				String sysName = si.getSystemName();
				if (isEmpty(sysName)) {
					// A blank system name falls back to the fully qualified local host name
					// instead of "Unknown".
					sysName = Dns.getFullyQualifiedLocalHostName();
				}
				if (isUninitialized(getSystemName())) {	
					setSystemName(sysName);
				}

                String osName = si.getOsName();
				if (isEmpty(osName)) {
					// OS name and version fall back to the JVM properties, which can differ from
					// what the detector reports.
					osName = System.getProperty("os.name");
				}
				if (isUninitialized(getOsName())) {	
					setOsName(osName);
				}
                
                
                String osVersion = si.getOsVersion();
				if (isEmpty(osVersion)) {
					osVersion = System.getProperty("os.version");
				}
				if (isUninitialized(getOsVersion())) {	
					setOsVersion(osVersion);
				}
				// The file is written after all six fields, even when none of them changed.
				writeFile();
			}
		}
	}
	
	/**
	 * Determine whether a string is null or blank.
	 * @param s String to check.
	 */
	
	private boolean isEmpty(String s) {
		if (s==null) {
			return true;
		}
		// Whitespace-only strings count as empty, so "  " is replaced the same way as null.
		return s.trim().equals("");
	}
	
	/**
	 * 
	 * Returns true if value is empty, null, "UninitializedAndRequired"
	 * or "UninitializedNotRequired"
	 * @param value
	 */
	private boolean isUninitialized(String value) {
		if (isEmpty(value)) {
			return true;
		}
		// These two placeholder markers are exact, case-sensitive matches.
		if (("UninitializedAndRequired".equals(value)) || ("UninitializedNotRequired".equals(value))) {
			return true;
		}
		return false;
	}

	/**
	 * @return Returns the ibmMachineModel.
	 */
	public String getIbmMachineModel () {
		return this.ibmMachineModel;
	}
	/**
	 * @param ibmMachineModel The ibmMachineModel to set.
	 */
	public void setIbmMachineModel (String ibmMachineModel) {
		this.ibmMachineModel = ibmMachineModel;
		// Every public setter restamps ibmSysIdentTimestamp with the current UTC time, so the
		// timestamp records the last change, not when the file was first created.
		setIbmSysIdentTimestamp(SaDateTime.utcTimeStamp());
	}
	/**
	 * @return Returns the ibmMachineType.
	 */
	public String getIbmMachineType () {
		return this.ibmMachineType;
	}
	/**
	 * @param ibmMachineType The ibmMachineType to set.
	 */
	public void setIbmMachineType (String ibmMachineType) {
		this.ibmMachineType = ibmMachineType;
		setIbmSysIdentTimestamp(SaDateTime.utcTimeStamp());
	}
	/**
	 * @return Returns the ibmSerialNumber.
	 */
	public String getIbmSerialNumber () {
		return this.ibmSerialNumber;
	}
	/**
	 * @param ibmSerialNumber The ibmSerialNumber to set.
	 */
	public void setIbmSerialNumber (String ibmSerialNumber) {
		this.ibmSerialNumber = ibmSerialNumber;
		setIbmSysIdentTimestamp(SaDateTime.utcTimeStamp());
	}
	/**
	 * @return Returns the ibmLogicalPartition.
	 */
	public String getIbmLogicalPartition () {
		return this.ibmLogicalPartition;
	}
	/**
	 * Not used in MPSA
	 * @param ibmLogicalPartition The ibmLogicalPartition to set.
	 */
	private void setIbmLogicalPartition (String ibmLogicalPartition) {
		this.ibmLogicalPartition = ibmLogicalPartition;
		setIbmSysIdentTimestamp(SaDateTime.utcTimeStamp());
	}
	/**
	 * @return Returns the ibmSysIdentTimestamp.
	 */
	public String getIbmSysIdentTimestamp () {
		return this.ibmSysIdentTimestamp;
	}
	/**
	 * @param ibmSysIdentTimestamp The ibmSysIdentTimestamp to set.
	 */
	private void setIbmSysIdentTimestamp (String ibmSysIdentTimestamp) {
		this.ibmSysIdentTimestamp = ibmSysIdentTimestamp;
	}
	/**
	 * @return Returns the systemName.
	 */
	public String getSystemName () {
		return this.systemName;
	}
	/**
	 * @param systemName The systemName to set.
	 */
	public void setSystemName (String systemName) {
		this.systemName = systemName;
		setIbmSysIdentTimestamp(SaDateTime.utcTimeStamp());
	}
	/**
	 * @return Returns the osName.
	 */
	public String getOsName() {
		return this.osName;
	}
	/**
	 * @param osName The osName to set.
	 */
	public void setOsName(String osName) {
		this.osName = osName;
		setIbmSysIdentTimestamp(SaDateTime.utcTimeStamp());
	}
	/**
	 * @return Returns the osVersion.
	 */
	public String getOsVersion() {
		return this.osVersion;
	}
	/**
	 * @param osVersion The osVersion to set.
	 */
	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
		setIbmSysIdentTimestamp(SaDateTime.utcTimeStamp());
	}

	
	/**
	 * Returns an empty string if s is null, otherwise trimmed
	 * version of s.
	 * 
	 * @param s
	 */
	private static String safeGet(String s) {
		if (s == null) {
			return "";
		}
		return s.trim();
	}


}
