/*
 * Reads an input stream line by line on its own thread and, when gathering, keeps the text with a
 * newline after each line for getOutput. Callers start the thread and should join it before
 * calling getOutput, since the buffer fills while run is going.
 */
package com.ibm.serviceagent.utils;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StreamCollectorThread extends Thread {
	private InputStream is;
	private StringBuffer buffer;

	public StreamCollectorThread(InputStream is) {
		this(is, true);
	}

	public StreamCollectorThread(InputStream is, boolean gather)
	{
		this(is, gather, null);
	}
	
	public StreamCollectorThread(InputStream is, boolean gather, String name)
	{
		this.is = is;
		if(gather) 
		{
			buffer = new StringBuffer();
		}
		else
		{
			buffer = null;
		}
		
		if(name!=null)
		{
			this.setName(name);
		}
	}
	
	/*
	 * (non-Javadoc)
	 * 
	 * @see java.lang.Runnable#run()
	 */
	public void run() 
	{
		BufferedReader br = null;
		String line = null;

		try {

			br = new BufferedReader(new InputStreamReader(is));
			while ((line = br.readLine()) != null) {
				
				// Interruption is checked only after a line arrives, so an interrupt does not end
				// a readLine that is still waiting for input.
				if(this.isInterrupted()) 
				{
					break;
				}				
				if(buffer!=null) {
					buffer.append(line+"\n");
				}
			}
		} catch (Exception ex) { 
			// errors while reading simply end the collection
		} finally {
				try {
					if(br != null) { br.close(); }
				} catch (Exception ex) {}
		}		
	}

	public String getOutput() {
		if(buffer != null) {
			return buffer.toString();
		} else {
			return null;
		}		
	}
}
