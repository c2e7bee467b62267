package com.ibm.serviceagent.inventory.extensions;

import com.ibm.serviceagent.extension.Extended;
import com.ibm.serviceagent.extension.Extension;

import java.util.Properties;
import java.util.logging.Logger;

/**
 <p>
 Inventory query representation; this object is an implementation of
 {@link Extended Extended}.
 </p>
 */

public class InventoryFilterQuery implements Extended {

	// Constants

	public static final String QUERY_PROPERTY = "query";


	/**
	 <p>
	 Fetches the filter query.
	 </p>

	 @return The filter query.
	 */
	public String getQuery() {
		return this.query;
	}


	/**
	 <p>
	 Inits InventoryFilterQuery with configuration properties.
	 </p>

	 @param ex
	 Extension which provides query properties.
	 */
	public void init(Extension ex) throws Exception {
		Properties p = ex.getProperties();
		// An empty string is accepted; only an absent query property is rejected.
		this.query = p.getProperty(QUERY_PROPERTY);
		if (this.query == null)
			throw new IllegalArgumentException("Filter query must be specified!");
	}

	// Instance Data

	private String query;

	private static Logger logger = Logger.getLogger("InventoryFilterQuery");

	// Class Data

	static final long serialVersionUID = 10000L;

	private static final String COPYRIGHT = "(C) Copyright Example Company 2004.";

}
