package com.ibm.serviceagent.ei.core;

import com.ibm.serviceagent.ei.Engine;
import com.ibm.serviceagent.ei.FlowCursor;
import com.ibm.serviceagent.ei.MessageContext;
import com.ibm.serviceagent.ei.NoEndPointException;
import com.ibm.serviceagent.ei.ServiceFault;
import com.ibm.serviceagent.ei.Stage;
import com.ibm.serviceagent.utils.LifecycleHelper;

import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.logging.Logger;

/**
 * A basic Engine implementation.
 */
public abstract class EngineBase extends StageBase implements Engine {

	/**
	 * Logging.
	 */	
	private static Logger logger = Logger.getLogger("StageBase");
	
	/**
	 * The default service name that will be used if the service name
	 * is not specified in the message context.
	 */
	protected String defaultService = null;
	
	/**
	 * Holds the transports.
	 */
	protected Map transports = new HashMap();
	
	public EngineBase() {
		super();
		// The mapper valve runs after every engine valve and resolves the service stage for the
		// message.
		setTerminationValve(new MapperValve());
	}

	/* (non-Javadoc)
	 * @see com.ibm.serviceagent.ei.Engine#getTransport(java.lang.String)
	 */
	public Stage getTransport(String name) {
		return (Stage) transports.get(name);
	}

	/* (non-Javadoc)
	 * @see com.ibm.serviceagent.ei.Engine#getTransportNames()
	 */
	public String[] getTransportNames() {
		Set names = transports.keySet();
		return (String[]) names.toArray(new String[names.size()]);
	}

	/* (non-Javadoc)
	 * @see com.ibm.serviceagent.ei.Engine#addTransport(com.ibm.serviceagent.ei.Stage)
	 */
	public synchronized void addTransport(Stage transport) {
		addStage(transports, transport);
	}

	/* (non-Javadoc)
	 * @see com.ibm.serviceagent.ei.Engine#removeTransport(java.lang.String)
	 */
	public synchronized void removeTransport(String name) {
		removeStage(transports, name);
	}

	/* (non-Javadoc)
	 * @see com.ibm.serviceagent.ei.Engine#getGlobal()
	 */
	public Stage getGlobal() {
		return this;  // the Engine is also the global scope
	}

	/* (non-Javadoc)
	 * @see com.ibm.serviceagent.ei.Engine#process(com.ibm.serviceagent.ei.MessageContext)
	 */
	public void process(MessageContext mctx) throws ServiceFault {
		// set the engine
		mctx.setEngine(this);
		
		// get the transport
		String tn = mctx.getTransportName();
		// Without a transport name neither a transport nor the global pipeline can be chosen.
		if (tn == null) throw new ServiceFault("Transport name is not set!");
		Stage transport = getTransport(tn);

		// An unknown transport name is not an error; the message goes straight to the global
		// stage.
		if (transport == null) {
			// transport not there so invoke the global pipeline
			invoke(mctx, new StandardFlow());
		} else {
			// transport is there so invoke the transport
			transport.invoke(mctx, new OptionalFlow());
		}
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.serviceagent.ei.Stage#map(com.ibm.serviceagent.ei.MessageContext)
	 */
	public Stage map(MessageContext ctx) throws ServiceFault {
	
		// when mapping we get the service name from the context, or we
		// get the default service name from the engine
		String sn = ctx.getServiceName();
		if (sn == null) {
			sn = getDefaultService();
			// Returning null without a service name lets the flow continue to the next cursor,
			// which ends in NoEndPointException.
			if (sn == null) return null;
			ctx.setServiceName(sn);
		}
		
		// now we have the name - get the service
		Stage service = getStage(sn);

		// no service registered under this name -- this is a problem
		if (service == null) {
			// A named but unregistered service is a fault, unlike an unnamed one, so it ends in
			// 500 rather than 404 over HTTP.
			throw new ServiceFault(new StringBuffer().append("Service \"")
				.append(sn).append("\" not found!").toString());
		}
		
		// done
		return service;
	}


	
	/* (non-Javadoc)
	 * @see com.ibm.serviceagent.ei.Engine#createTransport()
	 */
	public Stage createTransport() {
		return new StandardStage();
	}
		
	/**
	 * Returns the default service name used when the message context
	 * does not specify a service name.
	 */
	public String getDefaultService() {
		return defaultService;
	}
	
	/**
	 * Sets the default service name used when the message context
	 * does not specify a service name.
	 */
	public void setDefaultService(String name) {
		defaultService = name;
	}

	/* (non-Javadoc)
	 * @see com.ibm.serviceagent.lifecycle.LifecycleBase#internalStart()
	 */
	protected void internalStart() throws Exception {
		super.internalStart();
		// Transports start after the engine's own stages and are stopped before them in
		// internalStop.
		LifecycleHelper.start(transports.values());
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.serviceagent.lifecycle.LifecycleBase#internalStop()
	 */
	protected void internalStop() {
		try {
		LifecycleHelper.stop(transports.values());
		} catch (Exception e) {
			// Stop errors from transports are printed and swallowed so the engine itself still
			// stops.
			e.printStackTrace();
		}
		super.internalStop();
	}

	/**
	 * Final cursor, reached when no stage resolved a service for the message.
	 */
	class StandardFlow implements FlowCursor {
		/* (non-Javadoc)
		 * @see com.ibm.serviceagent.ei.FlowCursor#invokeNext(com.ibm.serviceagent.ei.MessageContext)
		 */
		public void invokeNext(MessageContext ctx) throws ServiceFault {
			// nothing handled the message, so there is no end point
			throw new NoEndPointException("Service name is not set!");
		}
	}

	/**
	 * Cursor used after a transport stage; continues with the global stage.
	 */
	class OptionalFlow implements FlowCursor {
		/* (non-Javadoc)
		 * @see com.ibm.serviceagent.ei.FlowCursor#invokeNext(com.ibm.serviceagent.ei.MessageContext)
		 */
		public void invokeNext(MessageContext mctx) throws ServiceFault {
			// this is a scenario where the transport exists, but the transport did
			// not resolve the service name. in this case we want to continue
			// and execute the global processing stage because it may 
			// resolve the service name
			invoke(mctx, new StandardFlow());
		}
	}

	static final long serialVersionUID = 10000L;

}
