/*
 * Receives SNMP v1 traps and turns matching ones into proxy symptoms for a symptom listener.
 * startProvider runs initialize once, which loads the alert descriptors from SnmpAlertsManager and
 * an OID-to-name properties file. It then reads the listen port from SnmpSettings, starts a
 * TrapReceiver on its own thread and subscribes this object as both trap filter and trap listener.
 * filter stores the first matching descriptor in alertItem, and handle reads that field to type
 * the symptom, so handle depends on filter having just run for the same trap. stopProvider
 * terminates the receiver.
 */
package com.ibm.serviceagent.snmp;

import com.ibm.serviceagent.errors.SaSymptom;
import com.ibm.serviceagent.exceptions.SaProviderException;
import com.ibm.serviceagent.provider.Symptom;
import com.ibm.serviceagent.provider.SymptomListener;
import com.ibm.serviceagent.provider.SymptomProvider;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaLocation;
import com.ibm.serviceagent.utils.SaLog;
import com.tivoli.snmp.SnmpTrap;
import com.tivoli.snmp.SnmpV1API;
import com.tivoli.snmp.SnmpVarBind;
import com.tivoli.snmp.TrapFilter;
import com.tivoli.snmp.TrapListener;
import com.tivoli.snmp.TrapReceiver;
import com.tivoli.snmp.data.OctetString;

import java.io.File;
import java.io.FileInputStream;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Logger;

