package com.ibm.serviceagent.services.oem.core;

import com.ibm.serviceagent.dt.SaEnrollmentData;
import com.ibm.serviceagent.enrollment.Location;
import com.ibm.serviceagent.enrollment.MpsaSystemInfo;
import com.ibm.serviceagent.msg.AlertMessageData;
import com.ibm.serviceagent.msg.AlertMessageEvent;
import com.ibm.serviceagent.msg.EnrollmentMessageData;
import com.ibm.serviceagent.msg.EnrollmentMessageEvent;
import com.ibm.serviceagent.msg.MessageEventSupport;
import com.ibm.serviceagent.msg.MessageListener;
import com.ibm.serviceagent.msg.SaMessage;
import com.ibm.serviceagent.msg.SaMessageData;
import com.ibm.serviceagent.oem.OemApplicationLiaison;
import com.ibm.serviceagent.oem.OemObject;
import com.ibm.serviceagent.oem.OemObjectId;
import com.ibm.serviceagent.oem.OemObjectManager;
import com.ibm.serviceagent.oem.OemRequest;
import com.ibm.serviceagent.oem.OemRequestFilter;
import com.ibm.serviceagent.oem.OemSystem;
import com.ibm.serviceagent.sacomm.net.SaCommunicator;
import com.ibm.serviceagent.service.core.ServiceBase;
import com.ibm.serviceagent.services.oem.OemService;
import com.ibm.serviceagent.utils.LifecycleHelper;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaDateTime;
import com.ibm.serviceagent.utils.SaLog;

import java.util.HashMap;
import java.util.Locale;
import java.util.logging.Logger;

/** The standard OEM service provides a general implementation of OEM enrollment and 
 * request processing. Incoming OEM requests are queued, submitted, or trigger an
 * enrollment of their system. Completion messages received as a message listener
 * are dispatched back out to the OEM application liaisons. <p>
 */
