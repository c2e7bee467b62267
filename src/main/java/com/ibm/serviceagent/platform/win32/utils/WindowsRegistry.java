package com.ibm.serviceagent.platform.win32.utils;

import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaLog;

import java.util.Vector;
import java.util.logging.Logger;

/**
 * Access to the Windows registry through the WinRegJni native library.
 */
public class WindowsRegistry {
	
	/**
	 * Hive codes passed to the native methods; isValidHiveCode accepts only these six values, 1 to
	 * 6.
	 */
	public final static int 
		HKEY_CLASSES_ROOT = 1,
		HKEY_CURRENT_USER = 2,
		HKEY_LOCAL_MACHINE = 3,
		HKEY_USERS = 4,
		HKEY_CURRENT_CONFIG = 5,
		HKEY_DYN_DATA = 6;

/**
 * Native implementations
 */
	private native static Vector getSubKeysNative(int hiveCode, String keyName) throws RegistryException;
	private native static Vector getKeyPropertiesNative(int hiveCode, String keyName) throws RegistryException;
	private native static String getStringValue(int hiveCode, String keyName, String valueName) throws RegistryException;
	private native static int getDWordValue(int hiveCode, String keyName, String valueName) throws RegistryException;
	private native static boolean keyExistsNative(int hiveCode, String keyName) throws RegistryException;

	/**
	 * Returns a <code>Vector</code> of objects (keys, values) contained in the specified registry section.
	 * This method does not recurse the directory tree.
	 * @param hiveCode Integer code for registry hive name
	 * @param keyName Path of registry key
	 * @return Vector
	 * @throws RegistryException A Registry Exception if an error occurs
	 */
	public static Vector getKeyProperties(final int hiveCode, final String keyName) throws RegistryException
	{
		// Checking the hive code here keeps a bad code from ever reaching the native library; an
		// unknown value fails fast with "Illegal hive code".
		if(isValidHiveCode(hiveCode)){
			try {
                return getKeyPropertiesNative(hiveCode, keyName);	
			} catch(Throwable ut){
				throw new RegistryException(ut.getLocalizedMessage());
			}
		} else {
			throw new RegistryException("Illegal hive code " + hiveCode);
		}
	}

	/**
	 * Checks if the a key exist in the registry.
	 * @param hiveCode Integer code for registry hive name
	 * @param keyName Path of registry key
	 * @return True, if the specified key exists in the registry
	 * @throws RegistryException A Registry Exception if an error occurs
	 */
	public static boolean keyExists(final int hiveCode, final String keyName) throws RegistryException
	{
		if(isValidHiveCode(hiveCode)){
			try {
				return keyExistsNative(hiveCode, keyName);
			} catch(Throwable ut){
				throw new RegistryException(ut.getLocalizedMessage());
			}
		} else {
			throw new RegistryException("Illegal hive code " + hiveCode);
		}
	}
	
	/**
	 * Returns a <code>Vector</code> of objects (keys) contained in the specified registry section.
	 * This method does not recurse the directory tree.
	 * @param hiveCode Integer code for registry hive name
	 * @param keyName Path of registry key
	 * @return Vector Vector that contains the requested subkeys
	 * @throws RegistryException A Registry Exception if an error occurs
	 */
	public static Vector getSubKeys(final int hiveCode, final String keyName) throws RegistryException
	{
		// Unlike the other accessors, this one neither checks the hive code nor wraps native
		// errors, so an Error from the native side passes through unchanged.
		return getSubKeysNative(hiveCode, keyName);
	}

	/**
	 * Returns the string value of the specified key.
	 * @param hiveCode Integer code for registry hive name
	 * @param keyName Path of registry key
	 * @param valueName Value for the specified key
	 * @return String String value for the specified key
	 * @throws RegistryException A Registry Exception if an error occurs
	 */
	public static String getString(final int hiveCode, final String keyName, final String valueName) throws RegistryException
	{
		if(isValidHiveCode(hiveCode)){
			try {
				return getStringValue(hiveCode, keyName, valueName);
			} catch(Throwable ut){
				throw new RegistryException(ut.getLocalizedMessage());
			}
		} else{
			throw new RegistryException("Illegal hive code " + hiveCode);
		}
	}

