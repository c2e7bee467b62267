package com.ibm.serviceagent.msg;

import com.ibm.serviceagent.Mpsa;
import com.ibm.serviceagent.controlfiles.StaticControlFile;
import com.ibm.serviceagent.dt.SaEnrollmentData;
import com.ibm.serviceagent.enrollment.Company;
import com.ibm.serviceagent.enrollment.LicenseAcceptance;
import com.ibm.serviceagent.enrollment.Location;
import com.ibm.serviceagent.enrollment.MpsaInitialization;
import com.ibm.serviceagent.enrollment.MpsaSystemInfo;
import com.ibm.serviceagent.enrollment.RegisteredUsers;
import com.ibm.serviceagent.enrollment.SaContactData;
import com.ibm.serviceagent.sacomm.net.SaCommunicator;
import com.ibm.serviceagent.sacomm.sender.DestinationFilenameFilter;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaLocation;
import com.ibm.serviceagent.utils.SaLog;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;

/*
 * An enrollment update contains enrollment information as static control files.
 * The files are saved locally and an enrollment request (or an enrollment update
 * when already enrolled) is then sent to the DT.
 */

public class EnrollmentUpdate extends SaMessageDataExe implements Serializable, SaConstants {
	private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004."; //$NON-NLS-1$
	
	private ArrayList enrollmentData; // A list of static components
	
	static final long serialVersionUID = 10000L;
	public EnrollmentUpdate(ArrayList enrollInfo){
		super();
		if (enrollInfo == null){
			throw new IllegalArgumentException("Enrollment data is null");
		}
		this.enrollmentData = enrollInfo;
	}

	/**
	 * Throws if any component cannot be loaded, unlike EnrollmentInfoRequest, which skips
	 * failures.
	 */
	public EnrollmentUpdate() throws Exception{
		super();
		this.enrollmentData = new ArrayList();
		Location location = new Location();
		Company company = new Company();
		LicenseAcceptance licAcc = new LicenseAcceptance();
		RegisteredUsers users = new RegisteredUsers();
		SaContactData contact = new SaContactData();
		
		enrollmentData.add(location);
		enrollmentData.add(company);
		enrollmentData.add(licAcc);
		enrollmentData.add(users);
		enrollmentData.add(contact);
		
	}

	public void execute(){
		Iterator iterator = this.enrollmentData.iterator();
		while(iterator.hasNext()){
			Object obj = iterator.next();
			// Non-StaticControlFile entries are ignored. A failed write is logged and the
			// remaining files are still processed.
			if (obj instanceof StaticControlFile){
				try {
	 				StaticControlFile scf = (StaticControlFile) obj;
					scf.writeFile(getLocalFileRepository(scf));
					Mpsa.instance().getLogger().info(obj.getClass().getName() + " received from DT");			//$NON-NLS-1$
				} catch (Exception e) {
					Mpsa.instance().getLogger().warning("EnrollmentInfoUpdater: Can't save StaticControlFile "  + obj.getClass().getName() + " " +  SaLog.getStackTrace(e));		//$NON-NLS-1$ //$NON-NLS-2$ //$NON-NLS-3$
				}
			}
		}	
		
		// We either send an enrollment update or an enrollment request to the DT.
		// The enrollment state file records the date and time it was sent.
		
		try{
			boolean wasEnrolled = false;
			// The enrolled state is read before the configured check and before anything is sent.
			if (MpsaInitialization.isEnrolled()){
				wasEnrolled = true;
			}
			if (!MpsaInitialization.isConfigured()){
				Mpsa.instance().getLogger().info("EnrollmentUpdate: ESA is not configured ");
				return;
			}
			
			if (wasEnrolled){
				// This is an enrollment update
				Mpsa.instance().getLogger().info("Updated enrollment information received.");
			} else { 
				// This will be an enrollment request message to be sent to the DT
				if (enrollmentRequestExists()){
					Mpsa.instance().getLogger().info("EnrollmentRequest has already been sent on " + lastEnrollmentRequestDate());
					return;
				}
				Mpsa.instance().getLogger().info("enrollmentInitialization is complete");			//$NON-NLS-1$
			}
			
			SaEnrollmentData saEnrollData = new SaEnrollmentData(MPSA_TRANSACTION);

			EnrollmentMessageData enrollMsgData = new EnrollmentMessageData(new MpsaSystemInfo().getSaSystemId(),saEnrollData);					
			if (wasEnrolled){  // isEnrolled was set earlier
				/*
				 * When enrolled, tell the DT that enrollment has updated information.
				 */
				enrollMsgData.setUpdate(true);
				Mpsa.instance().getLogger().info("Sending EnrollmentRequest (update)");		
			} else {
				/*
				 * Otherwise this is a new enrollment request.
				 */
			Mpsa.instance().getLogger().info("Sending EnrollmentRequest");						
			}
			
			SaMessage enrollmentMsg = new SaMessage("DT");
			enrollmentMsg.setData(enrollMsgData);
			SaCommunicator.sendMessage(enrollmentMsg);
			// The state file is written only after sendMessage returns without throwing, so a
			// failed send lets a later attempt retry.
			createEnrollmentRequestStateFile();

	}
	catch(Exception e)
	{
	Mpsa.instance().getLogger().warning("EnrollmentInfoUpdater: Can't get InitializationStatus " +  SaLog.getStackTrace(e));		//$NON-NLS-1$
	}
}

