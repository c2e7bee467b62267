/*
 * Holds one eligibility rule: a required name, five optional match fields (transmitted type-model,
 * machine type, model, model name and serial), and an optional description and comment list. The
 * constructor stores the values and then validates them, rejecting a null name or a rule whose
 * five match fields are all null. Setters change fields later without repeating that check.
 * toString renders the rule as a bracketed header, '#' comment lines and key=value lines, and
 * compareTo orders rules by transmitted type-model alone.
 */
package com.ibm.serviceagent.eligibility;

import java.util.ArrayList;

public class EligibiityDescriptor implements Comparable {
    private String transmittedTypeModel;
    private String machineType;
    private String machineModel;
    private String machineModelName;
    private String machineSerial;
    private String name;
    private String description;
    /**
     * Comment lines printed after the header; stays null until setComments is called, and toString
     * then prints no comment lines.
     */
    private ArrayList comments;

    //constructor
    public EligibiityDescriptor(String name,
                                String transmittedTypeModel,
                                String machineType,
                                String machineModel,
                                String machineModelName,
                                String machineSerial,
                                String description) {
        this.name                 = name;
        this.transmittedTypeModel = transmittedTypeModel;
        this.machineType          = machineType;
        this.machineModel         = machineModel;
        this.machineModelName     = machineModelName;
        this.machineSerial        = machineSerial;
        this.description          = description;

        // Validation runs after every field is assigned, so it sees the final values; if it
        // throws, no object is returned.
        checkValidity();
    }

    private void checkValidity(){
        if(name == null)
          throw new IllegalArgumentException("name cannot be null");

        // At least one of the five match fields must be non-null, and a description alone does not
        // make a rule valid; for example, only machineSerial set passes, while all five null
        // throws with the rule's name in the message.
        if((transmittedTypeModel == null) &&
           (machineType == null) &&
           (machineModel == null) &&
           (machineModelName == null) &&
           (machineSerial == null)){
            throw new IllegalArgumentException("Invalid eligibility descriptor "+name);
        }
    }

    /**
     * Example: name X, comments [a, null], machineType 8676 and all other fields null give "[X]",
     * "# a" and "MachineType=8676", each on its own line; null comments and null fields are
     * skipped.
     */
    public String toString(){
         StringBuffer sb = new StringBuffer();
         sb.append("["+name+"]\n");
         if(comments != null){
           for(int i=0; i<comments.size(); i++) {
              // if there is no value, don't print "null"
              String comment = (String) comments.get(i);
              if (comment != null) {
                sb.append("# "+comments.get(i)+"\n");
              }
           }
         }

         if(transmittedTypeModel != null)
            sb.append("TransmittedTypeModel="+transmittedTypeModel+"\n");
         if(machineType != null)
            sb.append("MachineType="+machineType+"\n");
         if(machineModel != null)
            sb.append("MachineModel="+machineModel+"\n");
         if(machineModelName != null)
            sb.append("MachineModelName="+machineModelName+"\n");
         if(machineSerial != null)
            sb.append("MachineSerial="+machineSerial+"\n");
         if(description != null)
            sb.append("Description="+description+"\n");

         return sb.toString();
    }
    public String getMachineModel() {
        return machineModel;
    }
    public void setMachineModel(String machineModel) {
        this.machineModel = machineModel;
    }
    public String getMachineModelName() {
        return machineModelName;
    }
    public void setMachineModelName(String machineModelName) {
        this.machineModelName = machineModelName;
    }
    public String getMachineSerial() {
        return machineSerial;
    }
    public void setMachineSerial(String machineSerial) {
        this.machineSerial = machineSerial;
    }
    public String getMachineType() {
        return machineType;
    }
    public void setMachineType(String machineType) {
        this.machineType = machineType;
    }
    public String getTransmittedTypeModel() {
        return transmittedTypeModel;
    }
    public void setTransmittedTypeModel(String transmittedTypeModel) {
        this.transmittedTypeModel = transmittedTypeModel;
    }
    /**
     * Returns the stored list itself, so changes made through it show up in toString.
     */
    public ArrayList getComment() {
        return comments;
    }
    public void setComments(ArrayList comments) {
        this.comments = comments;
    }
    public String getName() {
        return name;
    }
    public void setName(String name) {
        this.name = name;
    }
    public String getDescription() {
        return description;
    }
    public void setDescription(String desc) {
        this.description = desc;
    }

   /**
    * Compares transmitted type-model only, with null treated as the empty string, so a rule
    * without one sorts before any non-empty value and rules with equal values compare as 0
    * whatever their other fields; an argument of another class throws ClassCastException at the
    * cast.
    */
   public int compareTo(Object obj) {
      EligibiityDescriptor anotherED = (EligibiityDescriptor) obj;
      String ttm1 = getTransmittedTypeModel();
      if (ttm1 == null) ttm1 = "";
      String ttm2 = anotherED.getTransmittedTypeModel();
      if (ttm2 == null) ttm2 = "";
      return ttm1.compareTo(ttm2);
   }
}
