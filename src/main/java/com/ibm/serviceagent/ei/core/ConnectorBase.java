package com.ibm.serviceagent.ei.core;

import com.ibm.serviceagent.ei.Connector;
import com.ibm.serviceagent.ei.Engine;

/**
 * Base class that implements the mimimal Connector interface.
 */
public abstract class ConnectorBase implements Connector {
	
	/**
	 * The name of the transport.
	 */
	protected String transportName;

	/**
	 * The engine this connector resides in.
	 */
	protected Engine engine;
	
	/* (non-Javadoc)
	 * @see com.ibm.serviceagent.ei.Connector#getEngine()
	 */
	public Engine getEngine() {
		// Null until setEngine is called; ServerConnectorBase refuses to start while it is null.
		return engine;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.serviceagent.ei.Connector#setEngine(com.ibm.serviceagent.ei.Engine)
	 */
	public void setEngine(Engine engine) {
		this.engine = engine;
	}
	
	/* (non-Javadoc)
	 * @see com.ibm.serviceagent.ei.Connector#getInfo()
	 */
	public String getInfo() {
		return this.getClass().getName();
	}

	/**
	 * Returns the name of the transport.
	 */
	public String getTransportName() {
		return transportName;
	}
	
	/**
	 * Sets the name of the transport.
	 */
	public void setTransportName(String name) {
		this.transportName = name;
	}
	
	static final long serialVersionUID = 10000L;	

}
