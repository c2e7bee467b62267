package com.ibm.serviceagent.inventory.query;

import java.util.ArrayList;
import java.util.List;
import java.util.StringTokenizer;
import java.util.logging.Logger;

/**
 <p>
 Very simplified IFQL (Inventory Filter Query Language) model parser.
 </p>
 */

public class IFQLParser {

	// Constants

	private static final String SELECT_TAG = "select";

	private static final String FROM_TAG = "from";


	/**
	 <p>
	 Parses the specified query. The query format should look like this.
	 </p>

	 <blockquote>
	 <code>
	 select[&lt;select list&gt;].from[inventory]
	 </code>
	 </blockquote>

	 <p>
	 That is, the required elements of the query are the "select" and "from" tags
	 and terminal <code>[</code>, <code>]</code> characters and the optional
	 <code>&lt;select list&gt;</code>, <code> , </code> and <code>.</code>
	 characters.
	 </p>

	 @param query
	 IFQL inventory query.
	 @return Converted query expression object.
	 @throws IllegalArgumentException
	 Invalid query.
	 */
	public SelectQueryExp parseSelectQuery(final String query) throws IllegalArgumentException {

		logger.finer("Parsing query \"" + query + "\"!");

		// select adds 1 and from adds 2, so a valid query sums to 3
		int check = 0;

		SelectQueryExp exp = new SelectQueryExp();

		// Splitting on every dot means a dot inside brackets breaks the query, e.g. "from[a.b]"
		// splits into "from[a" and "b]" and throws.
		for (StringTokenizer st = new StringTokenizer(query, "."); st.hasMoreTokens();) {

			String tok = st.nextToken();

			int p = tok.indexOf('[');
			int q = tok.indexOf(']');

			if (p == -1 || q == -1) {
				throw new IllegalArgumentException("Query \"" + query + "\" is improperly formed!");
			}

			String tag = tok.substring(0, p);
			// Only the first bracket pair counts, and text after the closing bracket is ignored.
			String clause = tok.substring(p + 1, q).trim();

			logger.finest("Tag \"" + tag + "\" and clause \"" + clause + "\" parsed!");

			if (SELECT_TAG.equalsIgnoreCase(tag)) {
				exp.setSelectList(this.parseSelectClause(clause));
				check += 1;
			}
			else if (FROM_TAG.equalsIgnoreCase(tag)) {
				exp.setFrom(clause);
				check += 2;
			}
		}

		// A repeated tag changes the sum, e.g. two selects and no from give 2 and are rejected,
		// but select, select and from give 4 and are rejected too.
		if (check != 3) {
			logger.fine("Cannot parse query \"" + query + "\"!");
			throw new IllegalArgumentException("Cannot parse query \"" + query + "\"!");
		}

		return exp;
	}


	/**
	 * "*" and an empty clause both yield an empty array, so an empty select list means every
	 * field.
	 */
	protected String[] parseSelectClause(final String clause) {

		List l = new ArrayList();

		if (!"*".equals(clause)) {
			for (StringTokenizer st = new StringTokenizer(clause, ","); st.hasMoreTokens();) {
				// Empty entries between commas are dropped by the tokenizer, e.g. "a,,b" gives two
				// names.
				l.add(st.nextToken().trim());
			}
		}

		return (String[]) l.toArray(new String[l.size()]);
	}

	private static Logger logger = Logger.getLogger("IFQLParser");

	// Class Data

	static final long serialVersionUID = 10000L;

	private static final String COPYRIGHT = "(C) Copyright Example Company 2004.";

}
