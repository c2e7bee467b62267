package com.ibm.serviceagent.utils;

import com.ibm.serviceagent.sysinfo.SystemInfo;
import com.ibm.serviceagent.sysinfo.SystemInfoManager;

import java.io.BufferedReader;
import java.io.File;
import java.io.StringReader;

/**
 * Utility class for system information detection.
 */
public class SystemInfoDetector {
	private final static String UNKNOWN = "Unknown";
	
	private final static String SYSTEMNAME = "SystemName:";
	private final static String MANUFACTURER = "Manufacturer:";
	private final static String MODEL = "Model:";
	private final static String SERIAL = "SerialNumber:";
	

	
	/**
	 * System information gathering for Windows platforms.
	 * This is accomplished by using the Windows Script Host.
	 * @return SystemInfo
	 * @throws Exception
	 */
	private SystemInfo collectWindowsSystemInfo() throws Exception {
	    // Runs the script through a command wrapper in the bin directory; both paths are quoted to
	    // survive spaces.
	    File cscriptInvoker = new File(SaLocation.getBinDir(), "cscr.cmd");
	    File vbs = new File(SaLocation.getBinDir(), "mtsn.vbs");
	    
	    String[] command = {
	            "\"" + cscriptInvoker.getAbsolutePath() + "\"",
	            "\"" + vbs.getAbsolutePath() + "\""
	    };

		SystemInfo si = null;
		
        si = parseWinOutput(CmdExecHelper.getCommandOutput(command));
		
		return si;
	}
	
	

	/**
	 * System information gathering for Linux platforms.
	 * @return SystemInfo
	 */
	private SystemInfo collectLinuxSystemInfo() {
	    SystemInfo si = null;
	    si = new SystemInfoManager().collectSystemInfo();
	    return si;
	}
	
	/**
	 * Collect system information.
	 * @return SystemInfo object
	 * @throws Exception
	 */
	public SystemInfo collectSystemInfo() throws Exception {
		String os = System.getProperty("os.name");
		
		if (os == null) {
			throw new Exception("Cannot detect OS type");
		}
		
		// Any OS name containing "WINDOWS" in any case uses the script; every other OS uses
		// SystemInfoManager.
		if (os.toUpperCase().indexOf("WINDOWS") != -1) {
			return collectWindowsSystemInfo();
		} else {
			return collectLinuxSystemInfo();
		}
		
	}
	
	
	/**
	 * Parses Windows system info output into a SystemInfo instance.
	 * @param output Microsoft Windows Script Host output
	 * @throws Exception
	 */
	private SystemInfo parseWinOutput(String output) throws Exception {
		
		StringReader sr = null;
		BufferedReader in = null;
		SystemInfo si = new SystemInfo();
		
		try {
		    sr = new StringReader(output);
		    in = new BufferedReader(sr);
		    
		    String s;
		    String systemName = "";
		    String manufacturer = "";
		    String	model = "";
		    String serial = "";
		    
			// Keys are matched after trimming; when a key repeats, the last occurrence wins.
			while ((s = in.readLine()) != null) {
				String line = s.trim();
				
				if (line.startsWith(SYSTEMNAME)) {
					systemName = line.substring(SYSTEMNAME.length()).trim();
					
				} else if (line.startsWith(MANUFACTURER)) {
					manufacturer = line.substring(MANUFACTURER.length()).trim();
					
				} else if (line.startsWith(MODEL)) {
					model = line.substring(MODEL.length()).trim();
					
				} else if (line.startsWith(SERIAL)) {
					serial = line.substring(SERIAL.length()).trim();
					
				}
			}
			
			// fall back to the host name when no system name was reported
			if (!isEmpty(systemName)) {
				si.setSystemName(systemName);
			} else {
				// A blank or missing system name falls back to the local host name.
				si.setSystemName(Dns.getLocalHostName());
			}
			
			
			// always use java property over system property
			si.setOsName(System.getProperty("os.name"));
			si.setOsVersion(System.getProperty("os.version"));
			
			if (!isEmpty(serial)) {
				// Embedded space characters are removed from the serial, e.g. "AB 12 34" becomes
				// "AB1234".
				si.setSerialNumber(removeSpaceChars(serial));
			} else {
				si.setSerialNumber(UNKNOWN);
			}
			
			if (isEmpty(manufacturer)) {
				manufacturer = UNKNOWN;
			}
			si.setManufacturer(manufacturer);
			
			// Check if this an IBM system. In this case, machine type and machine model
			// stuff differently, we need to do some parsing
			String machineType = manufacturer;
			String machineModel = UNKNOWN;
			if ("IBM".equalsIgnoreCase(manufacturer)) {
				// A 7-character IBM model splits as a 4-character type plus a 3-character model,
				// e.g. "8677A1U" gives "8677" and "A1U".
				if(model.length() == 7) {
				    // good to go
					machineType = model.substring(0, 4);
					machineModel = model.substring(4);
			    } else { 
					// must be an ancient legacy "IBM SystemName [xxxxyyy]" kind, we'll parse it
			        String ancModel = removeNonAlphaNumericChars(getIBMModelType(model));
			        if (ancModel.length() == 7) {
			        	// this is a valid model
			        	machineType = ancModel.substring(0, 4);
						machineModel = ancModel.substring(4);
			        } else if (ancModel.length() == 4) {
			        	// this is a valid machine type
			        	machineType = ancModel.substring(0, 4);
						// Only the type is known, so the model is "xxx".
						machineModel = "xxx";
				    } else {
				        // may be some ancient machine. set machine type to what we got and
				        // it'll be flagged as "not be supported" anyway
			            machineType = model;
				    }

			    }
		    } else {
		        machineModel = model;
		    }
		    
		    si.setMachineModel(machineModel);	
		    si.setMachineType(machineType);
		    
			return si;
			
		} finally {
		    try {
		        if (sr != null) {
		            sr.close();
		        }
		    } catch (Exception ignore) {}

		    try {
		        if (in != null) {
		            in.close();
		        }
		    } catch (Exception ignore) {}
		}
		
	}
	
