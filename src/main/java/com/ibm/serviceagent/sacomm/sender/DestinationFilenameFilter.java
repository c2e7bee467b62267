package com.ibm.serviceagent.sacomm.sender;

import java.io.File;
import java.io.FilenameFilter;

/**
 *
 * Filter short-file names by destination.
 *
 */
public class DestinationFilenameFilter implements FilenameFilter
{

    private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

    /**
     * Constructs a new Filter without a destination prefix.
     */
    public DestinationFilenameFilter()
	{
        this("", "msg");
    }

    /**
     * Constructs a new Filter with a destination prefix.
     *
     * @param destination A short destination name.
     */
    public DestinationFilenameFilter(String destination)
	{
        this(destination,"msg");
    }
	
	public DestinationFilenameFilter(String fileNamePrefix, String ext)
	{
		if(fileNamePrefix==null)
		{
			throw new IllegalArgumentException("prefix can't be null");
		}
		if(ext==null)
		{
			throw new IllegalArgumentException("extension can't be null");
		}
		// The underscore and dot are added here, so "abc" with "msg" accepts names like
		// "abc_x.msg"; the default constructor's prefix is just "_".
		prefix = new StringBuffer().append(fileNamePrefix).append("_").toString();
		extension = new StringBuffer().append(".").append(ext).toString();
	}
	
    /**
     * Tests if a short filename starts with this.prefix and ends
     * with this.extension.
     *
     * @return <code>true</code> if name starts with prefix and ends with
     * extension, <code>false</code> otherwise.
     */
    public boolean accept(File dir, String name)
	{
        // Files still being written end in ".tm" and are excluded until renamed.
        if(name.startsWith(prefix) && name.endsWith(extension))
		{
            return (true);
        }
        return (false);
    }

    ////////////
    // Fields //
    ////////////
    /** Filtered files will have this prefix */
    private String prefix = null;
    /** Filtered files will have this extension */
    private String extension = null;
}
