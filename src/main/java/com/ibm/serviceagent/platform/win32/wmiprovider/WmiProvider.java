package com.ibm.serviceagent.platform.win32.wmiprovider;

import com.ibm.serviceagent.controlfiles.Section;
import com.ibm.serviceagent.controlfiles.SectionedControlFile;
import com.ibm.serviceagent.exceptions.SaProviderException;
import com.ibm.serviceagent.exceptions.SymptomProcessingException;
import com.ibm.serviceagent.provider.Symptom;
import com.ibm.serviceagent.provider.SymptomListener;
import com.ibm.serviceagent.provider.SymptomProvider;
import com.ibm.serviceagent.sysinfo.SystemInfo;
import com.ibm.serviceagent.sysinfo.SystemInfoProvider;
import com.ibm.serviceagent.utils.SaLocation;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.Hashtable;
import java.util.Iterator;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * This class represents the symptom provider for Windows.
 * The job of this provider is to register WMI events through
 * the Microsoft COM API and send any interesting events back
 * to the main application. The mapping between the WMI
 * classes, events, and properties that this provider should
 * listen for and the symptom data that it should send back
 * is defined in a file called Wmi.sections located
 * in the location returned by SaLocation.getPropertiesDir()
 * @see com.ibm.serviceagent.utils.SaLocation
 */

public class WmiProvider implements SymptomProvider, Callback, SystemInfoProvider 
{
    private static final String COPYRIGHT = "(C) Copyright Example Vendor 2004.";
    private static final String DESCRIPTION = "WMI Symptom Provider";

    /**
     * This field is overwritten for each handler in startProvider, so it only holds the last
     * handle that was opened. Each handler keeps its own copy.
     */
    private long wbemServicesHandle;
    static {
        try {
            System.loadLibrary(WmiConstants.DLL_NAME);
        } catch (Throwable th) {
            th.printStackTrace();
        }
        // The logger is set in the same block after loading the library, so it is ready even if
        // loading fails.
        logger = Logger.getLogger("WmiProvider");
    }

    /**
     * Constructs a new instance of WmiProvider that expects to get its settings from
     * a file called Wmi.sections in the directory returned by SaLocation.getPropertiesDir().
     * @see com.ibm.serviceagent.utils.SaLocation
     */
    public WmiProvider() {       
        controlFile = new File(SaLocation.getPropertiesDir(), "Wmi.sections");
    }

    /**
     * Constructs a new instance of WmiProvider that expects to get its settings from
     * the file with the path given by cf.
     * @param cf - fully specified path to the file that defines the
     * mapping between the WMI classes, events, and properties that this provider
     * should listen for and the symptom data that it should send back.
     */
    public WmiProvider(String cf) {
        controlFile = new File(cf);
    }

    /**
     * Initializes this provider and all symptom handlers registered by
     * it using the sections in the given control file.
     */
    protected void initialize(java.io.File cfile) throws SaProviderException {
        // A second call would add duplicate handlers, so it is rejected.
        if (initialized) throw new IllegalStateException("Already initailzed!");

        SectionedControlFile control = null;
        try {
            control = new SectionedControlFile(cfile.getCanonicalPath());
        } catch (IOException ex) {
            throw new SaProviderException("Control file \"" + cfile + "\" couldn't be opened!");
        }

        ArrayList sectionList = control.getSectionNames();
        int noOfHandlers = sectionList.size();
        for (int i=0; i < noOfHandlers; i++) {
            String sectionName = (String)sectionList.get(i);
            Section section = control.getSection(sectionName);
            // Sections whose names start with "SystemInfo" feed collectSystemInfo and never become
            // symptom handlers or published IDs.
            if (sectionName.startsWith(WmiConstants.SYSTEM_INFO_PREFIX)) {
                this.systemInfoSections.add(section);
            } else {
                this.publishedItems.add(sectionName);
                // create an instance of the SymptomHandler
                WmiSymptomHandler handler = new WmiSymptomHandler(sectionName, section, this);
                this.symptomHandlers.add(handler);
            }
        }
        // This flag is set only after every section has been processed, so a failed open leaves
        // the provider uninitialized and a later call can try again.
        initialized = true;
    }

    /**
     * Accepts as input a string with the name space value specified, Opens the connection to 
     * WMI server at the specified namespace and returns a pointer for the same. 
     * @param nameSpace namespace qualifier (ex. "root\\cimv2")
     * @return long IWbemServices pointer
     */
    private static native long initializeNative(String nameSpace);


    /**
     * Returns a description of this object. 
     * @return String String containing a description
     */
    public String getDescription() 
    {
        return DESCRIPTION;
    }

    /**
     * Sets the listener. Prior to this method
     * the listener does not have access to the provider.
     * @param listener SymptomListener the listener to set
     */
    public void setSymptomListener(SymptomListener listener)
    {
        symptomListeners.add(listener);
    }

    /**
     * Removes the listener from this object.
     * @param listener SymptomListener The listener
     */
    public void removeSymptomListener(SymptomListener listener) 
    {
        symptomListeners.remove(listener);
    }

