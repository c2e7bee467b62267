package com.ibm.serviceagent.msg;

public class AlertMessageEvent extends MessageEvent {

	private static final String COPYRIGHT = "(C) Copyright Example Corp. 2004.";
	protected AlertMessageData data;
	protected boolean alertFailure;
	
	/** Serial version ID for this class */
	static final long serialVersionUID = 10000;

	
	public AlertMessageEvent( AlertMessageData data ) {
		super( data );
		this.data = data;
		// Events start as not failed; a listener may mark one with setAlertFailure.
		this.alertFailure = false;
	}
	
	public AlertMessageData getAlertMessageData() {
		return data;
	}


	/**
	 * @return Returns the alertFailure.
	 */
	public boolean isAlertFailure() {
		return alertFailure;
	}
	/**
	 * @param alertFailure The alertFailure to set.
	 */
	public void setAlertFailure(boolean alertFailure) {
		this.alertFailure = alertFailure;
	}
}
