package com.ibm.serviceagent.oem;

import com.ibm.serviceagent.sysinfo.SystemInfo;
import com.ibm.serviceagent.utils.PropertyHelper;

/**
 * Convenience object for accessing a system property bundle.
 */

public class OemSystem extends OemObject {
	// constants
	
	private static final String COPYRIGHT = "(C) Copyright Sample Vendor 2004.";
	
	public static final String ENROLLMENT_STATUS = "EnrollmentStatus";
	
	public static final String DR_SYSTEM_ID = "DrSystemId";
	
	public static final String DR_PASSWORD = "DrPassword";

	/** Constant for system enrollment status where system is not enrolled. */
	public static final int NOT_ENROLLED = 0;

	/** Constant for system enrollment status where system is enrolled. */
	public static final int ENROLLED = 1;

	/** Constant for system enrollment status where enrollment request submitted, but not processed. */
	public static final int ENROLLMENT_SUBMITTED = 2;
	
	
	/** Internal Id for serialization versioning */
	static final long serialVersionUID = 10000L;

	// constructor
	
	/** Constructor */
	public OemSystem() {
		super();
	}
	
	/**
	 * Constructor
	 * @param objectId the desired object id.
	 */
	public OemSystem(OemObjectId objectId) {
		super();
		setObjectId(objectId);
	}
	
	// public methods for setting and getting properties
	
	public void setDrSystemId(String id) {
		// Stored in the property bundle, so it persists with the rest of the system's properties
		// on store.
		setProperty(DR_SYSTEM_ID,id);
	}
	
	public String getDrSystemId() {
		return getProperty(DR_SYSTEM_ID);
	}
	
	public void setDrPassword(String pw) {
		setProperty(DR_PASSWORD,pw);
	}
	
	public String getDrPassword() {
		return getProperty(DR_PASSWORD);
	}

	/**
	 * Get the enrollment status.  This is one of {@link #NOT_ENROLLED}, 
	 * {@link #ENROLLED}, or {@link #ENROLLMENT_SUBMITTED}.
	 * @return the enrollment status as reflected by this system object.
	 */
	public int getEnrollmentStatus() {
		// A missing enrollment status reads as NOT_ENROLLED, so a new system reports not enrolled
		// until set.
		return PropertyHelper.getInt(getProperties(),ENROLLMENT_STATUS,NOT_ENROLLED);
	}
	
	/**
	 * Set the enrollment status.  This is one of {@link #NOT_ENROLLED}, 
	 * {@link #ENROLLED}, or {@link #ENROLLMENT_SUBMITTED}.
	 */
	public void setEnrollmentStatus(int status) {
		// The value is stored as given; nothing here limits it to the three status constants.
		PropertyHelper.setInt(getProperties(),ENROLLMENT_STATUS,status);
	}

	// persistence operations
	
	/** Store the system object */
	public synchronized void store() throws Exception {
		// An existing id is updated through storeSystem; any other id, including a new one, is
		// added through addSystem.
		if(SaOem.systemExists(getObjectId())) {
			SaOem.storeSystem(this);
		} else {
			SaOem.addSystem(this);
		}
	}
	
	/** Remove the system object */
	public synchronized void remove() throws Exception {
		// Removal goes by object id only, so any system stored under the same id is removed.
		SaOem.removeSystem(getObjectId());
	}

	// miscellaneous
	
	/** Generate a system info object from this object's properties */
	public SystemInfo toSystemInfo() {
		SystemInfo si = new SystemInfo();
		// Properties are copied first so the four setters below override any same-named entries
		// from the bundle.
		si.putAll(getProperties());
		si.setSystemName(getMachineName());
		si.setMachineType(getMachineType());
		si.setManufacturer(getMachineManufacturer());
		si.setMachineModel(getMachineModel());
		return si;
	}
	
}
