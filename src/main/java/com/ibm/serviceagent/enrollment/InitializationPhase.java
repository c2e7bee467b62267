package com.ibm.serviceagent.enrollment;

import com.ibm.serviceagent.controlfiles.ChangeStaticControlFile;
import com.ibm.serviceagent.controlfiles.StaticControlFile;
import com.ibm.serviceagent.exceptions.MissingPropertyFileException;
import com.ibm.serviceagent.exceptions.MissingUpdateFileException;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaLocation;
import com.ibm.serviceagent.utils.SaString;

import java.io.File;
import java.util.ArrayList;
import java.util.ListIterator;
import java.util.StringTokenizer;
import java.util.logging.Logger;

class InitializationPhase implements SaConstants {

	private static final String COPYRIGHT = "(C) Copyright Example Corp. 2004.";

	private InitializationPhase() {

	}

	/**
	 * The raw CSV is kept for toString; the parsed list drives queryStatus.
	 */
	InitializationPhase(String classes) {
		setInstallationClasses (classes);
		setClassesList(SaString.csvToArrayList(classes));
		setUninitializedClasses(new ArrayList());		
	}
	
	/**
	 * 
	 * Query the status of the control files for this
	 * phase. 
	 * 
	 * @return boolean true if all the files associated
	 * with this phase have been initialized, else 
	 * returns false.
	 */
	
	boolean queryStatus() {
		boolean returnValue = true;
		// The list is reset on each query so it holds only the result of the latest call.
		setUninitializedClasses(new ArrayList());
		for (ListIterator li = getClassesList().listIterator(); li.hasNext();) {
			String thisClass = (String) li.next();
			String className ;
			// Short names get the enrollment package as a prefix; names already in
			// com.ibm.serviceagent are used as given. For example, "Location" becomes
			// "com.ibm.serviceagent.enrollment.Location".
			if (thisClass.startsWith("com.ibm.serviceagent"))
				className = thisClass ;
			else
				className = "com.ibm.serviceagent.enrollment." + thisClass;
			if (!isStaticControlFileInitialized(className)) {
				returnValue = false;
				getUninitializedClassesList().add(className);
			}
		}
		return returnValue;	
	}
	
	/**
	 * 
	 * Determine if a static control file for a class has been initialized 
	 *   
	 * @param scfClassName
	 * @return true if the control file is initialized, otherwise false
	 */
	
	private boolean isStaticControlFileInitialized(String scfClassName) {
		
		try { 
			// The class needs a public no-argument constructor that loads its own default file;
			// any failure, including a class that is not a StaticControlFile, counts as
			// uninitialized.
			Class c = Class.forName(scfClassName);
			StaticControlFile scf = (StaticControlFile) c.newInstance();
			return scf.isInitialized();
		} catch (Exception e) {
			logger.finest("Can't instantiate " + scfClassName + " to test if initialized." + NL + e);
			return false;
		}
		
	}
	
	
	/**
	 * Create a StaticControlFile based on the named
	 * property file, using values from the specified
	 * updatefile.
	 * 
	 * @param scfClass
	 * @throws MissingUpdateFileException
	 * @throws MissingPropertyFileException
	 * @throws Exception
	 */
	private void updateStaticControlFile(String scfClass) 
	throws MissingUpdateFileException, MissingPropertyFileException, Exception {
		String propertyFileName = StaticControlFile.classNameToPropertyFileName(scfClass);
		// Both the property file and the change file must exist before the change is applied; the
		// property file is checked first.
		if (!new File(propertyFileName).exists()) {
			throw new MissingPropertyFileException("Missing property file " + propertyFileName);
		}
		String updateFileName = classNameToChangeFileName(scfClass);
		if (!new File(updateFileName).exists()) {
			throw new MissingUpdateFileException("Missing update file " + updateFileName);
		}
		ChangeStaticControlFile cscf = new ChangeStaticControlFile(scfClass,propertyFileName,updateFileName);
		cscf.makeChange();		
	}

	public String toString() {
		return installationClasses;
	}
		
	private String installationClasses;
	
	/**
	 * @return Returns the installationClasses.
	 */
	private String getInstallationClasses() {
		return installationClasses;
	}
	/**
	 * @param installationClasses The installationClasses to set.
	 */
	private void setInstallationClasses(String installationClasses) {
		this.installationClasses = installationClasses;
	}

	/**
	 * The name is added as given, so the package prefix is only added at query time; duplicates
	 * are kept.
	 */
	public void add(String anotherClass) {
		getClassesList().add(anotherClass);
	}
	
	private ArrayList classesList;

	/**
	 * @return Returns the classesList.
	 */
	private ArrayList getClassesList() {
		return classesList;
	}
	/**
	 * @param classesList The classesList to set.
	 */
	private void setClassesList(ArrayList classesList) {
		this.classesList = classesList;
	}
	
	private ArrayList uninitializedClasses;

	/**
	 * @return Returns the uninitializedClassesList.
	 */
	public ArrayList getUninitializedClassesList() {
		return uninitializedClasses;
	}
	/**
	 * @param uninitializedClasses The uninitializedClassesList to set.
	 */
	private void setUninitializedClasses(ArrayList uninitializedClasses) {
		this.uninitializedClasses = uninitializedClasses;
	}
	

	/**
	 * Changefile has same name as scf propertyfile with extension
	 * .kvp. Both reside in temp directory.
	 * 
	 * @param className
	 */
	static String classNameToChangeFileName(String className) {
		// Example: "a.b.Company" becomes tempDir + FS + "Company.kvp".
		StringBuffer changeFileName = new StringBuffer();
		changeFileName.append(SaLocation.getTempDir());
		changeFileName.append(FS);
		changeFileName.append(classNameToBaseName(className));
		changeFileName.append(".kvp");
		return changeFileName.toString();
	}
	
	/**
	 * Turn a fully-qualified class name into the last
	 * element of the name, thus stripping off the package
	 * information.
	 * 
	 * @return String containing contents of last element
	 */
	private static String classNameToBaseName(String className) {
		StringTokenizer st = new StringTokenizer(className,".");
		String baseName = new String();
		// The last dot-separated token wins; a name with no dots is returned whole, and an empty
		// name gives "".
		while (st.hasMoreTokens()) {
			baseName = st.nextToken();
		}
		return baseName;
	}
	
	/**
	 * Turn a comma-separated list of class names into a list
	 * of fully-qualified class names.
	 * 
	 * @return ArrayList containing values from list
	 */

	private ArrayList parseList(String theList) {
		ArrayList al = new ArrayList();
		StringTokenizer st = new StringTokenizer(theList,",");
		while (st.hasMoreTokens()) {
			// Unlike queryStatus, this always adds the prefix, even to names that are already
			// fully qualified.
			al.add("com.ibm.serviceagent.enrollment." + st.nextToken().trim());
		}
		return al;
	}
	
	private static Logger logger = Logger.getLogger("Initialization");


}
