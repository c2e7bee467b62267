package com.ibm.serviceagent.errors;

import com.ibm.serviceagent.enrollment.IbmSystemInfo;
import com.ibm.serviceagent.enrollment.MpsaSystemInfo;
import com.ibm.serviceagent.exceptions.SymptomProcessingException;
import com.ibm.serviceagent.provider.Symptom;
import com.ibm.serviceagent.utils.CommonSerialization;
import com.ibm.serviceagent.utils.SaConstants;

import java.util.Date;
import java.util.logging.Logger;

/**
 * The SaSymptom object wraps up the dateDetected, description,
 *	fru, providerId, symptomId, unitId, and isProxySymptom
 *	attributes of a Symptom object, combining them with
 *	IbmSystemInfo data and MpsaSystemInfo data, providing 
 *	the setters and getter for all of the variables.
 */
public class SaSymptom extends CommonSerialization implements Symptom, SaConstants{
	
	/**
	 * Serializable symptom record stored in EventLog, combining the provider's Symptom with system
	 * information.
	 */
	private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

	/**
	 * Default constructor.
	 */
	public SaSymptom() {
		super();
	}
	
	/**
	 * Constructor where most values are passed in using a Symptom object,
	 * 	and a new IbmSystemInfo object and a new MpsaSystemInfo object are
	 * 	instantiated.
	 * 
	 * @param sym - Symptom object which represents the symptom to be
	 * 		processed.
	 * @throws SymptomProcessingException
	 */
	public SaSymptom(Symptom sym) throws SymptomProcessingException {
		super();
		
		// Set the preloaded variables from the DA's Symptom object
		this.setDateDetected(sym.getDateDetected());
		this.setDescription(sym.getDescription());
		this.setFru(sym.getFru());
		this.setProviderId(sym.getProviderId());
		this.setSymptomId(sym.getSymptomId());
		this.setUnitId(sym.getUnitId());
		this.setProxySymptom(sym.isProxySymptom());
		
		// Both info objects are created when the symptom is built, capturing the system state at
		// that moment.
		IbmSystemInfo isi;
		try {
			isi = new IbmSystemInfo();
			this.setIbmSystemInfoData(isi);
		} catch (Exception e) {
			// The cause is dropped, and only the provider and symptom ids are kept in the message.
			throw (new SymptomProcessingException("DA (" + sym.getProviderId() + ") " + sym.getSymptomId() + ": " + "Cannot obtain IbmSystemInfo."));
		}

		MpsaSystemInfo msi;
		try {
			msi = new MpsaSystemInfo();
			this.setMpsaSystemInfoData(msi);
		} catch (Exception e) {
			// If IbmSystemInfo succeeded, it is already set, but the exception still prevents this
			// object from being returned.
			throw (new SymptomProcessingException("DA (" + sym.getProviderId() + ") " + sym.getSymptomId() + ": " + "Cannot obtain MpsaSystemInfo."));
		}

		
	}
		
	/**
	 * Gets the dateDetected attribute of the SaSymptom object 
	 * @return dateDetected Date symptom object attribute
	 */
	public Date getDateDetected() {
		return dateDetected;
	}

	/**
	 * Sets the dateDetected attribute of the SaSymptom object 
	 * @param dateDetected dateDetected value to use for substitution 
	 */
	public void setDateDetected(Date dateDetected) {
		// SymptomComparator calls getTime on this value, so a null date breaks sorting.
		this.dateDetected = dateDetected;
	}


	/**
	 * Gets the description attribute of the SaSymptom object 
	 * 
	 * @return description String symptom object attribute
	 */
	public String getDescription() {
		return description;
	}

	/**
	 * Sets the description attribute of the SaSymptom object 
	 * 
	 * @param description - description value to use for substitution 
	 */
	public void setDescription(String description) {
		this.description = description;
	}

	/**
	 * Gets the fru attribute of the SaSymptom object 
	 * 
	 * @return fru String symptom object attribute
	 */
	public String getFru() {
		return fru;
	}

