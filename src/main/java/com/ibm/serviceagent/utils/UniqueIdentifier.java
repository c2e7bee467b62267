package com.ibm.serviceagent.utils;

/**
 * This class create a unique id for every call to getId().  The function has no 
 * transaction id limits.  The only limit is that it never returns the same transaction 
 * identifier if it will be used in the same second.
 */
class UniqueIdentifier
{
    public static long getId()
    {
        synchronized(lock)
        {
            // After 999 ids in one window, waits until at least a second has passed since the
            // window start, then restarts the count at 0.
            if (lastCount == MAX)
            {
                boolean done = false;
                while (!done)
                {
                    long now = System.currentTimeMillis();
                    if (now < (lastTime + ONE_SECOND))
                    {
                        // Interrupts are swallowed and the wait repeats until the second has
                        // elapsed.
                        try { Thread.sleep(ONE_SECOND); } catch (InterruptedException e) {}
                        continue;
                    }

                    lastTime =  now;
                    lastCount = MIN;
                    done = true;
                }
            }

            time   = lastTime;
            count  = lastCount++;

            // The id is the window's start millis plus the count, e.g. 1000000 + 5 = 1000005; ids
            // from windows less than 1000 ms apart could collide.
            return time + (long)count;
        }
    }
    
    private static final Object lock        = new Object();
    private static final long   ONE_SECOND  = 1000;
    private static final short  MAX         = 999;
    private static final short  MIN         = 0;
    
    private static long   time;
    private static short  count;
    private static long   lastTime  = System.currentTimeMillis();
    private static short  lastCount = MIN; 
}