	/**
	 * Get the IBM Model information for a given IBM system ANC string.
	 *  
	 * @param model [xxxxyyy] format string 
	 * @return model value (i.e. xxxxyyy)
	 */
	private String getIBMModelType(String model) {
	    if (model == null) {
	        return null;
	    }
	    
	    // Both brackets must be present; a ']' before '[' makes substring throw.
	    int s = model.indexOf("[");
	    int e = model.indexOf("]");
	    
	    if (s != -1 && e != -1) {
	        return model.substring(s + 1, e);
	    }
	    return model;
	}
	
	
	/**
	 * Removes everything that is not a letter or a digit.
	 * @param txt
	 * @return String
	 */
	private String removeNonAlphaNumericChars(String txt) {
	    if (txt == null) {
	        return null;
	    }
	    
	    StringBuffer sb = new StringBuffer();
	    for (int i = 0; i < txt.length(); i++) {
	        char c = txt.charAt(i);
	        if (Character.isLetterOrDigit(c)) {
	            sb.append(c);
	        } 
	    }
	    return sb.toString().trim();
	}
	
	
	/**
	 *	Removes non-visible space characters.
	 * @param txt
	 * @return String
	 */
	private String removeSpaceChars(String txt) {
	    if (txt == null) {
	        return null;
	    }
	    
	    StringBuffer sb = new StringBuffer();
	    for (int i = 0; i < txt.length(); i++) {
	        char c = txt.charAt(i);
	        if (!Character.isSpaceChar(c)) {
	            sb.append(c);
	        } 
	    }
	    return sb.toString().trim();
	}

	
	/**
	 * Returns true if text is empty
	 * @param text
	 * @return boolean
	 */
	private boolean isEmpty(String text) {
	    if (text == null) {
	        return true;
	    }
	    // Whitespace-only text counts as empty.
	    return text.trim().equals("");
	}

}
