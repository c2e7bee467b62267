package com.ibm.serviceagent.inventory;

import com.ibm.serviceagent.controlfiles.StaticControlFile;

/**
 * This class represents the inventory history.
 */

public class InventoryHistory extends StaticControlFile
{
    /**
     * The inventory sent property.
     */

    private String inventorySent;

    /**
     * The probes sent property.
     */

    private Integer probesSent;

    /**
     * Obtain the inventory sent property.
     *
     * @return The date inventory was sent.
     */

    public String getInventorySent()
    {
        // This is the formatted date string of the last send that sent any probes, and it is null
        // until set.
        return inventorySent;
    }

    /**
     * Sets the inventory sent property.
     *
     * @param is The date inventory was sent.
     */

    public void setInventorySent(String is)
    {
        inventorySent = is;
    }

    /**
     * Obtain the probes sent property.
     *
     * @return The probes sent property.
     */

    public Integer getProbesSent()
    {
        return probesSent;
    }

    /**
     * Set the probes sent property.
     *
     * @param pi The probes sent property.
     */

    public void setProbesSent(Integer pi)
    {
        // This records the count of messages sent in the last non-empty run, not a running total.
        probesSent = pi;
    }

    /**
     * Instantiate an inventory history.
     */

    public InventoryHistory() throws Exception
    {
        super();
    }

    /**
     * Instantiate an inventory history for the specified inventory
     * history file.
     *
     * @param f The file name.
     * @param strict The strictness flag passed to the control file.
     */

    public InventoryHistory(String f,boolean strict) throws Exception
    {
        // This loads the history from the named state file, with the strictness flag passed
        // through unchanged to the control file.
        super(f,strict);
    }

    static final long serialVersionUID = 10000L;
}
