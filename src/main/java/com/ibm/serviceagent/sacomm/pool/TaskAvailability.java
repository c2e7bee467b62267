package com.ibm.serviceagent.sacomm.pool;

class TaskAvailability {

    public TaskAvailability() {
        super();
    }
    
    public synchronized void shutdownRequest() {
        shutdownRequest = true;
        // notify wakes the single waiting processor, which then returns even if no queue has work.
        notify();
    }

    /**
     * @return Returns the canGetFromDa.
     */
    public synchronized boolean canGetFromDa() {
        return canGetFromDa;
    }
    
    /**
     * @return Returns the canGetFromDf.
     */
    public synchronized boolean canGetFromDf() {
        return canGetFromDf;
    }
    
    /**
     * @return Returns the canGetFromDt.
     */
    public synchronized boolean canGetFromDt() {
        return canGetFromDt;
    }
    
    /**
     * Called by a Subsystem to update the status of the associated shared queue.
     * Task queues wake-up the TaskProcessor when they have available work.
     *
     * @param queue Assigned queue for Subsystem.
     * @param status Status of the associated queue.
     * E.g. TaskProcessor.DA_QUEUE, true.
     */
    public synchronized void queueStatusUpdate(int queue, boolean status){
       // Update status of queue with new information.
       switch(queue){
          case TaskProcessor.DA_QUEUE:
             canGetFromDa = status;
             break;
          case TaskProcessor.DF_QUEUE:
             canGetFromDf = status;
             break;
          case TaskProcessor.DT_QUEUE:
             canGetFromDt = status;
             break;
       }
       
       // Waking only when some queue has work keeps the processor asleep while all queues are
       // empty or blocked.
       if(canGetFromDa || canGetFromDf || canGetFromDt){
          // Give TaskProcessor the ok to get work.
          notify();
       }
    }
    
    /**
     * 
     * <code>waitWhileNoTasks</code> waits until notify() is called from
     * queueStatusUpdate(). Used by the TaskProcessor to wait until
     * work is available in the shared Subsystem queues.
     *
     */
    public synchronized void waitWhileNoTasks(){
       // Re-checking in a loop guards against spurious wakeups; an interrupt is ignored and the
       // wait resumes.
       while(!shutdownRequest && !canGetFromDa && !canGetFromDf && !canGetFromDt){
          try{
             wait();
          }catch(InterruptedException e){}
       }
    }
    ////////////
    // Fields //
    ////////////
    boolean shutdownRequest = false;
    boolean canGetFromDa = false;
    boolean canGetFromDf = false;
    boolean canGetFromDt = false;

}
