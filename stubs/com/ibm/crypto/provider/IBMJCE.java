// Stand-in for a vendor JDK's JCE provider, written from its one caller in this project (Mpsa,
// Security.addProvider). It registers nothing: the JDK's own providers do the work.
package com.ibm.crypto.provider;

import java.security.Provider;

public class IBMJCE extends Provider {

	public IBMJCE() {
		super("IBMJCE", "1.0", "Stand-in that registers no services");
	}
}
