package com.ibm.serviceagent.sacomm.net;

import java.util.ArrayList;

/**
 * Blocking queue of message objects shared between threads.
 *
 */
public class MessageQueue
{
	private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";
	
	private ArrayList queue;
	private boolean shutdownRequested = false;
	
	public MessageQueue()
	{
		queue = new ArrayList();
	}
	
	/**
	 * Returns the number of elements in this list. If this set contains more
	 * than <tt>Integer.MAX_VALUE</tt> elements, returns
	 * <tt>Integer.MAX_VALUE</tt>.
	 *
	 * @return the number of elements in this list.
	 */
	public synchronized int getSize()
	{
		return queue.size();
	}

	/**
	 * Returns <tt>true</tt> if this list contains no elements.
	 *
	 * @return <tt>true</tt> if this list contains no elements.
	 */
	public synchronized boolean isEmpty()
	{
		return queue.isEmpty();
	}
	
	/**
	 * append Msg to the end of the List
	 * 
	 * @param msg 
	 */
	public synchronized void put(Object msg)
	{
		queue.add(msg);
		// Wakes every waiter: getters blocked in waitWhileEmpty, and waitUntilEmpty callers, which
		// re-check and keep waiting.
		notifyAll();
	}
	
	/**
	 * append list of Msg to the end of the List
	 * 
	 * @param list_msg 
	 */
	public synchronized void put(ArrayList list_msg)
	{
		// The monitor is held for the whole loop and re-entered by each put, so the list lands
		// contiguously with no other put in between.
		for (int i = 0, e = list_msg.size(); i < e; i++)
			put(list_msg.get(i));
	}
	
	/**
	 * removes the first Msg from the list, waiting while the list is empty
	 * 
	 * @return first Msg in order
	 * @throws InterruptedException if a shutdown was requested
	 */
	public synchronized Object get() throws InterruptedException
	{
		waitWhileEmpty();
		// waitWhileEmpty also returns on shutdown, and shutdown wins even if messages are still
		// queued.
		if (shutdownRequested)
			throw new InterruptedException("Shutdown requested");

		// there is data, return first element and remove it
		Object ret = (queue.get(0));
		queue.remove(0);
		// Wakes threads in waitUntilEmpty so they can see the queue drain.
		notifyAll();
		return ret;
	}
	
	/**
	 * clear list and returns a copy in order
	 * 
	 * @return all Msgs in order, empty if the list was empty
	 * @throws InterruptedException 
	 */
	public synchronized ArrayList getAll() throws InterruptedException
	{
		// The snapshot is taken under the lock, so each get below finds an element and never
		// blocks. An empty queue returns an empty list at once, and a requested shutdown makes the
		// first get throw.
		int size = queue.size();
	
		// returned ArrayList will contain all elements
		ArrayList list = new ArrayList(size);
	
		// loop and get one element at a time
		for (int i = 0; i < size; i++)
			list.add(get());
	
		return list;
	}
	
	/**
	 * removes up to count Msgs from the list, waiting while the list is empty
	 * 
	 * @param count is the number of Msg(s) to get
	 * @return ArrayList of removed Msgs in order
	 * @throws InterruptedException 
	 */
	public synchronized ArrayList get(int count) throws InterruptedException
	{
		waitWhileEmpty();

		// A count of zero or less is treated as 1.
		if (count <= 0)
			count = 1;
	
		// Returns fewer than count when fewer are queued, never more.
		int size = Math.min(count, queue.size());
		ArrayList list = new ArrayList(size);
	
		// loop and get count elements or less if empty queue
		for (int i = 0; i < size; i++)
			list.add(get());
	
		return list;
	}
	
	/**
	 * Waits until at least one Msg is present and removes all Msgs.
	 * 
	 * @return ArrayList of removed Msg objects.
	 */
	public synchronized ArrayList removeAtLeastOne() throws InterruptedException
	{
		// wait while there are no messages
		waitWhileEmpty();
	
		// If shutdown ends the wait with the queue empty, this returns an empty list.
		return getAll();
	}
	
	/**
	 * force wait untill queue is empty (no threads reading from same queue)
	 * waits for given time out.  If not succesfull, returns false, else true
	 * 
	 * @param milisecTimeOut is amount of time to wait untill queue is empty
	 * @return false on time out, true over success.
	 * @throws InterruptedException 
	 */
	public synchronized boolean waitUntilEmpty(long milisecTimeOut) throws InterruptedException
	{
		// if time out is forever a call to the parameterless waitUntilEmpty()
		if (milisecTimeOut == 0)
		{
			// A zero timeout means no limit. This version also returns on shutdown, even with
			// messages still queued.
			waitUntilEmpty();
			return true;
		}
	
		// used for each pass per while
		long timeLeft = milisecTimeOut;
	
		// when will the timeout occur
		long timeOutTime = System.currentTimeMillis() + milisecTimeOut;
	
		// loop as long as queue is not empty and time is not up
		while ((!isEmpty()) && (timeLeft > 0))
		{
			// A notify or spurious wakeup can end the wait early, so the remaining time is
			// recomputed from the absolute deadline. A negative timeout skips the loop and returns
			// the current state. Shutdown does not end this wait.
			wait(timeLeft);
	
			// recalc time left
			timeLeft = timeOutTime - System.currentTimeMillis();
		}
	
		return (isEmpty());
	}
	
	/**
	 * force wait untill queue is empty (no threads reading from same queue)
	 * 
	 * @throws InterruptedException 
	 */
	public synchronized void waitUntilEmpty() throws InterruptedException
	{
		while ((!isEmpty()) && (!shutdownRequested))
			wait();
	}
	
	/**
	 * Returns once the queue holds an element or shutdown was requested, so callers must check
	 * which.
	 */
	public synchronized void waitWhileEmpty() throws InterruptedException
	{
		while ((isEmpty()) && (!shutdownRequested))
			wait();
	}
	
	/**
	 * force wakeup on thread blocked forever in wait() while empty
	 */
	public synchronized void shutdownRequest()
	{
		// The flag is never reset, so every later get throws.
		shutdownRequested = true;
		notifyAll();
	}
	
}
