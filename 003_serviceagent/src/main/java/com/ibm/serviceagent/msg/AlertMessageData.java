/*
 * Carries the data of one alert: core fields, OEM and vendor fields, and a list of optional
 * name-value pairs. logString formats the alert type plus the non-null core and OEM fields one per
 * line, and toString wraps that with a header and every optional pair. setOptionalField filters
 * out empty and placeholder values before they reach the list. setSeverity clamps its input and
 * stores it as a string, and the other accessors read and write fields directly.
 */
package com.ibm.serviceagent.msg;

import com.ibm.serviceagent.utils.CommonSerialization;
import com.ibm.serviceagent.utils.SaConstants;

import java.util.ArrayList;
import java.util.Iterator;

public class AlertMessageData extends SaMessageData implements SaConstants {
    private static final String COPYRIGHT = "(C) Copyright Example Company 2004.";

    /**
     * Always a string from "1" to "4" when set through setSeverity.
     */
    private String severity;

    /**
     * logString labels type 2 as an ATM alert and every other value as a standard alert.
     */
    private int alertType;

    private String machineName;

    private String abstractText;

    private String alertText;

    private String saSystemId;

    //OEM specific fields go here
    private String oemContactName;

    private String oemErrorCode;

    private String oemContactPhone;

    private String oemRequestId;

    //Vendor specific fields go here
    private String pmrNum;

    private String branchNum;

    private String countryCode;

    private String sdrProblemNumber;

    private String commonProblemNumber;

    private String status;

    /**
     * Optional pairs kept in insertion order; the same name may appear more than once.
     */
    private ArrayList optionalFields;

    /**
     * Names callers may pass as keys to setOptionalField; nothing here checks keys against them.
     */
    public static final String OPT_FLD_COMPANY = "Company";

    public static final String OPT_FLD_COMPANYTELEPHONE = "CompanyTelephone";

    public static final String OPT_FLD_COMPANY_EXTENSION = "Company-extension";

    public static final String OPT_FLD_EMAIL = "email";

    public static final String OPT_FLD_ADDRESS = "Address";

    public static final String OPT_FLD_ADDRESS2 = "Address2";

    public static final String OPT_FLD_CITY = "City";

    public static final String OPT_FLD_POSTCODE = "Postcode";

    public static final String OPT_FLD_STATE = "State";

    public static final String OPT_FLD_CONTACT_EXTENSION = "Contact-extension";

    public static final String OPT_FLD_CONTACT_EMAIL = "Contact-email";

    public static final String OPT_FLD_FRUPN = "FruPN";

    public static final String OPT_FLD_SYMPTOM_ID = "SymptomId";

    public static final String OPT_FLD_OPERATING_SYSTEM = "Operating system";

    public static final String OPT_FLD_OEM_TICKET = "OEMTicket";

    static final long serialVersionUID = 10000L;

    //private inner class for optional fields (name-value pairs)
    private class OptionalField extends CommonSerialization {

        private String name;

        private String value;

        static final long serialVersionUID = 10000L;

        public OptionalField(String name, String value) {
            this.name = name;
            this.value = value;
        }

        public String getName() {
            return name;
        }

        public void setName(String name) {
            this.name = name;
        }

        public String getValue() {
            return value;
        }

        public void setValue(String value) {
            this.value = value;
        }
    }

    /**
     * Starts with an empty optional list; all string fields stay null until set.
     */
    public AlertMessageData(int alertType) {
        this.alertType = alertType;
        optionalFields = new ArrayList();
    }

    /**
     * Lines come in a fixed order, each ending with NL, and null fields are skipped. Vendor fields
     * (pmrNum through status) never appear here.
     */
    public String logString() {
        StringBuffer msg = new StringBuffer();

        switch (alertType) {
        case 2:
            msg.append("AlertType: ATM Alert" + NL);
            break;

        default:
            msg.append("AlertType: eSA Standard Alert" + NL);
            break;
        }

        if (saSystemId != null) {
            msg.append("SaSystemId: " + saSystemId + NL);
        }

        if (severity != null) {
            msg.append("Severity: " + severity + NL);
        }

        if (machineName != null) {
            msg.append("Machine Name: " + machineName + NL);
        }

        if (abstractText != null) {
            msg.append("Abstract Text: " + abstractText + NL);
        }

        if (alertText != null) {
            msg.append("Alert Text: " + alertText + NL);
        }

        if (oemRequestId != null) {
            msg.append("OEM Request Id: " + oemRequestId + NL);
        }

        if (oemErrorCode != null) {
            msg.append("OEM Error Code: " + oemErrorCode + NL);
        }

        if (oemContactName != null) {
            msg.append("OEM Contact Name: " + oemContactName + NL);
        }

        if (oemContactPhone != null) {
            msg.append("OEM Contact Phone: " + oemContactPhone + NL);
        }

        return msg.toString();
    }

