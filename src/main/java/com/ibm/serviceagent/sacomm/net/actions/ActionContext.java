package com.ibm.serviceagent.sacomm.net.actions;

/**
 * Holds everything known about an Action, including the
 * Action request data and the resultant response.
 * 
 */
public class ActionContext 
{
	/**
	 * Per-invocation state passed to an ActionHandler. The handler fills in the response.
	 */
	private static final String COPYRIGHT = 
		"(C) Copyright Example Corp. 2004.";
		
	// Private data.
	private ActionRequest request;
	/**
	 * Stays null until a handler calls setResponse.
	 */
	private ActionResponse response;
	
	// If invoked remotely.
	private String clientHost;
	/**
	 * Meaningful only when clientHost has been set for a remote invocation.
	 */
	private boolean clientLocal;
	
	
	/**
	 * Leaves both request and response null.
	 */
	public ActionContext ( ) { }
	
	/**
	 * Construct given a handle to the action's request object.
	 * 
	 * @param request
	 */
	public ActionContext ( ActionRequest request )
	{
		this.request = request;
	}
	
	
	// Public methods.
	
	/**
	 * Returns the request object.
	 * 
	 * @return
	 */
	public ActionRequest getRequest ( ) { return request; }
	
	/**
	 * Returns the response object.
	 * 
	 * @return
	 */
	public ActionResponse getResponse ( ) { return response; }
	
	/**
	 * Set the request object.
	 * 
	 * @param request
	 */
	public void setRequest ( ActionRequest request ) { this.request = request; }
	
	/**
	 * Set the response object.
	 * 
	 * @param response
	 */
	public void setResponse ( ActionResponse response ) { this.response = response; }

	public String getClientHost()
	{
		return clientHost;
	}
	/**
	 * @param clientHost The client host to set.
	 */
	public void setClientHost(String clientHost)
	{
		this.clientHost = clientHost;
	}
	/**
	 * @return Returns the local.
	 */
	public boolean isClientLocal()
	{
		return clientLocal;
	}
	/**
	 * @param local The local to set.
	 */
	public void setClientLocal(boolean local)
	{
		this.clientLocal = local;
	}
}
