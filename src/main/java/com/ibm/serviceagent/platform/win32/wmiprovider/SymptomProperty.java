package com.ibm.serviceagent.platform.win32.wmiprovider;

/**
 * One property of a WMI event (its name and value), as the native WMI
 * provider passes it in the Vector handed to indicate().
 */
public class SymptomProperty
{
   private String property;

   private String value;

   public SymptomProperty(String property, String value)
   {
      this.property = property;
      this.value = value;
   }

   public String getProperty()
   {
      return property;
   }

   public String getValue()
   {
      return value;
   }

   /**
    * Only the value can change after construction. The property name stays fixed.
    */
   public void setValue(String value)
   {
      this.value = value;
   }
}
