package com.ibm.serviceagent.sacomm.dt;

import com.ibm.serviceagent.sacomm.net.SaSubSystem;

/**
 * Service Agent Data Tunnel subsystem.
 * Interface visible within the scope of SA for internal communication.
 */

public interface DtSubSystem extends SaSubSystem {
}
