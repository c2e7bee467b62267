package com.ibm.serviceagent.sacomm.pool;

import com.ibm.serviceagent.utils.Queue;

import java.util.logging.Logger;

/**
 * A thread of the SaThreadPool. It puts itself into the pool's idle worker queue, waits for
 * a Runnable handed over with process(), runs it and goes back into the idle queue.
 */
public class ThreadPoolWorker extends Thread
{
   /**
    * Creates and starts the worker.
    * @param idleWorkers the pool's queue of idle workers; it must have room for all workers.
    */
   public ThreadPoolWorker(Queue idleWorkers)
   {
      super();
      this.idleWorkers = idleWorkers;
      // Ids come from a static counter under the class lock, so workers built concurrently get
      // distinct ids.
      workerID = getNextWorkerID();
      // only one job at a time is handed over
      handoffBox = new Queue(1);
      // Fields are assigned before start(), so the new thread sees them.
      start();
   }

   private static synchronized int getNextWorkerID()
   {
      return nextWorkerID++;
   }

   /**
    * Hands a job over to this worker; to be called only for a worker taken from the idle queue.
    * @param target the job to run
    * @throws InterruptedException if interrupted while handing over
    */
   public void process(Runnable target) throws InterruptedException
   {
      handoffBox.add(target);
   }

   /**
    * Offers this worker as idle and runs the jobs handed over, until a stop is requested.
    */
   public void run()
   {
      try
      {
         while (noStopRequested)
         {
            // The worker offers itself only when its handoff box is empty, so it takes exactly one
            // job per turn.
            idleWorkers.add(this);
            Runnable r = (Runnable) handoffBox.remove();
            runIt(r);
         }
      }
      catch (InterruptedException x)
      {
         // stopRequest() interrupted the wait for a job
      }
   }

   /**
    * Runs one job; an exception from the job is logged and does not end the worker.
    */
   private void runIt(Runnable r)
   {
      try
      {
         // Only Exception is caught; an Error thrown by the job ends this worker thread.
         r.run();
      }
      catch (Exception x)
      {
         logger.warning("workerID=" + workerID + ": job " + r.getClass().getName() + " failed: " + x.toString());
      }
      finally
      {
         // clear an interrupt the job left behind, so the next wait for a job does not end
         // the worker; a stop request is still seen through noStopRequested
         Thread.interrupted();
      }
   }

   /**
    * Asks the worker to end; a job in progress is interrupted and the worker ends after it.
    */
   public void stopRequest()
   {
      // The flag is cleared before the interrupt, so a worker whose job absorbs the interrupt
      // still leaves the loop.
      noStopRequested = false;
      interrupt();
   }

   /**
    * @return the id of this worker, unique within the JVM.
    */
   public int getWorkerID()
   {
      return workerID;
   }

   private static int nextWorkerID = 0;

   private Queue idleWorkers;
   private Queue handoffBox;
   private int workerID;
   private volatile boolean noStopRequested = true;

   private static Logger logger = Logger.getLogger("ThreadPoolWorker");
}
