package com.ibm.serviceagent.platform.win32.wmiprovider;

import com.ibm.serviceagent.provider.Symptom;
import com.ibm.serviceagent.utils.SaConstants;

import java.util.Date;

/**
 * This class represents symptom data gathered in the form of
 * WMI class, events, and property names that are processed
 * into human readable descriptions, FRUs, and other data.
 */
public class WmiSymptom implements Symptom, SaConstants
{
	 /**
	  * unitId is never assigned in the code shown, so getUnitId always returns null.
	  */
	 private static final String COPYRIGHT =
   "(C) Copyright Example Vendor 2004.";


   private String description;

   private String fru;

   private String providerId;

   private String symptomId;

   private Date dateDetected;

   private String unitId;

   /**
    * Creates a new object of WmiSymptom
    * @param description Description of the symptom 
    * @param fru - Part number of the suggested FRU
    * @param providerId - The ID of the provider that generated the symptom
    * @param symptomId - Unique identifier for the kind of symptom
    * @param dateDet - Date this symptom was detected
    */
   public WmiSymptom(String description,
         String fru,
         String providerId,
         String symptomId,
         Date dateDet)
 {
   this.description = description;
   this.fru = fru;
   this.providerId = providerId;
   this.symptomId = symptomId;

   // A null date falls back to the time the object is built.
   if (dateDet != null) {
     dateDetected = dateDet;
   } else {
     dateDetected = new Date();
   }
 }

   /**
    * This method returns the description for this symptom.
    * @return String contianing the description
    */
   public String getDescription()
   {
      return description;
   }

   /**
    * This method returns the string that represents the FRU to replace or
    * <code>null</code> if the symptom is not related to a FRU.
    * @return String The FRU name
    */
   public String getFru()
   {
      return fru;
   }

   /**
    * This method returns the ID of the symptom provider that created this object.
    * @return String The provider ID
    */
   public String getProviderId()
   {
      return providerId;
   }

   /**
    * This method returns a string or <code>null</code> that identifies
    * what kind of symptom is represented by this object.
    * @return String String containing the symptom ID
    */
   public String getSymptomId()
   {
      return symptomId;
   }

   /**
    * This method returns the <code>Date</code> of the symptom.
    * @return The Date Detected as Date type
    */
   public Date getDateDetected()
   {
      return dateDetected;
   }

   /**
    * Returns the (optional) identifier of the unit to which this symptom
    * applies. Examples would be you server ID or machine serial. This string may be
    * <code>null</code> if no ID is known.
    * @return String Optional identifier
    */
   public String getUnitId() 
   {
     return unitId;
   }
   
   /**
    * This method returns <code>true</code> if the system symptom is a proxy symptom. <code>false</code>
    * otherwise.
    * @return boolean 
    */
   public boolean isProxySymptom()
   {
      return false;
   }

   /**
    * This method dumps the information in this class into String format. It is intended
    * to be used for debugging and testing purposes.
    * @return String 
    */
   public String toString()
   {
   	  // NL comes from SaConstants through the implements clause.
   	  StringBuffer buf = new StringBuffer();

      buf.append(NL + "Event Information gathered is as follows:"); 
      buf.append(NL + "  Description = " + description);
      buf.append(NL + "  FRU = " + fru);
      buf.append(NL + "  Provider ID = " + providerId);
      buf.append(NL + "  Symptom  ID = " + symptomId);
      buf.append(NL + "  Date Detected = " + dateDetected);

      return buf.toString();
   }
}
