package com.ibm.serviceagent.oem;

import com.ibm.serviceagent.dt.SaEnrollmentData;
import com.ibm.serviceagent.msg.EnrollmentMessageData;
import com.ibm.serviceagent.msg.SaMessageData;

/**
 * This is the main API for an OEM Application to invoke the MPSA to perform
 * some action, such as enrolling a system (machine) or submitting a
 * service request for a particular object in a system.
 *
 */
public interface OemApplicationLiaison
{
    /**
     * Callback interface the OEM application implements; the MPSA reports enrollment and request
     * progress through it.
     */
    public String getName();
	public void enrollmentSubmitted( OemSystem sys, SaEnrollmentData enrollmentData );
	public void enrollmentUpdate( OemSystem sys, EnrollmentMessageData enrollmentData );
	/**
	 * Called with the exception that stopped enrollment of the given system.
	 */
	public void enrollmentFailed( OemSystem sys, Exception ex );
    public void enrollmentDataInit( SaEnrollmentData enrollmentData, OemSystem sys );
    public void requestQueued( OemRequest request );
	public void requestSubmitted( OemRequest request, SaMessageData msgData );
	public void requestCompleted( OemRequest request, SaMessageData msgData );
	/**
	 * Called with the exception that stopped the request.
	 */
	public void requestFailed( OemRequest request, Exception ex );
	public void requestDataInit( SaMessageData requestData, OemRequest request );

}
