package com.ibm.serviceagent.utils;

/**
 * The purpose of this class is basically a little cleaner version
 * of sleep. Its isConditionMet method is called after each probe
 * interval. If it returns true, exit, else sleep for the interval
 * and check again until the maximum wait time has passed.
 */
public class WaitTask implements Runnable
{
    private long start;
    private long probeInterval;
    private long maxWaitTime;

    /**
     * Default probe interval is 1000ms
     */
    public WaitTask(long maxWaitTime)
    {
        // A one-argument task probes once per second.
        this(maxWaitTime, 1000);
    }

    public WaitTask( long maxWaitTime, long probeInterval)
    {
        this.maxWaitTime = maxWaitTime;
        this.probeInterval = probeInterval;
    }

    public void run()
    {
        // The clock starts when run begins, not at construction, so a task built early and run
        // later still waits up to maxWaitTime.
        start = System.currentTimeMillis();

        // wait for condition to be met
        for (;;)
        {
            // try/catch block here so that an interruption or failure does not end the wait
            try
            {
                // sleep for the specified probe interval
                Thread.sleep(probeInterval);

                // if condition is met then break out
                if (isConditionMet()) break;

                // if we are beyond our timout period then exit out of the loop
                if (System.currentTimeMillis() - start > maxWaitTime)
                {
                    // Elapsed time is checked only after a full sleep, so the total wait can
                    // overrun maxWaitTime by up to one probeInterval, e.g. 5000ms max with 2000ms
                    // probes ends after about 6000ms.
                    break;
                }
            }
            catch( Throwable th )
            {
                // still honour the timeout when the probe or sleep fails
                if (System.currentTimeMillis() - start > maxWaitTime) break;
            }
        }
    }

    /**
     * This method will be check each probe interval to determine if the
     * condition to be met.
     *
     * @return a boolean
     */
    public boolean isConditionMet()
    {
        // Defaults to returning false and needs to overridden in conjunction
        // to this class to return true at some point in life
        return false;
    }

    // -------------------------------------------------------------------
    // Private variables
    // -------------------------------------------------------------------

    private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

}
