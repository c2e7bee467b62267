package com.ibm.serviceagent.scheduler.commands;

import com.ibm.serviceagent.scheduler.SaScheduler;
import com.ibm.serviceagent.scheduler.ScheduledCommand;

import java.util.HashMap;

/**
 * This class will invoke the command named by its 'command' parameter.
 *
 */
public class Invoker extends ScheduledCommand
{
	/** Contains copyright statement */
	private static final String COPYRIGHT =
	"(C) Copyright IBM Corp. 2004.";

	// Field currently contains the 'command'parameter

	private String commandName;

	/**
	 * execute method
	 *
	 * This method will execute that command with command name as parameter
	 *
	 */

	public void execute() throws Exception
	{

		// A missing 'command' parameter makes this a silent no-op, since init() does not reject
		// it.
		if( null != commandName)
		{
			SaScheduler.invokeNow( commandName );
		}
	}

	/**
	 * Obtains the relevant arguments passed into a command.
	 *
	 * @param parameters
	 *            the commandname parameters
	 */
	public void init( HashMap parameters ) throws IllegalArgumentException
	{
		this.commandName = (String) parameters.get( "command" );
	}
}