	/**
	 * Only the base file name is kept, and it is always placed in the properties dir. For example,
	 * "C:\\a\\b.properties" becomes "<propertiesDir>/b.properties".
	 */
	private static String getLocalFileRepository(final StaticControlFile scf){
		// Convert backslashes in the path name to slashes to be compatible with UNIX
		String fullFileName = scf.getPropertyFileName();
		StringBuffer sb = new StringBuffer("");  //$NON-NLS-1$
		for (int i = 0; i < fullFileName.length(); i++) {
			char c = fullFileName.charAt(i);
			if (c ==  '\\'){ //$NON-NLS-1$
				sb.append("/"); //$NON-NLS-1$
			} else {
				sb.append(c);
			}
		}
		String convertedPath = sb.toString();
		//Get the file name out of the converted path
		String propFileName = ""; //$NON-NLS-1$
		int sep = convertedPath.lastIndexOf("/");  //$NON-NLS-1$
		if (sep == -1) {
			// No path separators
			propFileName = fullFileName;
		} else {
			propFileName = convertedPath.substring(sep+1);
		}
		return new File(SaLocation.getPropertiesDir(), propFileName).getAbsolutePath();
	}
	
	private static File getStateFile() {
		String sFile = SaLocation.getStateDir() + SaConstants.FS + "EnrollmentRequest.state";		//$NON-NLS-1$
		return new File(sFile);
	}
	
	public static boolean enrollmentRequestExists() {
		File file = getStateFile();
		return file.exists();
	}
	
	public static Date lastEnrollmentRequestDate(){
		File file = getStateFile();
		if (!file.exists()) return null;
		return new Date(file.lastModified());
	}
	
	/**
	 * True if the request was sent within the last pastTime ms. For example, with pastTime =
	 * 60000, a file modified 30 s ago returns true and one modified 90 s ago returns false.
	 */
	public static boolean enrollmentRequestExists(final long pastTime) {
		// Determine if the EnrollmentRequest has been sent in the last pastTime number of ms.
		// If so, return true; otherwise, return false;
		File file = getStateFile();
		if (!file.exists()) return false;
		long lastModified = file.lastModified();
		long deadLine = System.currentTimeMillis() - pastTime;
		if (deadLine > lastModified) return false;
		return true;
	}

	public static boolean transactionExists(){
		boolean transactionFound = false;
		DestinationFilenameFilter trsFilter = new DestinationFilenameFilter("DR","trs"); //$NON-NLS-1$ //$NON-NLS-2$
		File outputLoc = new File(SaLocation.getDtDrCommDir());
			
		File retryLoc = new File(SaLocation.getDtDrCommDir()+SaConstants.FS+"retry"); //$NON-NLS-1$
		
		// listFiles returns null for a directory that does not exist, and that case is treated as
		// empty.
		File[] retryContents = retryLoc.listFiles(trsFilter);
		File[] outputContents = outputLoc.listFiles(trsFilter);
		
		if (null != outputContents && outputContents.length > 0)transactionFound = true;
		if (!transactionFound && null != retryContents && retryContents.length > 0)transactionFound = true;
		return transactionFound;
	}

	public static void createEnrollmentRequestStateFile() throws IOException {
		File file = getStateFile();
		// Deleting and recreating the file refreshes its modification time, which serves as the
		// recorded send date.
		if (file.exists()) file.delete();
		file.createNewFile();
	}
}
