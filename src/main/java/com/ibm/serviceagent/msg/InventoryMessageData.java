package com.ibm.serviceagent.msg;

import com.ibm.serviceagent.provider.InventoryItem;
import com.ibm.serviceagent.utils.SaConstants;

import java.util.Date;

/**
 * Contains data for an Inventory message.
 *
 *
 */
public class InventoryMessageData extends SaMessageData
{
   private static final String COPYRIGHT = "(C) Copyright Example Company 2004.";

   /**
    * Constructor
    * @param saSystemId Originating SA system ID.
    * @param dateCollected Date data was collected for this transaction.
    * @param inventoryData Inventory data for this transaction.
    */
   public InventoryMessageData(String saSystemId, Date dateCollected,
                               InventoryItem inventoryData)
   {
      // The constructor goes through the setters, so a subclass that overrides them also sees
      // these initial values.
      this.setSaSystemId(saSystemId);
      this.setDateCollected(dateCollected);
      this.setInventoryData(inventoryData);
   }

   //To string method to help with debugging.
   public String toString()
   {
      StringBuffer sb = new StringBuffer("Inventory Message Data" +
                                         SaConstants.NL);

      sb.append("saSystemId: " + saSystemId + SaConstants.NL);
      sb.append("dateCollected: " + dateCollected + SaConstants.NL);
      // inventoryData must be non-null here, or toString throws a NullPointerException. A null
      // saSystemId or dateCollected just prints as "null".
      sb.append(SaConstants.NL + inventoryData.getContent() + SaConstants.NL);

      return sb.toString();
   }

   /** Methods setters and getters */
   public Date getDateCollected()
   {
      return dateCollected;
   }

   public void setDateCollected(Date date)
   {
      dateCollected = date;
   }

   public String getSaSystemId()
   {
      return saSystemId;
   }

   public void setSaSystemId(String id)
   {
      saSystemId = id;
   }

   public InventoryItem getInventoryData()
   {
      return inventoryData;
   }

   public void setInventoryData(InventoryItem invData)
   {
      inventoryData = invData;
   }

   private Date dateCollected;
   private String saSystemId;
   private InventoryItem inventoryData;

   /**
    * This matches the value used across the message classes. Changing it makes instances
    * serialized earlier unreadable.
    */
   static final long serialVersionUID = 10000L;

}
