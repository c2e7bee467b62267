package com.ibm.serviceagent.enrollment;

import com.ibm.serviceagent.dt.SaEnrollmentData;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaLocation;

import java.util.ArrayList;
import java.util.zip.CRC32;
import java.util.zip.Checksum;

/**
 * Detects changes in the enrollment data by comparing a newly computed checksum
 * with the one stored in the enrollment checksum state file.
 */
public class DaEnrollment implements SaConstants{
	//--------------------------------------------------------------------------
	// Copyright
	//--------------------------------------------------------------------------
	private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";
	//--------------------------------------------------------------------------
	// Member Variables
	//--------------------------------------------------------------------------

	private int newChecksum;

	/*
	* Computes the current enrollment checksum and loads the stored one, if available.
	*/
	public DaEnrollment(){
		computeChecksum();
	}
	/*
	* This is called from the constructor
	*/
	private void computeChecksum(){
		DaEnrollmentChecksum ck=null;
		// Same path as in updateChecksum, so the value written there is the one read here on the
		// next run.
		String sfLoc=SaLocation.getStateDir() + FS  + "EnrollmentChecksum.state";

		SaEnrollmentData enrollData=new SaEnrollmentData(MPSA_TRANSACTION);
		newChecksum=enrollData.getChecksum();
		haveNewChecksum=true;

		try {
			ck=new DaEnrollmentChecksum(sfLoc, false);
		} catch (Exception e) {return;}

		String v=ck.getProperty("daChecksum");
		if("UninitializedNotRequired".equals(v))
			haveOldChecksum=false;
		else{
			try {oldChecksum=Integer.parseInt(v);haveOldChecksum=true;}
			catch (NumberFormatException e) {haveOldChecksum=false;}
		}
	}

	/**
	 * Strings are fed in list order with no separator, so ["ab", "c"] and ["a", "bc"] give the
	 * same checksum. getBytes uses the platform default charset. The unsigned 32-bit CRC is cast
	 * to int, so values above 2,147,483,647 turn negative; 0xFFFFFFFF becomes -1.
	 */
	public static int computeChecksum(ArrayList l){
		Checksum cksum=new CRC32();
		byte[] ba=null;
		for(int i=0;i<l.size();i++){
			String v=(String)l.get(i);
			ba=v.getBytes();
			cksum.update(ba,0,ba.length);
		}
		return (int)cksum.getValue();
	}

	public boolean isEnrollmentChanged(){
		if(haveNewChecksum && haveOldChecksum){
			if(newChecksum==oldChecksum) return false;
			else return true;
		}
		else{ return false;}
	}

	/*
	* Stores the new checksum in the enrollment checksum state file.
	*/
	public void updateChecksum(){
		DaEnrollmentChecksum ck=null;
		String sfLoc=SaLocation.getStateDir() + FS  + "EnrollmentChecksum.state";
		if(!haveNewChecksum) return;

		try {
			ck=new DaEnrollmentChecksum(sfLoc, false);
			// A negative checksum is written with its minus sign and parses back unchanged with
			// Integer.parseInt.
			String s=String.valueOf(newChecksum);
			ck.setField("daChecksum",s);
			ck.writeFile();
		} catch (Exception e) {return;}
	}

	public int getNewChecksum() {return newChecksum;}
	private boolean haveNewChecksum=false;
	private int oldChecksum;
	public boolean haveNewChecksum(){return haveNewChecksum;}
	public int getOldChecksum() {return oldChecksum;}
	private boolean haveOldChecksum=false;
	public boolean haveOldChecksum(){return haveOldChecksum;}
}
