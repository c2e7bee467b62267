package com.ibm.serviceagent.scheduler;

import java.util.HashMap;

/**
 * <p>This interface allows any java class to be executed by the
 * Service Agent scheduler. The scheduler initializes the class with the
 * command parameters, executes it, pauses and resumes it and finally
 * destroys it.
 */

public interface Executable {

	/**
	 * Throws IllegalArgumentException when the given parameters are not acceptable.
	 */
	public void init (HashMap params) throws IllegalArgumentException;
	public void destroy();
	/**
	 * Any exception thrown here is left to the caller to handle.
	 */
	public void execute() throws Exception;
	public void resume();
	public void pause();
}
