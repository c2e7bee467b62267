package com.ibm.serviceagent.drcomm.dialer;

import com.ibm.serviceagent.controlfiles.StaticControlFile;
import com.ibm.serviceagent.utils.SaConstants;

import java.util.logging.Logger;

/**
 IgnPort Class -- This is the IgnPort.properties file access module.
  This class provides access and definition for the 
 IgnPort.properties file. It is used to store the port number 
 value for a connection used by a process component.<br>
 <br>
 IgnPort class contains the following fields:
 <table><tr ALIGN="LEFT">
 <td><b>Field</b>             </td>
 <td><b>Type</b>              </td>
 <td><b>Description</b>       </td>
 </tr>
 <tr ALIGN="LEFT">
 <td>	portNumber   </td>
 <td>	Integer     </td>
 <td>	Port number value used by a process component.		        </td>
 </tr>
</table>

 All values are stored in the properties file passed to the constructor
 and are accessed via setter/getter methods from this class. 
 */


public class IgnPort extends StaticControlFile implements SaConstants {
    private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

	/**
	 * Filled in by StaticControlFile from the properties file given to the constructor.
	 */
	private Integer portNumber;

	/**
	 * Constructor. Retrieves properties from a file.
	 * 
	 * @param	String - This parameter value will be used as the filename to
	 *          be used for retrieving values from the IgnPort
	 *          properties file.
	 *          
	 * @exception Exception This constructor throws on error
	 */
	public IgnPort(String propFile) 
	throws Exception {	
		// Loading happens entirely in the superclass; there is no default file path.
		super(propFile);
	}

	/**
	 * @return Returns the portNumber.
	 */
	public Integer getPortNumber() {
		return portNumber;
	}
	
	/**
	 * @param portNumber The portNumber to set.
	 */
	public void setPortNumber(Integer portNumber) {
		this.portNumber = portNumber;
	}

	/**
	 * Declared, but not used in this class.
	 */
	private static Logger logger = Logger.getLogger("IgnPort");

	static final long serialVersionUID = 10000L;



}
