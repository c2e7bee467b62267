/*
 * Holds legal notice text as two public string constants: a multi-line full form and a one-line
 * short form.
 */
package com.ibm.serviceagent;

/** Copyright */
public class Copyright {

	public static final String IBM_COPYRIGHT = "Licensed Materials - Property of IBM\n\n" + "(C) Copyright IBM Corp. 2004. All Rights Reserved.\n\n"
			+ "US Government Users Restricted Rights - Use, duplication or\n"
			+ "disclosure restricted by GSA ADP Schedule Contract with IBM Corp.";

	public static final String IBM_COPYRIGHT_SHORT = "(C) Copyright IBM Corp. 2004.";

}
