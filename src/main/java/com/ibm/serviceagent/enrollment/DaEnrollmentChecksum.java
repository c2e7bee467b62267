/*
 * Control file holding a single value, the stored enrollment checksum under the daChecksum key.
 * DaEnrollment opens it non-strict on EnrollmentChecksum.state in the state directory. It treats
 * UninitializedNotRequired or an unparsable value as no stored checksum, and saves a new value
 * through setField and writeFile.
 */
package com.ibm.serviceagent.enrollment;

import com.ibm.serviceagent.controlfiles.StaticControlFile;

public class DaEnrollmentChecksum extends StaticControlFile
{
	//--------------------------------------------------------------------------
	// Copyright
	//--------------------------------------------------------------------------
	private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

	static final long serialVersionUID = 10000L;


	/**
	 * Starts as null; the accessors here only read and replace this field.
	 */
	private String					daChecksum				=	null;

	//============================================================================
	// constructor
	//============================================================================
	public DaEnrollmentChecksum() throws Exception
	{
		super();
	}

	public DaEnrollmentChecksum(String propertyFileName, boolean strict) throws Exception{
		super(propertyFileName, strict);
	}

	//==============================================================================
	//
	// Setters/Getters
	//
	//==============================================================================

	public String getDaChecksum() {
		return daChecksum;
	}

	public void setDaChecksum(String checksum) {
		this.daChecksum= checksum;
	}
}
