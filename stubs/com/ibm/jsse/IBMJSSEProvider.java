// Stand-in for a vendor JDK's JSSE provider, written from its one caller in this project (Mpsa,
// Security.addProvider). It registers nothing: the JDK's own providers do the work.
package com.ibm.jsse;

import java.security.Provider;

public class IBMJSSEProvider extends Provider {

	public IBMJSSEProvider() {
		super("IBMJSSE", "1.0", "Stand-in that registers no services");
	}
}
