package com.ibm.serviceagent.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;

/**
 * Base class giving subclasses a reflective toString over their own fields.
 */
public class CommonMethods implements SaConstants {
	
	
	private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";
	  
	/**
	For each non-static field in the class with a non-null value, the name of the
	field is printed, then an = then the value of the field.
	The fields are separated by a new line.
	@return string representation of class
	*/
	public String toString(){

	    StringBuffer sb = new StringBuffer();
		// getDeclaredFields sees only fields declared on the runtime class, not inherited ones.
		Class c = this.getClass();
		boolean accessible = true;
		//get list of fields of this class
		Field fields[] = c.getDeclaredFields();

		try{
			for(int i = 0; i<fields.length;i++){
				//skip static field
			    if(!Modifier.isStatic( fields[i].getModifiers() ) ) {
				   	//test for accessibility and set accessible for invoking if required
					accessible = fields[i].isAccessible();
					// Private fields are opened for reading and closed again afterwards so
					// accessibility is left as it was found.
					if(!accessible) fields[i].setAccessible(true);
					//get fields name and value
					if( fields[i].get(this) != null ) {
					    // The separator is skipped only for the first declared field, so output
					    // can start with a newline when that field is static or null.
					    if (i != 0) {
					        sb.append(NL);
					    }
					    sb.append(fields[i].getName() + " = ");
					    sb.append(fields[i].get(this).toString() );
					}
					//reset accessibility if required
					if(!accessible) fields[i].setAccessible(false);
			    }
			}
		}
		catch(IllegalAccessException e){
			// On an access failure the fields gathered so far are returned.
			return sb.toString();
		}

		return sb.toString();

	}


}
