package com.ibm.serviceagent.sacomm.net.actions;

import java.io.Serializable;

/**
 * Holds the result of the invocation of an action. Contains
 * status information about the action request, as well as any
 * action specific data.
 *
 */
public class ActionResponse 
	implements Serializable
{
	// Static constants.
	public static final int ACTION_SUCCESSFUL = 1;
	/**
	 * isSuccess treats every status except ACTION_SUCCESSFUL as failure, including values other
	 * than these two.
	 */
	public static final int ACTION_FAILED = 2;
	static final long serialVersionUID = 10000;

	// Private members.
	private int actionStatus;
	private Object data;
	
	/**
	 * Construct a successful response without data.
	 */	
	public ActionResponse ()
	{
		// A default response reports success with null data.
		this(ACTION_SUCCESSFUL,null);
	}
	public ActionResponse (int status)
	{
		this(status,null);
	}
	public ActionResponse (int status, Object data)
	{
		this.actionStatus = status;
		// Serialized back to the caller, so data should be serializable.
		this.data = data;
	}
		
	// Public methods.
	public int getActionStatus ( ) { return actionStatus; }
	public void setActionStatus ( int status ) { this.actionStatus = status; }
	
	public Object getData ( ) { return data; }
	public void setData ( Object data ) { this.data = data; }
	
	public boolean isSuccess ( )
	{
		return (actionStatus == ACTION_SUCCESSFUL);
	}
	
	public String toString ( )
	{
		return (
				"Status : " + (isSuccess() ? "SUCCESS" : "FAILURE") + 
				" data: " + (data != null ? data.toString() : "null")
				);		
	}	
}
