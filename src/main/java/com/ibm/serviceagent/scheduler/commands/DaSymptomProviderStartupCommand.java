package com.ibm.serviceagent.scheduler.commands;

import com.ibm.serviceagent.errors.DaSymptomProviderStartup;
import com.ibm.serviceagent.scheduler.ScheduledCommand;

/**
 * This command will start or attempt to enable any symptom providers that receive alerts destined for DA.
 */
public class DaSymptomProviderStartupCommand extends ScheduledCommand {

	private static final String COPYRIGHT =
	"(C) Copyright IBM Corp. 2004.";

	public void execute() throws Exception {

		// Any exception from the startup is passed on to the scheduler running this command.
		DaSymptomProviderStartup.startProviders();
	} // end command
} // end class
