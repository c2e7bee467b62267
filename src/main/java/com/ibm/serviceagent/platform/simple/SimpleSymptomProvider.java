/*
 * Acts as a symptom provider that publishes no symptom ids and keeps no listener; each call only
 * prints a notice to standard output.
 */
package com.ibm.serviceagent.platform.simple;

import com.ibm.serviceagent.exceptions.SaProviderException;
import com.ibm.serviceagent.provider.SymptomListener;
import com.ibm.serviceagent.provider.SymptomProvider;

import java.util.logging.Logger;

public class SimpleSymptomProvider implements SymptomProvider {

	/**
	 * The listener is only printed, not stored, so no symptoms are ever delivered to it.
	 */
	public void setSymptomListener(SymptomListener listener) {
		System.out.println("Symptom lister was set to " + listener);
	}

	public String getDescription() {
		return "Simple Symptom Provider";
	}

	/**
	 * Returns a fresh empty array on each call, never null.
	 */
	public String[] getPublishedSymptomIds() {
		System.out.println("Symptom id's queried!");
		return new String[0];
	}

	public void startProvider() throws SaProviderException {
		System.out.println("Symptom provider started!");
	}

	public void stopProvider() {
		System.out.println("Symptom provider stopped!");
	}

	private static Logger logger = Logger.getLogger("SimpleSymptomProvider");
	
	private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";
	static final long serialVersionUID = 10000l;
}
