package com.ibm.serviceagent.lifecycle;

/**
 <p>
 Represents a controlled resource from starting to stopping.
 </p>
 */

public interface Lifecycle {

	/**
	 <p>
	 Starts a resource when the agent starts.
	 </p>

	 @throws Exception
	 Controlled resource could not start.
	 */
	public void start() throws Exception;


	/**
	 <p>
	 Stops resource because the agent stops.
	 </p>
	 */
	public void stop();
}
