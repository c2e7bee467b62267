package com.ibm.serviceagent.drcomm.drtransactions;

import com.ibm.serviceagent.utils.SaConstants;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Implements the data fields needed to perform a Download transaction
 * from a Manufacturer Download Priority List.  Each item in the list
 * contains all required data to download a file from an offering manufacturer.
 */
public class DownloadItem implements SaConstants {
	private static final String COPYRIGHT =
	                           "(C) Copyright IBM Corp. 2004.";
	/**
	 * The name of the resource in the client file system.
	 */
	private String clientResourceName; 
	
	/**
	 * The identifier of the resource on the targetServer.
	 */
	private String serverResourceName; 
	
	/**
	 * Any data needed to retrieve the resource from the targetServer.
	 */
	private String requestData;        

	/**
	 * The method by which the download is made, specified by one of the integer values below.
	 */
	private int retrievalType;       
	
	/**
	 * The optional version of the client system that this download applies to.
	 */
	private String version;          
	
	/**
	 * Indicates whether the download specifies a return code.
	 */
	private boolean returnCodeRequired;         	
	
	/**
	 * This ID is used to find the location of a return code.
	 */
	private String returnCodeId;     
	
	/**
	 * the Get download is done by retrieving the specified URI
	 */
	public static final int GET = 1;
	/**
	 * the Standard download
	 */
	public static final int STANDARD = 2;
	/**
	 * there is no download
	 */
	public static final int NONE = 3;
	
	/**
	 * Initializes the fields.
	 */
	public DownloadItem() {
		// initialize new table entry with defaults
		setReturnCodeRequired(false);
		// With NONE as the default, an item for which no retrieval type is set means no download.
		setRetrievalType(NONE);
	}
	
	/**
	 * Determines whether all fields are filled (are not null.)
	 * If any field is not filled, further checking for fields is stopped
	 * and false is returned.
	 * @return - true if all fields are not null, otherwise false
	 * @exception Exception if a system error occurs
	 */
	public boolean areFieldsFilled() throws Exception {
		// presume all are filled until one found that is not
		boolean allFilled = true;
		// get the class
		Class<?> c = this.getClass();
		// get the fields
		java.lang.reflect.Field[] fields = c.getDeclaredFields();
		
		// check each non-transient and non-static field
		boolean accessible = true;  // initialize accessible state to retain
		// Reflection covers every instance field this class declares, including the private ones
		// added later, but not inherited fields.
		for (int i = 0; i < fields.length; i++) {
			if (! Modifier.isTransient(fields[i].getModifiers()) &&
				 ! Modifier.isStatic(fields[i].getModifiers())) {
				// The accessibility state is saved so that it can be restored after the read.
				accessible = fields[i].isAccessible();
				if (! accessible) 
					fields[i].setAccessible(true);
					// check that the field is filled
				if (fields[i].get(this) == null) {
					// The optional version field counts as well, so an item without a version is
					// reported as not filled.
					allFilled = false;
				}
				// restore the access
				if (! accessible) 
					fields[i].setAccessible(false);
				// leave loop if one not found
				if (! allFilled) break;
			}
		}
		return allFilled;
	}
	
	/**
	 * The data in the object in a formatted string.
	 * @return a string consisting of all the property values
	 */
	public String toString() {
		// All values are appended as they are, so unset fields show as "null".
		StringBuffer msg = new StringBuffer(
				  			"DownloadItem" + NL);
		msg.append("clientResourceName: " + clientResourceName + NL);
		msg.append("requestData: " + requestData + NL);
		msg.append("retrievalType: " + retrievalType + NL);
		msg.append("returnCodeId: " + returnCodeId + NL);
    	msg.append("returnCodeRequired: " + returnCodeRequired + NL);
		msg.append("serverResourceName: " + serverResourceName + NL);
		msg.append("version: " + version + NL);
		return msg.toString();
	}
	
	/**
	 * Gets the name of the file that is downloaded.
	 * @return name of the file
	 */
	public String getClientResourceName() {
		return clientResourceName;
	}
	/**
	 * Sets the name of the file that is downloaded.
	 * @param set to name of the file
	 */
	public void setClientResourceName(String clientResourceName) {
		this.clientResourceName = clientResourceName;
	}
	/**
	 * Gets the name (uri) of the file that is captured.
	 * @return the name or uri of the file
	 */
	public String getServerResourceName() {
		return serverResourceName;
	}
	/**
	 * Sets the name (uri) of the file that is captured.
	 * @param set the name or uri of the file
	 */
	public void setServerResourceName(String serverResourceName) {
		this.serverResourceName = serverResourceName;
	}
	/**
	 * Gets any data needed to retrieve the resource.
	 */
	public String getRequestData() {
		return requestData;
	}
	/**
	 * Sets any data needed to retrieve the resource.
	 */
	public void setRequestData(String requestData) {
		this.requestData = requestData;
	}
	/**
	 * Gets the method by which the download is made, specified by one of the above integer values.
	 */
	public int getRetrievalType() {
		return retrievalType;
	}
	/**
	 * Sets the retrieval type to one of these values:
	 * <UL>
	 * <LI>{@link #GET GET}
	 * <LI>{@link #STANDARD STANDARD}
	 * <LI>{@link #NONE NONE}
	 * </UL>
	 */
	public void setRetrievalType(int retrievalType) {
		this.retrievalType = retrievalType;
	}
	/**
	 * Gets the optional version of the client system that this download applies to.
	 */
	public String getVersion() {
		return version;
	}
	/**
	 * Sets the optional version of the client system that this download applies to.
	 */
	public void setVersion(String version) {
		this.version = version;
	}
	/**
	 * Determines whether a return code is required
	 */
	public boolean isReturnCodeRequired() {
		return returnCodeRequired;
	}
	/**
	 * Sets whether a return code is required
	 */
	public void setReturnCodeRequired(boolean returnCodeRequired) {
		this.returnCodeRequired = returnCodeRequired;
	}
	/**
	 * Gets the ID that is used to find the location of a return code.
	 */
	public String getReturnCodeId() {
		return returnCodeId;
	}
	/**
	 * Sets the ID that is used to find the location of a return code.
	 */
	public void setReturnCodeId(String returnCodeId) {
		this.returnCodeId = returnCodeId;
	}
}
