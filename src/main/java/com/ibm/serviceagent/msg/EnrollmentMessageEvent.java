/*
 * Carries EnrollmentMessageData to event listeners; EnrollmentCompleteMessage fires it through
 * MessageEventSupport.fireEnrollmentComplete when an enrollment completes as an OEM transaction.
 */
package com.ibm.serviceagent.msg;

public class EnrollmentMessageEvent extends MessageEvent {
	
	private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004."; //$NON-NLS-1$
	
	// Encapsulated message data
	protected EnrollmentMessageData data;
	
	// Whether or not this message is a failed enrollment message
	protected boolean enrollmentFailure;
	
	
	static final long serialVersionUID = 10000L;
	
	/**
	 * The data also goes to the superclass but is kept typed here, so no cast is needed;
	 * enrollmentFailure stays false unless set.
	 */
	public EnrollmentMessageEvent(EnrollmentMessageData data) {
		super(data);
		this.data = data;
	}

	public EnrollmentMessageData getEnrollmentMessageData() {
		return data;
	}
	
	public boolean isEnrollmentFailure() {
		return enrollmentFailure;
	}

	public void setEnrollmentFailure(boolean enrollmentFailure) {
		this.enrollmentFailure = enrollmentFailure;
	}
	
	
}
