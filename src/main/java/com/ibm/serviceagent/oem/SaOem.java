/*
 * Static facade over the OEM service. Each public method looks up the service through getService
 * and forwards its arguments unchanged, returning the service's result and letting its exceptions
 * pass through. getService resolves the service interface class by name once and caches it in
 * oemServiceClass. It then asks SaServices for the instance on every call, so no service object is
 * held here. OemSystem.store uses systemExists here to choose between storeSystem and addSystem.
 */
package com.ibm.serviceagent.oem;

import com.ibm.serviceagent.service.SaServices;
import com.ibm.serviceagent.services.oem.OemService;

/**
 * Static facade that delegates OEM object operations to the registered
 * OEM service.
 */

public final class SaOem {
	// constants
	
	private static final String COPYRIGHT = "(C) Copyright Sample Vendor 2004.";
	
	/** Internal Id for serialization versioning */
	static final long serialVersionUID = 10000L;
	
	// static variables
	
	/** The OEM service class. */
	static Class oemServiceClass;

	/**
	 * Gets the registered OEM service for this service agent.
	 * @return an OEM service.
	 */
	public static OemService getService() {
		// get service class
		Class c = oemServiceClass;
		// Only the first call, or any call that sees the field still null, does the name lookup.
		// Later calls reuse the cached Class, while the instance is fetched again each time.
		if(c==null) {
			c = classForName("com.ibm.serviceagent.services.oem.OemService");
			oemServiceClass = c;
		}
		// get service instance
		return (OemService)SaServices.getServiceInstance(c);
		
	}
	
	/**
	 * Liaison registration and request processing happen entirely in the service; this class keeps
	 * no list of its own.
	 */
	public static void addLiaison(OemApplicationLiaison liaison) {
		getService().addLiaison(liaison);
	}

	public static void processRequest(OemRequest request) throws Exception {
		getService().processRequest(request);
	}
	
	public static void removeLiaison(OemApplicationLiaison liaison) {
		getService().removeLiaison(liaison);
	}

	/**
	 * OemSystem.store calls this first, so the service's answer decides whether a save is an
	 * update or an insert.
	 */
	public static boolean systemExists(OemObjectId systemId) {
		return getService().systemExists(systemId);
	}

	public static void addSystem(OemSystem system) throws Exception {
		getService().addSystem(system);
	}

	public static OemSystem[] getAllSystems() {
		return getService().getAllSystems();
	}

	public static OemSystem getSystem(OemObjectId systemId) {
		return getService().getSystem(systemId);
	}

	public static boolean requestExists(OemObjectId requestId) {
		return getService().requestExists(requestId);
	}

	public static void addRequest(OemRequest request) throws Exception {
		getService().addRequest(request);
	}

	public static OemRequest getRequest(OemObjectId requestId) {
		return getService().getRequest(requestId);
	}

	public static OemRequest[] getAllRequests() {
		return getService().getAllRequests();
	}

	public static OemRequest[] getRequests(OemRequestFilter filter) {
		return getService().getRequests(filter);
	}

	public static void storeSystem(OemSystem system) throws Exception {
		getService().storeSystem(system);
	}
	
	public static void storeRequest(OemRequest request) throws Exception {
		getService().storeRequest(request);
	}
	
	public static void removeRequest(OemObjectId requestId) throws Exception {
		getService().removeRequest(requestId);
	}
	
	public static void removeSystem(OemObjectId systemId) throws Exception {
		getService().removeSystem(systemId);
	}

	/**
	 * Turns the checked ClassNotFoundException into the unchecked NoClassDefFoundError, so
	 * getService and every forwarding method can leave it undeclared.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch(ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}

}
