package com.ibm.serviceagent.genevent;

import com.ibm.serviceagent.sacomm.commander.DoActionCommand;
import com.ibm.serviceagent.sacomm.net.actions.ActionRequest;
import com.ibm.serviceagent.utils.DataFormatter;
import com.ibm.serviceagent.utils.PropertyHelper;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaLog;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Enumeration;
import java.util.Properties;
import java.util.logging.Logger;

/**
 * Instances of this class are activated by CmdTool to process generic event command requests signaled from some
 * outside tool.
 */
public class GenEventCommand extends DoActionCommand {
	
	/** copyright message */
	private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";
	/** prefix token used to locate creation class name string when CIMOM provides it in EventID property */
	private static final String CREATION_CLASS_PREFIX = "CreationClassName=\"";

	/**
	 * Property keys read from the indication file; EventTime only needs its first 14 characters to
	 * match yyyyMMddHHmmss.
	 */
	private static final String 
		EVENT_ID   = "EventID",
		ALERT_TYPE = "AlertType",
		PERCEIVED_SEVERITY = "PerceivedSeverity",
		EVENT_TIME = "EventTime"; // starts with yyyyMMddHHmmss
		
	// ALERT types as defined by CIM
	private static final int
		ALERT_TYPE_OTHER           		= 1,
		ALERT_TYPE_COMMUNICATIONS  		= 2,
		ALERT_TYPE_QOS             		= 3,
		ALERT_TYPE_PROCESSING      		= 4,
		ALERT_TYPE_DEVICE          		= 5,
		ALERT_TYPE_ENVIRONMENTAL   		= 6,
		ALERT_TYPE_MODELCHANGE     		= 7,
		ALERT_TYPE_SECURITY      		= 8;

	/** debugging logger */
	private static Logger logger = Logger.getLogger("GenEventCommand");

	//	====================
	//        CONSTRUCTORS
	//	====================

	/** Creates new genevent command object. */
	public GenEventCommand() {
	}
	
	// ===================
	//       UNIT TEST
	// ===================	
	/** 
	 * Unit test for this class.<br>
	 * Executes <code>loadIndicationFile<code> method.
	 * 
	 * @param args (ignored)
	 * @throws Exception
	 */
	public static void main(String[] args) throws Exception {
      // Reads a fixed local path, so this only runs where that file exists.
      GenEventCommand gec = new GenEventCommand();
      GenEventData d = gec.loadIndicationFile(new File("c:/temp/indication.txt"));
      System.out.println(d);
	}
	
	//	==================================
	//       SUPERCLASS METHODS TO IMPL 
	//	==================================	
	
	/**
	 * Implements <code>DoActionCommand</code> class.<br>
	 * Creates genevent request data based on CmdTool argument list.<br>
	 * GenEventData object is created and populated based on command line arguments.<p>
	 * If generic event does not contain type argument, or if there are no event parameters
	 * specified at all, help is shown and null is returned, interperted as error by CmdTool.
	 */
	protected ActionRequest getActionRequest(String[] args) {
		GenEventData data = new GenEventData();
		File file = null;
		boolean deleteFile = false;
		// With no arguments at all, help is shown and null is returned, which CmdTool reports as
		// an error.
		if(args.length == 0) {
			showHelp();
			return null;
		}
		for(int i=0; i<args.length; i++) {
			String arg = args[i];
			// A value flag given as the last argument makes args[++i] throw; the catch drops that
			// flag and the loop ends because i is already past the end.
			try {
				if ("-type".equalsIgnoreCase(arg)) {
					// Repeated flags overwrite the earlier value, so the last one wins.
					data.setEventType(args[++i]);
				} else if ("-text".equalsIgnoreCase(arg)) {
					data.setEventText(args[++i]);
				} else if ("-fru".equalsIgnoreCase(arg)) {
					data.setFru(args[++i]);
				} else if ("-file".equalsIgnoreCase(arg)) {
					file = new File(args[++i]);
				} else if ("-delete".equalsIgnoreCase(arg)) {
					deleteFile = true;
				} else if ("-h".equalsIgnoreCase(arg)||"-help".equalsIgnoreCase(arg)) {
					showHelp();
					return null;
				} else {
					// Unknown arguments are only logged and otherwise ignored.
					logger.fine("Unknown argument \""+arg+"\"!");
				}
			} catch (RuntimeException e) {
				// RuntimeException thrown here means arguments like -type -text could not be read
			}
		}
		
		// command arguments read, load file data - if file is specified
		if(file!=null) {
			try {
				// The file replaces the whole data object, so -type, -text and -fru given on the
				// command line are discarded when -file is used.
				data = loadIndicationFile(file);
			} catch (IOException e) {
				logger.warning("Could not load file \""+file+"\" due to error!"+SaConstants.NL+SaLog.getStackTrace(e));
				return null;
			}
			if (deleteFile) {
				// The file is deleted only after a successful load; on a load error the method has
				// already returned and the file is kept. The result of delete is not checked.
				file.delete();
			}
		}
		
		// type is required parameter
		String eventType = data.getEventType();
		// A file whose EventID yields no class also ends here, because loadIndicationFile leaves
		// the type null.
		if (eventType == null) {
			logger.severe("Event type not specified, event not submitted!");
			showHelp();
			return null;
		} 
		// everything is fine, create request
		return new ActionRequest("commander.GenEventAction", data);
	}

	
	//	=============================
	//         PRIVATE SUPPORT 
	//	=============================	