	/**
	 * Sets the Fru attribute of the SaSymptom object 
	 * 
	 * @param fru - fru value to use for substitution 
	 */
	public void setFru(String fru) {
		this.fru = fru;
	}

	/**
	 * Gets the ibmSystemInfoData attribute object of the SaSymptom object 
	 * 
	 * @return ibmSystemInfoData  - the IbmSystemInfo object contained in the SaSymptom object 
	 */
	public IbmSystemInfo getIbmSystemInfoData() {
		return ibmSystemInfoData;
	}

	/**
	 * Sets the value of ibmSystemInfoData
	 * 
	 * @param ibmSystemInfoData  - the IbmSystemInfo object used for substitution 
	 * 	in the SaSymptom object.
	 */
	public void setIbmSystemInfoData(IbmSystemInfo ibmSystemInfoData) {
		this.ibmSystemInfoData = ibmSystemInfoData;
	}

	/**
	 * Gets the mpsaSystemInfoData attribute object of the SaSymptom object 
	 * 
	 * @return MpsaSystemInfo object from the SaSymptom object 
	 */
	public MpsaSystemInfo getMpsaSystemInfoData() {
		return mpsaSystemInfoData;
	}

	/**
	 * Sets the value of the mpsaSystemInfoData attribute of the SaSymptom object 
	 * 
	 * @param mpsaSystemInfoData  - the MpsaSystemInfo object used for 
	 * 	substitution in the SaSymptom object.
	 */
	public void setMpsaSystemInfoData(MpsaSystemInfo mpsaSystemInfoData) {
		this.mpsaSystemInfoData = mpsaSystemInfoData;
	}

	/**
	 * Gets the providerId attribute of the SaSymptom object 
	 * 
	 * @return providerId String symptom object attribute
	 */
	public String getProviderId() {
		return providerId;
	}

	/**
	 * Sets the providerId attribute of the SaSymptom object 
	 * 
	 * @param providerId - providerId value to use for substitution 
	 */
	public void setProviderId(String providerId) {
		this.providerId = providerId;
	}

	/**
	 * Gets the isProxySymptom attribute of the SaSymptom object 
	 * 
	 * @return isProxySymptom boolean symptom object attribute
	 */
	public boolean isProxySymptom() {
		return proxySymptom;
	}

	/**
	 * Sets the proxySymptom attribute of the SaSymptom object 
	 * 
	 * @param proxySymptom - proxySymptom value to use for substitution 
	 */
	public void setProxySymptom(boolean proxySymptom) {
		// A symptom created with the default constructor keeps false here until this is set.
		this.proxySymptom = proxySymptom;
	}

	/**
	 * Gets the symptomId attribute of the SaSymptom object 
	 * 
	 * @return symptomId String symptom object attribute
	 */
	public String getSymptomId() {
		return symptomId;
	}

	/**
	 * Sets the symptomId attribute of the SaSymptom object 
	 * 
	 * @param symptomId - symptomId value to use for substitution 
	 */
	public void setSymptomId(String symptomId) {
		this.symptomId = symptomId;
	}

	/**
	 * Gets the unitId attribute of the SaSymptom object 
	 * 
	 * @return unitId String symptom object attribute
	 */
	public String getUnitId() {
		return unitId;
	}

	/**
	 * Sets the unitId attribute of the SaSymptom object 
	 * 
	 * @param unitId - unitId value to use for substitution 
	 */
	public void setUnitId(String unitId) {
		this.unitId = unitId;
	}
	private Date dateDetected;
	private String description;
	private String fru;
	private IbmSystemInfo ibmSystemInfoData;
	private MpsaSystemInfo mpsaSystemInfoData;
	private String providerId;
	private boolean proxySymptom;
	private String symptomId;
	private String unitId;
		
    private static Logger logger = Logger.getLogger("SaSymptom");
	static final long serialVersionUID = 10000L;

}