    /**
     * This method is called to inform the provider that it is time to begin collecting symptoms and creating
     * <code>Symptom</code> objects that represent the data.
     * The implementation of this class is responsible for monitoring the state of the system (poll)
     * or registering itself as a listener with some external system.
     * The implementation of this method should be close to non-blocking. In other words, spawn a thread and returned. 
     * When a collection mechanism has been established the listener should be notified.
     * @exception SaProviderException - If an unexpected exception occurs
     */
    public void startProvider() throws SaProviderException
    {
        // Initialization is lazy, and it is shared with collectSystemInfo; whichever of the two
        // runs first reads the control file.
        if (!initialized) initialize(controlFile);

        
        WmiSymptomHandler handler = null;
      
      Iterator i = symptomHandlers.iterator();

      while (i.hasNext()) 
      {
         try 
         {
			handler = (WmiSymptomHandler)i.next();
			Section  handlerSection = handler.getSection();
	            		            
             if (handlerSection == null)
                continue;

            String nameSpaceValue = handlerSection.firstValue(WmiConstants.NAMESPACE);
       		       	
		       	// A section without a namespace is logged and skipped rather than stopping the
		       	// whole start-up.
		       	if (nameSpaceValue != null)
            	{
				wbemServicesHandle = initializeNative(nameSpaceValue);
            	}
            	else
            	{
            		throw new SaProviderException(WmiConstants.NAMESPACE_ERROR_MESSAGE + "Processing " + handlerSection.getSectionName());	
				}  
		       logger.fine("Executing the query for " + handlerSection.getSectionName());
		       // Set the wbem handle in the handler
		       handler.setWbemHandle(this.wbemServicesHandle);
		       this.startProviderNative(handler.peer,this.wbemServicesHandle, handler.getQuery());
                       
         } catch (SaProviderException e) {
		    // If the first handler fails, handler has already been assigned by this point, so
		    // getQuery does not throw a NullPointerException.
		    logger.info(e.getMessage() + " for the query " + handler.getQuery());       
	     }
       }
   }

/**
 * Native implementations
 */
    private native void startProviderNative(long eventHandlerPeer, long wbemServices,  String query); 

    /**
	 * This method causes the provider to stop collecting/creating <code>Symptom</code> objects. 
	 * After this call is made, the listener should not be notified of any changes to the
	 * system. In other words, the data pulled should migrate to a <code>null</code> state.
	 * Any non-local data should be freed.
     * <P>
     * The implementation of this method should be close to non-blocking. In other words, spawn a
     * thread and have it perform the actual shutdown, or use so similar mechanism. Monitor threads
     * may be started and removed in the same manner as described in startProvider().
     */
    public void stopProvider()
    {
         //Call native function to release the WMI handles
          Iterator i = symptomHandlers.iterator();

          while (i.hasNext()) 
          {
              WmiSymptomHandler handler = (WmiSymptomHandler)i.next();
              long wsHandle = handler.getWbemHandle();

              // A handle of 0 means this handler was never started, so there is no native
              // subscription to release.
              if (wsHandle != 0)
              {
                  stopProviderNative(handler.peer, wsHandle);	
              }
          }
    }

/**
 * Native implementations
 */
    private native void stopProviderNative(long eventHandlerPeer, long wbemHandle); 

    /**
     * This method should return a list of unique identifiers for the kinds of symptoms that this provider
     * can return. These names should be specific enough to distinguish between all possible symptom types
     * that might arise from the same provider.
     * <br>
     * If this provider is listening to a collection of properties on a task then this method should
     * return the names of the properties.
     * @return String[] String array containing the identification names
     */
    public String[] getPublishedSymptomIds() 
    {
        // The order is not defined, because the items come from a HashSet.
        return (String[]) publishedItems.toArray(new String[publishedItems.size()]);
    }

    /**
     * This method gets called if an external entity requires that a specific subset of symptom IDs
     * be supplied. The provider is free to try to provide only the symptoms listed or all symptoms.
     * This provider ignores the subscription and provides all symptoms.
     */
    public void setSubscribedSymptomIds(Collection subscribedSymptomIds)
    {
    }

