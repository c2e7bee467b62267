package com.ibm.serviceagent.extensions.atm;

/**
 * Collection of package ATM constants.
 */
public class AtmConstants {
    /**
     * Returns the copyright.
     */
	private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

    /** Message context parlance for the path info */
    public static final String MC_PATH_INFO = "atm.pathInfo";

    /** Message context binding for the ATM Application Liaison. */
    public static final String MC_ATM_LIAISON = "atm.atmLiaison";

    /** Static constant OEM base name */
    public static final String OEM_BASE_APPNAME = "atm.";

    /**
     * Constant has no effect here since the class is not Serializable.
     */
    static final long serialVersionUID = 10000L;
}
