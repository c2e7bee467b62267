package com.ibm.serviceagent.lifecycle;

import com.ibm.serviceagent.lifecycle.extensions.LifecycleExtensions;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaLog;

import java.util.logging.Logger;

/**
 <p>
 Starts/stops all extension lifecycle objects.
 </p>
 */

public class SaLifecycle {

	// Class Data

	static final long serialVersionUID = 10000L;

	private static final String COPYRIGHT = "(C) Copyright Example Company 2004.";

	private static Logger logger = Logger.getLogger("SaLifecycle");


	/**
	 <p>
	 Start all lifecycle extension objects. If a lifecycle object fails to
	 start, an exception is thrown and subsequent lifecycle objects are not
	 attempted to be started.
	 </p>

	 @throws Exception
	 A lifecycle item failed to start due to exception, further starts
	 are short circuited.
	 */
	public static void startAll() throws Exception {
		// Extensions start in the order the broker returns them.
		Lifecycle[] cycles = LifecycleExtensions.getLifecycles();
		for (int i = 0; i < cycles.length; i++) {
			try {
				cycles[i].start();
			}
			catch (Exception e) {
				logger.warning("Lifecycle \"" + cycles[i] + "\" failed to start due to exception!" + SaConstants.NL + SaLog.getStackTrace(e));
				// Rethrown so startAll stops at the first failure; lifecycles already started are
				// not stopped here.
				throw e;
			}
		}
	}


	/**
	 <p>
	 Stop all lifecycle extension objects. If a lifecycle object fails to stop,
	 an exception is recorded and subsequent lifecycle objects are attempted to
	 be stopped.
	 </p>
	 */
	public static void stopAll() {
		Lifecycle[] cycles = LifecycleExtensions.getLifecycles();
		for (int i = 0; i < cycles.length; i++) {
			// Each failure is logged and the loop goes on, so one faulty lifecycle cannot keep
			// later ones running.
			try {
				cycles[i].stop();
			}
			catch (Exception e) {
				logger.warning("Lifecycle \"" + cycles[i] + "\" failed to stop due to exception!" + SaConstants.NL + SaLog.getStackTrace(e));
			}
		}
	}

}
