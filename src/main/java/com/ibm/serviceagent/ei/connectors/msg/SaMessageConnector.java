/*
 * Hooks this connector into the shared MessageEventSupport instance so that it receives service
 * agent alert and enrollment completion events. start registers it as a listener and stop removes
 * it, so events reach the callbacks only between those two calls. Each callback builds a fresh
 * MessageContext stamped with this connector's transport name.
 */
package com.ibm.serviceagent.ei.connectors.msg;

import com.ibm.serviceagent.ei.MessageContext;
import com.ibm.serviceagent.ei.core.ConnectorBase;
import com.ibm.serviceagent.lifecycle.Lifecycle;
import com.ibm.serviceagent.msg.AlertMessageEvent;
import com.ibm.serviceagent.msg.EnrollmentMessageEvent;
import com.ibm.serviceagent.msg.MessageEventSupport;
import com.ibm.serviceagent.msg.MessageListener;

import java.util.logging.Logger;

/**
 * Connector that listens for service agent message events.
 */
public class SaMessageConnector extends ConnectorBase implements Lifecycle, MessageListener {

	/**
	 * Logging.
	 */	
	private static Logger logger = Logger.getLogger("SaMessageConnector");

	public SaMessageConnector() {
		logger.finer("Creating SaMessageConnector!");
		// The callbacks stamp this name on their contexts, and EngineBase.process looks up a
		// transport stage under it, falling back to the global pipeline when no such stage is
		// registered.
		setTransportName("SaMessage");
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.serviceagent.lifecycle.Lifecycle#start()
	 */
	public void start() throws Exception {
		// start ourselves
		logger.finer("Starting SaMessageConnector!");
		// register
		MessageEventSupport.instance().addListener(this);
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.serviceagent.lifecycle.Lifecycle#stop()
	 */
	public void stop() {
		// unregister
		MessageEventSupport.instance().removeListener(this);
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.serviceagent.msg.MessageListener#alertComplete(com.ibm.serviceagent.msg.AlertMessageEvent)
	 */
	public void alertComplete(AlertMessageEvent e) {
		// A new context is created for each event, so no state is shared between events.
		MessageContext mctx = new MessageContext();
		mctx.setTransportName(getTransportName());
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.serviceagent.msg.MessageListener#enrollmentComplete(com.ibm.serviceagent.msg.EnrollmentMessageEvent)
	 */
	public void enrollmentComplete(EnrollmentMessageEvent e) {
		MessageContext mctx = new MessageContext();
		mctx.setTransportName(getTransportName());
	}
		
	static final long serialVersionUID = 10000L;	

}
