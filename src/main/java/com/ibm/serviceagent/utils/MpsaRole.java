package com.ibm.serviceagent.utils;

import com.ibm.serviceagent.controlfiles.StaticControlFile;
import com.ibm.serviceagent.exceptions.SaDataFormatException;

import java.io.Serializable;

/**
 * <pre>
 * Utility class to discover the current role or roles assumed by this
 * Service Agent instantiation.  It returns an int indicating what this
 * agent will do.  If the role cannot be read, the role is BAD.
 * </pre>
 */
public class MpsaRole extends StaticControlFile implements SaConstants, Serializable {

    private static final String COPYRIGHT = "(C) Copyright Sample Vendor 2004.";

    private static final int BAD = 0;
	private static final int DA_INT = 1;
	private static final int DF_INT = 2;
	private static final int DT_INT = 3;
	private static final int DADF_INT = 4;
	private static final int DFDT_INT = 5;
	private static final int DADFDT_INT = 6;
	/**
	 * Distinct from BAD: it is returned only when the file holds "UninitializedAndRequired".
	 */
	private static final int UNINITIALIZED = 7;

	private String subsystems;

	static final long serialVersionUID = 10000L;

    private MpsaRole() throws Exception {
    }

    /**
     * <PRE>
     * Constructs a MpsaRole file object.
     * <PRE>
     * @param fileName  String The name of the control file
     * @param validate  boolean Whether or not to validate the file for syntax errors
     */
    private MpsaRole(String fileName, boolean validate) throws Exception {
        super(fileName, validate);
    }


    /**
     * <pre>
     * Returns the int indicating the current role as a number.
     * </pre>
     * @return DA_INT, DF_INT, DT_INT, a combination, UNINITIALIZED or BAD.
     */
    public static int role() {
        try {
            // The no-arg constructor does not load the control file here, so subsystems stays
            // null; the equals call throws and the catch returns BAD.
            MpsaRole mr = new MpsaRole();
            if (mr.subsystems.equals("DA")) {
                return DA_INT;
            } 
            if (mr.subsystems.equals("DF")) {
                return DF_INT;
            } 
            if (mr.subsystems.equals("DT")) {
                return DT_INT;
            } 
            if (mr.subsystems.equals("DADF")) {
                return DADF_INT;
            }
            if (mr.subsystems.equals("DFDT")) {
                return DFDT_INT;
            }
            if (mr.subsystems.equals("DADFDT")) {
                return DADFDT_INT;
            }
            if (mr.subsystems.equals("UninitializedAndRequired")) {
                return UNINITIALIZED;
            }
            return BAD;
        } catch (Exception e) {
            return BAD;
        }
    }

    /**
     * <pre>
     * Returns the String indicating the current role as read from the
     * role control file.
     * </pre>
     * @return the roles (DA, DF, or DADF), or "BAD" on error
     */
    public static String roleString() {
        try {
            // With the no-arg constructor this may return null rather than "BAD", since subsystems
            // is never set.
            return new MpsaRole().getSubsystems();
        } catch (Exception e) {
            return "BAD";
        }
    }

    /**
     * <pre>
     * Determines if the designated subsystem should run.
     * </pre>
     * @param role the subsystem that should run
     * @return <code>true</code> if the subsystem should run else
     *         <code>false</code>
     */
    public static boolean shouldRun(String role) {

        // Throws NullPointerException for a null role.
        String runOnSubsystem = role.trim().toUpperCase();        
        
        // Run under all conditions (role file or not)
        if ("ALL".equalsIgnoreCase(runOnSubsystem)) {
        	return true;
        }
        // Run if this agent is DA and DA is requested
        if (isDa() && (runOnSubsystem.indexOf("DA") != -1)) {
            return true;
        }
        if (isDf() && (runOnSubsystem.indexOf("DF") != -1)) {
            return true;
        }
        if (isDt() && (runOnSubsystem.indexOf("DT") != -1)) {
            return true;
        }
        return false;
    }

    /**
     * <pre>
     * Determines if this agent should be the DA role.
     * </pre>
     * @return <code>true</code> if this agent is the Data Acquisition role
     */
    public static boolean isDa() {

    	// Each call builds a new MpsaRole, so the role is looked up again every time instead of
    	// being cached.
    	switch (role()) {
			case DA_INT:
			case DADF_INT:
			case DADFDT_INT:
				return true;
			default:
				return false;
    	}
    }

    /**
     * <pre>
     * Determines if this agent should be the DF role.
     * </pre>
     * @return <code>true</code> if this agent is DF.
     */
    public static boolean isDf() {
    	
        switch (role()) { 
        	case DF_INT:
        	case DFDT_INT:
			case DADF_INT:
			case DADFDT_INT:
				return true;
			default:
				return false;
		}
    }
    
    public static boolean isDt() {
   
    	switch(role()){
    		case DT_INT:
    		case DFDT_INT:
    		case DADFDT_INT:
    			return true;
			default:
				return false;
    	}
    }
    

    /**
     * Accepts only the six listed combinations, so "UninitializedAndRequired" can never be stored
     * through this setter.
     */
    public void setSubsystems(String subsystems) throws SaDataFormatException {        
        
    	// Add any subsystem combinations here
        if (subsystems.equals("DA") 
        	|| subsystems.equals("DF")
        	|| subsystems.equals("DT")
        	|| subsystems.equals("DADF")	
        	|| subsystems.equals("DFDT")	
        	|| subsystems.equals("DADFDT")) {
            this.subsystems=subsystems;
        } 
        else {
            throw new SaDataFormatException("Invalid subsystem type " + subsystems);
        }
    }
    
    public String getSubsystems() {
        return subsystems;
    }
}
