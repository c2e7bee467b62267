package com.ibm.serviceagent.genevent;

import com.ibm.serviceagent.errors.SaSymptom;
import com.ibm.serviceagent.exceptions.SaProviderException;
import com.ibm.serviceagent.exceptions.SymptomProcessingException;
import com.ibm.serviceagent.extension.Extended;
import com.ibm.serviceagent.extension.Extension;
import com.ibm.serviceagent.provider.SymptomListener;
import com.ibm.serviceagent.provider.SymptomProvider;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaLog;

import java.util.Date;
import java.util.logging.Logger;

/**
 * Instances of this class are used to process generic events by SA Tool.
 */
public class GenEventSymptomProvider implements SymptomProvider, Extended {
	
	/** copyright message */
	private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";
	
	/** raw value of major severity */
	public static final int SEVERITY_MAJOR 	= 5;
	
	/** tokens used as prefix of fru value if present in event descriptions */
	private static final String FRU_TOKEN 	= "%FRU:";
	/**
	 * Second FRU pattern, used only when FRU_TOKEN is absent.
	 */
	private static final String FRU_TOKEN2 	= "FRU part #";

	/** event type for major+ severity events */
	private static final String IBMESA_Other_MAJOR_EVENT = "IBMESA_Other_MAJOR_EVENT";
	
	/** provider id, taken from extension id */
	private String pid;
	
	/** listener for symptom events, if registered with provider */
	private static SymptomListener listener;
	
	/** flag indicating if this provider is started */
	private static boolean started;
	
	/** debugging logger */
	private static Logger logger = Logger.getLogger("GenEventSymptomProvider");
	
	//	====================
	//        CONSTRUCTORS
	//	====================

	/** Creates new symptom provider object. */
	public GenEventSymptomProvider() {
	}

	//	==================================
	//       EXTENSION INTERFACE IMPL 
	//	==================================
	
	/**
	 * Implements <code>Extended</code> interface.
	 * Initializes this extension and sets pid to extension id.
	 */
	public void init(Extension ex) throws Exception {
		pid = ex.getExtensionId();
	}
	
	//	==================================
	//   Symptom Provider INTERFACE IMPL 
	//	=================================
	
	/**
	 * Implements <code>SymptomProvider</code> interface.
	 */
	public void setSymptomListener(SymptomListener listener){
		logger.fine("Symptom lister was set to \""+listener+"\"!");
		// Writes a static field without holding the class lock that eventReceived and isStarted
		// use.
		GenEventSymptomProvider.listener = listener;
	}

	/**
	 * Returns <code>GenEvent Symptom Provider</code> - default description.
	 * @return GenEvent Symptom Provider
	 */
	public String getDescription(){
		return "GenEvent Symptom Provider";
	}
	
	/**
	 * Returns <code>empty array</code> (this provider has no subscription for events).
	 * @return empty array
	 */
	public String[] getPublishedSymptomIds(){
		return new String[]{};
	}
	
	/**
	 * Implements <code>SymptomProvider#startProvider</code> interface.
	 */
	public void startProvider() throws SaProviderException{
		logger.finer("Symptom provider started!");
		started = true;
	}
	
	/**
	 * Implements <code>SymptomProvider#stopProvider</code> interface.
	 */
	public void stopProvider(){
		logger.finer("Symptom provider stopped!");
		started = false;
	}
	
	//	=============================
	//   STATIC METHODS FOR ACTION
	//	=============================

	/**
	 * Triggered when <code>ActionHandler</code> class receives generic event indication.<br>
	 * Returns false (indicating generic event not submitted) if provider is not started 
	 * (i.e. no java.lang.NullPointerException should be thrown), otherwise returns true if
	 * an SA symptom based on generic event object was submitted.
	 */
	public static synchronized boolean eventReceived(GenEventData data) {
		logger.fine("Event data received: "+data);
		boolean submitted = false;
	    // Type is mandatory, others not
		String type = data.getEventType();
		if (type == null) {
			logger.fine("Missing event type!");
		} else {
		  // Requires both startProvider and a non-null listener; otherwise nothing is submitted.
		  if (isStarted()) {
				
		    // use event type as text if no text is given
		    String text = data.getEventText();
		    if (!isEventTextAvailable(text)) {
		    	text = type;
		    }
				
			// if generic event is present in event configuration, check its severity threshold
			int perceivedSeverity = data.getPerceivedSeverity();
			// A configured type is only dropped when its severity is below the threshold. An
			// unconfigured type is still submitted; it is only logged differently.
			if (GenEventUtils.isAvailableForReporting(type)) {				
				try {
				  int thresholdSeverity = GenEventUtils.getSeverityForEvent(type);
				  // Severity defaults to 0, so command-line events without a file fall below any
				  // positive threshold.
				  if (perceivedSeverity < thresholdSeverity) {
					logger.info(data.getEventType()+" ignored since severity ("+perceivedSeverity+") is less than threshold severity "+thresholdSeverity);
					return false;
				  }
				} catch (Exception ex) {
				  // If the threshold lookup fails, the event is still submitted.
				  logger.severe("Internal Error: "+ex);
				}
			} else {
			  // event not configured, only log it with its severity
			  if(perceivedSeverity >= SEVERITY_MAJOR) {
				logger.info("Major+ severity event "+type+" detected");
			  } else {
				logger.info(type+" detected");
			  }			  			    	  
			}
		    // if Fru not specified, try to retrieve it from event text
		    String fru = data.getFru();
		    if (!isFruAvailable(fru)) {
		    	// The FRU is searched in the resolved text, which may be the type itself.
		    	fru = getFruFromDescription(text);
		    }		    
		    // create symptom
		    SaSymptom sym = new SaSymptom();
			sym.setSymptomId(type);
			sym.setFru(fru);
			sym.setDateDetected(new Date());
			sym.setDescription(text);
			sym.setProviderId(GenEventSymptomProvider.class.getName());
			try {
				// report symptom to listener
				listener.symptomReceived(sym);
				submitted = true;
			} catch (SymptomProcessingException e) {
				logger.warning("Symptom processing failed due to error!"+SaConstants.NL+SaLog.getStackTrace(e));
			}				
		  } else {
			logger.fine("Provider not started!");		  	
		  }
	    }
	    // log submitted data if any
		if(submitted) {
		    logger.fine("Event data submitted: "+data);
		}
		return submitted;
	}
	
