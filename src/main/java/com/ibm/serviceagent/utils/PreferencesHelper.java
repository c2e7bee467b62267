package com.ibm.serviceagent.utils;

import java.util.prefs.BackingStoreException;
import java.util.prefs.Preferences;

/**
 * This class is an utility class for use with the Preferences interface
 *
 */
public final class PreferencesHelper {
	private static final String COPYRIGHT = "(C) Copyright Sample Vendor 2004.";

	/**   property to store boolean state */
    private static final String BACKING_STORE_AVAIL = "BackingStoreAvail";
    static final long serialVersionUID = 10000L;

	/**
	 * This method toggles a value in the user's Java Preferences store and
	 * flushes it synchronously to check that the store can actually be written.
	 * @return true - the store is available and successfully writen to, false Otherwise.
	 */
	public static boolean isBackingStoreAvailable() {
		boolean isStoreAvail = false;
        final Preferences prefs = Preferences.userRoot().node("");
        try {
            final boolean oldValue = prefs.getBoolean(BACKING_STORE_AVAIL,false);
            // Writing the inverse of the stored value makes every call a real change, so flush()
            // has something to write to the store.
            prefs.putBoolean(BACKING_STORE_AVAIL,!oldValue);
            // flush the changes synchronously  to the backing store
            prefs.flush();
            isStoreAvail = true;
        } catch (BackingStoreException bse) {
        	isStoreAvail = false;
        }
		return isStoreAvail;
	}
	

}
