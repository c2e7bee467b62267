/*
 * Holds three string properties of the control file, each with a public getter; the command has
 * only a private setter. Both constructors hand their arguments unchanged to StaticControlFile.
 */
package com.ibm.serviceagent;

import com.ibm.serviceagent.controlfiles.StaticControlFile;

/**
 * The Mpsa control file properties.
 */
public class MpsaControl extends StaticControlFile {

	private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

	public MpsaControl() throws Exception {
		super();
	}

	/**
	 * Forwards the file name and strict flag as given; any failure surfaces as the declared
	 * Exception.
	 */
	public MpsaControl(final String propertyFileName, final boolean strict)
			throws Exception {
		super(propertyFileName, strict);
	}

	public String getStopForever() {
		return stopForever;
	}

	public void setStopForever(String stopForever) {
		this.stopForever = stopForever;
	}

	public String getOnlyStartAtBoot() {
		return onlyStartAtBoot;
	}

	public void setOnlyStartAtBoot(String onlyStartAtBoot) {
		this.onlyStartAtBoot = onlyStartAtBoot;
	}

	public String getCommand() {
		return command;
	}

	private void setCommand(String command) {
		this.command = command;
	}

	private String stopForever;
	private String onlyStartAtBoot;
	private String command;

	static final long serialVersionUID = 10000;

}
