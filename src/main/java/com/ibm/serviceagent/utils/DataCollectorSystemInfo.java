/*
 * Looks up the SA version, OS name or OS version of one subsystem in a HashMap deserialized from
 * dainfo.ser in the comm directory. The three public getters pass a selector to one shared lookup.
 * Every failure gives null instead of an exception: a missing file, an unknown id, a missing info
 * object, a wrong value type or a bad selector.
 */
package com.ibm.serviceagent.utils;

import com.ibm.serviceagent.sacomm.net.MpsaSubSystemInfo;
import com.ibm.serviceagent.sacomm.net.SaSubSystemData;

import java.io.File;
import java.util.HashMap;

/** This class reads system properties of subsystems from the serialized dainfo data
  */

public class DataCollectorSystemInfo {

    /**
     * Selector codes passed to getDaSystemProperty to pick which field is returned.
     */
    private static final int SA_VERSION = 1;
    private static final int OS_NAME = 2;
    private static final int OS_VERSION = 3;

    public static String getDaSaVersion(String subSysSysId){
        return getDaSystemProperty(subSysSysId, SA_VERSION);
    }

    public static String getDaOsName(String subSysSysId){
        return getDaSystemProperty(subSysSysId, OS_NAME);
    }
    
    public static String getDaOsVersion(String subSysSysId){
        return getDaSystemProperty(subSysSysId, OS_VERSION);
    }

    private static String getDaSystemProperty(String subSysSysId,
            int propType) {
        try {
            // The file is deserialized again on every call, and nothing is cached.
            HashMap daInfo = readDaInfo();
            if (daInfo == null) {
                return null;
            }

            // Keys are subsystem system ids. A value of another type throws ClassCastException,
            // which the catch below turns into null.
            SaSubSystemData daData = (SaSubSystemData) daInfo.get(subSysSysId);
            if (daData == null){
                return null;
            }

            MpsaSubSystemInfo da = daData.getMpsaSubSystemInfo();
            if(da == null){
                return null;
            }

            if(propType == SA_VERSION){
                return da.getSaVersion();
            } else if(propType == OS_NAME){
                return da.getOs();
            } else if(propType == OS_VERSION){
                return da.getOsVersion();
            } else {
                // An unknown selector throws here, and the catch below turns it into null.
                throw new Exception("invalid prop type");
            }
        } catch (Exception e) {
        }
        return null;
    }

    private static HashMap readDaInfo() throws Exception {
        HashMap data;
        try {
            // Any failure to read or cast the file returns null, so the caller only has to check
            // for null.
            File daInfoFile = new File(SaLocation.getCommDir(), "dainfo.ser");
            data = (HashMap) CommonSerialization.unserialize(daInfoFile);
            return data;
        } catch (Exception e){
        }
        return null;
    }
}
