package com.ibm.serviceagent.inventory.query;

import java.util.logging.Logger;

/**
 <p>
 Simplified IFQL query expression model.
 </p>
 */

public class SelectQueryExp {

	private static Logger logger = Logger.getLogger("SelectQueryExp");

	// Instance Data

	private String[] selectList;

	private String from;

	// Class Data

	static final long serialVersionUID = 10000L;

	private static final String COPYRIGHT = "(C) Copyright Example Company 2004.";


	/**
	 <p>
	 Fetches query select list.
	 </p>

	 @return Query select list.
	 */
	public String[] getSelectList() {
		// Never returns null, so callers can iterate without a check.
		if (this.selectList == null)
			return new String[0];
		return this.selectList;
	}


	/**
	 <p>
	 Sets select list.
	 </p>

	 @param selectList
	 New select list.
	 */
	public void setSelectList(String[] selectList) {
		this.selectList = selectList;
	}


	/**
	 <p>
	 Fetches query from.
	 </p>

	 @return Query from.
	 */
	public String getFrom() {
		return this.from;
	}


	/**
	 <p>
	 Sets select from table.
	 </p>

	 @param from
	 New from table.
	 */
	public void setFrom(String from) {
		this.from = from;
	}


	public String toString() {

		StringBuffer s = new StringBuffer();

		s.append(super.toString());
		s.append(" [from=" + this.getFrom());
		// Prints the array's identity, not its elements.
		s.append(",select=" + this.getSelectList());

		return s.toString();
	}

}
