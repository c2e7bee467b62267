package com.ibm.serviceagent.oem;

/**
 * This interface is used for request filters.  
 *
 */

public interface OemRequestFilter 
{
	/**
	 * Returns true to keep the request in the result of getRequests.
	 */
	public boolean accept( OemRequest request );
}