	/** Returns true if this provider is started, otherwise false. */
	public static synchronized boolean isStarted() {
		// Both started and a non-null listener are required.
		return started && (listener!=null);
	}
	//	=============================
	//         PRIVATE METHODS 
	//	=============================
	
	/** Returns true if text is neither null nor blank. */
	private static boolean isEventTextAvailable(String text) {
		return text!=null && !"".equals(text.trim());
	}
	
	/** Despite of name evaluates null, empty and "null" constraints and returns result. */
	private static boolean isFruAvailable(String fru) {
	   if (fru == null) {
		return false;
	   }
	   fru = fru.trim();
	   // "null" in any case, as well as blank, counts as no FRU.
	   if ("NULL".equalsIgnoreCase(fru)||"".equals(fru)) {
		return false;
	   }
	   return true;
	}
	
	/** 
	 * Looks for token <code>%FRU:</code> in the supplied description and tries
	 * to extract token which follows it. If token is extracted it is returned,
	 * otherwise returns null.<br>
	 * If <code>%FRU:</code> is not present then "FRU part #" (if exists) is
	 * searched instead.
	 */
    private static String getFruFromDescription(String description) {
    	try {
            if (description == null) {
    	    	return null;
            }
            String fru = null;
            // try to find description assuming "%FRU:I062154" string exists...
            int fruInd = description.indexOf(GenEventSymptomProvider.FRU_TOKEN);
            // "Bad %FRU:I062154!" gives "I062154"; with no '!' the FRU ends at the next '%', and
            // with neither it runs to the end of the text.
            if (fruInd != -1) {
    	    	// fru ends at the first following "!", or if there is none at the first "%"
    	    	int fruEnd = description.indexOf("!", fruInd+GenEventSymptomProvider.FRU_TOKEN.length());
    	    	if (fruEnd == -1) {
    	    		fruEnd = description.indexOf("%", fruInd+GenEventSymptomProvider.FRU_TOKEN.length());
    	    	}
    	    	if (fruEnd == -1) {
    	    		// take what is there
    	    		fru = description.substring(fruInd+GenEventSymptomProvider.FRU_TOKEN.length()).trim();
    	    	} else {
    	    		fru = description.substring(fruInd+GenEventSymptomProvider.FRU_TOKEN.length(), fruEnd).trim();
    	    	}
            } else {
            	// try to find description assuming "FRU part #55H8800 is..."
            	fruInd = description.indexOf(GenEventSymptomProvider.FRU_TOKEN2);
            	if (fruInd == -1) {
            		return null; // Fru not found
            	}
	    	    // "FRU part #55H8800 is bad" gives "55H8800"; the FRU ends at whichever of a ')'
	    	    // or a space comes first after the token.
	    	    int fruEnd = description.indexOf(")", fruInd+GenEventSymptomProvider.FRU_TOKEN2.length());
	    	    int spaceEnd = description.indexOf(" ", fruInd+GenEventSymptomProvider.FRU_TOKEN2.length());
	    	    if (fruEnd == -1 || (spaceEnd != -1 && spaceEnd < fruEnd)) {
	    	    	fruEnd = spaceEnd;
	    	    }
	    	    if (fruEnd == -1) {
	    	    	// take what is there
	    	    	fru = description.substring(fruInd+GenEventSymptomProvider.FRU_TOKEN2.length()).trim();
	    	    } else {
	    	    	fru = description.substring(fruInd+GenEventSymptomProvider.FRU_TOKEN2.length(), fruEnd).trim();
	    	    }        	
            }
            // An empty result counts as not found.
            if (fru != null  &&  fru.length() > 0) {
            	return fru;
            } else {
            	return null; // Fru not found
            }
    	} catch (Exception ex) {
    	   return null;
    	}		
    }  	    

	static final long serialVersionUID = 10000;
}
