package com.ibm.serviceagent.sacomm.da;

import com.ibm.serviceagent.sacomm.net.SaSubSystem;

/**
 * This interface defines the services provided by the communicator 
 * for the Directory Agent.
 */
public interface DaSubSystem extends SaSubSystem
{
}
