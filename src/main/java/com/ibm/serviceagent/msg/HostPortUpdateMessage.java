/*
 * Carries subsystem info whose execute step, on instances that are neither DF nor DT, points the
 * transmit message channel at the RMI URL of a DF subsystem and then writes that URL into the
 * serialized dfinfo.ser record in the comm directory. A save failure is only logged, so the
 * channel update stands even when the file is not rewritten.
 */
package com.ibm.serviceagent.msg;

import com.ibm.serviceagent.Mpsa;
import com.ibm.serviceagent.sacomm.net.MpsaSubSystemInfo;
import com.ibm.serviceagent.sacomm.net.SaSubSystemData;
import com.ibm.serviceagent.utils.CommonSerialization;
import com.ibm.serviceagent.utils.MpsaRole;
import com.ibm.serviceagent.utils.SaLocation;

import java.io.File;

/**
 * Updates the DF RMI URL; ignored on DF and DT instances.
 *
 *
 */
public class HostPortUpdateMessage extends SaMessageDataExe
{
   private static final String COPYRIGHT = "(C) Copyright Example Company 2004.";
   
   public HostPortUpdateMessage(MpsaSubSystemInfo info)
   {
      this.info = info;
   }
   
   /**
    * Implementation
    */
   public void execute()
   {
      // DF and DT instances return at once, leaving both the channel and the file untouched.
      if(MpsaRole.isDf() || MpsaRole.isDt())
         return;
      
      if(info == null)
         return;
      
      // Info for any system type other than DF, compared without case, is ignored.
      if(!"DF".equalsIgnoreCase(info.getSystemType()))
         return;
      
      // update transmit MsgChannel
      Mpsa.instance().getMessageSender().updateMsgChannel(null, info.getRmiUrl());
      
      try
      {
         updateDfInfoFile();
      }
      catch(Exception e)
      {
         Mpsa.instance().getLogger().warning("Can't save df system data file");
      }
   }
   
   /**
    * Reads the whole stored record, replaces only its RMI URL and writes it back to the same path;
    * a missing or unreadable file throws, which execute logs as a warning.
    */
   private void updateDfInfoFile() throws Exception
   {
      File dfInfoFile;
      SaSubSystemData data;
      MpsaSubSystemInfo oldInfo;
      
      dfInfoFile = new File(SaLocation.getCommDir(),
                            "dfinfo.ser");
      data = (SaSubSystemData) CommonSerialization.unserialize(dfInfoFile);
      oldInfo = data.getMpsaSubSystemInfo();
      oldInfo.setRmiUrl(info.getRmiUrl());
      CommonSerialization.serialize(data, dfInfoFile.getAbsolutePath());
   }
   
   private MpsaSubSystemInfo info;
   
   static final long serialVersionUID = 10000L;
   
}
