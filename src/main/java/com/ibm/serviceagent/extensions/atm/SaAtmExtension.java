package com.ibm.serviceagent.extensions.atm;

import com.ibm.serviceagent.Mpsa;
import com.ibm.serviceagent.controlfiles.Section;
import com.ibm.serviceagent.controlfiles.SectionedControlFile;
import com.ibm.serviceagent.service.SaServices;
import com.ibm.serviceagent.utils.LifecycleHelper;
import com.ibm.serviceagent.utils.SaLocation;

import java.io.File;

/**
 * SaAtmExtension serves as a singleton container to hide the details
 * of managing access to the Atm extension of MPSA
 */
public final class SaAtmExtension {

   // -------------------------------- //
   // static method and class fields 
   // -------------------------------- //

   /*
    * Internal serialversion UID
    */
   final static long serialVersionUID = 10000L;

   /**
    * COPYRIGHT NOTICE
    */
   private final static String COPYRIGHT = "(C) Copyright Sample Works 2004.";
   
   
   /**
    * Cached on first use by getExtension; the unsynchronized check means concurrent first calls
    * may each load the class.
    */
   static Class atmExtensionClass;
   
   /**
    * get method to access the current ATM extension from the service objects.  This method
    * creates a new ATM extension object if one doesn't exist.
    *
    * @exception NoClassDefFoundError the ATM extension could not be loaded
    */
   public static AtmExtension getExtension() {
      // The service registry supplies the instance for the class; a missing class surfaces as
      // NoClassDefFoundError.
      return (AtmExtension)SaServices.getServiceInstance(
            atmExtensionClass == null
            ? atmExtensionClass = loadClass("com.ibm.serviceagent.extensions.atm.AtmExtension")
            : atmExtensionClass);
   }

   /**
    * Provide a list of ATM application liaisons for performing periodic functions.
    */
   
   public static AtmApplicationLiaison[] getApplicationLiaisons() {
      return getExtension().getApplicationLiaisons();
   }
   
   public static void performRoutineMaintenance() {
      getExtension().performRoutineMaintenance();
   }
   public static void setExtensionEnabled(boolean enable) {
       setExtensionEnabled(enable,false);
   }
   /**
    * Allow the enabling/disabling of the ATM extension.
    */
   public static void setExtensionEnabled(boolean enable, boolean updateControlFile) {
      if (enable) {
         // Enabling only makes sure the extension instance exists; no state check is done first.
         getExtension();
         Mpsa.instance().getLogger().info("ATM extension service started");
         if (updateControlFile) {
           // update the Scheduler control file
           try {
              saveAtmExtensionState(new Boolean(true));
           } // try
           catch (Exception ex) {
              Mpsa.instance().getLogger().severe("Cannot save ATM extension service state: " + ex.toString());
           } //catch
         } // if updateControlFile
      } // if enable
      else if (isExtensionEnabled()) {
         Mpsa.instance().getLogger().info("Stopping ATM extension service...");
         try {
         // A failure to stop is logged, and the control file may still be updated afterwards.
         LifecycleHelper.stop(getExtension());
         Mpsa.instance().getLogger().info("ATM extension service stopped");
         } // try
         catch (Exception e) {
            Mpsa.instance().getLogger().severe(
               "Cannot stop ATM extension service:" + e.toString());
         } // catch
         if (updateControlFile) {
           // update the Scheduler control file
           try {
              saveAtmExtensionState(new Boolean(false));
           } // try
           catch (Exception ex) {
              Mpsa.instance().getLogger().severe("Cannot save ATM extension service state: " + ex.toString());
           } //catch
         } // if updateControlFile
      } // else if isExtensionEnabled
   }
   
   /**
    * Is the ATM extension enabled?
    */
   public static boolean isExtensionEnabled() {
       // Any failure here, such as a missing file, section or keyword, counts as disabled.
       try {
           // build the data structure for the Schedule control file
           String schedulerFile = 
              new File(SaLocation.getPropertiesDir(), "Scheduler.sections").getAbsolutePath();
           SectionedControlFile schedFile = new SectionedControlFile(schedulerFile);
           Section atmExtSection = schedFile.getSection("ATM_EXTENSION");
           String active = atmExtSection.firstValue("active");
           // Only "yes", ignoring case and surrounding blanks, counts as enabled.
           return active.trim().equalsIgnoreCase("yes");
       } // try
       catch(Exception e) {
           return false;
       } // catch
   }
   
   /*
    * Saves the ATM extension state in the Scheduler control file;
    * a null argument flips the current state.
    */
   public final static void saveAtmExtensionState(Boolean enableAtm) throws Exception {
     String schedulerFile = new File(SaLocation.getPropertiesDir(), "Scheduler.sections").getAbsolutePath();
     SectionedControlFile schedFile = new SectionedControlFile(schedulerFile);
     Section atmExtSection = schedFile.getSection("ATM_EXTENSION");
     
   	 // The old value is read before the keyword is removed, because the flip case depends on it.
   	 String currentState = atmExtSection.firstValue("active");
   	 
   	 String newState = currentState;
   	 atmExtSection.removeKeyword("active");

   	 // Example: with null, an active value of "yes" becomes "no" and any other value becomes
   	 // "yes".
   	 if (enableAtm == null) {
   	     /* Flip the current state */
   	     if (currentState.trim().toLowerCase().equals("yes")) {
   	         newState = "no";
   	     } 
   	     else {
   	         newState = "yes";
   	     }
   	 
   	  } else {
   	      if (enableAtm.booleanValue()) {
   	          newState = "yes";
   	      } 
   	      else {
   	          newState = "no";
   	      }
   	 
   	  }

     atmExtSection.addValue("active", newState);
    
     // The new state is written to the file on disk, so it is read back by later
     // isExtensionEnabled calls.
     schedFile.writeFile();
   }     
  
    /**
     * Loads the named class.
     */
    static Class loadClass(String className) {
      try {
         // A checked ClassNotFoundException is turned into an unchecked error so callers need no
         // throws clause.
         return Class.forName(className);
      } catch (ClassNotFoundException e) {
         throw new NoClassDefFoundError(e.getMessage());
      }
    }

}
