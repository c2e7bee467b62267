/*
 * Holds the DR system id, password and password date, and keeps the password encoded in its field.
 * setDrPassword encodes on the way in unless the value already looks encoded or is one of two
 * sentinel strings. getDrPassword decodes on the way out. toSection renders the three values as
 * name=value lines, with the password in its stored encoded form and the date formatted from
 * milliseconds.
 */
package com.ibm.serviceagent.drcomm.drtransactions;

import com.ibm.serviceagent.controlfiles.SectionWriter;
import com.ibm.serviceagent.utils.CommonSerialization;
import com.ibm.serviceagent.utils.PasswordUtility;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaDateTime;

import java.util.Date;
import java.util.logging.Logger;

/**
 * Authentication data (system id, password and password date) for the DR.
 * The password is held encoded.
 */

public class DrAuthenticationData extends CommonSerialization
 implements SaConstants, SectionWriter {

    private static final String COPYRIGHT = "(C) Copyright Example Corp. 2004.";

    //  Fields
    private String  drSystemId;
    /**
     * Always holds the stored form: normally encoded, but a sentinel, an already-encoded value, or
     * the raw input when encoding failed.
     */
    private String  drPassword;
    private long    drPasswordDate;          // Expressed in MS

    public DrAuthenticationData() {
        super();
    }

    public DrAuthenticationData(String drSystemId,
                                String drPassword,
                                long   drPasswordDate) {

        super();
        this.drSystemId       = drSystemId;
        // Goes through the setter so the password passed in is encoded like any later update.
        setDrPassword(drPassword);
        this.drPasswordDate   = drPasswordDate;
    }
    /**
     * Copy constructor - makes a copy of the
     * primary data fields.
     *
     * @param dsd   DrAuthenticationData  Instance to be copied
     */
    public DrAuthenticationData(DrAuthenticationData dsd) {
        this.drSystemId         = dsd.getDrSystemId();
        // Reads the field rather than getDrPassword, which would return the decoded text; copying
        // the stored form avoids a decode and re-encode.
        this.drPassword         = dsd.drPassword;
        this.drPasswordDate     = dsd.getDrPasswordDate();
    }

    public String toString() {
        return toSection();
    }

    public String toSection() {

        StringBuffer buffer = new StringBuffer();
        Date wrkDate        = new Date();
        
        wrkDate.setTime(getDrPasswordDate());

        buffer.append("drSystemId=" 
                      +  getDrSystemId() + SaConstants.NL);
        // Writes the stored, encoded value, not the decoded password.
        buffer.append("drPassword=" 
                      +  drPassword + SaConstants.NL);
        buffer.append("drPasswordDate=" 
                      +  SaDateTime.formatDate(wrkDate) + SaConstants.NL);

        return buffer.toString();

    }
    //  Accessors and modifiers

    public String getDrSystemId() {
        return drSystemId;
    }

    public void setDrSystemId(String drSystemId) {
        this.drSystemId = drSystemId;
    }

    public String getDrPassword() {
        String decode_pwd = drPassword;
        try {
            // If decoding fails, the stored value is returned unchanged and only a warning is
            // logged.
            decode_pwd = PasswordUtility.decode(decode_pwd);
        } catch (Exception e) {
            logger.warning("getDrPassword() failed to decode password" +
                           "; " + e);
        }
        return decode_pwd;
    }

    public void setDrPassword(String drPassword) {
        String encode_pwd = drPassword;
        // Values containing "{xor}" are treated as already encoded, and the two sentinel strings
        // are kept as they are, so passing an encoded value back through the setter does not
        // encode it twice.
        if ((encode_pwd.indexOf("{xor}") >= 0) || 
            ("UninitializedNotRequired".equals(encode_pwd)) ||
            ("UninitializedAndRequired".equals(encode_pwd))) {
            logger.warning("setDrPassword(): already encoded or Uninitialed yet, not encode");
        } else {
            try {
                // If encoding fails, the value is stored exactly as given.
                encode_pwd = PasswordUtility.encode(encode_pwd);
            } catch (Exception e) {
                logger.warning("setDrPassword() failed to encode password" +
                               "; " + e);
            }
        }
        this.drPassword = encode_pwd;
    }

    public long getDrPasswordDate() {
        return drPasswordDate;
    }

    public void setDrPasswordDate(long drPasswordDate) {
        this.drPasswordDate = drPasswordDate;
    }


    private static Logger logger = Logger.getLogger("DrAuthenticationData");
    static final long serialVersionUID = 10000L;
}
