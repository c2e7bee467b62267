package com.ibm.serviceagent.controlfiles;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.lang.reflect.Constructor;
import java.util.Enumeration;
import java.util.Properties;

/**
 * This will create a control file of the specified type (class) and change those
 * keys with the respective values specified by the Properties object. 
 *
 * It is intended to handle only control files that are NOT section based.
 */

public class ChangeStaticControlFile
{
    private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

	/**
	 * Set only by makeChange; it stays null until then.
	 */
	private StaticControlFile scfToChange; 	// represents control file to be changed
	private String className;					// the fully qualified class name of the StaticControlFile based ControlFile
	private String controlFileName; 		// the fully qualified name of the ControlFile to be modified
	private Properties changeSet;			// contains the key-modifier value pairs

	/**
	 * Constructor for ChangeStaticControlFile. The type of control
	 * file to be created must be specified with the class name - for example,
	 * com.ibm.serviceagent.controlfiles.AdvanceControlFile
	 * @param className the full class name for a StaticControlFile based type of Control file
	 * @param controlFileName the fully qualified name of the ControlFile to be modified
	 * @param changeFileName the fully qualified name of the file containing the changes to be made to the control file
	 */ 
	public ChangeStaticControlFile( String className, String controlFileName, String changeFileName) throws IOException, FileNotFoundException
	{
		Properties props = new Properties();
		// Opening the file throws FileNotFoundException before any field is assigned, so a
		// half-built object is never returned.
		FileInputStream in = new FileInputStream(changeFileName);
		try
		{
			props.load(in);
		}
		finally
		{
			// The stream is closed even if load fails.
			in.close();
		}
		this.className = className;
		this.controlFileName = controlFileName;
		this.changeSet = props;
		
	}
	
	/**
	 * Constructor for ChangeStaticControlFile. 
	 * @param className the full class name for a StaticControlFile based type of Control file
	 * @param controlFileName the fully qualified name of the control file to be created and changed
	 * @param changeProperties a properties object that contains all of the changes to be done on the control file
	 */
	public ChangeStaticControlFile( String className, String controlFileName, Properties changeProperties)
	{
		this.className = className;
		this.controlFileName = controlFileName;
		this.changeSet = changeProperties;
		
	}	
	
	/**
	 * Builds the control file through reflection, applies each non-empty change, then writes the
	 * file out. Keys with a null or empty value are skipped, so this cannot clear a field.
	 */
	public void makeChange() throws Exception
	{
			
		// create the specified control file with the specified name
		Class[] paramTypes = {String.class, boolean.class};
			boolean strict = true;
		// Reflection passes arguments as objects, so the primitive boolean is boxed.
		Object[] params = {controlFileName, new Boolean(strict)}; // new Boolean because boolean primitive cannot be used with reflection
		Class aiicClass = Class.forName(className);
		
		// The target class must declare a (String, boolean) constructor; otherwise
		// NoSuchMethodException is thrown.
		Constructor ctor = aiicClass.getDeclaredConstructor(paramTypes);
		boolean accessible = ctor.isAccessible();
		// Allows a non-public constructor to be called; the flag is restored afterwards.
		if(!accessible)ctor.setAccessible(true);
		// The cast fails with ClassCastException if the class is not a StaticControlFile.
		scfToChange = (StaticControlFile) ctor.newInstance(params);
		// Not reached if newInstance throws, so the constructor then stays accessible.
		if(!accessible)ctor.setAccessible(false);
		
		// set the fields to be changed
		Enumeration e = changeSet.propertyNames();
		while(e.hasMoreElements())
		{
			// propertyNames includes any defaults of the Properties object passed in.
			String key = (String) e.nextElement();			// field whose value will be changed
			String value = changeSet.getProperty(key);
			if((value != null) && (!"".equals(value)))
			{
				scfToChange.setField(key,value);
			}
			
		}
					
		// The file is written only after every change has been applied.
		scfToChange.writeFile();
	
	}	 		
}
