package com.ibm.serviceagent.gui;

/**
 * Runs GUI-related work in a dedicated thread, so that the event dispatch
 * thread stays free. A subclass does its work in construct(); start() runs
 * it, interrupt() asks the thread to stop.
 */
public abstract class SwingWorker {

	private Thread thread;

	/**
	 * Computes the value to be returned; runs in the worker thread.
	 */
	public abstract Object construct();

	/**
	 * Prepares the worker thread; start() runs it.
	 */
	public SwingWorker() {
		thread = new Thread(new Runnable() {
			public void run() {
				try {
					construct();
				} finally {
					// Clearing the reference under the same lock that start and interrupt take
					// makes both of them do nothing once construct has returned or thrown.
					synchronized (SwingWorker.this) {
						thread = null;
					}
				}
			}
		});
	}

	/**
	 * Starts the worker thread.
	 */
	public synchronized void start() {
		if (thread != null) {
			thread.start();
		}
	}

	/**
	 * Interrupts the worker thread, if it is still running.
	 */
	public synchronized void interrupt() {
		if (thread != null) {
			thread.interrupt();
		}
	}
}
