package com.ibm.serviceagent.utils.concurrent;

import com.ibm.serviceagent.utils.SaConstants;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * To have dependable read/write operations against the SA configuration, a
 * lock manager is needed to provide locking against resources. Note that this
 * lock manager assumes all lock acquisition is done only one lock at a time.
 * Holding more than one lock at a time will certainly lead
 * to potential deadlock condition.
 */
public class LockManager
{
    /**
     * Acquires a read-write lock against an arbitrary string.
     * @param resourceName The name of the resource.
     * @return concurrent.ReadWriteLock
     * @exception IllegalArgumentException
     */
    public static synchronized ReadWriteLock acquireReadWriteLock (String resourceName)
    {
        // Null and empty names are rejected, so every lock has a non-empty key.
        if (resourceName == null || "".equals(resourceName))
            throw new IllegalArgumentException("invalid resource name");

        // The method is already synchronized on the class; locks is also used so getInfo, which
        // only takes locks, cannot read the map while it changes.
        synchronized (locks)
        {
            ReadWriteLock rwLock = (ReadWriteLock)locks.get(resourceName);
            if (rwLock == null)
            {
                rwLock = new ReadWriteLock(resourceName);
                // One lock per name is created and kept in the map for the life of the class; it
                // is never removed.
                locks.put(resourceName, rwLock);
            }
            return rwLock;
        }
    }

    /**
     * Gets information about held locks.
     * @return A human readable string
     */
    public static String getInfo ()
    {
        StringBuffer result = new StringBuffer();
        synchronized (locks)
        {
            // Returns the literal "empty" when no lock has been created yet.
            if (locks.isEmpty())
                return "empty";

            ArrayList lockObj = new ArrayList(locks.values());
            for (int i=0; i<lockObj.size(); i++)
                result.append(SaConstants.NL+((ReadWriteLock)lockObj.get(i)).toString());
        }
        return result.toString();
    }
    
    // -----------------------------------------------------------
	// Private member variables
	// -----------------------------------------------------------
    private static HashMap locks = new HashMap();

	private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";
}
