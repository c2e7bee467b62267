/*
 * Gathers every instance registered with the extension broker under the lifecycle extension point
 * id and returns them as a typed Lifecycle array.
 */
package com.ibm.serviceagent.lifecycle.extensions;

import com.ibm.serviceagent.extension.SaExtensionBroker;
import com.ibm.serviceagent.lifecycle.Lifecycle;

import java.util.Collection;
import java.util.logging.Logger;

public class LifecycleExtensions {

	private static Logger logger = Logger.getLogger("LifecycleExtensions");
	private static final String COPYRIGHT = "(C) Copyright Example Corp. 2004.";
    static final long serialVersionUID = 10000;
    public static final String LIFECYCLES_XPID = "lifecycle.Lifecycles";
	
    public static Lifecycle[] getLifecycles() {
		Collection c = SaExtensionBroker.getExtensionInstances(LIFECYCLES_XPID);
		// Sizing the array to the collection lets toArray fill it in place, so an empty registry
		// gives a zero-length array; toArray throws ArrayStoreException if any instance is not a
		// Lifecycle.
		Lifecycle[] arr = new Lifecycle[ c.size() ];
		arr = (Lifecycle[]) c.toArray(arr);
		return arr;
	}

}
