package com.ibm.serviceagent.utils;

import com.ibm.serviceagent.controlfiles.Section;
import com.ibm.serviceagent.controlfiles.SectionedControlFile;

import java.util.ArrayList;
import java.util.Date;
import java.util.Iterator;
import java.util.zip.CRC32;
import java.util.zip.Checksum;

/**
 * Keeps one section per data type in a state file, holding the CRC32 of the last data seen and the
 * time it was stored.
 */
public class ChecksumCollector implements SaConstants
{

	private SectionedControlFile stateData;
	private static final String CHECKSUM = "checkSum";
	private static final String CREATION_DATE = "creationDate";

	public ChecksumCollector(String stateFile) throws Exception
	{
		if ((stateFile == null) ||
			("").equals(stateFile))
			throw new Exception("No state file specified in CheckSumCollector constructor");
		this.stateData = new SectionedControlFile(stateFile);

		// Drop any section that has no checksum
		ArrayList sectionNames = stateData.getSectionNames();
		Iterator iterator = sectionNames.iterator();
		while (iterator.hasNext())
		{
			String sectionName = (String)iterator.next();
			Section section = stateData.getSection(sectionName);
			if (!section.hasKeyword(CHECKSUM))
			{
				stateData.removeSection(sectionName);
			}
		}
	}

	/**
	* Check to see if we have not calculated a checksum for the data before or that the
	* checksum has changed.  If it has then calculate a new checksum and set the boolean
	* return to true, if the data has not changed return the boolean as false
	*
	* @param checkSumType the type of data to be check summed . 
	*		 Example: "HostInfo" or "Licensed Programs".
	* @param data the string to be check summed 
	*/
	public boolean checkSumChanged(String checkSumType, String data) throws Exception
	{

		Checksum cksum = new CRC32();
		byte ba[] = null ;
		int oldCs=0;
		boolean haveOldChecksum;
		Section sec;

		// getBytes uses the platform default charset, so the same text can give a different
		// checksum under another default encoding.
		ba = data.getBytes(); 
		cksum.update(ba, 0, ba.length);
		// CRC32 yields an unsigned 32-bit value in a long. The int cast stores it signed
		// (0xFFFFFFFF becomes -1), which is what parseInt reads back.
		int newCs = (int)cksum.getValue();

		if (stateData.hasSection(checkSumType))
		{
			sec = stateData.getSection(checkSumType);
			String value = sec.firstValue(CHECKSUM);
			try
			{
				oldCs = Integer.parseInt(value);
				haveOldChecksum=true;
			}
			catch (NumberFormatException e)
			{
				haveOldChecksum=false;
			}
		}
		else
		{
			haveOldChecksum = false;
			sec = new Section(checkSumType);
		}

		if (haveOldChecksum)
		{
			if (newCs==oldCs)
			{
				return false;
			}
			else
			{
				// Both keywords are removed first so each holds a single value after addValue.
				sec.removeKeyword(CREATION_DATE);
				sec.removeKeyword(CHECKSUM);
			}
		}
		// else new cs anyway

		sec.addValue(CREATION_DATE, SaDateTime.formatDate(new Date()));
		sec.addValue(CHECKSUM, String.valueOf(newCs));
		if (!haveOldChecksum)
		{
			stateData.addSection(sec);
		}
		// The file is rewritten only when the checksum is new or changed.
		stateData.writeFile();
		return true;
	}

	public String toString()
	{
		return stateData.toString();
	}

	public String getStateFile()
	{
		return stateData.getFileName();
	}
}
