package com.ibm.serviceagent.eligibility;

/**
 * The machine model, type and serial number of a system, matched by
 * EligibilityManager against the eligibility descriptors.
 */
public class SystemDescriptor {
    /**
     * The fields are set only in the constructor and have no setters, so a descriptor never
     * changes. Null arguments are stored as given.
     */
    private String machineModel;
    private String machineType;
    private String serialNumber;

    //constructor
    public SystemDescriptor(String machineModel,
                            String machineType,
                            String serialNumber) {
        this.machineModel = machineModel;
        this.machineType  = machineType;
        this.serialNumber = serialNumber;
    }

    public String getMachineModel() {
        return machineModel;
    }

    public String getMachineType() {
        return machineType;
    }

    public String getSerialNumber() {
        return serialNumber;
    }
}
