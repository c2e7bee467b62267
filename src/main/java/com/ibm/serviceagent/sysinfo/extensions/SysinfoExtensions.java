package com.ibm.serviceagent.sysinfo.extensions;

import com.ibm.serviceagent.extension.SaExtensionBroker;
import com.ibm.serviceagent.sysinfo.SystemInfoProvider;

import java.util.Collection;
import java.util.logging.Logger;

public class SysinfoExtensions {

	private static final String COPYRIGHT = "(C) Copyright Example Corp. 2004.";
	
    public static final String SYSINFO_PROVIDER_XPID = "sysinfo.SystemInfoProvider";

    /**
     * The {@link SystemInfoProvider} with the highest ranking is returned.
     * 
     * @return {@link SystemInfoProvider}
     */
    public static SystemInfoProvider getProvider(){
        // Returns whatever the broker picks as highest ranked for this extension point; the cast
        // fails if a registered instance does not implement SystemInfoProvider.
        return (SystemInfoProvider) SaExtensionBroker.getHighestRankedExtensionInstance(SysinfoExtensions.SYSINFO_PROVIDER_XPID);
    }

    /**
     *  Retrieve  {@link SystemInfoProvider} impl's.
     *  
     *  @return array of {@link SystemInfoProvider}
     */
    public static SystemInfoProvider[] getProviders(){

        Collection c = SaExtensionBroker.getExtensionInstances(SysinfoExtensions.SYSINFO_PROVIDER_XPID);
        // Passing a correctly sized typed array makes toArray return a SystemInfoProvider[] so the
        // cast holds; an empty collection gives a zero-length array.
        return (SystemInfoProvider[]) c.toArray(new SystemInfoProvider[c.size()]);
	}
	
	private static Logger logger = Logger.getLogger("EnrollmentExtensions");

	 /**
     * Serial version UID
     */
    static final long serialVersionUID = 10000L;
	
}