	/**
	 * Displays available command arguments on the console.
	 */
	private void showHelp() {
		System.out.println("Usage: [] indicates optional");
		System.out.println("Genevent -type \"evtype\" [-text \"evtext\"] [-fru \"partnum\"] [-file \"filename\"] [-delete]");
		System.out.println("\t-type \"evtype\"\t\tDot delimited string which specifies the event type.");
		System.out.println("\t-text \"evtext\"\t\tString which describes the event. Default is event type.");
		System.out.println("\t-fru  \"partnum\"\t\tString which identifies the faulty part. Default is empty.");
		System.out.println("\t-file  \"filename\"\t\tName of Java property file which contains indication data.");
		System.out.println("\t-delete\t\tSpecifies Java property file should be deleted after use.");
	}

   /**
    * Loads the data specified in the indication file into <code>GenEvent</code> object.<br>
    * The event type is taken from the CIM class found in the EventID property.
    */
   private GenEventData loadIndicationFile(File file) throws IOException {
      logger.finer("Loading indication file \""+file+"\"!");
	  GenEventData data = new GenEventData();
	  Properties props = PropertyHelper.load(new Properties(), file);
	  logger.finer("Indication file contents: "+props);
	  // derive the event type from the CIM class contained in the event ID
	  String evid = props.getProperty(EVENT_ID, "");	  
      // An EventID of "root/cimv2:IBM_Alert.Key=1" gives "IBM_Alert"; a missing EventID becomes ""
      // and gives "", which is not null, so the type is set to "".
      String ccn = getCimomClass(evid);
	  // Building this string parses EventTime even when FINER logging is off.
	  logger.finer(getEventDetails(ccn, props));
	  if (ccn == null) {
		logger.finer("CIMOM class name could not be determined!");
	  } else {
		data.setEventType(ccn);
	  }
	  
	  // If Description is absent, the class name is used, or "" when there is none.
	  String description = props.getProperty("Description", ccn != null ? ccn : "");
	  // make sure only ASCII is present in description
	  description = ensureAscii(description);
	  data.setEventText(description);

	  // Now all standard properties defined in CIM
	  data.setIndicationIdentifier(props.getProperty("IndicationIdentifier", ""));
	  data.setSystemName(props.getProperty("SystemName", ""));
	  // Missing or non-numeric values fall back to these defaults: AlertType 5 (DEVICE), severity
	  // 0, cause 0, trending 1.
	  data.setAlertType(getIntValue(props.getProperty(ALERT_TYPE), ALERT_TYPE_DEVICE));
	  data.setPerceivedSeverity(getIntValue(props.getProperty(PERCEIVED_SEVERITY), 0));
	  data.setProbableCause(getIntValue(props.getProperty("ProbableCause"), 0));
	  data.setTrending(getIntValue(props.getProperty("Trending"), 1));
	  data.setProviderName(props.getProperty("ProviderName", ""));
	  // A missing or malformed EventTime yields the current time rather than an error.
	  data.setEventTime(parseEventTime(props.getProperty(EVENT_TIME)).getTime());
	  return data;
   }
   
   
   /**
    * Returns integer value from supplied string.
    * @param value string to parse
    * @param def default value to return if string is not an integer
    * @return int value
    */
   private int getIntValue(String value, int def) {
	  // A null or non-numeric value, including one with surrounding spaces, returns def.
	  int v = def;
	  try {
		v = Integer.parseInt(value);
	  } catch (Exception ex) {
	  }
	  return v;
   }
   
   /**
    * Makes sure only ASCII characters (0 - 127) appear in the returned string.<br>
    * All other characters are eliminated except those in full ASCII range.
    */
   private String ensureAscii(String str) {
	  // Null becomes "", so callers always get a string.
	  if (str == null) {
		return "";
	  }
      StringBuffer sb = new StringBuffer();
      for(int i=0; i< str.length(); i++) {
      	char c = str.charAt(i);
      	Integer asciiValue = new Integer(c);
      	// Characters 128 and above are dropped, not replaced: "café" becomes "caf".
      	if (asciiValue.intValue() < 128) {
          sb.append(c);
      	}
      }
      return sb.toString();
   } 