	/**
	 * Returns the integer value of the specified key.
	 * @param hiveCode Integer code for registry hive name
	 * @param keyName Path of registry key
	 * @param valueName Value for the specified key
	 * @return The integer value of the specified key
	 * @throws RegistryException A Registry Exception if an error occurs
	 */
	public static int getInteger(final int hiveCode, final String keyName, final String valueName) throws RegistryException
	{
		if(isValidHiveCode(hiveCode)){
			try {
				return getDWordValue(hiveCode, keyName, valueName);
			} catch (Throwable ut){
				throw new RegistryException(ut.getLocalizedMessage());
			}
		} else {
			throw new RegistryException("Illegal hive code " + hiveCode);
		}
	}

	private static final int
		WIN_REG_MODEM_HIVE = HKEY_LOCAL_MACHINE;
		
	/**
	 * Subkeys of this class key are read one by one, and each one's FriendlyName value is taken as
	 * a modem name.
	 */
	private static final String 
		WIN_REG_MODEM_KEY = "SYSTEM\\CurrentControlSet\\Control\\Class\\{4D36E96D-E325-11CE-BFC1-08002BE10318}",
		WIN_REG_MODEM_NAME = "FriendlyName";
		
	/**
	 * This method returns list of modems installed on local system.
	 * @return Vector vector of strings with modem names
	 * @throws Exception A general exception if fails
	 */
	public static Vector getSystemInstalledModems() throws Exception 
	{
		// Any failure while listing the subkeys, including an Error, ends up as a plain Exception
		// with the prefix "Cannot detect modems: ".
		try {
			Vector modems = new Vector();
			Vector modemKeys = WindowsRegistry.getSubKeys(WIN_REG_MODEM_HIVE, WIN_REG_MODEM_KEY);
			for(int i = 0; i < modemKeys.size(); i++) {
				// A subkey that cannot be read is skipped, so one bad entry does not hide the
				// other modems.
				try {
					String modemName = WindowsRegistry.getStringValue(
						WIN_REG_MODEM_HIVE, 
						getKeyPath(WIN_REG_MODEM_KEY, (String)modemKeys.elementAt(i)), 
						WIN_REG_MODEM_NAME
					);
					if(modemName != null) modems.add(modemName);
				} catch(RegistryException re) {
					// ignore
				}
			}
			return(modems);
		} catch (Throwable thr) {
			throw new Exception("Cannot detect modems: "  + thr.getLocalizedMessage());
		}
	}
	
	/**
	 * For example, "A" and "0000" are joined as "A\0000".
	 */
	private static String getKeyPath(final String key, final String subKey) {
		return key + "\\" + subKey;	
	}

private static boolean isValidHiveCode(final int hiveCode){
	boolean isValid = false;

    switch(hiveCode){
    	case HKEY_CLASSES_ROOT:
    	case HKEY_CURRENT_USER:
    	case HKEY_LOCAL_MACHINE:
    	case HKEY_USERS:
    	case HKEY_CURRENT_CONFIG:
    	case HKEY_DYN_DATA:
    		isValid = true;
    		break;
    }
    return(isValid);
}
	 /**
	  * This field must be declared before the static block, because static initializers run in
	  * source order and the block needs logger when loading fails.
	  */
	 private static Logger logger = Logger.getLogger("WindowsRegistry");

	/**
	 * Loads the required native library when the class is initialized.
	 */
	static {
		try {
			// A load failure is only logged. The class still initializes, and native calls fail
			// later when they are used.
			System.loadLibrary("WinRegJni");
		} catch (Throwable ut) {
            logger.severe(   "Cannnot load WinRegJni.dll!"+ SaConstants.NL +    
                    SaLog.getStackTrace(ut));
		}
	}
}
