/*
 * Reports whether the enrollment control files are initialized by building each one with its
 * no-argument constructor and asking isInitialized. isEnrolled checks only MpsaSystemInfo, and
 * isConfigured checks the others. isConfigured keeps going after a failure, so every problem gets
 * logged. A constructor that throws counts as not initialized.
 */
package com.ibm.serviceagent.enrollment;

import com.ibm.serviceagent.utils.MpsaRole;
import com.ibm.serviceagent.utils.SaConstants;

import java.util.logging.Logger;

public class MpsaInitialization  implements SaConstants {

	private static final String COPYRIGHT = "(C) Copyright Example Corp. 2004.";

	public static boolean isEnrolled() {
        boolean returnCode = true;
        try {
			MpsaSystemInfo msi = new MpsaSystemInfo();
			if (!msi.isInitialized()) {
			    returnCode = false;
			}
        } catch (Exception e) {
            returnCode = false;
            logger.warning("Could not instantiate MpsaSystemInfo" + NL + e);
        }
        return returnCode;
	}
	
	public static boolean isConfigured() {
		boolean returnCode = true;
		try {
			Location loc = new Location();
			if (!loc.isInitialized()) {
				returnCode = false;
			}
		} catch (Exception e) {
			returnCode = false;
			logger.warning("Could not instantiate Location" + NL + e);
		}
        // The license file only counts when MpsaRole.isDt() is true; otherwise it never affects
        // the result.
        if (MpsaRole.isDt()) {
    		try {
    			LicenseAcceptance la = new LicenseAcceptance();
    			if (!la.isInitialized()) {
    				returnCode = false;
    			}
    		} catch (Exception e) {
    			returnCode = false;
    			logger.warning("Could not instantiate LicesnseAcceptance" + NL + e);
    		}
    	}
		try {
			Company company = new Company();
			if (!company.isInitialized()) {
				returnCode = false;
			}
		} catch (Exception e) {
			returnCode = false;
			logger.warning("Could not instantiate Company" + NL + e);
		}
		try {
			RegisteredUsers reg = new RegisteredUsers();
			if (!reg.isInitialized()) {
				returnCode = false;
			}
		} catch (Exception e) {
			returnCode = false;
			logger.warning("Could not instantiate RegisteredUsers" + NL + e);
		}
		try {
			SaContactData scd = new SaContactData();
			if (!scd.isInitialized()) {
				returnCode = false;
			}	
		} catch (Exception e) {
			returnCode = false;
			logger.warning("Could not instantiate SaContactData" + NL + e);
		}
		try {
			// If IbmSystemInfo is not yet initialized, its constructor collects system data and
			// writes its file, so this check can itself initialize it.
			IbmSystemInfo isi = new IbmSystemInfo();
			if (!isi.isInitialized()) {
				returnCode = false;
			}
		} catch (Exception e) {
			returnCode = false;
			logger.warning("Could not instantiate IbmSystemInfo" + NL + e);
		}
        // True only if every checked file reported initialized and none threw.
        return returnCode;
	}
	
	private static Logger logger = Logger.getLogger("MpsaInitialization");

}
