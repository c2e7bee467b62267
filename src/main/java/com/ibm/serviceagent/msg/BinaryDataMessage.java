package com.ibm.serviceagent.msg;

import com.ibm.serviceagent.utils.GZip;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaFile;
import com.ibm.serviceagent.utils.SaLocation;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Date;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

/**
 * The BinaryDataMessage class is used to send binary data.
 * It provides constructors to either send a byte array with data
 * or send the contents of a file.
 */

public class BinaryDataMessage extends SaMessageData {

	private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004."; //$NON-NLS-1$

	/**
	 * The byte array containing the data to be sent
	 */
	private byte[] data;
	/**
	 * The System Id (Serial number) of the system from which data is collected
	 */
	private String saSystemId;
	/**
	 * The date when the data was collected. Can be null.
	 */
	private Date dateCollected;
	/**
	 * Flag to specify if the data is GZip compressed
	 */
	private boolean isCompressed;
	
	/**
	 * Description of the data
	 */
	private String description;
	private Map processingParms;
	private int dataType;

	/**
	 * MIME-type of the data in this instance
	 */
	private String mimeType;

	static final long serialVersionUID = 10000L;
	/**
	 * Constructor to send a byte array with the binary data. 
	 * The data will be compressed before sending it.
	 * @param saSystemId Serial number of the system where the data is collected. 
	 * @param binData byte array containing the data that is to be sent
	 * @param mime String with the MIME-type of the data.
	 */
	public BinaryDataMessage(String saSystemId, byte[] binData, String mime ) {
	    // Defaults to compressing and to data type 0.
	    this(saSystemId,binData,true,mime, 0);
	}
	public BinaryDataMessage(String saSystemId, byte[] binData, String mime, int dType ) {
	    this(saSystemId,binData,true,mime, dType);
	}
	/**
	 * Constructor to send a byte array with the binary data. The data may be 
	 * compressed before sending it based on the compress parameter.
	 * @param saSystemId Serial number of the system where the data is collected. 
	 * @param binData byte array containing the data that is to be sent
	 * @param compress boolean to indicate if the binary data should be GZip compressed before sending
	 * @param mime String with the MIME-type of the data.
	 */
	public BinaryDataMessage(String saSystemId, byte[] binData, boolean compress, String mime, int dType ) {
		// The temporary .gz file is removed in the finally block whether compression succeeded or
		// not, so no temp file outlives the constructor.
		File gZipFile = null;
		FileInputStream fis = null;
		mimeType = mime;
		dataType = dType;
		processingParms = new HashMap();
		try {
			this.saSystemId = saSystemId;
			this.dateCollected = new Date();	// use the current date and time
			if (compress) {
				// A fresh uid per message keeps concurrent constructions from sharing one temp
				// file name.
				gZipFile = new File(SaLocation.getTempDir(), "tmp"+SaFile.getUid()+".gz");		//$NON-NLS-1$ //$NON-NLS-2$
				GZip.compress(binData, gZipFile.getCanonicalPath());
				// The buffer is sized from the compressed file on disk, not from binData, so
				// getSize() reports the compressed length. A length above Integer.MAX_VALUE would
				// wrap when cast to int.
				this.data = new byte[(int)gZipFile.length()];
				fis = new FileInputStream(gZipFile);
				// A single read call fills the buffer here, and its return value is not checked.
				fis.read(this.data);																// The data is the compressed binary data
				this.isCompressed = true;
			} else {
				this.data = binData;
				this.isCompressed = false;
			}
		} catch (IOException ioe) {
			// IOException is wrapped unchecked, so callers of this constructor need no throws
			// clause.
			throw new RuntimeException("Cannot create BinaryDataMessage: " + ioe); //$NON-NLS-1$
		} finally {
			try {
				if (fis != null) fis.close();
			} catch (Exception e) {}
			try {
				if (gZipFile != null && gZipFile.exists()) gZipFile.delete();
			} catch (Exception e) {}
		}
	}
	
	/**
	 * Constructor to send binary data contained in a file. 
	 * The data will be compressed before sending.
	 * @param saSystemId Serial number of the system where the data is collected. 
	 * @param file String with the complete name of the file from which data is to be sent
	 */
	public BinaryDataMessage(String saSystemId, String file) {
	    // Files default to compression, the generic octet-stream MIME type and data type 0.
	    this(saSystemId,file,true,"application/octet-stream", 0);
	}
	
