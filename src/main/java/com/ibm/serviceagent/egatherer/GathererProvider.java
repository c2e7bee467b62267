package com.ibm.serviceagent.egatherer;

import com.ibm.serviceagent.exceptions.SaProviderException;
import com.ibm.serviceagent.inventory.InventoryItemData;
import com.ibm.serviceagent.inventory.PolledInventoryProvider;
import com.ibm.serviceagent.sysinfo.SystemInfo;
import com.ibm.serviceagent.sysinfo.SystemInfoProvider;
import com.ibm.serviceagent.utils.Dns;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaLog;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.List;
import java.util.logging.Logger;

/**
 * <p>This class is an implementation of a polled inventory provider
 * and a system info provider.</p>
 * <P>
 * This inventory provider uses the IBM eGatherer probes to
 * obtain inventory information. The eGatherer probe exposes inventory
 * information through the <code>{@link
 * com.ibm.serviceagent.egatherer.GathererExec}</code> class.</P>
 */
public class GathererProvider implements PolledInventoryProvider,
					  SystemInfoProvider {

  private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

  /*
   * The content type of the inventory items produced by the eGatherer
   * probes.
   */
  public static final String PROBE_CONTENT_TYPE = "application/egatherer-probe-xml";

  // The eGatherer probes used to obatin system info
  private static final String[] sysiProbes = {"SYSTEM_SUMMARY"};
  
  // Unknown constant
  private static final String UNKNOWN         = "Unknown";
  
  // The imbeded eGather API
  private GathererExec gexec;

  // Object vars
  private static Logger logger = Logger.getLogger("GathererProvider");


  /**
   * This method initiates an inventory collection and returns the
   * inventory information obtained.  This information is a set of
   * strings in a particular content type.  However, the values
   * collected do not have to be propagated as provided by this
   * method, but this method coupled to <code>{@link
   * #getPublishedInventoryIds()}</code> gives service providers an
   * option to configure what and how inventory information is to be
   * exposed.  Those values may be processed further by their own
   * providers.
   *
   * @return An array of the inventory item data that have been
   * polled.  The array may not have the same number of elements as
   * the array returned by the method <code>{@link
   * #getPublishedInventoryIds()}</code>.
   *
   * @exception SaProviderException Thrown if attempts to poll the
   * inventory information fail.
   */
  public InventoryItemData[] collectInventory()
    throws SaProviderException {
    
    // The published IDs are taken fresh on each call. If the probe list cannot be read, an empty
    // array comes back, so this returns an empty inventory instead of throwing.
    return collectInventory(getPublishedInventoryIds());

  }


  /**
   * This method initiates an inventory collection limited to the
   * specified IDs and returns the inventory information obtained.
   * This information is a set of strings in a particular content
   * type.  However, the values collected do not have to be
   * propagated as provided by this method, but this method coupled
   * to <code>{@link #getPublishedInventoryIds()}</code> gives service
   * providers an option to configure what and how inventory
   * information is to be exposed.  Those values may be processed
   * further by their own providers.
   *
   * @param ids The list of inventory IDs to be polled.
   * 
   * @return An array of the inventory item data that have been
   * polled.  The array may not have the same number of elements as
   * the array returned by the method <code>{@link
   * #getPublishedInventoryIds()}</code>.
   *
   * @exception SaProviderException Thrown if attempts to poll the
   * inventory information fail.
   */
  public InventoryItemData[] collectInventory(String[] ids)
    throws SaProviderException {

    // Every public operation but startProvider and stopProvider checks gexec first. A null gexec
    // means the provider was never started or has been stopped, so the call fails fast instead of
    // hitting a NullPointerException deeper in.
    if(gexec == null) throw new IllegalStateException("Provider not started!");

    // The items
    List inventory = new ArrayList();

    // Loops through all specified probes
    for(int i = 0; i < ids.length; i++) {
      
      // The probe name
      String probe = ids[i];

      // The actual content
      String content = null;

      // Checks for errors
      try {

	// Obtains the inventory
	content = gexec.getInventoryForProbe(probe);

      } catch(Exception e) {

	// Logs the error
	logger.warning("Inventory for probe \""+probe+"\" could not be obtained due to error!"+SaConstants.NL+SaLog.getStackTrace(e));

	// Fails
	throw new SaProviderException("Inventory for probe \""+probe+"\" could not be obtained!");

      }

      // Checks for some content
      if(content != null) inventory.add(new InventoryItemData(probe, content, PROBE_CONTENT_TYPE));

    }

    // Returns the inventory items
    return (InventoryItemData[])inventory.toArray(new InventoryItemData[inventory.size()]);

  }


  /**
   * This method returns the list of strings identifying the
   * inventory, where each string represents a logical inventory type
   * that further can be collected through this service provider.
   * Some service providers may produce inventory values where each of
   * them have unique IDs while others'values may be limited to a
   * single ID.  This method provides a mechanism that lets service
   * providers that are able to identify the list of inventory types
   * they collect by a unique ids.  An ID may identify a list of
   * inventory item values or particular types in the context of the
   * particular service provider.
   *
   * @return The list of all inventory IDs exposed by this inventory
   * provider, or an empty array if no id is exposed.
   */
  public String[] getPublishedInventoryIds(){

    // A failure to list probes is only logged and yields an empty array. Callers therefore cannot
    // tell "no probes" from "listing failed".
    if(gexec == null) throw new IllegalStateException("Provider not started!");

    // Checks for errors
    try {

      // Returns the list of probes
      return gexec.getAvailableProbes();

    } catch(Exception e) {

      // Logs the error and continues
      logger.warning("List of avaiable probes could not be obtained due to error!"+SaConstants.NL+SaLog.getStackTrace(e));

    }

    // Error condition
    return new String[0];

  }


  /**
   * This method display the service provider description. This
   * description is defined by this service provider and might be
   * used for display purposes only.
   *
   * @return The provider description string.
   */
  public String getDescription(){

    // Provider description
    return "IBM eGatherer Inventory Provider";

  }


  /**
   * This method is invoked prior any other method is called. This
   * method is a convenient facility for any work that needs to be
   * done prior any further processing by this provider.
   *
   * @exception SaProviderException  Thrown if any errors happen while starting
   * up which it will prevent this component to be used.
   */
  public void startProvider() throws SaProviderException {

    // Checks if provider already started
    if(gexec != null) {

      // Logs message
      logger.fine("Provider already started!");

    } else {

      // The eGatherer
      GathererExec gx = new GathererExec();
  
      // Checks for errors
      try {
  
	 // Installs driver
	gx.installDriver();
  	
      } catch(Exception e) {
  
	// Logs the error
	logger.warning("eGatherer driver could not be installed due to error!"+SaConstants.NL+SaLog.getStackTrace(e));
  
	// Fails condition
	throw new SaProviderException("eGatherer driver could not be installed!");
  
      }
  
      // Saves the gexec
      gexec = gx;

    }

  }


  /**
   * This method is invoked prior the container stops the use of this
   * provider.  This method is a convenient facility used to free up
   * any resources being held due to the operation of this service
   * provider.
   */
  public void stopProvider() {

    // Checks for gexec
    if(gexec != null) {

      // Checks for errors
      try {

	// Removes driver
	gexec.removeDriver();

      } catch(Exception e) {

	// Logs the error and continues
	logger.fine("eGatherer driver could not be removed due to error!"+SaConstants.NL+SaLog.getStackTrace(e));

      }

    }

    // Removes gexec
    gexec = null;

  }


  /**
   * This method is responsible for creating a SystemInfo instance
   * representing the local system.<P>
   *
   * @return A SystemInfo object representing the local system
   * configuration.
   *
   * @Exception SaProviderException Thrown if system information could
   * not be collected
   */
  public SystemInfo collectSystemInfo()
    throws SaProviderException {

    // The probe content is acquired and parsed before any field is read. A parse failure becomes
    // an SaProviderException carrying only a message, and the stack trace goes to the log alone.
    if(gexec == null) throw new IllegalStateException("Provider not started!");

    // The egather content
    String content = acquireSysInfoContent();

    // Creates engine
    GathererContentEngine engine = new GathererContentEngine();
    // Only the first row of MPSA_SYSTEM_SUMMARY is read. A missing table or an empty table leaves
    // all six results null, which the model/serial check below rejects.
    try {
      engine.loadContent(content);
    } catch(Exception e) {
      logger.warning("Could not process egatherer content!"+SaConstants.NL+SaLog.getStackTrace(e));
      throw new SaProviderException("System info could not be processed!");
    }

    // Starts asking for data
    String[] results = executeQuery(engine, "MPSA_SYSTEM_SUMMARY", new String[]{"SYSTEM_MODEL", "SYSTEM_SERIAL_NUMBER", "SYSTEM_VENDOR", "COMPUTER_NAME", "OS_TYPE", "OS_VERSION"});

    // Logs message
    logger.finer("Raw system info: System model="+results[0]+",Serial="+results[1]+",Manufacturer="+results[2]+",System name="+results[3]+",OS name="+results[4]+",OS version="+results[5]);

    // Checks for bogus values.
    if((results[0] == null) || (results[1] == null)) throw new SaProviderException("System model and serial number could not be obtained!");

    // Processes values as they come
    String model  = results[0]; if(isEmpty(model))  model  = UNKNOWN; else model = model.trim();
    // The vendor is not trimmed, so " IBM " fails the equalsIgnoreCase test below and takes the
    // non-IBM branch.
    String vendor = results[2]; if(isEmpty(vendor)) vendor = UNKNOWN;

    // The model variables
    String machineType  = vendor;
    // For non-IBM vendors the machine type is the vendor name and the model is the whole model
    // string. For IBM, the seven-character model string is split 4+3; for example "8676ABC" gives
    // type "8676" and model "ABC".
    String machineModel = UNKNOWN;

    // Check if we can obtain machine type and model information from the model string
    if("IBM".equalsIgnoreCase(vendor)) {

       // Checks for the usual 7 character type/model form
       if(model.length() == 7) {
	  // Normal case
	  machineType  = model.substring(0, 4);
	  // The split runs on the trimmed model. A string with inner separators such as "8676-ABC" (8
	  // characters) falls through to the cleanup path below.
	  machineModel = model.substring(4);
       } else {

	  // Validates it.
	  if(model.length() != 7) logger.warning("Ill formed machine type/model \""+results[0]+"\"!");

	  // Removes all non-alphanumeric characters
	  String ancModel = removeNonAlphaNumericChars(model);
	  
	  // Checks for length again
	  if(ancModel.length() == 7) {
	    // Normal case
	    machineType  = ancModel.substring(0, 4);
	    // After the non-alphanumerics are stripped, "8676-ABC" becomes "8676ABC" and splits the
	    // same way as the normal case.
	    machineModel = ancModel.substring(4);
	  } else if(ancModel.length() == 4) {
	    // Certain machines have just 4 characters as the machine type
	    machineType  = ancModel.substring(0, 4);
	    // Lower case "x" stands for a 'variable' character, so the
	    // model is filled with placeholders.
	    machineModel = "xxx";
	  } else {
	    // Falls back to the raw model string
	    machineType = model;
	  }

       }


    } else {

      // Default
      machineModel = model;

    }
 
    // Creates info object
    SystemInfo si = new SystemInfo();
    // At this point vendor, machineType and machineModel are never null. Each is either a probe
    // value or UNKNOWN.
    si.setManufacturer(vendor);
    si.setMachineType(machineType);
    si.setMachineModel(machineModel);

    // Checks serial number
    String serial = results[1]; 
    // The null check above guarantees serial is non-null, but a blank serial is still replaced by
    // UNKNOWN rather than stored empty.
    if(isEmpty(serial)) {
      si.setSerialNumber(UNKNOWN);
    } else {
      // Some systems embed spaces in their serial number, those spaces
      // are removed.
      serial = removeSpaceChars(serial);
      si.setSerialNumber(serial);
    }
    
     // Checks system (computer) name
    String name = results[3];
    // The local DNS name is used only when the probe gives none. Any failure to resolve it,
    // including a runtime exception, ends as UNKNOWN.
    if(isEmpty(name)) {
       // Attempts to resolve
       try {
	  name = Dns.getFullyQualifiedLocalHostName();
       } catch(Exception e) {
	  name = UNKNOWN;
       }
    }
    si.setSystemName(name);

    // Checks OS name and version
    String osName = results[4];
    // Fallback order is probe value, then the JVM's os.name property, then UNKNOWN.
    if(isEmpty(osName)) {
       osName = System.getProperty("os.name");
    }
    if(isEmpty(osName)) {
       osName = UNKNOWN;
    }
    si.setOsName(osName);

    String osVer = results[5];
    // Same fallback order as the OS name: probe value, then os.version, then UNKNOWN.
    if(isEmpty(osVer)) {
       osVer = System.getProperty("os.version");
    }
    if(isEmpty(osVer)) {
       osVer = UNKNOWN;
    }
    si.setOsVersion(osVer);

    // Returns object
    return si;

  }


  /**
   * Removes Unicode space separators anywhere in the text, not only at the ends; for example "AB
   * 12 34" becomes "AB1234". A null input returns null.
   */
  private String removeSpaceChars(String txt) {
     if(txt == null) return null;
     StringBuffer sb = new StringBuffer();
     for(int i = 0; i < txt.length(); i++) {
	char c = txt.charAt(i);
	if(!Character.isSpaceChar(c)) sb.append(c);
     }
     return sb.toString().trim();
  }


  /**
   * Keeps only letters and digits, so the trailing trim has nothing left to strip. A null input
   * returns null.
   */
  private String removeNonAlphaNumericChars(String txt) {
     if(txt == null) return null;
     StringBuffer sb = new StringBuffer();
     for(int i = 0; i < txt.length(); i++) {
	char c = txt.charAt(i);
	if(Character.isLetterOrDigit(c)) sb.append(c);
     }
     return sb.toString().trim();
  }


  /**
   * Null and whitespace-only strings both count as empty.
   */
  private boolean isEmpty(String text) {
     if(text == null) return true;
     return text.trim().equals("");
  }


  /**
   * The result array always has selects.length entries. Entries stay null when the table or row is
   * missing, and may be null for individual columns as well.
   */
  private static String[] executeQuery(GathererContentEngine engine, String name, String[] selects) {

    // The results
    String[] results = new String[selects.length];

    // Gets table cursor.
    GathererContentEngine.RowCursor cursor = engine.getTable(name);

    // Only the first row is used
    if((cursor == null) || (!cursor.nextRow())) return results;

    // The row values
    for(int i = 0; i < selects.length; i++) results[i] = cursor.getValue(selects[i]);

    // Returns
    return results;

  }


  /**
   * Each probe's output is written on its own line. The first probe that fails aborts the whole
   * collection and nothing is returned partially.
   */
  private String acquireSysInfoContent() throws SaProviderException {

     logger.finer("Acquiring system info content!");

     // Creates the writer
     StringWriter content = new StringWriter();
     // The autoflush flag only applies to println, and the explicit flush below covers any
     // remaining buffered output.
     PrintWriter  pw      = new PrintWriter(content, true);
     
     // Keeps on looping
     for(int i = 0; i < sysiProbes.length; i++) {
	
	// Checks for errors
	try {
	   
	   // Obtains the inventory
	   pw.println(gexec.getInventoryForProbe(sysiProbes[i]));
	   
	} catch(Exception e) {
	   
	   // Logs the error and fails
	   logger.warning(sysiProbes[i]+" could not be obtained due to error!"+SaConstants.NL+SaLog.getStackTrace(e));
	   
	   // Fails
	   throw new SaProviderException("System info could not be obtained!");
	   
	}

     }

     // Flush
     pw.flush();
     
     // Flushes and results
     return content.toString();

  }


}