    /**
     * Output is the header line, then logString, then one "name: value" line per optional pair in
     * insertion order.
     */
    public String toString() {
        OptionalField of = null;

        StringBuffer msg = new StringBuffer("**Alert Data**" + NL);

        msg.append(logString());

        for (Iterator i = optionalFields.iterator(); i.hasNext();) {
            of = (OptionalField) (i.next());

            msg.append(of.getName() + ": " + of.getValue() + NL);
        }

        return msg.toString();
    }

    /**
     * Adds without checking for an existing name, so calling twice with the same key stores two
     * pairs.
     */
    public void setOptionalField(String key, String val) {

        //If null or empty string, don't place in optionalFields
        if (val == null || val.equals("")) {
            return;
        }

        else if (val.equals("UninitializedAndRequired") || val.equals("UninitializedNotRequired")) {
            return;
        } else {
            optionalFields.add(new OptionalField(key, val));
        }

    }

    /**
     * Index must be from 0 to getNumberOptionalFields() - 1, or ArrayList throws
     * IndexOutOfBoundsException.
     */
    public OptionalField getOptionalField(int index) {
        return (OptionalField) optionalFields.get(index);
    }

    public String getOptionalFieldName(int index) {
        return getOptionalField(index).getName();
    }

    public String getOptionalFieldValue(int index) {
        return getOptionalField(index).getValue();
    }

    /**
     * Linear scan that returns the value of the first pair with this name, or null if none match.
     * A null name throws NullPointerException on the first pair.
     */
    public String getOptionalFieldValue(String name) {
        OptionalField of;

        for (Iterator i = optionalFields.iterator(); i.hasNext();) {
            of = (OptionalField) (i.next());

            if (name.equals(of.getName())) {
                return of.getValue();
            }
        }

        return null;
    }

    public int getNumberOptionalFields() {
        return optionalFields.size();
    }

    public String getSeverity() {
        return severity;
    }

    //clamp the severity to the range 1..4
    public void setSeverity(int severity) {
        Integer wrkInt;

        if (severity < 1) {
            wrkInt = new Integer(1);
            this.severity = wrkInt.toString();
        }

        else if (severity > 4) {
            wrkInt = new Integer(4);
            this.severity = wrkInt.toString();
        }

        else {
            wrkInt = new Integer(severity);
            this.severity = wrkInt.toString();
        }

    }

    public int getAlertType() {
        return alertType;
    }

    public void setAlertType(int alertType) {
        this.alertType = alertType;
    }

    public String getMachineName() {
        return machineName;
    }

    public void setMachineName(String machineName) {
        this.machineName = machineName;
    }

    public String getAbstractText() {
        return abstractText;
    }

    public void setAbstractText(String abstractText) {
        this.abstractText = abstractText;
    }

    public String getAlertText() {
        return alertText;
    }

    public void setAlertText(String alertText) {
        this.alertText = alertText;
    }

    public String getSaSystemId() {
        return saSystemId;
    }

    public void setSaSystemId(String saSystemId) {
        this.saSystemId = saSystemId;
    }

    public String getOemContactName() {
        return oemContactName;
    }

    public void setOemContactName(String oemContactName) {
        this.oemContactName = oemContactName;
    }

    public String getOemErrorCode() {
        return oemErrorCode;
    }

    public void setOemErrorCode(String oemErrorCode) {
        this.oemErrorCode = oemErrorCode;
    }

    public String getOemContactPhone() {
        return oemContactPhone;
    }

    public void setOemContactPhone(String oemContactPhone) {
        this.oemContactPhone = oemContactPhone;
    }

    public String getOemRequestId() {
        return oemRequestId;
    }

    public void setOemRequestId(String oemRequestId) {
        this.oemRequestId = oemRequestId;
    }

    public String getPmrNum() {
        return pmrNum;
    }

    public void setPmrNum(String pmrNum) {
        this.pmrNum = pmrNum;
    }

    public String getBranchNum() {
        return branchNum;
    }

    public void setBranchNum(String branchNum) {
        this.branchNum = branchNum;
    }

    public String getCountryCode() {
        return countryCode;
    }

    public void setCountryCode(String countryCode) {
        this.countryCode = countryCode;
    }

    public String getSdrProblemNumber() {
        return sdrProblemNumber;
    }

    public void setSdrProblemNumber(String sdrProblemNumber) {
        this.sdrProblemNumber = sdrProblemNumber;
    }

    public String getCommonProblemNumber() {
        return commonProblemNumber;
    }

    public void setCommonProblemNumber(String commonProblemNumber) {
        this.commonProblemNumber = commonProblemNumber;
    }

    public String getStatus() {
        return status;
    }

    /**
     * Plain string field, separate from the integer status codes used by the GUI tester.
     */
    public void setStatus(String status) {
        this.status = status;
    }
}