public class TivoliSnmpSymptomProvider
	implements SymptomProvider, SnmpTrapFilter, TrapListener, TrapFilter {
	
	/**
	 * Shared between the two callbacks: filter writes the descriptor that matched, and handle
	 * reads it for the symptom type and description.
	 */
	SnmpAlertItem alertItem = null;
	/**
	 * Descriptors scanned in order by filter and reported by getPublishedSymptomIds; null until
	 * initialize runs, so both need startProvider to have been called first.
	 */
	public ArrayList snmpAlertsItems;
	/**
	 * Maps OID strings to readable names; only toString reads it.
	 */
	private Properties oidMapping = null;
	private SymptomListener listener = null;
	private boolean initialized = false;
	/**
	 * Created by startProvider and terminated by stopProvider.
	 */
	TrapReceiver trapReceiver;
	
    /**
	 * Specifies the pid of this provider.
	 */
	private String pid;

	/**
	 * Hashset of published symptom ids.
	 */
	private HashSet publishedItems = new HashSet();
	/**
	 * Indicates if this provider has been started.
	 */
	private static boolean started;

	/**
	 * Specifies the control file object.
	 */
	private File controlFile;
	private static Logger logger =
		Logger.getLogger("TivoliSnmpSymptomProvider");
	/**
	 * Class version id.
	 */
	static final long serialVersionUID = 10000L;
    
	/**
	 * Cached Class whose name becomes every symptom's provider id; filled lazily on first use by
	 * loadClass.
	 */
	static Class providerClass; 
	
	/**
	 * Constructor.
	 */
	public TivoliSnmpSymptomProvider(){
	

		this(new File(SaLocation.getPropertiesDir(), "SnmpSettings.properties"));
		
}
	
	
	public TivoliSnmpSymptomProvider(File file) {
		// Only stored here; startProvider passes it to initialize on first start.
		controlFile = file;
		logger.finest("TivoliSnmpSymptomProvider created");
	}
    
	
	protected void initialize(File file) throws SaProviderException {
		// Sanity check
		if (initialized) {
			// initialize runs at most once per instance; startProvider checks the flag before
			// calling it.
			throw new IllegalStateException("Already initailzed!");
		}
		logger.finest("Initializing TivoliSnmpSymptomProvider");
		SnmpSettings snmpSettings=null;
		
		try{
		 snmpSettings = new SnmpSettings();
		}catch(Exception e){
			String msg="SNMP Trap Receiver: Can't openSnmpSettings.properties";
			logger.severe(msg+SaConstants.NL+e);
		}
		//create and receieve trap symptoms
		listener = new SnmpSymptomListener();
		
		snmpAlertsItems=new ArrayList();
		
		//load all defined 'description' vs 'OID'
		oidMapping = new Properties();
		File oidMappingFile = new File(SaLocation.getPropertiesDir(), snmpSettings.getOidMapping());
		
		SnmpAlertsManager snmpalerts = SnmpAlertsManager.getInstance();
		// The list created just above is replaced by the manager's descriptors list, so this
		// provider reads the same list object the manager holds.
		snmpAlertsItems = snmpalerts.descriptors;
		
		try{
		   // A load failure is only logged, leaving oidMapping empty so toString prints raw OIDs.
		   oidMapping.load(new FileInputStream(oidMappingFile));
		}catch(Exception ex){
			logger.severe("Error trying to load OID Mapping File: "+ex);
		}
		
		
		logger.finest("TivoliSnmpSymptomProvider Initialized");
		// Reached even when settings or mapping loading failed, because those exceptions are
		// caught above.
		initialized = true;
	}
	
	private Symptom createSymptom(
		String type,
		String text,
		String unitID) {
		// Symptoms created without a FRU get the literal "NA".
		return createSymptom(type, "NA", text,  unitID);
	}

	/**
	 * Creates and returns a proxy <code>Symptom</code> using the specified
	 * inputs.
	 * @param type The type of symptom to send back.
	 *
	 * @param fru The FRU of the symptom.
	 *
	 * @param text Text describing the symptom.
	 *
	 * @param unitID The id of the unit the symptom comes from.
	 *
	 * @return Symptom
	 */
	private Symptom createSymptom(
		String type,
		String fru,
		String text,
		String unitID) {

		SaSymptom sym = new SaSymptom();
		sym.setSymptomId(type);
		sym.setFru(fru);
		sym.setDateDetected(new Date());		
		sym.setDescription(text);

		// The provider id is the fully qualified class name, resolved once and then reused from
		// the static cache.
		sym.setProviderId(
			(providerClass == null
				? (providerClass =
					loadClass("com.ibm.serviceagent.snmp.TivoliSnmpSymptomProvider"))
				: providerClass
			).getName());
		sym.setUnitId(unitID);
		sym.setProxySymptom(true);

		return sym;
	}
	
    
	
	/* (non-Javadoc)
	 * @see com.ibm.serviceagent.provider.Provider#getDescription()
	 */
	public String getDescription() {
		return "SNMP Symptom Provider";
	}
	
	public boolean filter(SnmpTrap trap) {
		// Trap fields are compared as strings, e.g. generic trap 6 and specific trap 3 reach
		// SnmpAlertItem.match as "6" and "3".
		String entrepriseOID =trap.enterprise.toString();
		String genericTrapID=Integer.toString(trap.genericTrap);
		String specificTrapID=Integer.toString(trap.specificTrap);
		
		// First match wins, so descriptor order decides the type when several match; with no match
		// alertItem keeps its previous value.
		for (int i=0;i<snmpAlertsItems.size();i++){
		 alertItem = (SnmpAlertItem)snmpAlertsItems.get(i);
		 if(alertItem.match(entrepriseOID, genericTrapID, specificTrapID)){
			return true;
		 }
		}
		return false;
	}
	
	/*
	 * Handle SNMP Alerts
	 */
	public void handle(SnmpTrap trap){
	   
	   try{
		// Collects trap header fields under fixed names plus one entry per variable binding keyed
		// by its OID string.
		HashMap snmpAlertInfo = new HashMap();
		StringBuffer sb = new StringBuffer();
		String key;
		String value;
		String NL=SaConstants.NL;
		
		
		sb.append("======================================"+NL);
		sb.append("Peer Address: " + trap.senderAddr + NL);
		sb.append("Entreprise: " + trap.enterprise + NL);
		sb.append("Agent address: " + trap.agentAddr + NL);
		sb.append("Generic Trap ID: " + trap.genericTrap + NL);
		sb.append("Specific Trap ID: " + trap.specificTrap + NL);
		sb.append("Timestamp: " + trap.timeStamp + NL);
		
		snmpAlertInfo.put("PEER_ADDRESS",trap.senderAddr);
		snmpAlertInfo.put("ENTREPRISE",trap.enterprise.toString());
		snmpAlertInfo.put("AGENT_ADDRESS",trap.agentAddr.toString());
		snmpAlertInfo.put("GENERIC_TRAP_ID",Integer.toString(trap.genericTrap));
		snmpAlertInfo.put("SPECIFIC_TRAP_ID",Integer.toString(trap.specificTrap));
		snmpAlertInfo.put("TIMESTAMP",trap.timeStamp.toString());
		
		sb.append("");
		Vector v = trap.get_vblist();
		// Each binding is logged as OID=value with its value trimmed; a binding whose OID string
		// is null or empty is logged but not put in the map.
		for (int i = 0; i < v.size(); i++) {
			SnmpVarBind vb = (SnmpVarBind) v.get(i);
			key = vb.get_oid().toString();
			value = getVarBindValue(vb.get_value());
			if (value != null) value = value.trim(); 
			sb.append(key + "=" +value + NL);
			if(key != null && !"".equals(key))snmpAlertInfo.put(key,value);
		}
		sb.append("======================================"+NL);
		logger.finest(sb.toString());
		// Type and description come from the descriptor chosen by filter, and the unit id is the
		// sender address; the map supplies only that address here.
		Symptom sym = createSymptom(alertItem.getType(),alertItem.getDescription(),
				snmpAlertInfo.get("PEER_ADDRESS").toString());
		listener.symptomReceived(sym);
	   }catch(Exception ex){
		logger.severe("symptom processing error: "+SaLog.getStackTrace(ex));
	   }
	  	
	}
	
	
	public String getVarBindValue(Serializable variable) {
		// Printable octet strings become text; a null value yields the four-character string
		// "null" and anything else uses toString.
		if ((variable instanceof OctetString) && ((OctetString) variable).isDisplayString()) {
			return ((OctetString) variable).toDisplayString();
		} else if (variable == null) {
			return "null";
		}else {
			return variable.toString();
		}
	}
	
	/**
	 * One line per entry in HashMap order, with a key replaced by its oidMapping name when one
	 * exists, e.g. a mapping from key K to "sysName" prints "sysName=value".
	 */
	private String toString(HashMap snmpAlertInfo){
		StringBuffer sb = new StringBuffer();
		String key;
		String keyName;
		String value;
		Iterator it = snmpAlertInfo.keySet().iterator();

		while (it.hasNext()){
			key = (String)it.next();
			value = (String)snmpAlertInfo.get(key);
			keyName = oidMapping.getProperty(key);
			if(keyName!=null){
			  sb.append(keyName+"="+value+"\n");
			}else{
			  sb.append(key+"="+value+"\n");
			}
		}

		return sb.toString();
		
	}
	/* (non-Javadoc)
	 * @see com.ibm.serviceagent.provider.SymptomProvider#setSymptomListener(com.ibm.serviceagent.provider.SymptomListener)
	 */
	public void setSymptomListener(SymptomListener listener) {
		this.listener = listener;
	}

	/* (non-Javadoc)
	 * @see com.ibm.serviceagent.provider.SymptomProvider#getPublishedSymptomIds()
	 */
	public String[] getPublishedSymptomIds() {
		// One entry per descriptor in list order; duplicate types are kept.
		String[] alerts = new String[snmpAlertsItems.size()];
		for (int i=0;i<snmpAlertsItems.size();i++){
		 SnmpAlertItem alertItem = (SnmpAlertItem)snmpAlertsItems.get(i);
		 alerts[i]=alertItem.getType();
		}
		
		return alerts;
	}

	/* (non-Javadoc)
	 * @see com.ibm.serviceagent.provider.Provider#startProvider()
	 */
	public void startProvider() throws SaProviderException {
		// Lazy first-time setup, so startProvider can be called without a separate initialize.
		if (!initialized) {
			initialize(controlFile);
		}
		
	   SnmpSettings snmpSettings =null;
		try {
			snmpSettings = new SnmpSettings();
			
			// The port is read as text; a non-numeric value throws NumberFormatException, which is
			// caught below.
			int port = Integer.parseInt(snmpSettings.getListenPort());
			
			SnmpV1API.initialize(-1);
			trapReceiver = new TrapReceiver(port);
			// The receiver runs on its own thread; subscribe then registers this object as both
			// listener and filter.
			Thread tr=new Thread(trapReceiver);
			tr.start();
			trapReceiver.subscribe(this, this);
			
		} catch (Exception e) {
			logger.severe(
				"Cannot start SNMP trap receiver: "
					+ SaLog.getStackTrace(e));
		}

		logger.finest("TivoliSnmpSymptomProvider started");
		started = true;
	}
    

	/* (non-Javadoc)
	 * @see com.ibm.serviceagent.provider.Provider#stopProvider()
	 */
	public void stopProvider() {
		logger.finer("Stopping SNMP provider...");
		
		try{
		  // If no receiver was created, the resulting exception is caught and logged here.
		  trapReceiver.terminate();
		  logger.finer("SNMP provider stopped");
		}catch(Exception ioex){
		  logger.severe("Cannot close snmp listnener");
		}
		started = false;
	}
	
	/**
	 * Main function to run the SNMP data collection utility.
	 */
	public static void main(String[] args){
		
		System.setProperty("mpsa.root", "c:\\TestMpsaRoot");
		
		
		try{
			TivoliSnmpSymptomProvider tvsnmp = new TivoliSnmpSymptomProvider();
			tvsnmp.startProvider();
		}catch(Exception e)
		{
					System.out.println("Error!! -> " + e);
		}
	}
		
		
		
	/**
	 * Converts the checked ClassNotFoundException into NoClassDefFoundError so callers such as
	 * createSymptom need no throws clause.
	 */
	static Class loadClass(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException e) {
			throw new NoClassDefFoundError(e.getMessage());
		}
	}
}
