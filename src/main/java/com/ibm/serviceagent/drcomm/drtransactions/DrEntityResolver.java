package com.ibm.serviceagent.drcomm.drtransactions;

import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaLocation;

import java.io.FileInputStream;
import java.io.FileNotFoundException;

import org.xml.sax.EntityResolver;
import org.xml.sax.InputSource;

//Finds and provides a local file with the SDR DTD so that we dont need to hit the Internet
public class DrEntityResolver implements EntityResolver{
    
    
    
    /**
     * Only system ids ending in the DTD file name are served from the local copy. Returning null,
     * for other ids or when that copy is missing, makes the parser open the system id itself.
     */
    public InputSource resolveEntity (String publicId, String systemId){
        try {
            if(!systemId.endsWith(DTD_FILE_NAME))
                return null;
            return new InputSource(new FileInputStream(DTD_LOCATION));
        }catch(FileNotFoundException fnfe) {
            return null;
        }
        
        
    }
    private static final String DTD_FILE_NAME = "sessionless-sdr-return-v2.dtd";
    private static final String DTD_LOCATION=SaLocation.getLibDir() + SaConstants.FS + DTD_FILE_NAME;
}
