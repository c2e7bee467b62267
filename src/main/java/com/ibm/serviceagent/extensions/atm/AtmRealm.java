/*
 * Authenticates the single ATM user against the user name and password held in AtmExtensionInfo.
 * start loads that control data and stop discards it. authenticate returns an AtmUserPrincipal
 * only when both the user and the credentials match.
 */
package com.ibm.serviceagent.extensions.atm;

import com.ibm.serviceagent.lifecycle.Lifecycle;
import com.ibm.serviceagent.security.core.PrincipalBase;
import com.ibm.serviceagent.security.core.RealmBase;

import java.security.Principal;

/**
 * ATM Security Realm for ATM users.
 * Note: extends RealmBase & implements the Lifecycle interface
 */
public class AtmRealm extends RealmBase implements Lifecycle {

   // -------------------------------- //
   // static method and class fields 
   // -------------------------------- //
   
   /**
    * COPYRIGHT NOTICE
    */
   private final static String COPYRIGHT = "(C) Copyright Sample Works 2004.";

   /**
    * Internal serialversion UID
    */
   final static long serialVersionUID = 10000L;

   
   // --------------------- //
   // classes fields 
   // --------------------- // 
   
   protected AtmExtensionInfo control;
   
   
   // ----------------- //
   // methods (public)
   // ----------------- //
  
   public void start() throws Exception {
      try {
         // A failed load is rethrown with the ATM control-file message and the cause attached, so
         // the realm does not start with missing control data.
         control = new AtmExtensionInfo();
      } catch (Exception e) {
         throw new Exception("ATM Control file could not be loaded!", e);
      }
      
   }
   
   public void stop() {
      // From here until start runs again, control is null, so authenticate may only be called
      // while the realm is started.
      control = null;
   }
   
   public Principal authenticate(java.lang.String user, java.lang.String credentials) {
      // Both values must be equal to the stored ones. A mismatch in either one returns null, which
      // signals that authentication failed.
      if (control.getPassword().equals(credentials)
         && control.getUserName().equals(user))
      {
         return new AtmUserPrincipal(user);
      }
      return null;
   }


   // -------------------- // 
   // inner classes 
   // -------------------- //
   
   class AtmUserPrincipal extends PrincipalBase {

      AtmUserPrincipal(String username) {
         super(username);
      }
   
   }
   
}
