package com.ibm.serviceagent.genevent;

import java.io.Serializable;
import java.util.logging.Logger;

/**
 * Instance of this class contains genevent command request information,
 * parsed from CmdTool command execute call arguments or an indication file.
 */
public final class GenEventData implements Serializable {

   /**
    * This is static, so it is not part of the serialized state.
    */
   private static Logger logger = Logger.getLogger("GenEventData");
   // event type - one given by user
   private String type;
   // event text - description of event
   private String text;
   // FRU 
   private String fru;
   
   // additional indication data
   private String indicationIdentifier, systemName;
   /**
    * The int fields default to 0 unless set; an object built from command-line arguments keeps
    * severity 0 and eventTime 0.
    */
   private int alertType, perceivedSeverity, probableCause, trending;
   private long eventTime;
   private String providerName;
   
   /** 
    * Creates a new genevent data.<br>
    * Default constructor needed for serialization.
    */
   public GenEventData() {
   }
   
   /** 
    * Creates a new genevent data.
    * 
    * @param eventType string representing dot delimited event type if it exists, e.g. ibmesa.genevent.
    */
   public GenEventData(String eventType) {
      // Only the type is set; every other field keeps its default.
      this.type = eventType;
   }
    
   /**
    * Returns event text for this genevent data, or null if no text is specified.
    */
   public String getEventText() {
      return text;  
   }

   /**
    * Returns string representing dot delimited event type for this genevent data
    */
   public String getEventType() {
      return this.type;  
   }

   /**
    * Returns string representing FRU for this event, 
    * or null if no FRU is specified.
    */
   public String getFru() {
      return fru;  
   }
   
   /**
    * Sets the event text for this genevent data
    */
   public void setEventText(String text) {
      this.text = text;
   }

   /**
    * Sets dot delimited string representing  event type for this genevent data
    */
   public void setEventType(String type) {
      this.type = type;
   }
   
   /**
    * Sets FRU for this event data
    */
   public void setFru(String fru) {
      this.fru = fru;  
   }
   
   /**
    * Returns string representation of this genevent data
    */
   public String toString() {
      return super.toString() + 
        	 "[ type=" + this.getEventType() +
         	 ",text=" + this.getEventText() +
         	 ",fru=" + this.getFru() +
         	 ",identifier=" + this.indicationIdentifier  +
         	 ",systemName=" + this.systemName  +
         	 ",alertType=" + this.alertType  +
         	 ",perceivedSeverity=" + this.perceivedSeverity  +
         	 ",probableCause=" + this.probableCause  +
         	 ",trending=" + this.trending  +
         	 ",providerName=" + this.providerName  +
         	 ",eventTime=" + this.eventTime  +
         	 "]";
   }
   
   public int getAlertType() {
      return alertType;
   }
   public void setAlertType(int alertType) {
      this.alertType = alertType;
   }
   public String getIndicationIdentifier() {
      return indicationIdentifier;
   }
   public void setIndicationIdentifier(String indicationIdentifier) {
      this.indicationIdentifier = indicationIdentifier;
   }
   public int getPerceivedSeverity() {
      return perceivedSeverity;
   }
   public void setPerceivedSeverity(int perceivedSeverity) {
      this.perceivedSeverity = perceivedSeverity;
   }
   public int getProbableCause() {
      return probableCause;
   }
   public void setProbableCause(int probableCause) {
      this.probableCause = probableCause;
   }
   public String getProviderName() {
      return providerName;
   }
   public void setProviderName(String providerName) {
      this.providerName = providerName;
   }
   public String getSystemName() {
      return systemName;
   }
   public void setSystemName(String systemName) {
      this.systemName = systemName;
   }
   public int getTrending() {
      return trending;
   }
   public void setTrending(int trending) {
      this.trending = trending;
   }
   /**
    * @return event time in milliseconds
    */
   public long getEventTime() {
      return eventTime;
   }

   /**
    * @param eventTime event time in milliseconds
    */
   public void setEventTime(long eventTime) {
      this.eventTime = eventTime;
   }

	/**
	 * Kept at a fixed value so that serialized forms stay compatible across builds.
	 */
	static final long serialVersionUID = 10000L;

}
