package com.ibm.serviceagent.msg;

import com.ibm.serviceagent.sacomm.net.MpsaSubSystemInfo;
import com.ibm.serviceagent.utils.SaConstants;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.ArrayList;

/**
 *
 * This class is used to identify the receivers of a particular Message.
 * Because a message my be sent to more then one receiver ( MPSA, DA,
 * and/or DR ), it is necessary to identify all the possible subsystems that
 * may receive this message.
 * <p>
 *  The following use cases may be used to specify the receivers:
 * <p>
 * <li>Specify a specific SA</li>
 * <li>Specify 1 or more sub-systems </li>
 * <p>
 *
 * This class can accept either case and an appropriate match method can then be used to
 * determine if this message should be directed to a specific sub-system.
 */
public class SaMessageDestination implements Externalizable, SaConstants {
	private static final String COPYRIGHT =
		"(C) Copyright IBM Corp. 2004.";


	public SaMessageDestination() {

		saOs = new ArrayList();
		saSubSystem = new ArrayList();

	}
	/**
	 * create an instance of a SaMessageDestination in order to determine what
	 * subsystem to send the message to.
	 */
	public SaMessageDestination(final String subSysType) {

		this();
		this.addSaSubSystem(subSysType);
	}

	/**
	 * Copies every attribute of the resource, so the result matches that resource and any other
	 * with the same values.
	 */
	public SaMessageDestination(MpsaSubSystemInfo resourceInfo) {
		saOs = new ArrayList(2);
		saSubSystem = new ArrayList(3);
		saOs.add(resourceInfo.getOs());
		saVersion = resourceInfo.getSaVersion();
		osVersion = resourceInfo.getOsVersion();
		saUid = resourceInfo.getSaSystemId();
		saSubSystem.add(resourceInfo.getSystemType());

	}


	/* (non-Javadoc)
	 * @see java.io.Externalizable#writeExternal(java.io.ObjectOutput)
	 */
	public void writeExternal(ObjectOutput out) throws IOException {
		// The version tag is written first so readExternal can reject a stream in another format
		// before reading any field; field order here must match readExternal exactly.
		out.writeObject(version); //used for versioning of the format.
		out.writeObject(saOs);
		out.writeObject(saVersion);
		out.writeObject(osVersion);
		out.writeObject(saUid);
		out.writeObject(saSubSystem);
	}

	/* (non-Javadoc)
	 * @see java.io.Externalizable#readExternal(java.io.ObjectInput)
	 */
	public void readExternal(ObjectInput in)
		throws ClassNotFoundException, IOException {
		String ver = (String) in.readObject();
		// A stream whose tag is not "1.0" fails with an IOException and leaves the fields as they
		// were.
		if (version.equals(ver)) {
			saOs = (ArrayList) in.readObject();
			saVersion = (String) in.readObject();
			osVersion = (String) in.readObject();
			saUid = (String) in.readObject();
			saSubSystem = (ArrayList) in.readObject();
		} else
			throw new IOException("Unrecognized version " + ver);
	}

	public String toString() {

		StringBuffer buffer = new StringBuffer("TO: saUID ");
		buffer.append(saUid);

		buffer.append(
			NL
				+ " saSysType "
				+ saSubSystem.toString());

		buffer.append(
			NL
				+ " saVersion="
				+ saVersion
				+ " osVer="
				+ osVersion
				+ " saOS="
				+ saOs);

		return buffer.toString();
	}

	public void addOS(String aos) {

		// Duplicates are skipped, so the list holds each OS once.
		if (!saOs.contains(aos))
			saOs.add(aos);

	}

	public void addSaSubSystem(String subsystem) {
		// Duplicates are skipped, so each subsystem type appears once.
		if (!saSubSystem.contains(subsystem))
			saSubSystem.add(subsystem);
	}