   /**
    * Dumps properties data as string with one <code>key=value</code> line per property.
    */
   private String toText(Properties p) {
     if (p == null) {
     	return "";
     }
     // The output follows the Properties hash order, not the file order.
     Enumeration e = p.keys();
     StringBuffer sb = new StringBuffer();
     while (e.hasMoreElements()) {
     	String key = (String)e.nextElement();
     	String value = p.getProperty(key);
     	sb.append(key+"="+ value +"\n");
     }
     return sb.toString();
   }
   
   /** Extracts creation class name token from event ID property. */
   private String getCreationClassName(String evid) {
   	  // get index after CREATION_CLASS_PREFIX
      int p = evid.indexOf(CREATION_CLASS_PREFIX);
      // Returns null when the prefix is absent or has no closing quote, since substring then gets
      // -1 and throws.
      if (p != -1) {
      	p = p + CREATION_CLASS_PREFIX.length();
      	try {
      		// get index of closing double quote
			int q = evid.indexOf('"', p);
			// extract and return
			return evid.substring(p, q);
      	} catch(Exception e) {
      		// ignored
      	}
      }
      return null;
   }

   /** Extracts the CIM class between the first ':' and the following '.' of the event ID. */
   private String getCimomClass(String evid) {
	 if (evid==null) {
		return null;   	  	
	 }
     // get index of :
	int startInd = evid.indexOf(':');
	  // Without a ':' the scan starts at index 0, so "IBM_Alert.x" gives "IBM_Alert".
	  if (startInd==-1) {
		startInd=0;
	  } else {
		startInd++;
	  }
	  int endInd = evid.indexOf('.', startInd);
	  // With no '.' after the start, the rest of the string is returned.
	  if (endInd==-1) {
		return evid.substring(startInd);
	  }
	  return evid.substring(startInd, endInd);
   }   
   
   /**
    * Retrieves most important informations about this event to be shown to user.<br>
    * The info is provided as a single string.
    */
   private String getEventDetails(String ccn, Properties p) {
     return "CIM class: "+ccn+ 
     		", PerceivedSeverity: "+DataFormatter.getSeverityText(
     			(String)p.get(PERCEIVED_SEVERITY))+
     		", AlertType: "+getAlertTypeText((String)p.get(ALERT_TYPE))+
     		", EventTime: "+parseEventTime((String)p.get(EVENT_TIME))+
     		", IndicationIdentifier: "+p.getProperty("IndicationIdentifier")+
     		", SystemName: "+p.getProperty("SystemName")+
     		", ProbableCause: "+p.getProperty("ProbableCause")+
     		", Trending: "+p.getProperty("Trending")+
     		", ProviderName: "+p.getProperty("ProviderName")
     		 ;
   }
   
   /** Returns textual representation of supplied CIM alert type. */
   private String getAlertTypeText(String type) {
   	  try {
   	  	// Text that is not a number is returned unchanged, and a null type comes back as null.
   	  	return getAlertTypeText(Integer.parseInt(type));
   	  } catch (NumberFormatException e) {
   	  	return type;
   	  }
   }
   
   /** Returns textual representation of supplied CIM alert type. */
   private String getAlertTypeText(int type) {
   	 switch(type) {
	 case ALERT_TYPE_OTHER:return "OTHER";
	 case ALERT_TYPE_COMMUNICATIONS:return "COMMUNICATIONS";
	 case ALERT_TYPE_QOS:return "QOS";
	 case ALERT_TYPE_PROCESSING:return "PROCESSING";
	 case ALERT_TYPE_DEVICE:return "DEVICE";
	 case ALERT_TYPE_ENVIRONMENTAL:return "ENVIRONMENTAL";
	 case ALERT_TYPE_MODELCHANGE:return "MODELCHANGE";
	 case ALERT_TYPE_SECURITY:return "SECURITY";
	 // Codes outside 1 to 8 are shown as the bare number.
	 default:return String.valueOf(type);
   	 }   	 
   }
   
   /** Parses the leading yyyyMMddHHmmss part of the event time, current time if that fails. */
   private Date parseEventTime(String time) {
	   try {
		   // A null time throws here, and the catch returns the current time.
		   time = time.trim();
		   String pattern = "yyyyMMddHHmmss";
		   SimpleDateFormat sdf = new SimpleDateFormat(pattern);
		   // Only the first 14 characters are parsed, so "20040115103000.000000+060" reads as
		   // 2004-01-15 10:30:00 local time and the UTC offset is ignored. A shorter string throws
		   // and also gives the current time.
		   return sdf.parse(time.substring(0, pattern.length()));
	   } catch (Exception e) {
		   return new Date();
	   }
   }
   
	static final long serialVersionUID = 10000L;
   
}
