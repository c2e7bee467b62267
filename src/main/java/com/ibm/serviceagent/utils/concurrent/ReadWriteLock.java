package com.ibm.serviceagent.utils.concurrent;

/**
 * A read-write lock. More than one thread can acquire
 * read lock, but only one thread can acquire write lock.
 */
public class ReadWriteLock
{
	ReadWriteLock (String resource)
	{
		readLockHolders = 0;
		waitingWriters = 0;
		resourceName = resource;
	}

    /**
     * Acquire a read lock. The method will be block indefinitely
     * until it successfully acquires the lock.
     */
    public void acquireReadLock ()
    {
        synchronized (lock)
        {
			boolean interrupted = false;
			// New readers also wait while a writer is queued, so a steady stream of readers
			// cannot starve writers.
			while (readLockHolders == -1 || waitingWriters != 0)
			{
				try
				{
					lock.wait();
				}
				catch (InterruptedException ie) { interrupted = true; }
			}
			readLockHolders++;
			if (interrupted)
				Thread.currentThread().interrupt();
        }
    }

    /**
     * Acquire a write lock. The method will be blocked indefinitely
	 * until it successfully acquires the lock.
     */
    public void acquireWriteLock ()
    {
        synchronized (lock)
        {
			// Counting this writer before waiting makes new readers back off while it waits.
			waitingWriters++;
			boolean interrupted = false;
			while (readLockHolders != 0)
			{
				try
				{
					lock.wait();
				}
				catch (InterruptedException ie) { interrupted = true; }
			}
			waitingWriters--;
			if (interrupted)
				Thread.currentThread().interrupt();
			// -1 marks the lock as held for writing; readers wait while this value is set.
			readLockHolders = -1;
        }
    }

    /**
     * Releases a Read or Write lock.
     * @prereq. The lock is held by this instance
     */
    public void releaseLock ()
    {
        synchronized (lock)
        {
			// Release with no holder does nothing, so an extra release cannot drive the count
			// negative.
			if (readLockHolders == 0)
				return;

			if (readLockHolders == -1)
				readLockHolders = 0;
			else readLockHolders--;

			// notifyAll wakes both readers and writers, since each waits on a different condition
			// of the same monitor.
			lock.notifyAll();
        }
	}

	public String getResourceName ()
	{
		return resourceName;
	}

	public String toString ()
	{
		synchronized (lock)
		{
			return resourceName+"[readLockHolders="+readLockHolders+" waitingWriters="+waitingWriters+"]";
		}
	}

    // -----------------------------------------------------------
	// Private member variables
	// -----------------------------------------------------------
	private Object lock = new Object();
	private String resourceName;
	private int readLockHolders;
	private int waitingWriters;

	private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";
}
