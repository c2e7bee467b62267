package com.ibm.serviceagent.provider;

import com.ibm.serviceagent.exceptions.SaProviderException;

/**
 * Provider of information to SA.
 */
public interface Provider {
	/** Get a brief description of the provider. 
	 * @return short description of provider
	 */
	String getDescription();

	/** Start the provider and do any needed initialization.
	 * @exception SaProviderException start of the provider failed
	 */
	void startProvider() throws SaProviderException;

	/** Stop the provider and allow it to do any needed cleanup.
	 */
	void stopProvider();
}
