package com.ibm.serviceagent.inventory;

import com.ibm.serviceagent.utils.PropertyHelper;
import com.ibm.serviceagent.utils.SaConstants;
import com.ibm.serviceagent.utils.SaLocation;
import com.ibm.serviceagent.utils.SaLog;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.logging.Logger;

/**
 <p>
 This class represents the database of items (queries for inventory) to filter
 from the published Inventory.
 </p>
 */

public class InventoryToOmit {

	// Instance Data

	private File file;

	/**
	 * Holds query strings in load or insertion order; add keeps it free of duplicates, but a file
	 * may still load the same query under two keys.
	 */
	private List querys;

	/**
	 * Modification time of the file at the last load or save, compared by save to detect edits
	 * made outside this object.
	 */
	private long lastModified;

	private boolean dirty;

	private static final String QUERY_PREFIX = "query.";


	/**
	 <p>
	 Create new inventory of items contained in the
	 <code>InventoryToFilter.properties</code> file of the properties
	 directory. If the file does not exist, an empty inventory is created (see
	 {@link #InventoryToOmit(File)}).
	 </p>

	 @see #InventoryToOmit(File)
	 @throws IOException
	 I/O error occured loading filter items.
	 */
	public InventoryToOmit() throws IOException {
		this(new File(SaLocation.getPropertiesDir() + SaConstants.FS + "InventoryToFilter.properties"));
	}


	/**
	 <p>
	 Creates new inventory of items contained in the property file specified. If
	 the file does not exist, an empty inventory is created.
	 </p>

	 @param file
	 Inventory filter item file to load.
	 @throws IOException
	 I/O error occured loading filter items.
	 */
	public InventoryToOmit(final File file) throws IOException {
		if (file == null)
			throw new IllegalArgumentException("Inventory omission file must be specified!");
		this.file = file;
		// A missing file yields an empty list and leaves lastModified at zero.
		this.querys = this.load(file);
	}


	/**
	 <p>
	 Clears all Inventory filter items.
	 </p>
	 */
	public synchronized void clearAllQuerys() {
		this.querys.clear();
		this.dirty = true;
	}


	/**
	 <p>
	 Fetches all Inventory filter queries.
	 </p>

	 @return Inventory filter queries.
	 */
	public synchronized String[] getQuerys() {
		// Returns a fresh array, so callers cannot change the list through it.
		return (String[]) this.querys.toArray(new String[this.querys.size()]);
	}


	/**
	 <p>
	 Determines if Inventory filter query exists.
	 </p>

	 @return True if Inventory filter query match exists, false otherwise.
	 */
	public synchronized boolean containsQuery(final String query) {
		return this.querys.contains(query);
	}


	/**
	 <p>
	 Removes an Inventory item query.
	 </p>

	 @param query
	 Inventory filter query to remove.
	 */
	public synchronized void removeQuery(final String query) {
		logger.finer("Removing query \"" + query + "\"!");
		if (this.querys.remove(query))
			this.dirty = true;
	}


	/**
	 <p>
	 Adds an Inventory filter item.
	 </p>

	 @param query
	 Inventory filter query to add.
	 */
	public synchronized void addQuery(final String query) {
		logger.finer("Adding query \"" + query + "\"!");
		if (!this.querys.contains(query)) {
			this.querys.add(query);
			this.dirty = true;
		}
	}


	/**
	 <p>
	 Saves Inventory items to the filter item query file, or deletes the file
	 if there are no items. If the file already exists and was externally
	 updated a warning is logged and the external changes are overwritten.
	 </p>

	 @return True if Inventory item properties were saved, false otherwise.
	 */
	public synchronized boolean save() {

		// Only a warning: external edits newer than the last load or save are still overwritten
		// below.
		if (this.file.exists() && this.file.lastModified() > this.lastModified)
			logger.warning("Filter item query file \"" + this.file + "\" is being overwritten!!");

		if (!this.querys.isEmpty()) {
			Properties p = new Properties();
			int c = 0;
			for (Iterator i = this.querys.iterator(); i.hasNext();) {
				String q = (String) i.next();
				logger.finer("Adding query \"" + q + "\"!");
				// Keys are renumbered from zero on every save, e.g. three queries become query.0,
				// query.1 and query.2 whatever keys they were loaded from.
				p.setProperty(QUERY_PREFIX + c, q);
				c++;
			}
			logger.finer("Storing filter item query file \"" + this.file + "\"!");
			try {
				PropertyHelper.store(p, this.file);
			}
			catch (IOException e) {
				logger.warning("Filter item query file \"" + this.file + "\" could not be stored due to error!" + SaConstants.NL + SaLog.getStackTrace(e));
				return false;
			}
		}
		else {
			logger.finer("Deleting filter item query file \"" + this.file + "\"!");
			// An empty list removes the file, and an absent file counts as success.
			if (this.file.exists() && !this.file.delete()) {
				logger.warning("Filter item query file \"" + this.file + "\" could not be deleted!");
				return false;
			}
		}

		// The dirty flag is not reset here, so isDirty stays true after a successful save. After a
		// delete this reads zero for the absent file.
		this.lastModified = this.file.lastModified();

		return true;
	}


	/**
	 <p>
	 Fetches dirty flag of Inventory which is set to true whenever a query is
	 added or removed, or all queries are cleared from the Inventory.
	 </p>

	 @return Dirty flag of Inventory.
	 */
	public boolean isDirty() {
		// Not synchronized, so another thread may briefly see a stale value.
		return this.dirty;
	}


	public String toString() {

		StringBuffer s = new StringBuffer();

		s.append(super.toString());
		s.append(" [file=" + this.file);
		s.append(",isDirty=" + this.dirty);
		s.append(",lastModified=" + this.lastModified);
		s.append(",querys=" + this.querys);

		return s.toString();
	}


	protected List load(final File f) throws IOException {

		List l = new ArrayList();

		if (f.exists()) {

			Properties p = new Properties();

			PropertyHelper.load(p, f);

			this.lastModified = f.lastModified();

			// Properties does not keep key order, so queries load in no fixed order; any key
			// beginning with "query." counts, not just numbered ones.
			for (Enumeration e = p.propertyNames(); e.hasMoreElements();) {
				String key = (String) e.nextElement();
				if (key.startsWith(QUERY_PREFIX)) {
					l.add(p.getProperty(key));
				}
			}

			return l;
		}

		return l;
	}

	private static Logger logger = Logger.getLogger("InventoryToFilter");

	// Class Data

	static final long serialVersionUID = 10000L;

	private static final String COPYRIGHT = "(C) Copyright Example Company 2004.";

}
