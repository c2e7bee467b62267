package com.ibm.serviceagent.dialer;

import com.ibm.serviceagent.platform.linux.dialer.WvDialManager;
import com.ibm.serviceagent.platform.simple.SimpleDialerManager;
import com.ibm.serviceagent.platform.win32.dialer.AttNetDialerManager;
import com.ibm.serviceagent.utils.SaConstants;

/**
 * Hands out the {@link DialerManager} of the platform the agent runs on:
 * Windows, Linux, or the simple manager everywhere else.
 */
public class SaDialer {

	private static final String COPYRIGHT = "(C) Copyright Example Corp. 2004.";

	/**
	 * Created on first use by getManager.
	 */
	private static DialerManager manager = null;

	/**
	 * @return the dialer manager of this platform
	 */
	public static synchronized DialerManager getManager() {
		if (manager == null) {
			// Upper-cased so the match ignores case; any OS name containing WINDOWS or LINUX
			// matches.
			String os = SaConstants.OS_NAME.toUpperCase();
			if (os.indexOf("WINDOWS") != -1) {
				manager = new AttNetDialerManager();
			} else if (os.indexOf("LINUX") != -1) {
				manager = new WvDialManager();
			} else {
				// Every branch assigns a manager, so getManager never returns null.
				manager = new SimpleDialerManager();
			}
		}
		return manager;
	}

	/**
	 * @return true if this platform has a dialer manager
	 */
	public static boolean isDialerSupported() {
		// Always true given getManager; the call also creates the manager on first use.
		return getManager() != null;
	}
}
