package com.ibm.serviceagent.sacomm.net.actions;

import java.io.Serializable;

/**
 * Holds all information given an action. Includes the 
 * particular action being requested, as well as any additional
 * action specific details.
 *
 */
public class ActionRequest 
	implements Serializable
{
	// Static constants.
	static final long serialVersionUID = 10000;

	// Private members.
	private String actionId;
	/**
	 * Travels with the request over RMI, so it must be serializable. The constructor does not
	 * check this, but setData does.
	 */
	private Object data;
	
	/**
	 * Construct given a valid action id. Starts with no
	 * associated data.
	 * 
	 * @param actionId
	 */
	public ActionRequest ( String actionId )
	{
		this.actionId = actionId;
	}
	
	/**
	 * Construct given a valid action id and action
	 * specific data.
	 * 
	 * @param actionId
	 * @param actionData
	 */	
	public ActionRequest ( String actionId, Object actionData )
	{
		this.actionId = actionId;
		this.data = actionData;
	}
		
	
	// Public methods.
	public String getActionId ( ) { return actionId; }
	public void setActionId ( String actionId ) { this.actionId = actionId; }
	
	public Object getData ( ) { return data; }
	public void setData ( Object data ) 
	{ 
		// instanceof is false for null, so setData(null) also throws.
		if (!(data instanceof Serializable))
			throw new IllegalArgumentException("Must be serializable!");
		this.data = data; 
	}
	
	public String toString ( )
	{
		return (super.toString() + 
				"[" +
				"actionId=" + this.getActionId() + "," +
				"data=" + this.getData()
				);
	}	
}
