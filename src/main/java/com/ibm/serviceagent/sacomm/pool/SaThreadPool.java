package com.ibm.serviceagent.sacomm.pool;

import com.ibm.serviceagent.utils.Queue;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.logging.Logger;

public class SaThreadPool extends Thread 
{ 
    /** Creates a new instance of ThreadPool.
     *  @param nThreads The number of threads in the pool.
     *  @param nOfJobs The capacity of the job queue.
     */
    
   public SaThreadPool (int nThreads, int nOfJobs) 
   {
       //make sure we have a positive number
       nThreads = Math.max(1, nThreads);
       idleWorkers = new Queue(nThreads);
       workerList = new ThreadPoolWorker[nThreads];
       jobList = new Queue(nOfJobs);
       for (int i=0; i<workerList.length; i++) 
       {
           workerList[i] = new ThreadPoolWorker(idleWorkers);                 
       }
       // The pool thread starts itself here, so run() begins pulling from jobList before the
       // constructor returns.
       start();
   }
   
   public SaThreadPool (int nThreads) 
   {
     // A job queue capacity of -1 is passed on to Queue as is.
     this (nThreads, -1);
   }
   /**
    * @param r A Runnable object to be processed.
    * @throws InterruptedException If a worker thread was not
    * available while the method was waiting.
    */
   public void execute (Runnable r) throws InterruptedException 
   {
       // Blocks until a worker is idle, so the dispatching thread throttles to the number of
       // workers.
       ThreadPoolWorker worker = (ThreadPoolWorker)idleWorkers.remove();
       worker.process (r);
   }
   /**
    * Enqueues a job for execution.
    * @return <code>false</code> if a shutdown was requested or the
    * enqueueing was interrupted.
    */
   public synchronized boolean addNewJob(Runnable r) 
   {
      try 
      {
         // is a shut down request notified?
         if(noShutdownRequested == false) 
         {
            return false;
         }
         else 
         {
            // May block while the job queue is full; the method stays synchronized during that
            // wait, so shutdownRequest() cannot run until space frees up.
            jobList.add(r);
            return true;
         }
      } 
      catch (InterruptedException e) 
      {
      }
      return false;
   }
   /**
    * Takes jobs from the job queue and hands them to idle workers
    * until a shutdown is requested.
    */
   public void run()
   {
      Runnable r = null;
      while(noShutdownRequested) 
      {
         try 
         {
            // Blocks until a job arrives; shutdownRequest() interrupts the wait.
            r = (Runnable) jobList.remove();
            execute(r);
         }
         catch(Exception x) 
         {
            if (!noShutdownRequested)
            {
               break;
            }
            // r still holds the previous job if remove() itself threw, and is null if the first
            // remove failed.
            logger.warning("execution of " + r.getClass().getName() + " failed: " + x.toString());
         }
      }
   }
   /**
    * Sets a Shutdown requested to force to stop loop processing
    */
   public synchronized void shutdownRequest() 
   {
     // Workers that are busy at this point are not stopped here; only idle ones are.
     noShutdownRequested = false;
     // wake the pool thread if it is waiting for a job
     interrupt();
     // cancel all idle workers
      stopRequestIdleWorkers();
   }

   /**
    * Mark all currently idle worker threads for death.
    */
   public void stopRequestIdleWorkers () 
   {
       try
       {
           ArrayList idle = idleWorkers.removeAll ();
           Iterator it = idle.iterator ();
           while (it.hasNext ()) 
           {
               ((ThreadPoolWorker)it.next ()).stopRequest ();
           }
       }
       catch (InterruptedException x) 
       {
           Thread.currentThread().interrupt(); // re-assert
       }
   }

   /**
    * Stop all threads in the pool.
    */
   public void stopRequestAllWorkers () 
   {
       stopRequestIdleWorkers ();
       // Give idle worker threads a chance to die.
       try 
       {
           // A fixed pause before checking isAlive(), so workers stopped just above may still be
           // alive and get a second stop request.
           Thread.sleep (250);
       } 
       catch (InterruptedException x) 
       {
           // ok
       }
       
       for (int i=0; i<workerList.length; i++) 
       {
           if (workerList[i].isAlive ())
           {
               // set stop flag for this thread
               workerList[i].stopRequest();
           }
       }
   }
   /**
    * Mark worker threads for death.
    */
   public void stopRequestWorker (int wID) 
   {
       // stop worker with ID wID        
       for (int i=0; i<workerList.length; i++) 
       {
           // Every alive worker with a matching ID is stopped, not only the first.
           if (workerList[i].getWorkerID() == wID && workerList[i].isAlive ()) 
           {
               workerList[i].stopRequest ();
           }
       }   
   }
   private volatile boolean noShutdownRequested = true;
    private Queue idleWorkers;
    private ThreadPoolWorker[] workerList;
    private Queue jobList;
   
   private static Logger logger = Logger.getLogger("SaThreadPool");
}
