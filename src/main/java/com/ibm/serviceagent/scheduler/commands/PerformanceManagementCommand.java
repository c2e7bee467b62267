package com.ibm.serviceagent.scheduler.commands;

import com.ibm.serviceagent.enrollment.MpsaInitialization;
import com.ibm.serviceagent.pm.PerformanceManagementManager;
import com.ibm.serviceagent.scheduler.ScheduledCommand;

import java.util.logging.Logger;

/**
 * This class lets the PerformanceManagementManager check the PM data
 * and logs how many PM data files were sent
 */
public class PerformanceManagementCommand extends ScheduledCommand {

	private static final String COPYRIGHT =
	"(C) Copyright IBM Corp. 2004.";

	// Check if PM data files have to be transferred to IBM.
	public void execute() throws Exception {
		
		// Before enrollment no PM data is checked at all, and nothing is counted as sent.
		if(!MpsaInitialization.isEnrolled()) {
			logger.info("System has not been enrolled, skip PM command execution");
			return;
		}
		
		try
		{
			String message = "";
			// A checking failure is logged as severe and not passed on to the scheduler.
			int pmDataFilesSent = PerformanceManagementManager.getInstance().checkData();
			if (pmDataFilesSent == 0) {
				message = "No PM data files were sent to IBM";
			}
			else if (pmDataFilesSent == 1) {
				message = "One PM data file was sent to IBM";
			}
			else {
				message = pmDataFilesSent+" PM data files were sent to IBM";
			}
			logger.info(message);
		}
		catch (Exception e) {
			logger.severe("Cannot check PM data: " + e);
		}
	}
	
	private static Logger logger = Logger.getLogger("PerformanceManagementCommand");
}
