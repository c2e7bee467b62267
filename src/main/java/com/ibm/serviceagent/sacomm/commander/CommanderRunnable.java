package com.ibm.serviceagent.sacomm.commander;

/**
 * This interface is used for all runnable code that performs some operation on MPSA system
 */
public interface CommanderRunnable {
	
	/**
	 * This method is invoked by SaCommander to perform its special function.
	 * @param args Any parameters that need to be passed, or empty array if none
	 * @return The result of the operation. If it is an Integer, SaCommander uses its value
	 * as the return code (0 indicates success); otherwise SaCommander treats it as success.
	 * @throws Exception Any exceptions that occurred while trying to perform the operation
	 */
	public Object run(String[] args) throws Exception;

}