    /**
     * This method is called to obtain a <code>SystemInfo</code> object representing information about
     * the system's configuration.
     * @return SystemInfo that represents the system configuration
     * @exception SaProviderException if the control file can't be opened or a section has no namespace
     */
    public SystemInfo collectSystemInfo() throws SaProviderException 
    {
        if (!initialized) initialize(controlFile);        
        
        Section section = null;        
        SystemInfo si = new SystemInfo();
        Hashtable mapping = new Hashtable();
        
        Iterator i = this.systemInfoSections.iterator();
       
        while(i.hasNext()) 
        {        
            section = (Section)i.next();
            
            if(section != null) {     
                 
            	// Retrieve the namespace from the section file            		       	
                String nameSpaceValue = section.firstValue(WmiConstants.NAMESPACE);             
            
                if (nameSpaceValue != null)
                {
                    long wbemServices = initializeNative(nameSpaceValue);
                                                    
                    // Entries of the form "WmiName|KEY" are cut down in place to "WmiName" before
                    // the native query, and mapping records WmiName -> KEY so results can be
                    // renamed.
                    Object[] propertyNames = section.getValues(WmiConstants.PROPERTY).toArray();                                    
                    
                    for (int j = 0; j < propertyNames.length; j++)
                    {
                        int index = 0;
                        String propertyName = (String)propertyNames[j];

                        index = propertyName.indexOf(WmiConstants.DELIMITER);

                        // With index > 0, an entry that starts with "|" or has no "|" is passed on
                        // unchanged and never mapped, so its result is dropped.
                        if (index > 0)
                        {
                        	String key = propertyName.substring(0,index);
                            String value = propertyName.substring(index+1); 
                            
                            if (key != null) 
                            {
                                propertyNames[j] = key.trim();
                                // The mapping key is the untrimmed name while the query uses the
                                // trimmed one; results only match when there is no whitespace
                                // around the name.
                                mapping.put(key,value);
                            }
                        }
                    }
                    
                    // Call to the native method to retrieve properties.
                    String query = section.firstValue(WmiConstants.QUERY);
                    Properties p = collectSystemInfoNative(wbemServices, propertyNames, query);
                        
                    if(p != null) 
                    {
                        Enumeration enumeration = p.propertyNames();                 
                        
                        while (enumeration.hasMoreElements()) 
                        {                   
                            String keyName = (String)enumeration.nextElement();
                            String keyValue = p.getProperty(keyName);     
                            String objectKey = (String)mapping.get(keyName); 

                            if(objectKey != null) 
                            {
                                // MACHINE_TYPE is not set directly. It is stored in
                                // formatedMachineType and written below, after all properties, so
                                // a value derived from MODEL can take its place.
                                if(objectKey.equalsIgnoreCase("MACHINE_TYPE"))
                                    formatMachineType(keyValue);                   
                                
                                else if(objectKey.equalsIgnoreCase("MODEL")) 
                                     si.setProperty("MODEL" , formatModelName(keyValue));                    
                                
                                else    
                                    si.setProperty(objectKey, keyValue);                     					                   
                            }
                        }   
	                    // formatedMachineType lives on the instance, so a value from an earlier
	                    // call or section can carry over into this result.
	                    if(this.formatedMachineType != null)
	                        si.setProperty("MACHINE_TYPE", this.formatedMachineType);
                    }            		                  
                }                           
                else 
                {
			        throw new SaProviderException(WmiConstants.NAMESPACE_ERROR_MESSAGE);
            	}  
            }
        }
        return(si);
    }    

/**
 * Native implementations
 */
    private native Properties collectSystemInfoNative(long wbemServices, Object [] propertyNames, String query); 

    /**
     * This method will isolate the Machine type from the model property.
     * @param machineType Machine type returned
     */
    private void formatMachineType(String machineType)
    {      
        int index1 = machineType.indexOf(WmiConstants.ANGBRAC1);
        int index2 = machineType.indexOf(WmiConstants.ANGBRAC2);
        
        // The check only needs both brackets to exist after position 0. For example, "X [1234]"
        // gives "1234".
        if((index1 > 0) && (index2 > 0))
        {
            this.formatedMachineType = machineType.substring(index1 + 1,index2);       
        }
    }

    /**
     * This method will extract the MODEL property from the model online returned by 
     * Win32_ComputerSystem class.
     * @param modelName model name 
     * @return String extracted model name
     */
    private String formatModelName(String modelName) 
    {
        String extract = modelName.trim();

        int modelNameLength = extract.length();
        // Only a 7-character model is split. For example, "1234ABC" sets the machine type to
        // "1234" and returns "ABC"; any other length returns "".
        if(modelNameLength == 7)
        {
            this.formatedMachineType = extract.substring(0,4);
  
            return(extract.substring(modelNameLength-3));   
        }
        else
            return "";
    }

    /**
     * This method is intended to be used to notify all listeners
     * of a symptom.
     * @param symptom Symptom
     */
    public void notifyListeners(Symptom symptom)
    {
        // Tell listeners about the symptom
        Iterator i = this.symptomListeners.iterator();
        while(i.hasNext())
        {
            // A listener that throws SymptomProcessingException is logged, and the other listeners
            // are still notified.
            try
            {
                SymptomListener listener = (SymptomListener)i.next();
                listener.symptomReceived(symptom);
            } catch(SymptomProcessingException e) {
             logger.fine(e.getMessage());
            }
        }
    }
 
   
    private static Logger logger;

    private HashSet publishedItems = new HashSet();
    private HashSet symptomHandlers = new HashSet();
    private HashSet systemInfoSections = new HashSet();
    private HashSet symptomListeners = new HashSet();
    private String formatedMachineType;
    private boolean initialized;
    private File controlFile;
}
