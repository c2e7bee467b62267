package com.ibm.serviceagent.snmp;

/**
 * This class implements a serviceable alert descriptor. 
 *
 */

public class SnmpAlertItem {

    private String type;
    private String entrepriseOID;
    private String genericTrapID;
    private String specificTrapID;
    private String description;

    /**
     * SnmpAlertItem constructor.
     * @param String type, the type of the Alert
     */
    public SnmpAlertItem(String type){
        // Passing only a type leaves all four criteria null, to be set later through the setters,
        // so only the type is checked here.
        if (type == null){
            throw new IllegalArgumentException("Alert Type cannot be null");
        }
        this.type = type;
    }
    
    /**
     * SnmpAlertItem constructor.
     * @param String type, the type of the Alert
     * @param String eOID, the OID id SNMP Trap received. 
     * @param String genTrapID, the generic Trap ID of the SNMP Trap received.
     * @param String specTrapID, the specific Trap ID of the SNMP Trap received.
     * @param String desc, human readable description of the ServiceableAlert item.   
     */
    public SnmpAlertItem(String type, String eOID, String genTrapID, String specTrapID, String desc){
        this.type = type;
        this.entrepriseOID = eOID;
        this.genericTrapID = genTrapID;
        this.specificTrapID = specTrapID;
        this.description = desc;
        // Validation runs after every field is set, so this constructor rejects a missing type or
        // an item with no match criteria; the setters below do not re-check, so an item can later
        // be left with all four fields null.
        checkValidity();
     }

    
    private void checkValidity() {
        if (this.type == null){
            throw new IllegalArgumentException("Alert Type cannot be null");
        }
        // The description counts as a criterion here, so an item with only a description passes,
        // even though it would then match every complete trap.
        if (this.entrepriseOID == null && this.genericTrapID == null 
            &&  this.specificTrapID == null && description == null){
            throw new IllegalArgumentException("Invalid AlertItem descriptor " + type);
            
        }
    }

    /**
     * boolean match(String eOID, String genTrapID, String specTrapID)
     * 
     * @param String eOID, the OID id SNMP Trap received. 
     * @param String genTrapID, the generic Trap ID of the SNMP Trap received.
     * @param String specTrapID, the specific Trap ID of the SNMP Trap received.
     *
     * match() checks whether the given trap values match this descriptor.
     * All three values must be given; a null descriptor value matches anything.
     */
    public boolean match(String eOID, String genTrapID, String specTrapID){
        
        // A trap missing any of the three values never matches, even a descriptor whose matching
        // field is null.
        if (eOID != null && genTrapID != null && specTrapID != null){
            boolean eOIDmatch = propMatch(eOID, this.entrepriseOID);
            boolean getTrapIDmatch = propMatch(genTrapID, this.genericTrapID);
            boolean specTrapIDmatch = propMatch(specTrapID, this.specificTrapID);
	
            // A null descriptor field acts as a wildcard: a descriptor with only a genericTrapID
            // of "6" matches any enterprise OID and any specific ID, as long as the trap's generic
            // ID is "6".
            return eOIDmatch && getTrapIDmatch && specTrapIDmatch;
        } 
	else {
            return false;
        }      
    }

    /**
     * propMatch
     * 
     * search string matches an item matching string if
     * it is equal or if either string is null.
     *
     */
    private boolean propMatch(String prop1, String prop2){
        // Either side being null counts as a match. Otherwise the comparison is exact and case
        // sensitive, so "6" and " 6" differ.
        if (prop1 != null && prop2 != null){
            return prop1.equals(prop2);
        } else {
            return true;
        }
    }





    /**
     * The human readable description of serviceable alert item.
     * @return Returns the description.
     */
    public String getDescription() {
        return description;
    }
    /**
     * Sets the human readable description of serviceable alert item.
     * @param description The description to set.
     */
    public void setDescription(String description) {
        this.description = description;
    }
    /**
     * The OID id SNMP Trap received.  
     * @return Returns the entrepriseOID.
     */
    public String getEntrepriseOID() {
        return entrepriseOID;
    }
    /**
     * Sets the OID id SNMP Trap received.  
     * @param entrepriseOID The entrepriseOID to set.
     */
    public void setEntrepriseOID(String entrepriseOID) {
        this.entrepriseOID = entrepriseOID;
    }
    /**
     * The generic Trap ID of the SNMP Trap received.
     * @return Returns the genericTrapID.
     */
    public String getGenericTrapID() {
        return genericTrapID;
    }
    /**
     * Sets the generic Trap ID of the SNMP Trap received.
     * @param genericTrapID The genericTrapID to set.
     */
    public void setGenericTrapID(String genericTrapID) {
        this.genericTrapID = genericTrapID;
    }
    /**
     * The specific Trap ID of the SNMP Trap received.
     * @return Returns the specificTrapID.
     */
    public String getSpecificTrapID() {
        return specificTrapID;
    }
    /**
     * Sets the specific Trap ID of the SNMP Trap received.
     * @param specificTrapID The specificTrapID to set.
     */
    public void setSpecificTrapID(String specificTrapID) {
        this.specificTrapID = specificTrapID;
    }
    /**
     * @return Returns the type.
     */
    public String getType() {
        return type;
    }
    /**
     * Sets the type.
     * @param type The type to set.
     */
    public void setType(String type) {
        this.type = type;
    }
}
