package com.ibm.serviceagent.dt;

import com.ibm.serviceagent.controlfiles.SectionedControlFile;
import com.ibm.serviceagent.exceptions.DtDataStorageException;
import com.ibm.serviceagent.utils.SaConstants;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.Set;

/**
 * Base class for data stored in a control file and held in a HashMap.
 */

public class DtDataStorage implements SaConstants
{
    private static final String COPYRIGHT =
    "(C) Copyright IBM Corp. 2004.";
    
    /**
     * Maps a key, the section name when loaded from a control file, to its stored value; every
     * method below reads and writes this map.
     */
    protected HashMap dtData = new HashMap();
    
    private String fileName;

    private String tempFileName;
    
    /** Denotes if the control file for this instance was created upon
     * the initialization of this instance */
    public boolean newFile;
    
    /**
     * Checks for the existence of the control file.  If it does not exist,
     * it creates the file.
     * 
     * Precondition: controlFileName is valid
     * Postcondition: Checks to see if the file exists.  If it did not exist,
     * one was created.
     * 
     * @param controlFileName Name of the control file.
     * @return true The file exists
     * @return false The file was created
     * @throws IOException
     */
    public boolean setUpFiles(String controlFileName) throws IOException
    {
        // Both names are recorded even when the file already exists, because saveFile depends on
        // them.
        this.setFileName(controlFileName);
        
        // setup name for temporary file
        String tempName = controlFileName + ".txt";
        setTempFileName(tempName);
        
        // get a handle to the control file
        File fl = new File(getFileName());
        if (fl.exists())
        {
            this.setNewFile( false );
            return true;
        }
        
        // we need to create the control file.
        this.setNewFile( true );
        // create the control file.
        fl.createNewFile();
        
        // return false to signal that this file was created.
        return false;
    }
    
    /**
     * Writes the current contents of the Hashmap to the instance's control file.
     * 
     * @throws DtDataStorageException Thrown if the file cannot be saved.
     */
    public void saveFile() throws DtDataStorageException
    {
        String tempName = this.getTempFileName();
        String realName = this.getFileName();
        
        // create the sectionedcontrolfile to hold the hashmap
        try
        {
            // The map is written to the temp file first, so a failed write leaves the real file
            // untouched.
            SectionedControlFile scf = new SectionedControlFile(tempName);
            scf.writeFile( dtData );
        } catch (IOException e)
        {
            throw new DtDataStorageException(
                    "Error creating output stream for " +
                    tempName + SaConstants.NL + e.toString());
        }
        
        // Delete the old file and rename the new one to be the old one.
        File realFile = new File(realName);
        File tempFile = new File(tempName);
        // If the delete fails, the method stops here and the temp file is left on disk.
        if (!realFile.delete()) {
            throw new DtDataStorageException(
                    "Error deleting property file " + realName);
        }

        // Rename the temporary file to be the real file.
        if (!tempFile.renameTo(new File(realName))) {
            throw new DtDataStorageException(
                    "Error renaming " + tempName + " to " + realName);
        }
    }
    
    /**
     * Adds the key and value to the hashmap.
     *  
     * @param key Key for the entry to be added to the HashMap.
     * @param value Value for the entry to be added to the HashMap.
     * @return true if key did not already exist in HashMap or
     * false if key already existed in the HashMap.
     * 
     */
    public boolean addEntry(String key, Object value)
    {
        // add the keyword and value to dtData
        Object returnedValue = dtData.put( key, value);
        // put always stores the value; false means only that an earlier value for the key was
        // replaced.
        if (returnedValue == null)
        {
            return true;
        }
        return false;
    }
    
    /**
     * Returns the value associated with the specified key in this HashMap.
     * @param key Key for the entry.
     * @return the value associated with the specified key in this HashMap.
     * @throws DtDataStorageException Thrown when the specified key does
     * not have an entry in the HashMap.
     */
    public Object getEntry(String key)
           throws DtDataStorageException
    {
        Object returnedValue = dtData.get( key );
        // A key that is mapped to null counts as present: it returns null and does not throw.
        if (returnedValue == null && !dtData.containsKey(key) )
        {
            // There was not an entry for this SaSystemId. 
            // Throw a DtDataStorageException.
            throw new DtDataStorageException(
                    "SaSystemId " + key + " not found.");
        }
        return returnedValue;
    }
    
    /**
     * Removes the entry with matching key from the HashMap.
     * @param key SystemId for the entry to be removed from the HashMap.
     * @throws DtDataStorageException Thrown if the key is not in the HashMap.
     */
    public void removeEntry(String key)
           throws DtDataStorageException
    {
        // remove the entry and check the result.
        Object returnedValue = dtData.remove( key );
        // Removing a key mapped to null throws, because containsKey is checked only after the
        // remove.
        if (returnedValue == null && !dtData.containsKey(key) )
        {
            // There was not an entry for this SaSystemId. 
            // Throw a DtDataStorageException.
            throw new DtDataStorageException(
                    "SaSystemId " + key + " not found.");
       }
    }
    
    
    /**
     * Returns a Set of keys for the entries in the HashMap.
     * @return A set of keys for each entry in the HashMap.
     */
    public Set getKeys()
    {
        // return the key set view of the map
        return dtData.keySet();
    }
    /** return the newFile */
    public boolean isNewFile() {
        return newFile;
    }
    /** set the newFile */
    public void setNewFile(boolean newFile) {
        this.newFile = newFile;
    }
    /** return the fileName */
    public String getFileName() {
        return fileName;
    }
    /** set the fileName */
    public void setFileName(String fileName) {
        this.fileName = fileName;
    }
    /** return the tempFileName */
    public String getTempFileName() {
        return tempFileName;
    }
    /** set the tempFileName */
    public void setTempFileName(String tempFileName) {
        this.tempFileName = tempFileName;
    }
}
