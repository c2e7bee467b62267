/*
 * Names shared by the WMI provider classes: control-file keys, the event property names the
 * handler reads, the provider ID and native library name, and the markers used to split mappings
 * and pull out machine types.
 */
package com.ibm.serviceagent.platform.win32.wmiprovider;

/**
 * Constants used by the WMI provider.
 */
public class WmiConstants {
	private static final String COPYRIGHT = "(C) Copyright Example Vendor 2004.";
	public static final String PROPERTY = "property";
	public static final String QUERY = "query";
	public static final String TIME_STAMP = "TimeStamp";
	public static final String CREATION_DATE = "CreationDate";
	public static final String DESCRIPTION_FORMAT = "description"; 
	public static final String DESCRIPTION = "Description"; 
	public static final String FRU  = "FRU";
	public static final String PROVIDER_ID = "WmiProvider";
	public static final String DLL_NAME = "WmiProvider";
	public static final String NAMESPACE = "namespace";
	public static final String NAMESPACE_ERROR_MESSAGE =  "NameSpace is not defined";
	public static final String SYSTEM_INFO_PREFIX = "SystemInfo";
	public static final String ANGBRAC1 = "[";
	public static final String ANGBRAC2 = "]";
	/**
	 * In a SystemInfo "property" entry, the text before the first "|" is the WMI property to query
	 * and the text after it is the SystemInfo key. For example, "Model|MODEL" queries Model, which
	 * is then formatted as MODEL. A "|" at index 0 is not split.
	 */
	public static final String DELIMITER = "|";
}
