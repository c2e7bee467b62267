/*
 * Runs a command named by class. init reads and trims the javaClass parameter and checks that the
 * class loads, and execute loads it again and creates an instance, so the work happens in that
 * class's no-argument constructor.
 */
package com.ibm.serviceagent.scheduler.commands;

import com.ibm.serviceagent.Mpsa;
import com.ibm.serviceagent.scheduler.ScheduledCommand;
import com.ibm.serviceagent.scheduler.SchedulerConstants;

import java.util.HashMap;

/**
 * This command will execute the class specified in the user's javaClass parameter.
 *
 */
public class GenericCommand extends ScheduledCommand implements SchedulerConstants
{
	private static final String COPYRIGHT =
	"(C) Copyright IBM Corp. 2004.";

	private String javaClass;

	public void init( HashMap data ) throws IllegalArgumentException
	{
		this.javaClass = (String) data.get( "javaClass" );

		// A missing parameter and an unknown class both become IllegalArgumentException, so a bad
		// schedule is rejected at init, not when it runs.
		if( null == javaClass)
		{
			throw new IllegalArgumentException("javaClass is missing");
		}

		this.javaClass = javaClass.trim();
		Mpsa.instance().getLogger().fine("javaClass: " + javaClass);
		try
		{
			Class.forName( javaClass );
		}
		catch( ClassNotFoundException cnfe )
		{
			throw new IllegalArgumentException( "javaClass not found: "
				+ cnfe.getMessage());
		}
	}

	public void execute() throws Exception
	{
		Class clazz = Class.forName(javaClass);

		// Instantiating the class runs the command.
		clazz.newInstance();
	}

	public void destroy()
	{}
}
