package com.ibm.serviceagent;

/**
 * Helper that starts Mpsa in the current JVM against a chosen root directory.
 */
public class MpsaTest {

	public static void main(String[] args) throws Exception
	{
	}
    /**
     * Initialize a JVM instance
     * 
     *  		@param mpsaTestRoot the path to use as mpsa.root
     * 
     */
	public static void init(String mpsaTestRoot)
	{
		// The property is set before Mpsa.main runs, so startup sees this root.
		System.setProperty("mpsa.root", mpsaTestRoot);
		// A one-element array whose only entry is null, not an empty array.
		String args[] =  new String[1];
		Mpsa.main(args);
	}

    /**
     * Initialize a JVM instance
     * 
     *  		@param mpsaTestRoot the path to use as mpsa.root
     * 		@param args arguments for MPSA
     * 
     */
	public static void init(String mpsaTestRoot, String[] args)
	{
		System.setProperty("mpsa.root", mpsaTestRoot);
		Mpsa.main(args);
	}
	
}
