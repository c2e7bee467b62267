package com.ibm.serviceagent.provider.extensions;

import com.ibm.serviceagent.extension.SaExtensionBroker;
import com.ibm.serviceagent.provider.SymptomProvider;

import java.util.Collection;

/**
 * Utility class for obtaining symptom extension instances.
 */
public class SymptomExtensions {
	private static final String COPYRIGHT = "(C) Copyright Example Corp. 2004.";
	public static final String PROVIDERS_XPID = "symptom.SymptomProviders";
	static final long serialVersionUID = 10000L;

	/**
	 * Get all implementers of the SymptomProvider interface registered as extensions.
	 * @return SymptomProvider[] symptom providers found
	 */
	public static SymptomProvider[] getProviders() {
		// Every extension registered under PROVIDERS_XPID is cast to SymptomProvider, so a
		// registered instance of another type makes toArray throw ArrayStoreException.
		Collection c = SaExtensionBroker.getExtensionInstances(PROVIDERS_XPID);

		// A correctly sized array is filled in place; with no registered extensions the result is
		// an empty array.
		return (SymptomProvider[])c.toArray(new SymptomProvider[c.size()]);
	}
}
