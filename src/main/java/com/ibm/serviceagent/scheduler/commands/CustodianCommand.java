package com.ibm.serviceagent.scheduler.commands;

import com.ibm.serviceagent.scheduler.ScheduledCommand;
import com.ibm.serviceagent.utils.Custodian;

/**
 * This class is a periodic function that runs the Custodian maintenance.
 * 
 */
public class CustodianCommand extends ScheduledCommand
{
	/** Copyright notice */
	private static final String COPYRIGHT =
	"(C) Copyright IBM Corp. 2004.";

	/**
	 * Command executer for CustodianCommand
	 */
	public void execute() throws Exception {
		Custodian custo = new Custodian();
		// A new Custodian is made on every run, so no state carries over from one run to the next.
		custo.mpsaMaintenance();
	}
}
