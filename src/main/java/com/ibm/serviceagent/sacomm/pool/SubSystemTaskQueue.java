package com.ibm.serviceagent.sacomm.pool;

import java.util.LinkedList;

/**
 *  This is class is the task queue from which the TaskProcessor gets
 *  task from the SubSystem to execute
 *
 */
public class SubSystemTaskQueue
{

    /**
     * Construct a SubSystemTaskQueue
     * @param taskProcessor
     * @param type
     */
    public SubSystemTaskQueue(TaskProcessor taskProcessor, int type)
    {
        super();
        elements = new LinkedList();
        this.taskProcessor = taskProcessor;
        this.type = type;
    }

    /**
     * Used to add Runnable to this Queue and update the availability of work on this Queue.
     *
     * @param runnable Runnable to be added to Queue.
     * @param syncMode Synchronization mode.
     */
    public synchronized void put(Runnable runnable, boolean syncMode) {
        // Every put reports the new availability to the processor so it can wake up.
        elements.add(new Task(runnable, this, syncMode));
        updateStatus();
    }

    /**
     * Update queue status.
     */
    private void updateStatus() {
        taskProcessor.queueStatusUpdate(type, taskAvailable());
    }
    /**
     * Adds a Runnable in non synchronized mode.
     */
    public synchronized void put(Runnable runnable) {
        elements.add(new Task(runnable, this, false));
        updateStatus();
    }
    /**
     * Removes the next task, or returns <code>null</code> if the queue is
     * empty or blocked. A task in sync mode blocks the queue until it has run.
     */
    public synchronized Task get() {
        Task t = null;
        if ((elements.size() != 0) && !blocked)
        {
            t = (Task) elements.removeFirst();
            // A sync task blocks the whole queue until Task.run calls unblock, so later tasks here
            // wait even if other threads are free.
            if (t.isSyncMode()) {
                blocked = true;
            }
        } else {
            t = null;
        }
        // Status is reported after every get, including a null result, so the processor stops
        // waiting on an empty or blocked queue.
        updateStatus();
        return t;
    }

    public synchronized int getSize() {
        return elements.size();
    }

    // a task is available only if the queue is not blocked and not empty
    private boolean taskAvailable() {

        // A blocked queue reports no work even when it holds tasks.
        return (blocked ? false : (elements.size() != 0));
    }

    public synchronized boolean isBlocked() {
        return blocked;
    }

    public synchronized void unblock() {
        blocked = false;
        updateStatus();
    }
    ////////////
    // Fields //
    ////////////
    protected LinkedList elements;
    protected boolean blocked = false;
    private TaskProcessor taskProcessor = null;
    int type = 0;

}
