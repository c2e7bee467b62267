package com.ibm.serviceagent.scheduler.commands;

import com.ibm.serviceagent.extensions.atm.SaAtmExtension;
import com.ibm.serviceagent.scheduler.ScheduledCommand;

/**
 * This is a trivial command that enables the SaAtmExtension.
 */
public class AtmExtensionStartupCommand extends ScheduledCommand {

	private static final String COPYRIGHT =
	"(C) Copyright IBM Corp. 2004.";

	public void execute() throws Exception
	{
		// This command only sets the flag; it does not stop the extension again.
		SaAtmExtension.setExtensionEnabled(true);
	} // end command
} // end class
