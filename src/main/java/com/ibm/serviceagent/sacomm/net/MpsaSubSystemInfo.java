/*
 * Holds identity and descriptive data for one subsystem, keyed by subSysId, the system type
 * followed by the system id. Equality and hashing use only that key, so instances with different
 * os or RMI URL still match. The two shorter constructors leave os, versions and rmiUrl null, and
 * check() stays false until the setters fill them.
 */
package com.ibm.serviceagent.sacomm.net;

import java.io.Serializable;

public class MpsaSubSystemInfo implements Serializable
{
	private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

	private String systemType;
	private String os;
	private String saVersion;
	private String osVersion;
	private String saSystemId;
	private String subSysId;

	// rmi url of the subsystem
	private String rmiUrl;


	public MpsaSubSystemInfo(String SaSystemId_, String SystemType_)
	{
		saSystemId = SaSystemId_;
		systemType = SystemType_;
		// Concatenation with no separator, for example type "AB" and id "123" give "AB123".
		subSysId = new StringBuffer().append(systemType).append(saSystemId).toString();
	}

	// subSysId is the two character system type followed by the system id
	public MpsaSubSystemInfo(String subSysId_)
	{
		subSysId = subSysId_;
		// The id must have at least two characters or substring throws; "AB123" splits into type
		// "AB" and system id "123".
		saSystemId = subSysId_.substring(2);
		systemType = subSysId_.substring(0, 2);
	}


	public MpsaSubSystemInfo(String systemType_, String os_, String saVer_,
						 String osVer_, String id_, String rmi_)
	{
		systemType = systemType_;
		os = os_;
		saVersion = saVer_;
		osVersion = osVer_;
		saSystemId = id_;
		rmiUrl = rmi_;
		subSysId = new StringBuffer().append(systemType).append(saSystemId).toString();
	}


	public boolean equals(Object o)
	{
		// The argument is cast without a type check, so it must be a MpsaSubSystemInfo; only
		// subSysId is compared.
		return subSysId.equals(((MpsaSubSystemInfo)o).getSubSysId());
	}
	
	public int hashCode()
	{
		return subSysId.hashCode();
	}

	public String toString()
	{
		return new StringBuffer().append(subSysId).append(" ( SA_OS=").append(os).append(" SA_VERSION=").append(saVersion).append(" OS_VERSION=").append(osVersion).append(" RMI_URL=").append(rmiUrl).append(")").toString();

	}

	//  @param given sub sys on same platform
	//  @return true if on same host
	public boolean isOnSameSys(MpsaSubSystemInfo other)
	{
		// Ignores the system type, so "AB123" and "CD123" count as the same system.
		return saSystemId.equals(other.getSaSystemId());
	}

	// some basic checks to see this is a valid info, or waiting for more
	// data
	public boolean check()
	{
		if (systemType == null ||
			saSystemId == null ||
			os == null ||
			saVersion == null ||
			osVersion == null ||
			rmiUrl == null )
			return false;
		return true;
	}

	public String getOs()
	{
		return os;
	}
	
	public void setOs(String os)
	{
		this.os=os;
	}

	public String getSaVersion()
	{
		return saVersion;
	}
	
	public void setSaVersion(String saVersion)
	{
		this.saVersion = saVersion;
	}

	public String getOsVersion()
	{
		return osVersion;
	}
	
	public void setOsVersion(String osVersion)
	{
		this.osVersion = osVersion;
	}

	public String getSaSystemId()
	{
		return saSystemId;
	}
	
	public String getSubSysId()
	{
		return subSysId;
	}
	
	public String getSystemType()
	{
		return systemType;
	}

	public String getRmiUrl()
	{
		return rmiUrl;
	}
	
	public void setRmiUrl(String rmi)
	{
		rmiUrl = rmi;
	}

	static final long serialVersionUID = 10000;
}
