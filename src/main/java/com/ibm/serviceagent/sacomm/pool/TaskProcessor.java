package com.ibm.serviceagent.sacomm.pool;

/**
 *
 * This thread executes a task.
 */
public class TaskProcessor extends Thread
{
   /**
    * Creates the processor with a thread pool of the given size.
    */
   public TaskProcessor(int poolSize)
   {
      super();
      daTaskQueue = new SubSystemTaskQueue(this, DA_QUEUE);
      dfTaskQueue = new SubSystemTaskQueue(this, DF_QUEUE);
      dtTaskQueue = new SubSystemTaskQueue(this, DT_QUEUE);
      threadPool = new SaThreadPool(poolSize);
   }

   public void addDaTask(Runnable runnable, boolean syncMode)
   {
      daTaskQueue.put(runnable, syncMode);
   }

   public void addDfTask(Runnable runnable, boolean syncMode)
   {
      dfTaskQueue.put(runnable, syncMode);
   }

   public void addDtTask(Runnable runnable, boolean syncMode)
   {
      dtTaskQueue.put(runnable, syncMode);
   }
   /**
    * run method which blocks getting a Task from the TaskQueue and
    * then executes the Task.
    */
   public void run()
   {
      Task task = null;
      this.queue = DA_QUEUE;
      // shutdownRequest is not volatile, so this thread may not see the change promptly; the
      // notify in TaskAvailability is what wakes it.
      while (shutdownRequest != true)
      {
         taskAvailability.waitWhileNoTasks();
         // Round-robins over DA, DF and DT so no queue starves the others; the queue field carries
         // the position over to the next pass.
         while (task == null)
         {
            if (shutdownRequest) {
               return;
            }
            switch (queue)
            {
               case DA_QUEUE:
                  task = daTaskQueue.get();
                  this.queue = DF_QUEUE;
                  break;
               case DF_QUEUE:
                  task = dfTaskQueue.get();
                  this.queue = DT_QUEUE;
                  break;
               case DT_QUEUE:
                  task = dtTaskQueue.get();
                  this.queue = DA_QUEUE;
                  break;
               default :
                  break;
            }
            if (task != null)
            {
               // The result is ignored: a job refused after shutdown is dropped.
               threadPool.addNewJob(task);
            } //end if
         } // end while
         task = null;
      } //end while
   } //end method
   /**
    * Used for the SubSystem Queue(s) to notify this thread
    * that they have some work available.
    *
    */
   void queueStatusUpdate(int updQueue, boolean updStatus)
   {
      taskAvailability.queueStatusUpdate(updQueue, updStatus);
   }
   /**
    * Requests this thread and its thread pool to stop.
    */
   public void shutdownRequest()
   {
      // Flag first, then wake the waiting run loop so it sees the flag, then stop the pool.
      shutdownRequest = true;
      taskAvailability.shutdownRequest();
      threadPool.shutdownRequest();
   }
   ////////////
   // Fields //
   ////////////
   private TaskAvailability taskAvailability = new TaskAvailability();
   private SubSystemTaskQueue daTaskQueue = null;
   private SubSystemTaskQueue dfTaskQueue = null;
   private SubSystemTaskQueue dtTaskQueue = null;
   private SaThreadPool threadPool = null;
   private boolean shutdownRequest = false;
   /* queue constants */
   public static final int DA_QUEUE = 1;
   public static final int DF_QUEUE = 2;
   public static final int DT_QUEUE = 3;
   public int queue;
}
