package com.ibm.serviceagent.snmp;

import com.ibm.serviceagent.controlfiles.StaticControlFile;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaDateTime;

import java.io.File;
import java.io.Serializable;
import java.util.logging.Logger;

/**
 * Settings of the SNMP support:
 * Enabled, ListenAddress, ListenPort, OIDMapping, Alerts
 * and SNMPTimestamp.
 */

public class SnmpSettings extends StaticControlFile 
    implements SaConstants, Serializable
{

    private static final String COPYRIGHT =
	"(C) Copyright IBM Corp. 2004.";

    private Boolean enabled;
    private String listenAddress;
    public String listenPort;
    private String oidMapping;
    private String alerts;
    private String snmpTimestamp;

    /**
     * Default constructor.
     */
    public SnmpSettings() throws Exception {
        super();
    }

     /**
     * Constructor that loads the values in the file with path specified by propertyFileName.
     */
    public SnmpSettings(String propertyFileName, boolean strict) throws Exception {
            super(propertyFileName, strict);
        }


    /**
     * Sets the SNMP timestamp if it is not initialized yet, then checks the values.
     */
    public boolean checkValues() throws Exception {
        // The placeholder timestamp is replaced only for a file that has been loaded. It is
        // written back only when the file is writable; otherwise the new value lives in memory
        // only.
        if(super.isInitialized()) {
            if(getSNMPTimestamp().equals("UninitializedNotRequired")) {
                setSNMPTimestamp(SaDateTime.utcTimeStamp());
                // Save the changed values
                if((new File(getPropertyFileName())).canWrite()) {
                   writeFile();
				}
            }
        }
        // The base class checks run after the timestamp is filled in, so they see the new value.
        return super.checkValues();
    }
    /*
     * Access routines
     */
    /**
	* Returns the enabled attribute.
	*/
    public Boolean getEnabled() {
        return enabled;
    }

    /**
	* Sets the enabled attribute.
	*/
    public void setEnabled(boolean enabled) {
        // Stored as a Boolean so the getter can return null until a value is set.
        this.enabled = new Boolean(enabled);
    }

    /**
	* String containing the listen address attribute.
	*/
    public String getListenAddress() {
        return listenAddress;
    }

    /**
	* Sets the listen address attribute.
	*/
    public void setListenAddress(String listenAddress) {
        this.listenAddress = listenAddress;
        // Each change to a listen or file setting refreshes the timestamp, so it records the last
        // change.
        setSNMPTimestamp(SaDateTime.utcTimeStamp());
    }
    /**
	* String containing the listen port attribute.
	*/
    public String getListenPort() {
        return listenPort;
    }

    /**
	* Sets the listen port attribute.
	*/
    public void setListenPort(String listenPort) {
        this.listenPort = listenPort;
        setSNMPTimestamp(SaDateTime.utcTimeStamp());
    }
    /**
	* String containing the OID Mapping attribute.
	*/
    public String getOidMapping() {
        return oidMapping;
    }

    /**
	* Sets the OID Mapping attribute.
	*/
    public void setOidMapping(String oidMapping) {
        this.oidMapping = oidMapping;
        setSNMPTimestamp(SaDateTime.utcTimeStamp());
    }
    /**
	* String containing the alerts attribute.
	*/
    public String getAlerts() {
        return alerts;
    }

    /**
	* Sets the alerts attribute.
	*/
    public void setAlerts(String alerts) {
        this.alerts = alerts;
        setSNMPTimestamp(SaDateTime.utcTimeStamp());
    }

    /*
     * get/set SNMPTimestamp
     */
    public String getSNMPTimestamp() {
        return snmpTimestamp;
    }

    public void setSNMPTimestamp(String snmpTimestamp) {
        this.snmpTimestamp = snmpTimestamp;
    }

    private static Logger logger = Logger.getLogger("SNMP");
}
