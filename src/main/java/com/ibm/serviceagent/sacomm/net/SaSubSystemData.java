/*
 * Pairs a subsystem's info record with its communication key in a Serializable holder, and exposes
 * the RMI URL and subsystem id taken from the info.
 */
package com.ibm.serviceagent.sacomm.net;

import java.io.Serializable;

/**
 * SaSubSystemData keeps information about the Service Agent subsystem, 
 * like RMI URL and subsystem id, together with its communication key.
 */
  
 public class SaSubSystemData implements Serializable {
     private static final String COPYRIGHT  = "(C) Copyright Example Corp. 2004.";
     
     private  SaCommKey key;
     private  MpsaSubSystemInfo info;
     
     
     static final long serialVersionUID = 10000L;
 
     public SaSubSystemData(MpsaSubSystemInfo infoIn, SaCommKey keyIn) {
         key = keyIn;
         info = infoIn;
     }
     
	public String  getRmiUrl() {
		return info.getRmiUrl();
	}
     
         /**
      * @see java.lang.Object#hashCode()
      */
     public int hashCode() {
         // Identity comes only from the subsystem id: hashCode uses it as is, and equals compares
         // it ignoring case. The key plays no part, so two entries with the same id but different
         // keys count as the same subsystem.
         return info.getSubSysId().hashCode();
     }
     
 public boolean equals(Object obj) {
     return info.getSubSysId().equalsIgnoreCase
         (((SaSubSystemData)obj).getMpsaSubSystemInfo().getSubSysId());
 }
     
     public String getSaSubSystemId() {
         return info.getSubSysId();
     }
     
     public SaCommKey getKey() {
         return key;
     }
     
     public MpsaSubSystemInfo getMpsaSubSystemInfo() {
 		return info;
     }
 }
