/*
 * Gets the error reporting manager for its global properties, sections and state files under the
 * agent's properties and state directories, then has it save its current state.
 */
package com.ibm.serviceagent.scheduler.commands;

import com.ibm.serviceagent.errors.ErrorReportingManager;
import com.ibm.serviceagent.scheduler.ScheduledCommand;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaLocation;

/**
 * This is the Error Reporting Manager Command.
 *
 */
public class ErrorReportingManagerCommand extends ScheduledCommand implements SaConstants {
	
	private static final String COPYRIGHT =
	"(C) Copyright IBM Corp. 2004.";
	
	public void execute() throws Exception {
		// The three paths are joined with the FS separator from SaConstants.
		ErrorReportingManager erm = ErrorReportingManager.getInstance(
		SaLocation.getPropertiesDir() + FS +
		"DfGlobalReporting.properties",
		SaLocation.getPropertiesDir() + FS +
		"DfReporting.sections",
		SaLocation.getStateDir() + FS +
		"ErrorManager.state"
		);

		erm.saveCurrentState();
	}
}
