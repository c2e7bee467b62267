package com.ibm.serviceagent.utils;

import com.ibm.serviceagent.lifecycle.Lifecycle;

import java.util.Collection;
import java.util.Iterator;

/**
 * <pre>
 * This class provides helper functions for dealing with objects implementing the Lifecycle interface
 * </pre>
 */
public class LifecycleHelper {

	private static final String COPYRIGHT = "(C) Copyright Sample Vendor 2004.";

	static final long serialVersionUID = 10000L;


	/**
	 * <pre>
	 *  This method calls the "start" method on any subclass of the Lifecycle
	 *  interface.
	 *  </pre> 
	 * @param o the object to be started.
	 * @throws Exception
	 */
	public static final void start(Object o) throws Exception {
		if (o != null) {
			// A Lifecycle object is started directly even when it is also a Collection; only other
			// objects are searched as containers.
			if (o instanceof Lifecycle) {
				((Lifecycle) o).start();
			} else {
				if (o instanceof Collection) {
					start((Collection) o);
				} else if (o instanceof Object[]) {
					// Elements are checked recursively, so nested collections and arrays are
					// handled; other objects are skipped silently.
					start((Object[]) o);
				}
			}
		}
	}

	/**
	 * <pre>
	 * This method calls the "stop" method on any subclasses of the Lifecycle
	 * interface.
	 * </pre> 
	 * <p>The stop method will "swallow" all exceptions.
	 * @param o the object to be stopped.
	 */
	public static final void stop(Object o) {
		// Any exception is swallowed here, so one failing stop does not prevent the remaining
		// elements from being stopped.
		try {
			if (o != null) {
				if (o instanceof Lifecycle) {
					((Lifecycle) o).stop();
				} else {
					if (o instanceof Collection) {
						stop((Collection) o);
					} else if (o instanceof Object[]) {
						stop((Object[]) o);
					}
				}
			}
		} catch (Exception e) {
		}
	}

	/**
	 * <pre>
	 * See the start(object) method for information. Here the objects are 
	 * contained within a collection.
	 * </pre> 
	 * @param c a possibly empty collection of items.
	 * @throws Exception
	 */
	public static final void start(Collection c) throws Exception {
		if (c != null) {
			Iterator i = c.iterator();
			while (i.hasNext()) {
				// The first exception aborts the loop, so later elements are not started.
				start(i.next());
			}
		}
	}

	/**
	 * <pre>
	 * see the stop(object) method for information.  These objects are
	 * contained within a collection.
	 * </pre>
	 * @param c a possibly empty collection of items.
	 */
	public static final void stop(Collection c) {
		if (c != null) {
			Iterator i = c.iterator();
			while (i.hasNext()) {
				stop(i.next());
			}
		}
	}

	/**
	 * <pre>
	 * see the start(object) method for information, the objects are all
	 * in an Object Array.
	 * </pre>
	 * @param c an array of objects.
	 * @throws Exception
	 */
	public static final void start(Object[] c) throws Exception {
		if (c != null) {
			for (int i = 0; i < c.length; i++) {
				start(c[i]);
			}
		}
	}

	/**
	 * <pre>
	 * see the stop(object) method for infomration, the objects are
	 * contained within an Object Array.
	 * </pre>
	 * @param c an array of objects.
	 */
	public static final void stop(Object[] c) {
		if (c != null) {
			for (int i = 0; i < c.length; i++) {
				stop(c[i]);
			}
		}
	}
}