	public BinaryDataMessage(String saSystemId, String file, int dType) {
	    this(saSystemId,file,true,"application/octet-stream", dType);
	}
	/**
	 * Constructor to send binary data contained in a file. 
	 * The data may be compressed before sending it based on the compress parameter.
	 * @param saSystemId Serial number of the system where the data is collected. 
	 * @param file String with the complete name of the file from which data is to be sent
	 * @param compress boolean to indicate if the binary data should be GZip compressed before sending
	 * @param mime String with the MIME-type of the data.
     */
	public BinaryDataMessage(String saSystemId, String file, boolean compress, String mime) {
	    this(saSystemId,file,compress,mime,0);
	}
	/**
	 * Fails fast with IllegalArgumentException for a missing path or a directory, before any temp
	 * file is created.
	 */
	public BinaryDataMessage(String saSystemId, String file, boolean compress, String mime, int dType) {
		File gZipFile = null;
		FileInputStream fis = null;
		File inFile = new File(file);
		mimeType = mime;
		dataType = dType;
		processingParms = new HashMap();		
		if (!inFile.exists()) {
			throw new IllegalArgumentException("File " + file + " does not exist");	//$NON-NLS-1$ //$NON-NLS-2$
		}
		if (!inFile.isFile()) {
			throw new IllegalArgumentException("Invaalid file " + file);	//$NON-NLS-1$
		}
		try {
			this.saSystemId = saSystemId;
			// Unlike the byte-array constructor, the collection date is the file's last-modified
			// time rather than now.
			this.dateCollected = new Date(inFile.lastModified());	// use the last modified date and time for the file
			if (compress) {
				gZipFile = new File(SaLocation.getTempDir(), "tmp"+SaFile.getUid()+".gz");		//$NON-NLS-1$ //$NON-NLS-2$
				GZip.compress(file, gZipFile.getCanonicalPath());
				this.data = new byte[(int)gZipFile.length()];
				fis = new FileInputStream(gZipFile);
				this.isCompressed = true;
			} else {
				// Without compression the file is read directly. The int cast limits this to files
				// under 2 GB.
				this.data = new byte[(int)inFile.length()];
				fis = new FileInputStream(inFile);
				this.isCompressed = false;
			}
			// One read serves both branches, because fis points at either the .gz file or the
			// input file.
			fis.read(this.data);																	// The data is either straight off the file or the compressed data 
		} catch (IOException ioe) {
			throw new RuntimeException("Cannot create BinaryDataMessage: " + ioe); //$NON-NLS-1$
		} finally {
			try {
				if (fis != null) fis.close();
			} catch (Exception e) {}
			try {
				if (gZipFile != null && gZipFile.exists()) gZipFile.delete();
			} catch (Exception e) {}
		}
	}

	/**
	 * @return the number of bytes in the message data
	 * @see com.ibm.serviceagent.msg.SaMessageData#getSize()
	 */
	public long getSize() {
		// Throws NullPointerException if setData(null) was called. toString guards against a null
		// array, but this method does not.
		return this.data.length;
	}
	
	/**
	 * Returns a string containing the system id, date time collected, compressed flag,
	 * size of the message data, description and processing parameters.
	 * @return String describing the message data
	 * @see com.ibm.serviceagent.msg.SaMessageData#toString()
	 */
	public String toString() {
		StringBuffer sb = new StringBuffer("Binary Data Message" + SaConstants.NL);				//$NON-NLS-1$
		sb.append("saSystemId: " + this.saSystemId + SaConstants.NL);							//$NON-NLS-1$
		sb.append("dateCollected: " + this.dateCollected + SaConstants.NL);						//$NON-NLS-1$
		sb.append("compressed: " + this.isCompressed + SaConstants.NL);							//$NON-NLS-1$
		if (this.data != null) sb.append("data size: " + data.length + SaConstants.NL);			//$NON-NLS-1$
		if (this.description != null) sb.append("description: " + this.description + SaConstants.NL);	//$NON-NLS-1$
		// Display all the processing properties.
		Iterator it = this.processingParms.entrySet().iterator();
		while (it.hasNext()) {
			Map.Entry me = (Map.Entry)it.next();
			Object name  = me.getKey();
			Object value = me.getValue();
			// Entries with a null key or value are left out. Entries are appended with no
			// separator between them.
			if (name != null &&  value != null) {
				sb.append(name + " = " + value.toString());					//$NON-NLS-1$
			}
		}
		return sb.toString();
	}
	
	/**
	 * @return the data
	 */
	public byte[] getData() {
		return data;
	}

	/**
	 * @param data the binary data array to set
	 */
	public void setData(byte[] data) {
		// The array is stored as given and is not recompressed. setCompressed must be kept
		// consistent with it by the caller.
		this.data = data;
	}

	/**
	 * @return the day and time when the data was collected
	 */
	public Date getDateCollected() {
		return dateCollected;
	}

	/**
	 * @param dateCollected the day and time when the data was collected
	 */
	public void setDateCollected(Date dateCollected) {
		this.dateCollected = dateCollected;
	}

	/**
	 * @return a boolean which is true if the binary data was compressed
	 */
	public boolean isCompressed() {
		return isCompressed;
	}
	
	/**
	 * @param isCompressed a boolean flag to indicate if the binary data was compressed
	 */
	public void setCompressed(boolean isCompressed) {
		this.isCompressed = isCompressed;
	}
	
	/**
	 * @return the Service Agent sysem id associated with the data
	 */
	public String getSaSystemId() {
		return saSystemId;
	}

	/**
	 * @param saSystemId the Service Agent sysem id associated with the data
	 */
	public void setSaSystemId(String saSystemId) {
		this.saSystemId = saSystemId;
	}
	public int getDataType(){
	    return dataType;
	}
	public void setDataType(int dt){
	    dataType = dt;
	}
	/**
     * @return the mimeType
     */
    public String getMimeType() {
        return mimeType;
    }
    /**
     * @param mimeType the mimeType to set
     */
    public void setMimeType(String mimeType) {
        this.mimeType = mimeType;
    }
    /**
	 * @return the description
	 */
	public String getDescription() {
		return description;
	}
	/**
	 * @param description the description to set
	 */
	public void setDescription(String description) {
		this.description = description;
	}
	/**
	 * Sets a processing parameter value.
	 * @param paramName String with the name of the parameter
	 * @param paramValue Object with the value for the parameter.
	 */
	public void setProcessingParm(String paramName, Object paramValue) {
		// The map is a HashMap, so a null name is accepted and a repeated name replaces the
		// earlier value.
		this.processingParms.put(paramName, paramValue);
	}

	/**
	 * Gets a processing parameter value.
	 * @param paramName String with the name of the parameter
	 * @return Object containing the value for the parameter. This is the object set by calling
	 * setProcessingParm(String, Object)
	 */
	public Object getProcessingParm(String paramName) {
		return this.processingParms.get(paramName);
	}
	
	/**
	 * @return the processingParms
	 */
	public Map getProcessingParms() {
		// The live map is returned, and changes made through it affect this message.
		return processingParms;
	}
}
