/*
 * Holds the notify-availability flag common to the subsystem settings classes and defines
 * SubSystemDetails, which parses one host:port,key entry into a host, a port and a Base64
 * communication key.
 */
package com.ibm.serviceagent.sacomm.net;

import com.ibm.serviceagent.utils.Base64;
import com.ibm.serviceagent.utils.SaString;

import java.util.ArrayList;

/**
 * SubSysSettings Generic class to define sub-system settings and provide 
 * common methods for the subsystem settings classes. 
 */
  
 public class SubSysSettings {
 
     protected boolean notifyAvail;
 
     /**
      * SubSysSettings constructor comment. Notify by default is true.
      */
     public SubSysSettings() {
         this(true);
     }
 
      /**
      * SubSysSettings constructor comment.
      */
     public SubSysSettings(boolean notify) {
         notifyAvail = notify;
     }
 
     /**
      * This is a non-static inner class, so each instance must be created through an enclosing
      * SubSysSettings object.
      */
     public class SubSystemDetails {
         private String commKeyAsStr;
         private String host;
         private int port;
 
         public SubSystemDetails(String sysDetails) {
             // Any exception during parsing is swallowed. Fields set before the failure keep their
             // values: for example, an entry with no second CSV element keeps its host and port
             // but leaves the key null.
             try {
                 ArrayList al = SaString.csvToArrayList(sysDetails);
 
                 String hostAndPort = (String) al.get(0);
                 // For example, "box1:9000, K1" gives host box1, port 9000 and key text K1 after
                 // trim. Without a colon, i is -1, so both the host and the port text are the
                 // whole entry.
                 int i = hostAndPort.indexOf(":");
                 if (i != -1)
                     host = hostAndPort.substring(0, i);
                 else
                     host = hostAndPort;
                 port =
                     SaString.parseIntegerProperty(
                         hostAndPort.substring(i + 1),
                         0);
 
                 String commKeyStr = (String) al.get(1);
 
                 if (commKeyStr != null) {
                     commKeyAsStr = commKeyStr.trim();
                 }
             } catch (Exception e) {
                 //ToDo log this
             }
         }
 
         public String toString() {
             return "host: " + host + " port: " + port + " commKey: " + commKeyAsStr;
         }
 
         public String getCommKeyAsStr() {
             return commKeyAsStr;
         }
 
         public String getHost() {
             return host;
         }
 
         public int getPort() {
             return port;
         }
 
         /**
          * The trimmed key text is decoded from Base64 anew on every call.
          */
         public byte[] getCommKey() {
             return Base64.decode(commKeyAsStr);
         }
     }
 
     public boolean getNotifyAvail() {
         return notifyAvail;
     }
 
     public void setNotifyAvail(boolean b) {
         notifyAvail = b;
     }
 }