public class StandardOemService extends ServiceBase
	implements OemService, MessageListener {    
   
	private static final String COPYRIGHT = "" +
		"(C) Copyright Example Vendor 2004.";
	
   public StandardOemService() { setInstance(this); }
   	
	////////////////////////////////////////////////////////////////////////////    
	//
	//  Lifecycle methods 
	// 
	////////////////////////////////////////////////////////////////////////////    
   	
   public void start() throws Exception {
   	// The object manager is required because every facade method delegates to it. It cannot be
   	// changed after start.
   	if (objectManager == null) throw new Exception("Object manager must be set!");   	
   	LifecycleHelper.start(objectManager);
   	// Liaisons are started before the service registers for message events, so callbacks never
   	// reach a liaison that has not been started.
   	LifecycleHelper.start(liaisons.values());
   	// Registering as a listener is what delivers alertComplete and enrollmentComplete to this
   	// service.
   	MessageEventSupport.instance().addListener(this);
   	super.start();   	
   }

   public void stop() throws Exception {
   	// Stop does not mirror start in reverse. Liaisons and the object manager are stopped while the
   	// listener is still registered.
   	LifecycleHelper.stop(objectManager);	   	
   	LifecycleHelper.stop(liaisons.values());   	
   	MessageEventSupport.instance().removeListener(this);
   	super.stop();   	
   }    
   
	/** The following method is used to register an application liaison with the 
	 * OEM service. If the service is already started, the liaison is started as well.
	 * An exception will be thrown for a null liaison, a null liaison 
	 * name, or a liaison name that already exists. If the start() method call on the
	 * liaison fails, the liaison is just not added, and an exception
	 * is not thrown. <p>
	 *
	 * @exception IllegalArgumentException for a null liaison or a liaison whose name exists
	 * @exception NullPointerException if the liaison name is null
	 * 
	 * @param liaison the OEM application liaison to be added
	 */ 
	public synchronized void addLiaison(OemApplicationLiaison liaison) {
		if (liaison == null) throw new IllegalArgumentException("OEM application liaison must be specified!");		String appName = liaison.getName();
		if (appName == null) throw new NullPointerException("OEM application liaison  name is null!");
		// Liaison names are unique keys, and getLiaison resolves an object to its liaison by this
		// name.
		if (liaisons.containsKey(appName)) throw new IllegalArgumentException("Liaison name \"" + appName + "\" already exists!");
		// A liaison added before start is started later by start(). One added after start is
		// started here, and if that fails it is left out of the map.
		if (started) {
			try { LifecycleHelper.start(liaison); }
			catch (Exception e) {
				logger.warning("OEM application liaison \"" + appName + "\" could not be started! " + SaConstants.NL + SaLog.getStackTrace(e));
				return;
			}
		}
		liaisons.put(appName, liaison);			
	}
	
	public synchronized void removeLiaison(OemApplicationLiaison liaison) {
		if (liaison == null) throw new IllegalArgumentException("OEM application liaison must be specified!");		if (liaisons.containsValue(liaison)) {
			// The liaison is removed by its current name, so it must still return the name it was
			// added under.
			liaisons.remove(liaison.getName());
			if (started) {
				try { LifecycleHelper.stop(liaison); }
				catch (Exception e) {
					logger.fine("OEM application liaison \"" + liaison.getName() + "\" could not be stopped! " + SaConstants.NL + SaLog.getStackTrace(e));
				}
			}			
		}
	}	
    
	////////////////////////////////////////////////////////////////////////////    
	//
	//  Accessor, facade methods
	// 
	////////////////////////////////////////////////////////////////////////////   
	   
   public void setObjectManager(OemObjectManager objectManager) { 
   	// The manager is fixed once started, so all facade calls hit the same store that start()
   	// launched.
   	if (started) throw new IllegalStateException("Can't change object manager once started!");
   	this.objectManager = objectManager; 
   }
   
   public OemObjectManager getObjectManager() { return objectManager; }
      
   public boolean systemExists(OemObjectId systemId) { return objectManager.systemExists(systemId); }
   
   public void addSystem(OemSystem system) throws Exception { objectManager.addSystem(system); }
   
   public OemSystem[] getAllSystems() { return objectManager.getAllSystems(); }
   
   public OemSystem getSystem(OemObjectId systemId) { return objectManager.getSystem(systemId); }   
   
   public boolean requestExists(OemObjectId requestId) { return objectManager.requestExists(requestId); }
   
   public void addRequest(OemRequest request) throws Exception { objectManager.addRequest(request); }
   
   public OemRequest getRequest(OemObjectId requestId) { return objectManager.getRequest(requestId); }
   
   public OemRequest[] getAllRequests() { return objectManager.getAllRequests(); }

   public OemRequest[] getRequests(OemRequestFilter filter) { return objectManager.getRequests(filter); }
      
   public void storeSystem(OemSystem system) throws Exception { objectManager.storeSystem(system); }   
   
   public void storeRequest(OemRequest request) throws Exception { objectManager.storeRequest(request); }
   
   public void removeRequest(OemObjectId requestId) throws Exception { objectManager.removeRequest(requestId); }
   
   public void removeSystem(OemObjectId systemId) throws Exception { objectManager.removeSystem(systemId); }
   
	////////////////////////////////////////////////////////////////////////////    
	//
	//  Core methods
	// 
	//  OEM requests are processed and OEM enrollments are submitted here. 
	// 
	////////////////////////////////////////////////////////////////////////////   
   
	/** Core OEM method for processing a request.
	 * <p>
	 * 
	 * This method validates the OEM request and looks up the system it is associated with. Based on the 
	 * enrollment state the OEM service then either queues the request, 
	 * submits the request, or will submit an enrollment request for the given system
	 * and queue the request. 
	 * After requests are submitted a request status method is called to update
	 * the liaison.
	 * <p>
	 *  
	 * @exception NullPointerException if the system of the request is not found
	 * @exception IllegalArgumentException if the request is missing a required field
	 * 
	 */ 
	public void processRequest(OemRequest request) throws Exception {
		logger.fine("Processing OEM request \"" + request.getObjectId() + "\"!");
		// The request is checked for every alert field before its system is looked up, so an
		// incomplete request throws without any status change.
		String missing = getMissingRequiredFields(requiredAlertFields, request);
		if (missing != null) throw new IllegalArgumentException("OEM request is missing the following values \"" + missing + "\"!");
		OemSystem system = getSystem(request.getSystemId());
		if (system == null) throw new NullPointerException("System \"" + request.getSystemId() + "\" not found!");
		
		// Since enrollmentComplete will submit queued requests and this method
		// may queue a request or submit it, we need to synch on this object. 
		
		synchronized (this) {
			// A status outside 0, 1 and 2 matches no case, so the request is silently neither
			// submitted nor queued.
			switch (system.getEnrollmentStatus()) {
				case 1: // enrolled
					submitRequest(request);
					break;
				// A system that is not enrolled is checked for all enrollment fields before
				// anything is sent, so a missing field throws without changing the system's status
				// or queueing the request.
				case 0:  // not enrolled: check for missing required fields and throw new exception if needed...
					missing = getMissingRequiredFields(requiredEnrollmentFields, system);
					if (missing != null) throw new IllegalArgumentException("OEM system is missing the following values \"" + missing + "\"!");
					// The enrollment is submitted before the request is queued. If
					// submitEnrollment throws, the request is never queued or stored.
					submitEnrollment(system);
					queueRequest(request);
					break;
				case 2: // enrollment pending
					queueRequest(request);
					break;
			}			
		}							
	}
		
	/** Creates and submits an OEM enrollment for the given system. 
	 * 
	 * @exception IllegalArgumentException if enrollment data is missing a required field
	 */ 
	protected void submitEnrollment(OemSystem system) throws Exception {
		OemObjectId systemId = system.getObjectId();
		logger.fine("Creating OEM enrollment request for system \"" + systemId + "\"!");
		// One timestamp is reused for every timestamp field so that they all agree.
		String utcTS = SaDateTime.utcTimeStamp();
		String locale = Locale.getDefault().toString();
		String cc = Location.getOemCountry("ISO2CH");		SaEnrollmentData data = new SaEnrollmentData(SaConstants.OEM_TRANSACTION);
		data.setValue("systemName", system.getMachineName());
		data.setValue("ibmMachineType", system.getMachineType());
		// The machine model is optional and is sent only when the system has that property.
		if (system.containsProperty("MachineModel")) data.setValue("ibmMachineModel", system.getMachineModel());
		data.setValue("ibmSerialNumber", system.getMachineSerialNumber());
		data.setValue("stateOrProvince", system.getMachineState());
		data.setValue("cityOrLocality", system.getMachineCity());
		data.setValue("streetAddress", system.getMachineAddress());
		data.setValue("postalCode", system.getMachineZipCode());
		// Logical partition is always sent as "0".
		data.setValue("ibmLogicalPartition", "0");
		data.setValue("ibmSysIdentTimestamp", utcTS);
		data.setValue("ibmEnterpriseNumber", system.getEnterpriseNumber());
		data.setValue("countryCode", cc);
		data.setValue("countryCodeType", "ISO2CH");
		data.setValue("clientTimestamp", utcTS);
		data.setValue("clientLocale", locale);
		data.setValue("companyTimestamp", utcTS);
		data.setValue("companyLocale", locale);
		data.setValue("companyName", system.getCompanyName());
		data.setValue("companyPhoneNumber", system.getCompanyPhone());
		data.setValue("contactTimestamp", utcTS);
		data.setValue("contactEmail", DEFAULT_EMAIL);  
		// The contact email is always the default email. 
		data.setValue("contactName", system.getContactName());
		data.setValue("contactPhone", system.getContactPhone());		
		
		OemApplicationLiaison liaison = getLiaison(system);
		// The liaison may add to or override any of the values above before the required-keyword
		// check below.
		if (liaison != null) liaison.enrollmentDataInit(data, system);
		// Check for missing values again, in case overriding enrollment
		// data cleared something...
		String missing = data.getMissingRequiredKeywords();
		// This second check covers values the liaison may have cleared, on top of the property
		// check done in processRequest.
		if (missing != null) throw new IllegalArgumentException("OEM enrollment request is missing the following values \"" + missing + "\"!");		String saSystemId = systemId.getSaSystemId();
		EnrollmentMessageData emd = new EnrollmentMessageData(saSystemId, data); 
		emd.setUpdate(false);
		emd.setEnrollmentType(SaConstants.OEM_TRANSACTION); // OEM enrollment
		// The gateway system is the local agent's own registered system id.
		emd.setGatewaySystem( (new MpsaSystemInfo()).getDrSystemId() );
		SaMessage em = new SaMessage("DT");	
		logger.fine("Submitting OEM enrollment for system \"" + systemId + "\" using saSystemId \"" + saSystemId + "\"!");
		em.setData(emd);
		SaCommunicator.sendMessage(em);
		// The status becomes 2 (pending) only after the send succeeds. If sendMessage throws, the
		// system is left unchanged and unstored.
		doEnrollmentSubmitted(system, data);
		// OemSystems are always stored after an enrollment submit. 
		system.store();				}
	
	/**
	 * This filter matches requests with exactly the given status and system. Because it calls
	 * systemId.equals, the system id must not be null.
	 */
	public static class InclusiveStatusFilter implements OemRequestFilter {
		int status;
		OemObjectId systemId;
		public InclusiveStatusFilter(OemObjectId systemId, int status) {
			this.systemId = systemId;			this.status = status;			}
		public boolean accept(OemRequest request) { 
			return (request.getStatus() == status) && systemId.equals(request.getSystemId());		}	}				
		
	/** Submits the given request.   
	 * 
	 */ 
	protected void submitRequest(OemRequest request) throws Exception {
		AlertMessageData data = createAlertData(request);
		OemApplicationLiaison liaison = getLiaison(request);
		if (liaison != null) liaison.requestDataInit(data, request);		SaMessage msg = new SaMessage("DT");	
		logger.fine("Submitting OEM alert for request \"" + request.getObjectId() + "\" using saSystemId \"" + data.getSaSystemId() + "\"!");
		msg.setData(data);
		// The send failure is held rather than thrown at once, so the status update and store
		// below run on both paths.
		Exception error = null;
		try { SaCommunicator.sendMessage(msg); }
		catch (Exception e) { error = e; }
		if (error != null) doRequestFailed(request, error);
		else doRequestSubmitted(request, data);
		try { request.store(); }
		catch (Exception e) {
			logger.warning("Error storing OEM request \"" + request.getObjectId() + "\"!" + SaConstants.NL + SaLog.getStackTrace(e));
		}
		// The error is rethrown only after the request's status and liaison notice are recorded
		// and the store is attempted, so a failed send still leaves the request persisted as
		// failed before the caller sees the exception.
		if (error != null) throw error;
	}	
	
	protected AlertMessageData createAlertData(OemRequest request) throws Exception {
		OemObjectId requestId = request.getObjectId();
		logger.fine("Creating OEM alert \"" + requestId + "\"!");
		AlertMessageData data = new AlertMessageData(SaConstants.OEM_TRANSACTION);
		data.setMachineName(request.getMachineName());  
		data.setOemContactName(request.getContactName());  
		// The OEM contact phone is filled from the contact phone.
		data.setOemContactPhone(request.getContactPhone());  
		data.setOemErrorCode(request.getErrorCode());
		data.setAlertText(request.getAlertText());
		data.setAbstractText(request.getAbstractText());
		data.setCountryCode(Location.getOemCountry("ISO3CH"));
		// Optional fields are set, even if they are null. 
		data.setOptionalField("OEMTicket", request.getTicketNumber());
		data.setOptionalField("Company", request.getCompanyName());
		data.setOptionalField("CompanyTelephone", request.getCompanyPhone());
		data.setOptionalField("Address", request.getMachineAddress());
		data.setOptionalField("City", request.getMachineCity());
		data.setOptionalField("State", request.getMachineState());
		data.setOptionalField("Postcode", request.getMachineZipCode());
		// OEM related fields are always set. 
		OemObjectId systemId = request.getSystemId();
		// The system id is checked only after the optional fields are set. A request without a
		// system fails here with nothing sent.
		if (systemId == null) throw new NullPointerException("No system specified!");
		data.setSaSystemId(systemId.getSaSystemId());
		// The request's id is sent so that alertComplete can find the request again from the
		// returned alert data.
		data.setOemRequestId(requestId.getSaSystemId());
		return data;
	}
	
	protected void queueRequest(OemRequest request) throws Exception {
		// The status is set to 0 (queued) and the liaison is notified before the store. A store
		// failure propagates to processRequest.
		doRequestQueued(request);
		request.store();
	}
	
	/** The following method is the observer callback method for
	 * receiving notification that an alert message has completed. The matching
	 * OEM request is marked as completed or failed and stored. Alerts that do not
	 * belong to an OEM request, or whose request is not found, are ignored. 
	 * <p>
	 * 
	 */     
	public synchronized void alertComplete(AlertMessageEvent ev) {
		AlertMessageData data = ev.getAlertMessageData();
		logger.fine("Received alert complete for OEM request \"" + data.getOemRequestId() + "\"!");
		String reqid = data.getOemRequestId();
		// Alerts without an OEM request id come from elsewhere in the agent and are ignored.
		if (reqid == null) return;	// It's not an alert for an OEM request
		// The request id travels in the alert as the saSystemId form of the OemObjectId and is
		// turned back into an id here.
		OemObjectId requestId = new OemObjectId(reqid);
		OemRequest request = getRequest(requestId);
		if (request == null) {
			logger.fine("OEM request \"" + requestId + "\" not found!");
			return;
		}
		if (ev.isAlertFailure()) doRequestFailed(request, new RuntimeException("Transaction failed!"));
		else doRequestCompleted(request, data);
		try { request.store(); }
		catch (Exception e) {
			logger.warning("Error storing OEM request \"" + request.getObjectId() + "\"!" + SaConstants.NL + SaLog.getStackTrace(e));
		}
	}
	
	/** The following method is the observer callback method for
	 * receiving notification that an enrollment message has completed. The 
	 * system's enrollment status is then updated, and its queued requests are
	 * either submitted or failed. Enrollments whose system is not found are ignored.
	 * <p>
	 * 
	 */ 
	public synchronized void enrollmentComplete(EnrollmentMessageEvent ev) {
		EnrollmentMessageData data = ev.getEnrollmentMessageData();
		logger.fine("Received enrollment complete for OEM system \"" + data.getSaSystemId() + "\"!");
		OemObjectId systemId;
		try {
			systemId = new OemObjectId(data.getSaSystemId());
		} catch (IllegalArgumentException e) {
			logger.fine("Not an OEM system \"" + data.getSaSystemId() + "\"!");
			return;
		}
		OemSystem system = getSystem(systemId);
		if (system == null) {
			logger.fine("OEM system \"" + systemId + "\" not found!");
			return;
		}
		if (ev.isEnrollmentFailure()) {
			Exception reason = new RuntimeException("Enrollment failed!");
			doEnrollmentFailed(system, reason);
			// The enrollment status is reset to 0 before the queue is failed, so a later
			// processRequest for this system starts a fresh enrollment.
			failQueue(systemId, reason);
		}
		else {
			doEnrollmentCompleted(system, data);
			// Queued requests are submitted only after the status becomes 1, so any request
			// arriving next goes straight to submitRequest.
			processQueue(systemId);
		}
		// The system is stored after its queue is handled. A store error is only logged, because
		// the callback has no caller to report to.
		try { system.store(); }
		catch (Exception e) {
			logger.warning("Error storing OEM system \"" + system.getObjectId() + "\"!" + SaConstants.NL + SaLog.getStackTrace(e));
		}
	}
	
	/** Processes a single system's request queue by submitting each queued
	 * request in turn.  
	 * <p>
	 *  
	 */ 
	protected void processQueue(OemObjectId systemId) {
		logger.fine("Processing OEM request queue for system \"" + systemId + "\"!");
		// Only requests in status 0 (queued) for this system are picked up. Each submit moves its
		// request to status 1, or to 2 on failure, so a second pass finds nothing to resend.
		OemRequest[] queued = getRequests(new InclusiveStatusFilter(systemId, 0));
		for (int i=0; i < queued.length; i++) {
			// One failing request is logged and skipped so the rest of the queue is still
			// submitted. submitRequest has already marked it failed and stored it.
			try { submitRequest(queued[i]); }
			catch (Exception e) {
				logger.fine("Error submitting request \"" + queued[i].getObjectId() + "\" from queue!" + SaConstants.NL + SaLog.getStackTrace(e));
			}
		}
	}
	
	/** Fails and stores every queued request of the given system.
	 */ 
	protected void failQueue(OemObjectId systemId, Exception reason) {
		logger.fine("Failing entire OEM request queue for system \"" + systemId + "\"!");
		OemRequest[] queued = getRequests(new InclusiveStatusFilter(systemId, 0));
		for (int i=0; i < queued.length; i++) {
			OemRequest request = queued[i];
			// Each request's failure notice and store are wrapped on their own, so an exception in
			// one liaison or store does not leave later requests in the queue.
			try { doRequestFailed(request, reason); }
			catch (Exception e) {
				logger.fine("Error failing request \"" + request.getObjectId() + "\" from queue!" + SaConstants.NL + SaLog.getStackTrace(e));
			}
			try { request.store(); }
			catch (Exception e) {
				logger.warning("Error storing OEM request \"" + request.getObjectId() + "\"!" + SaConstants.NL + SaLog.getStackTrace(e));
			}
		}
	}     	
	
	////////////////////////////////////////////////////////////////////////////    
	//
	//  Core update methods 
	//
	//  Core update methods set the status of OEM objects before sending update notices
	//  to the OEM application liaisons.
	// 	 
	////////////////////////////////////////////////////////////////////////////    	

	protected void doRequestFailed(OemRequest request, Exception reason) {
		logger.fine("OEM request \"" + request.getObjectId() + "\" failed!");
		// Failure sets status 2, the same value used for completion.
		request.setStatus(2);				OemApplicationLiaison liaison = getLiaison(request);
		if (liaison != null) liaison.requestFailed(request, reason);		
	}
	
	protected void doRequestCompleted(OemRequest request, SaMessageData data) {
		logger.fine("OEM request \"" + request.getObjectId() + "\" completed successfully!");
		request.setStatus(2);
		OemApplicationLiaison liaison = getLiaison(request);
		if (liaison != null) liaison.requestCompleted(request, data);		
	}
	
	protected void doRequestSubmitted(OemRequest request, SaMessageData data) {
		logger.fine("OEM request \"" + request.getObjectId() + "\" submitted!");
		request.setStatus(1);
		OemApplicationLiaison liaison = getLiaison(request);
		if (liaison != null) liaison.requestSubmitted(request, data);		
	}
	
	protected void doRequestQueued(OemRequest request) {
		logger.fine("OEM request \"" + request.getObjectId() + "\" queued!");
		request.setStatus(0);
		OemApplicationLiaison liaison = getLiaison(request);		
		if (liaison != null) liaison.requestQueued(request);		
	}
 
	protected void doEnrollmentSubmitted(OemSystem system, SaEnrollmentData data) {
		logger.fine("OEM enrollment for system \"" + system.getObjectId() + "\" submitted!");
		// Status 2 marks the enrollment as pending, which makes processRequest queue new requests
		// for this system.
		system.setEnrollmentStatus(2);			OemApplicationLiaison liaison = getLiaison(system);		
		if (liaison != null) liaison.enrollmentSubmitted(system, data);		
	}
	
	protected void doEnrollmentFailed(OemSystem system, Exception reason) {
		logger.fine("OEM enrollment for system \"" + system.getObjectId() + "\" failed!");
		system.setEnrollmentStatus(0);			OemApplicationLiaison liaison = getLiaison(system);		
		if (liaison != null) liaison.enrollmentFailed(system, reason);		
	}	
		
	protected void doEnrollmentCompleted(OemSystem system, EnrollmentMessageData data) {
		logger.fine("OEM enrollment for system \"" + system.getObjectId() + "\" completed successfully!");
		system.setEnrollmentStatus(1);
		// The credentials returned by a successful enrollment are kept on the system. They are
		// persisted by the store in enrollmentComplete.
		system.setDrSystemId( data.getDrSystemId() );
		system.setDrPassword( data.getDrPassword() );		
		OemApplicationLiaison liaison = getLiaison(system);
		if (liaison != null) liaison.enrollmentUpdate(system, data);		
	}
		
	////////////////////////////////////////////////////////////////////////////    
	//
	//  Utility methods 
	// 
	////////////////////////////////////////////////////////////////////////////    	

	 /** Returns the OEM application liaison for the given object. 
	  * 
	  * @exception NullPointerException if the given object is null
	  * @exception IllegalArgumentException if the object id is null
	  * 
	  */
	 protected OemApplicationLiaison getLiaison(OemObject object) {
	 	return getLiaison(object.getObjectId());	 }
	 	 
	 /** Returns the OEM application liaison for the given object id. 
	  * This method just looks for the applicationName field in the object 
	  * id.  
	  * 
	  * @exception IllegalArgumentException if the given object id is null
	  * @exception NullPointerException if the application name is null
	  * 
	  */ 
	 protected OemApplicationLiaison getLiaison(OemObjectId objectId) {
	 	// The liaison is found only by the application name in the id. An unregistered name yields
	 	// null, and callers then skip the notice.
	 	if (objectId == null) throw new IllegalArgumentException("Object id must be specified!");	 	String appName = objectId.getApplicationName();
	 	if (appName == null) throw new NullPointerException("OEM application name is null!");	 	return (OemApplicationLiaison) liaisons.get(appName);	 }
	 
	 /**
	  * This returns a comma-separated list of the absent properties, for example
	  * "MachineName,ContactPhone", or null when none is missing. An empty array also gives null.
	  */
	 static protected String getMissingRequiredFields(String[] requiredFields, OemObject object) {
	 	StringBuffer s = null;	
	 	for (int i=0; i < requiredFields.length; i++) {
			if (!object.containsProperty(requiredFields[i])) {
		 		// The comma is added only before the second and later names, so the list has no
		 		// leading separator.
		 		if (s == null) s = new StringBuffer();
				else s.append(",");
				s.append(requiredFields[i]);			}	 		}
		if (s != null) return s.toString();
		else return null;	 }
        
	////////////////////////////////////////////////////////////////////////////    
	//
	//  Data members 	 
	// 
	////////////////////////////////////////////////////////////////////////////    

	protected HashMap liaisons = new HashMap();
	protected OemObjectManager objectManager;   
	private static Logger logger = Logger.getLogger("StandardOemService");
   
	/**
	 * Every OEM enrollment sends this value as its contact email.
	 */
	protected static final String DEFAULT_EMAIL = "unknown";
	
	static final long serialVersionUID = 10000L;

	protected static String[] requiredAlertFields = {
		"TicketNumber",
		"MachineName",
		"MachineType",
		"MachineSerial",
		"CompanyName",
		"CompanyPhone",
		"ContactName",
		"ContactPhone",
		"MachineAddress",
		"MachineCity",
		"MachineState",
		"MachineZipCode"
	};
	
	protected static String[] requiredEnrollmentFields = {
		"MachineName",
		"MachineType",
		"MachineSerial",
		"MachineState",
		"MachineCity",
		"MachineAddress",
		"MachineZipCode",
		"ContactName",
		"ContactPhone",
		"CompanyName",
		"CompanyPhone"
	};
	
}
