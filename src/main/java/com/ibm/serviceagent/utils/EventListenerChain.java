package com.ibm.serviceagent.utils;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.EventListener;
import java.util.EventListenerProxy;
import java.util.Iterator;
import java.util.List;
import java.util.NoSuchElementException;

/**
 * Handles event listeners for a specific qualification.
 */
public class EventListenerChain {
	/**
	 * Holds plain listeners and Wrapper objects together; it stays null until the first add, and
	 * all access is synchronized on this.
	 */
	protected List listeners;

	/**
	 * Returns an enumeration over all registered EventListeners.
	 * @return java.util.Enumeration
	 */
	public Enumeration listeners() {

		return listeners(null);
	}
	/**
	 * Returns an enumeration over all registered EventListeners.
	 * @return java.util.Enumeration
	 * @param filter
	 *            The filter to apply when constructing the enumeration of
	 *            listeners.
	 */
	public Enumeration listeners(QualificationFilter filter) {
		List targets;
		// The snapshot lets callers enumerate without holding the lock, and listeners added or
		// removed meanwhile do not affect it.
		synchronized (this) {
			// Copy the list for event notification to avoid conflict.
			if (listeners == null)
				targets = new ArrayList();
			else
				targets = new ArrayList(listeners);
		}
		return new Enumerator(targets, filter);
	}

	/**
	 *  Remove an EventListener. 
	 */
	public synchronized void removeListener(EventListener listener) {
		// bail if nothing to remove
		if (listeners == null)
			return;
		// remove all occurrences of this listener
		while (listeners.remove(listener))
			;
	}

	/** Add unqualified listener. */
	public synchronized void addListener(Object listener) {
		if (listeners == null)
			listeners = new ArrayList();
		listeners.add(listener);
	}
	/** Add qualified listener. */
	public synchronized void addListener(EventListener listener, Object qualification) {
		if (listeners == null)
			listeners = new ArrayList();
		listeners.add(new Wrapper(this, listener, qualification));
	}
	/**
	 * Enumerates over registered EventListeners of the given list.
	 */
	class Enumerator implements Enumeration {
		Iterator iterator;
		Object listener;
		QualificationFilter filter;

		public Enumerator(List targets, QualificationFilter filter) {
			iterator = targets.iterator();
			this.filter = filter;
		}
		/** Prime buffer for following hasNext/next calls. */
		public boolean hasMoreElements() {
			while (iterator.hasNext()) {
				Object target = iterator.next();
				// if no filter then return unqualified listener
				if (filter == null) {
					listener = target;
					return true;
				}
				// if qualified then apply filter
				if (target instanceof Wrapper) {
					Wrapper wrapper = (Wrapper) target;
					// if this listener wants all then return it
					if (wrapper.qualification == null) {
						listener = wrapper.getListener();
						return true;
					}
					// apply filter to this listener
					if (filter.accept(wrapper.qualification)) {
						listener = wrapper.getListener();
						return true;
					}
					// this listener ignored - get another
					continue;
				}
				// unqualified listeners are always returned
				listener = target;
				return true;
			}
			return false;
		}
		public Object nextElement() {
			if (listener == null)
				throw new NoSuchElementException();
			return listener;
		}
	}

	/**
	 * Filter for qualifying listeners, applied by EventListenerChain.listeners.
	 */
	public static interface QualificationFilter {
		/**
		 * Determines if the listener with the given qualification
		 * matches this filter.
		 * @return boolean true iff the listener matches this filter
		 */
		public boolean accept(Object qualification);
	}

	/**
	 * Wrapper for EventListener to save qualification.
	 */
	static class Wrapper extends EventListenerProxy {
		Object qualification;

		private final EventListenerChain chain;

		/** Constructor with listener and qualification. */
		public Wrapper(EventListenerChain chain, EventListener listener, Object qualification) {
			super(listener);
			this.chain = chain;
			this.qualification = qualification;
		}
		/** Equality by listener instance. */
		public boolean equals(Object o) {
			return getListener().equals(o);
		}
	}
}
