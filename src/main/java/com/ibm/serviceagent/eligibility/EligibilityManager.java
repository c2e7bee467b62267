/*
 * Loads eligibility rules once from Eligibility.sections in the properties directory and checks a
 * machine against them. The private constructor drives a sectioned control-file parser with the
 * inner SectionHandler, which collects each section's properties and comments and turns every
 * section except DefaultSection into an EligibiityDescriptor. isEligible reads the local machine's
 * model, type and serial, or takes a given SystemDescriptor, and returns true as soon as any rule
 * matches. A rule matches when its serial, type and model patterns each match the machine's whole
 * value, and an absent pattern matches anything.
 */
package com.ibm.serviceagent.eligibility;

import com.ibm.serviceagent.controlfiles.SectionedControlFileParser;
import com.ibm.serviceagent.enrollment.IbmSystemInfo;
import com.ibm.serviceagent.utils.SaLocation;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.logging.Logger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class EligibilityManager {

    private static EligibilityManager instance = null;
    private ArrayList descriptors = null;

    /**
     * Builds the single instance on the first call while holding the class lock; if loading
     * throws, the error is logged and null is returned, and the next call tries again.
     */
    public synchronized static EligibilityManager getInstance() {
        if (instance == null) {
            try {
                instance = new EligibilityManager();
            } catch (Exception e) {
                logger.severe("Cannot load eligibility information: "+e);
            }
        }
        return instance;
    }

    private EligibilityManager() throws IOException {
        SectionHandler sectionHandler = new SectionHandler();
        SectionedControlFileParser eligibilityParser = new SectionedControlFileParser(sectionHandler);
        File eligibilityFile = new File(SaLocation.getPropertiesDir(),"Eligibility.sections");
        // The descriptors are read only after parse returns, so the list holds every section the
        // handler completed.
        eligibilityParser.parse(eligibilityFile);
        descriptors = sectionHandler.getDescriptors();
    }

    class SectionHandler implements SectionedControlFileParser.SectionHandler {

        private ArrayList descriptors = new ArrayList();

        /**
         * Per-section state that startSection replaces, so each descriptor gets its own comment
         * list and property set.
         */
        private ArrayList comments;
        String sectionName;
        Properties sectionProperties;

        public SectionHandler() {
        }

        public void comment(String text) {
            comments.add(text);
        }

        public void endSection(String sectionName) {

            // The comparison ignores case, and a DefaultSection produces no descriptor.
            if (sectionName.equalsIgnoreCase("DefaultSection")) return;

            String transmittedTypeModel = sectionProperties.getProperty("TransmittedTypeModel");
            String machineType          = sectionProperties.getProperty("MachineType");
            String machineModel         = sectionProperties.getProperty("MachineModel");
            String machineModelName     = sectionProperties.getProperty("MachineModelName");
            String machineSerial        = sectionProperties.getProperty("MachineSerial");
            String description          = sectionProperties.getProperty("Description");

            // The descriptor constructor throws IllegalArgumentException when the section defines
            // none of the five match keys.
            EligibiityDescriptor descriptor = new EligibiityDescriptor(sectionName,
                                                                       transmittedTypeModel,
                                                                       machineType,
                                                                       machineModel,
                                                                       machineModelName,
                                                                       machineSerial,
                                                                       description);
            descriptor.setComments(comments);

            descriptors.add(descriptor);
        }

        public void property(String key, String value) {
            sectionProperties.put(key, value);
        }

        public void startSection(String sectionName) {
            this.sectionName = sectionName;
            sectionProperties = new Properties();
            comments = new ArrayList();
        }
        public ArrayList getDescriptors() {
            return descriptors;
        }
    }

    /**
     * Any failure, including an EligibilityCheckException from the check itself, is wrapped in a
     * new EligibilityCheckException.
     */
    public boolean isEligible() throws EligibilityCheckException {
        try {
            IbmSystemInfo systemInfo = new IbmSystemInfo();
            SystemDescriptor localSysDescr = new SystemDescriptor(systemInfo.getIbmMachineModel(),
                                                                  systemInfo.getIbmMachineType(),
                                                                  systemInfo.getIbmSerialNumber());
            return isEligible(localSysDescr);
        } catch (Exception e) {
            throw new EligibilityCheckException(e);
        }
    }

    public boolean isEligible(SystemDescriptor systemDescriptor) throws EligibilityCheckException {

        if (descriptors == null) throw new EligibilityCheckException("No eligibility descriptors");

        // Scans rules in file order and stops at the first match; an empty list returns false
        // without validating the system descriptor.
        for (int i=0; i<descriptors.size(); i++) {
          EligibiityDescriptor eligibilityDescriptor = (EligibiityDescriptor) descriptors.get(i);
          if (matches(systemDescriptor, eligibilityDescriptor)) {
            return true;
          }
        }

        return false;
    }

    private boolean matches(SystemDescriptor systemDescriptor, EligibiityDescriptor eligibilityDescriptor) throws EligibilityCheckException {

        // The machine's model, type and serial must all be non-null; these checks run again for
        // every rule tried.
        if (systemDescriptor == null) throw new EligibilityCheckException("Invalid SystemDescriptor: null");
        String model  = systemDescriptor.getMachineModel();
        if (model == null) throw new EligibilityCheckException("Invalid model: "+model);
        String type   = systemDescriptor.getMachineType();
        if (type == null) throw new EligibilityCheckException("Invalid type: "+type);
        String serial = systemDescriptor.getSerialNumber();
        if (serial == null) throw new EligibilityCheckException("Invalid serial: "+serial);

        // Serial is tested first, then type, then model; model name and transmitted type-model
        // play no part. Example: a rule whose only field is MachineType 8[0-9]{3} matches a
        // machine of type 8676 whatever its serial and model.
        boolean serialMatch = matches(serial, eligibilityDescriptor.getMachineSerial());
        if (serialMatch) {
          boolean typeMatch = matches(type, eligibilityDescriptor.getMachineType());
          if (typeMatch) {
             return matches(model, eligibilityDescriptor.getMachineModel());
          }
          return typeMatch;
        }
        return serialMatch;
   }

    private boolean matches(String inputString, String regexPattern) {

        if (regexPattern == null) {
          return true;
        }
        // The pattern is compiled on every call and must match the whole input, so 86 does not
        // match 8676; an invalid pattern throws the unchecked PatternSyntaxException.
        Pattern pattern = Pattern.compile(regexPattern);
        Matcher matcher = pattern.matcher(inputString);
        boolean match = matcher.matches();
        if (match) {
          logger.fine(inputString+" matches "+regexPattern);
        }
        return match;
    }

    public ArrayList getDescriptors() {
        return descriptors;
    }

    private static Logger logger = Logger.getLogger("EligibilityManager");
}
