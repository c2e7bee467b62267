package com.ibm.serviceagent.msg;

/**
 * A message class for error messages that need to be sent to the DR.
 *
 *
 */
public class ErrorMessageData extends SaMessageData
{
   /**
    * This class relies on Java serialization through SaMessageData, so field names and types are
    * part of the saved form.
    */
   private static final String COPYRIGHT = "(C) Copyright Example Company 2004.";
   
   /**
    * Constructor.
    * @param saSystemId sending system id.
    * @param alertAbstract alert abstract.
    * @param alertText alert text.
    * @param alertSeverity alert severity.
    * @param machineName machine name.
    */
   public ErrorMessageData(String saSystemId,
                           String alertAbstract,
                           String alertText,
                           int alertSeverity,
                           String machineName)
   {
      // Values are stored as given, with no null or range checks, so any of them may be null.
      this.saSystemId    = saSystemId;
      this.alertAbstract = alertAbstract;
      this.alertText     = alertText;
      // The severity is kept as a plain int id, and the code does not limit it to any range.
      this.alertSeverity = alertSeverity;
      this.machineName   = machineName;
   }

   /**
    * Get method for alert abstract.
    * @return alert abstract String.
    */
   public String getAlertAbstract()
   {
      return alertAbstract;
   }
   
   /**
    * Set method for alert abstract.
    * @param alertAbstract alert abstract String.
    */
   public void setAlertAbstract(String alertAbstract)
   {
      // Setters overwrite the field with no validation. The object can be changed after it is
      // built, including after it has been handed to a sender.
      this.alertAbstract = alertAbstract;
   }
   
   /**
    * Get method for alert text.
    * @return alert text String.
    */
   public String getAlertText()
   {
      return alertText;
   }
   
   /**
    * Set method for alert text.
    * @param text alert text String.
    */
   public void setAlertText(String text)
   {
      alertText = text;
   }
   
   /**
    * Get method for alert severity.
    * @return alert severity id.
    */
   public int getAlertSeverity()
   {
      return alertSeverity;
   }
   
   /**
    * Set method for alert severity.
    * @param severity alert severity id.
    */
   public void setAlertSeverity(int severity)
   {
      alertSeverity = severity;
   }
   
   /**
    * Get method for systemm id.
    * @return system id.
    */
   public String getSaSystemId()
   {
      return saSystemId;
   }

   /**
    * Set method for systemm id.
    * @param id systemm id.
    */
   public void setSaSystemId(String id)
   {
      saSystemId = id;
   }
   
   /**
    * Get method for machine name.
    * @return machine name.
    */
   public String getMachineName()
   {
      return machineName;
   }

   /**
    * Set method for machine name.
    * @param name String with machine name.
    */
   public void setMachineName(String name)
   {
      machineName = name;
   }
   
   /** Alert abstract text. */
   private String alertAbstract;
   
   /** Alert text. */
   private String alertText;
   
   /** Alert severity id. */
   private int alertSeverity;
   
   /** Sending system id. */
   private String saSystemId;
   
   /** Machie Name. */
   private String machineName;
   
   /** Serial version id. */
   static final long serialVersionUID = 10000L;
   
}
