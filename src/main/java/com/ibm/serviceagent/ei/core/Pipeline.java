package com.ibm.serviceagent.ei.core;

import com.ibm.serviceagent.ei.FlowCursor;
import com.ibm.serviceagent.ei.MessageContext;
import com.ibm.serviceagent.ei.ServiceFault;
import com.ibm.serviceagent.ei.Stage;
import com.ibm.serviceagent.ei.Staged;
import com.ibm.serviceagent.ei.Valve;
import com.ibm.serviceagent.lifecycle.Lifecycle;
import com.ibm.serviceagent.utils.LifecycleHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.logging.Logger;

/**
 * Implements a pipe/valve processing pipeline.
 */
public class Pipeline implements Valve, Staged, Lifecycle {

	/**
	 * The sequence of valves.
	 */
	protected List valves = new ArrayList();

	/**
	 * The stage that is using this pipeline.
	 */
	protected Stage stage = null;
	
	/**
	 * The valve to invoke after the list of valves has been processed.
	 */
	protected Valve terminationValve;

	/**
	 * True when started.
	 */
	protected boolean started;

	/**
	 * Logging.
	 */	
	private static Logger logger = Logger.getLogger("Pipeline.java");
	
	/**
	 * Creates an empty pipeline.
	 */
	public Pipeline() {
		super();
	}
	
	/**
	 * Create a new pipeline that belongs to the given stage.
	 * 
	 * @param stage the given stage
	 */
	public Pipeline(Stage stage) {
		super();
		this.stage = stage;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.serviceagent.ei.Staged#getStage()
	 */
	public Stage getStage() {
		return stage;
	}

	/* (non-Javadoc)
	 * @see com.ibm.serviceagent.ei.Staged#setStage(com.ibm.serviceagent.ei.Stage)
	 */
	public void setStage(Stage stage) {
		this.stage = stage;
		
		// set the stage on any valves that are Staged
		Iterator i = valves.iterator();
		while (i.hasNext()) {
			Object o = i.next();
			if (o instanceof Staged) {
				((Staged) o).setStage(stage);
			}
		}
	}
		
	/**
	 * Adds a valve to the pipe.
	 * 
	 * @param valve the valve to add
	 */
	public synchronized void addValve(Valve valve) {
		
		// start valve...
		if (started) {
			// A valve that fails to start is not added, and the failure is only logged.
			try {
				LifecycleHelper.start(valve);
			} catch (Exception e) {
				logger.fine("Error starting valve! " + valve);
				return;
			}
		}

		// add valve
		valves.add(valve);
		
		// set stage
		if (valve instanceof Staged) {
			((Staged) valve).setStage(stage);
		}
	}

	/**
	 * Removes a valve from the pipe.
	 * 
	 * @param valve the valve to remove
	 */
	public synchronized void removeValve(Valve valve) {
		// Stopping and unstaging happen only if the valve was actually in the list.
		if (valves.remove(valve)) {
			if (started) {
				try {
					LifecycleHelper.stop(valve);
				} catch (Exception e) {
					logger.fine("Error stopping valve! " + valve);
				}
			}

			try {
				if (valve instanceof Staged) {
					((Staged) valve).setStage(null);
				}
			} catch (Throwable t) {
				logger.fine("Error set the stage on valve! " + valve);
			}
		}
	}
		
	/**
	 * Returns the array of valve objects in the pipeline between the basic
	 * pipeline valve and the pipeline termination valve.
	 */
	public Valve[] getValves() {
		return (Valve[]) valves.toArray(new Valve[valves.size()]);
	}
	
	/**
	 * Sets the valve that will be invoked at the end of all valves.
	 */
	public void setTerminationValve(Valve valve) {
		// if the new one is the one we have then return
		if (terminationValve == valve) return;

		// stop the old valve
		if (started) {
			try {
				LifecycleHelper.stop(terminationValve);
			} catch (Exception e) {
				logger.fine("Error stopping valve! " + terminationValve);
			}
		}
		
		// The outgoing valve is given the current stage, not null, so it keeps its stage reference
		// after replacement.
		if (terminationValve instanceof Staged) {
			((Staged) terminationValve).setStage(stage);
		}

		// set the valve to null in case there is a problem in starting
		// the new valve ... so no one else gets the old valve.		
		terminationValve = null;
		
		// start valve...
		if (started) {
			try {
				LifecycleHelper.start(valve);
			} catch (Exception e) {
				logger.fine("Error starting valve! " + valve);
				return;
			}
		}

		// set the termination valve
		if (valve instanceof Staged) {
			((Staged) valve).setStage(stage);
		}
		terminationValve = valve;
	}

	/**
	 * Returns the termination valve.
	 * 
	 * @return the termination valve
	 */
	public Valve getTerminationValve() {
		return terminationValve;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.serviceagent.ei.Valve#invoke(com.ibm.serviceagent.ei.MessageContext, com.ibm.serviceagent.ei.FlowCursor)
	 */
	public void invoke(MessageContext mctx, FlowCursor cursor) throws ServiceFault {
		Iterator iter;
		synchronized (this) {
			// Iterating a snapshot lets valves be added or removed during a message without
			// ConcurrentModificationException; changes apply to the next message only.
			List copy = new ArrayList(valves);
			iter = copy.iterator();
		}
		new StandardFlow(iter, cursor).invokeNext(mctx);
	}


	/**
	 * Used to request that the pipeline be initialized; does nothing
	 * if it is already started.
	 * 
	 * @throws Exception if the pipeline cannot be initialized
	 */
    public synchronized void start() throws Exception {

        if (started) {
            return;
        }

		// start each valve in sequence
		LifecycleHelper.start(valves);

		// start the termination valve
		LifecycleHelper.start(terminationValve);

		// we have now started
		started = true;		
    }

	/**
	 * Used to request that the pipeline be de-initialized; does nothing
	 * if it is not started.
	 */
    public synchronized void stop() {

        if (!started) {
            return;
        }

		// stop each valve in sequence
		LifecycleHelper.stop(valves);
		
		// stop the termination valve
		LifecycleHelper.stop(terminationValve);

		// no more started
		started = false;		
    }

	/**
	 * The implementation of the next cursor for the pipeline.
	 */
	protected class StandardFlow implements FlowCursor {
		
		/**
		 * Set to true once the termination valve has been invoked.
		 */
		boolean terminated = false;
		
		/**
		 * The parent iterator.
		 */
		Iterator iter;
		
		/**
		 * The parent cursor if this iterator is a child.
		 */
		FlowCursor cursor;

		/**
		 * The iterator parameter is used to walk the list of valves
		 * in the pipeline.
		 * 
		 * @param iter the list of valves to process
		 * @param cursor allows the referencing of a parent cursor
		 */
		public StandardFlow(Iterator iter, FlowCursor cursor) {
			this.iter = iter;
			this.cursor = cursor;
		}

		/* (non-Javadoc)
		 * @see com.ibm.serviceagent.ei.FlowCursor#invokeNext(com.ibm.serviceagent.ei.MessageContext)
		 */
		public void invokeNext(MessageContext ctx) throws ServiceFault {
			// invokes the next valve in the iterator and recusively
			// calls ourselves on each invoke
			if (iter.hasNext()) {
				((Valve) iter.next()).invoke(ctx, this);
			} else 
            if (!terminated && (terminationValve != null)) {
				terminated = true;
				terminationValve.invoke(ctx, cursor);
			} else {
				// we are done with the iterator so its time for 
				// down the parent flow, if there is one
				cursor.invokeNext(ctx);
			}
		}
	}

	static final long serialVersionUID = 10000L;

}