	/**
	 * Used to match this object up against the specifics about this mpsa.
	 * If all of the attributes in this class match the corresponding attribute
	 * in mpsaResourceInfo, then true is returned.  Otherwise false is
	 * returned.
	 */
	public boolean matches(MpsaSubSystemInfo mpsaResourceInfo) {

		// Every attribute must match; an unset attribute (null field or empty list) matches
		// anything, so a default-constructed destination matches every subsystem.
		boolean b =
			saUidMatches(mpsaResourceInfo)
				&& typeMatches(mpsaResourceInfo)
				&& osMatches(mpsaResourceInfo)
				&& osVerMatches(mpsaResourceInfo)
				&& saVerMatches(mpsaResourceInfo);

		return b;

	}

	public boolean saUidMatches(MpsaSubSystemInfo mpsaResourceInfo) {

		// A null saUid acts as a wildcard; otherwise the resource's id must equal it, and a null
		// id on the resource throws.
		if (saUid == null)
			return true;
		else
			return mpsaResourceInfo.getSaSystemId().equals(saUid);
	}

	/**
	 * a true is returned if it has been set for the DA or
	 * if it was not set for a SPSYS ( base sa ) or other function.
	 */
	public boolean canBeForDa() {

		// An empty or null subsystem list means the message was not limited to any subsystem, so
		// it may go to the DA.
		if ((saSubSystem != null) && (!saSubSystem.isEmpty())) {

			return (saSubSystem.contains("DA"));
		}

		return true;

	}

	public boolean osVerMatches(MpsaSubSystemInfo mpsaResourceInfo) {
		if (osVersion == null)
			return true;
		else
			return mpsaResourceInfo.getOsVersion().equals(osVersion);
	}

	public boolean osMatches(MpsaSubSystemInfo mpsaResourceInfo) {

		// An empty OS list matches any OS; otherwise the resource's OS must be one of the listed
		// values.
		if ((saOs != null) && (!saOs.isEmpty())) {

			return saOs.contains(mpsaResourceInfo.getOs());
		} else
			return true;

	}

	public boolean typeMatches(MpsaSubSystemInfo mpsaResourceInfo) {
		if ((saSubSystem != null) && (!saSubSystem.isEmpty())) {

			return saSubSystem.contains(mpsaResourceInfo.getSystemType());
		} else
			return true;

	}

	public boolean saVerMatches(MpsaSubSystemInfo mpsaResourceInfo) {
		if (saVersion == null)
			return true;
		else
			return mpsaResourceInfo.getSaVersion().equals(saVersion);
	}

	/**
	 * Unlike canBeForDa, an empty list gives false here, and a null list (possible after
	 * readExternal) throws.
	 */
	public boolean isForDr() {
		return (saSubSystem.contains("DR"));
	}

	//the following ArrayList is able to store any Strings.
	private ArrayList saOs = null;
	private ArrayList saSubSystem = null;
	private final static String version = "1.0"; //used for versioning of the serialized form.
	private String saVersion;
	private String osVersion;
	private String saUid;
	/**
	 * Serialization id shared by these message classes; changing it breaks reading earlier
	 * streams.
	 */
	static final long serialVersionUID = 10000L;

	/**
	 * Returns the saVersion.
	 * @return String
	 */
	public String getSaVersion() {
		return saVersion;
	}

	/**
	 * Sets the saVersion.
	 * @param saVersion The saVersion to set
	 */
	public void setSaVersion(String saVersion) {
		this.saVersion = saVersion;
	}

	/**
	 * Returns the osVersion.
	 * @return String
	 */
	public String getOsVersion() {
		return osVersion;
	}

	/**
	 * Sets the osVersion.
	 * @param osVersion the osVersion to set
	 */
	public void setOsVersion(String osVersion) {
		this.osVersion = osVersion;
	}

	/**
	 * Returns the saUid.
	 * @return String
	 */
	public String getUid() {
		return saUid;
	}

	/**
	 * Sets the saUid.
	 * @param id the u ID to set
	 */
	public void setUid(String id) {
		saUid = id;
	}

}
