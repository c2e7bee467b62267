package com.ibm.serviceagent.errors;

import com.ibm.serviceagent.controlfiles.StaticControlFile;
import com.ibm.serviceagent.exceptions.MissingFieldException;
import com.ibm.serviceagent.exceptions.SaDataFormatException;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Control-file wrapper supplying how many PMRs the history keeps.
 */
public class PmrHistoryInfo extends StaticControlFile{

	/**
	 * Used by PmrHistoryManager when the control file cannot be read.
	 */
	public static final int defaultNumberOfPmrs = 20;
	private Integer numberOfPmrs;
	
	/**
	 * @throws IOException
	 * @throws FileNotFoundException
	 * @throws MissingFieldException
	 * @throws SaDataFormatException
	 * @throws NoSuchFieldException
	 * @throws Exception
	 */
	public PmrHistoryInfo() throws IOException, FileNotFoundException, MissingFieldException, SaDataFormatException, NoSuchFieldException, Exception {
		super();
	}

	/**
	 * Returns the numberOfPmrs.
	 * @return Integer
	 */
	public Integer getNumberOfPmrs() {
		// May be null if the control file leaves it unset; unboxing it into an int then throws.
		return numberOfPmrs;
	}

	/**
	 * Sets the number of PMRs to be maintained in the PMR history manager.
	 * 
	 * @param numberOfPmrs The numberOfPmrs to set
	 */
	public void setNumberOfPmrs(Integer numberOfPmrs) {
		this.numberOfPmrs = numberOfPmrs;
	}
	static final long serialVersionUID = 10000L;

}
