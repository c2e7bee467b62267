package com.ibm.serviceagent.sacomm.pool;

import com.ibm.serviceagent.Mpsa;

/**
 * Wraps a Runnable taken from a SubSystemTaskQueue; a task in sync mode
 * unblocks its queue when it has run.
 */
public class Task implements Runnable {

    public Task(Runnable runnable, SubSystemTaskQueue queue, boolean syncMode) {
        super();        
        this.runnable = runnable;
        this.queue = queue;
        this.syncMode = syncMode;
    }
    
    public Task(Runnable runnable, SubSystemTaskQueue queue) {
        super();
        this.runnable = runnable;
        this.queue = queue;
        this.syncMode = false;
    }
    
    /**
     * @return Returns the syncMode.
     */
    public boolean isSyncMode() {
        return syncMode;
    }

    public void run() {          
       try
       {
          // Only Exception is caught; an Error escapes but the finally still unblocks the queue.
          runnable.run();
       }
       catch(Exception e)
       {
    	   Mpsa.instance().getLogger().warning("Task run exception" + e.toString());    	   
       }
       finally
    	{
           // Unblocking in finally keeps a failing sync task from blocking its queue forever.
           if (syncMode) {
               queue.unblock();
           }
    	}
    }
    
    /**
     * Constructs a string description of the runnable.
     */
    public String toString(){
        return runnable.toString();
    }
    ////////////
    // Fields //
    ////////////
    
    private Runnable runnable = null;
    private SubSystemTaskQueue queue = null;
    private boolean syncMode = false;
}
