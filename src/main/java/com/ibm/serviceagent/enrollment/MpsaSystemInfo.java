package com.ibm.serviceagent.enrollment;

import com.ibm.serviceagent.controlfiles.StaticControlFile;
import com.ibm.serviceagent.eligibility.EligibilityManager;
import com.ibm.serviceagent.utils.Guid;
import com.ibm.serviceagent.utils.PasswordUtility;

import java.util.logging.Logger;

public class MpsaSystemInfo extends StaticControlFile {

	private static final String COPYRIGHT = "(C) Copyright Example Corp. 2004.";

	private String saSystemId;
	private String mpsaVersion;
	private String mpsaBuild;
	private String saEligibilityId;
	private String drSystemId;
	private String drPassword;

	/**
	 * @throws Exception
	 */
	public MpsaSystemInfo() throws Exception {
		super();
	}

	/**
	 * @param propertyFileName
	 * @param strict
	 * @throws Exception
	 */
	public MpsaSystemInfo(String propertyFileName, boolean strict) throws Exception {
		super(propertyFileName, strict);
	}

	public boolean checkValues() throws Exception {
		// Repairs run only when the base validation passes, and the base result is returned
		// unchanged.
		boolean returnCode = super.checkValues();
		if (returnCode) {
			boolean writeFile = false;
			// A missing system ID is replaced with a new Guid exactly once; the new ID is then
			// saved.
			if (getSaSystemId().equals("UninitializedAndRequired")) {
				setSaSystemId(new Guid().toString());
				writeFile = true;
			}
			
			String eligibilityID = getSaEligibilityId();
			// Any value other than exactly "Eligible" or "Ineligible" causes a fresh check.
			if (!"Ineligible".equals(eligibilityID) &&
					!"Eligible".equals(eligibilityID)) {
			 	//check eligibility again
				try {
					if (EligibilityManager.getInstance().isEligible()) {
						setSaEligibility("Eligible");
					} else {
						setSaEligibility("Ineligible");
					}
					writeFile = true;
				} catch (Exception e) {
					// A failed eligibility check leaves the value as it was, so it is tried again
					// on the next call.
					logger.severe("Cannot check elegibility: " + e);
				}
			}
			if (writeFile) {
				writeFile();
			}
		}
		return returnCode;
	}
	/**
	 * @return Returns the saSystemId.
	 */
	public String getSaSystemId() {
		return saSystemId;
	}
	/**
	 * @param saSystemId The saSystemId to set.
	 */
	public void setSaSystemId(String saSystemId) {
		this.saSystemId = saSystemId;
	}
	/**
	 * @return Returns the mpsaVersion.
	 */
	public String getMpsaVersion() {
		return mpsaVersion;
	}
	/**
	 * @param mpsaVersion The mpsaVersion to set.
	 */
	public void setMpsaVersion(String mpsaVersion) {
		this.mpsaVersion = mpsaVersion;
	}
	/**
	 * @return Returns the mpsaBuild.
	 */
	public String getMpsaBuild() {
		return mpsaBuild;
	}
	/**
	 * @param mpsaBuild The mpsaBuild to set.
	 */
	public void setMpsaBuild(String mpsaBuild) {
		this.mpsaBuild = mpsaBuild;
	}
	/**
	 * @return Returns the saEligibilityId.
	 */
	public String getSaEligibilityId() {
		return saEligibilityId;
	}
	/**
	 * @param saEligibilityId The saEligibilityId to set.
	 */
	public void setSaEligibility(String saEligibilityId) {
		this.saEligibilityId = saEligibilityId;
	}
	/**
	 * @return Returns the drSystemId.
	 */
	public String getDrSystemId() {
		return drSystemId;
	}
	/**
	 * @param drSystemId The drSystemId to set.
	 */
	public void setDrSystemId(String drSystemId) {
		this.drSystemId = drSystemId;
	}
	/**
	 * @return Returns the drPassword.
	 */
	public String getDrPassword() {
		String decode_pwd = drPassword;
		try {
			// If decoding fails, the stored value is returned as it is.
			decode_pwd=PasswordUtility.decode(decode_pwd);
		}catch(Exception e) {
		 logger.warning("getDrPassword() failed to decode; "+ e);
		}
		return decode_pwd;
}
	/**
	 * @param drPassword The drPassword to set.
	 */
	public void setDrPassword(String drPassword) {
		String encode_pwd =drPassword;
		// Values that contain "{xor}" or are placeholders are stored as given, which stops them
		// being encoded twice; a null argument throws here.
		if(encode_pwd.indexOf("{xor}") < 0 && 
					!"UninitializedNotRequired".equals(encode_pwd) &&
					!"UninitializedAndRequired".equals(encode_pwd)) {
			try {
				// If encoding fails, the plain value is stored.
				encode_pwd=PasswordUtility.encode(encode_pwd);
			} catch(Exception e) {
				 logger.warning("setDrPassword() failed to encode; "+ e);
			}
		}else
			logger.warning("setDrPassword(): already encoded or uninitialized, not encode");

		this.drPassword = encode_pwd;
	}
	private static Logger logger = Logger.getLogger("MpsaSystemInfo");
	static final long serialVersionUID = 10000L;

}
