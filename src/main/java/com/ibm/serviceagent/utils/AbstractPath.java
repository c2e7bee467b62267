package com.ibm.serviceagent.utils;

public class AbstractPath
{

	private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

	/**
	 * The character that is the path separator. The value is '/'.
	 */
	public final static char SEPARATOR_CHAR = '/';

	/**
	 * The String that represents the path separator. The value is "/".
	 */
	public final static String SEPARATOR = "/";

	/**
	 * The default parent path.
	 */
	private final static String DEFAULT_PARENT = "/";

	/**
	 * The path that is normalized for this object.
	 */
	protected String path;

	static final long serialVersionUID = 10000L;

	/**
	 * Constructs an object by a given pathname.
	 *
	 * @param pathname
	 *		The path name to get an entry.
	 */
	public AbstractPath(final String pathname)
	{

		super();

		// Rejected here because normalize calls trim on the argument.
		if (pathname == null)
		{
			throw new NullPointerException("Path name is null!");
		}

		this.path = normalize(pathname);

	}

	/**
	 * Constructs an entry by a given parent and a child.
	 *
	 * @param parent
	 *		The parent of the given child.
	 * @param child
	 *		The given child.
	 */
	public AbstractPath(final String parent, final String child)
	{

		super();

		if (child == null)
		{
			throw new NullPointerException("Child is null!");
		}
		else
		if (parent != null)
		{
			// An empty parent resolves against the root, so ("", "x") gives "/x". A null parent
			// leaves the child as it is, so (null, "x") stays relative as "x".
			if (parent.equals(""))
			{
				this.path = resolve(DEFAULT_PARENT, normalize(child));
			}
			else
			{
				this.path = resolve(normalize(parent), normalize(child));
			}
		}
		else
		{
			this.path = normalize(child);
		}

	}

	/**
	 * Constructs an entry by a given parent and a child.
	 *
	 * @param parent
	 *		The parent of the given child.
	 * @param child
	 *		The given child.
	 */
	public AbstractPath(final AbstractPath parent, final String child)
	{

		super();

		if (child == null)
		{
			throw new NullPointerException();
		}
		else
		if (parent != null)
		{
			// The parent path is already normalized, so only the empty case needs the root
			// substituted.
			if (parent.path.equals(""))
			{
				this.path = resolve(DEFAULT_PARENT, normalize(child));
			}
			else
			{
				this.path = resolve(parent.path, normalize(child));
			}
		}
		else
		{
			this.path = normalize(child);
		}

	}

	/**
	 * Create an entry for a specified path.
	 *
	 * @param pathname
	 *		Path to create an entry for.
	 * @param signal
	 *		Not used, do not remove.
	 */
	private AbstractPath(final String pathname, final int signal)
	{

		super();

		this.path = pathname;

	}

	/**
	 * Returns the name of this entry. If the file separator "/" does not appear in the name,
	 * returns the entry path; otherwise, returns the string after the final "/".
	 *
	 * @return
	 *		The name of this entry.
	 */
	public String getName()
	{

		// Examples: "/a/b" gives "b" and "/" gives "".
		int index = this.path.lastIndexOf('/');

		if (index == -1)
		{
			return (this.path);
		}
		else
		{
			return (this.path.substring(index + 1));
		}

	}

	/**
	 * Returns the parent path, or null is this path does not name a parent.
	 *
	 * @return
	 *		The parent path.
	 */
	public String getParent()
	{

		// Examples: "/a/b" gives "/a", "/a" gives "" (not null), and a relative "a" gives null.
		int index = this.path.lastIndexOf('/');

		if (index == -1)
		{
			return (null);
		}
		else
		{
			return (this.path.substring(0, index));
		}

	}

	/**
	 * Returns whether this object is the root.
	 *
	 * @return
	 *		True if this object is the root; otherwise false.
	 */
	public boolean isRootEntry()
	{
		// A relative empty path also counts as root, because getAbsolutePath turns "" into "/".
		return (DEFAULT_PARENT.equals(getAbsolutePath()));
	}

	/**
	 * Returns an entry of the parent of this object, or null if this object has no parent.
	 *
	 * @return
	 *		Returns an entry of the parent of this object, or null if this object has no parent.
	 */
	public AbstractPath getParentEntry()
	{

		String p = getParent();

		if (p == null)
		{
			return (null);
		}

		// The substring of a normalized path needs no further normalizing.
		return (new AbstractPath(p, 0));

	}

	/**
	 * Returns the path represented by this object.
	 *
	 * @return
	 *		The path represented by this object.
	 */
	public String getPath()
	{
		return (this.path);
	}

	/**
	 * Returns whether this entry has an absolute path.
	 * It returns true if the path of this entry begins with a "/". Otherwise returns false.
	 *
	 * @return
	 *		True if the path of this entry begins with a "/". Otherwise returns false.
	 */
	public boolean isAbsolute()
	{
		return (this.path.startsWith(SEPARATOR));
	}

	/**
	 * Returns the absolute pathname string of this entry.
	 *
	 * @return
	 *		The absolute pathname string of this entry.
	 */
	public String getAbsolutePath()
	{

		if (this.path.startsWith(SEPARATOR))
		{
			return (this.path);
		}
		else
		{
			// Relative paths are made absolute by prefixing "/", so "a/b" gives "/a/b".
			return (new StringBuffer().append(DEFAULT_PARENT).append(this.path).toString());
		}

	}

	/**
	 * Returns an entry that has an absolute path.
	 *
	 * @return
	 *		Returns an entry that has an absolute path.
	 */
	public AbstractPath getAbsoluteEntry()
	{
		return (new AbstractPath(getAbsolutePath()));
	}

	/**
	 * Compares this object with the specified object.
	 *
	 * @param obj
	 *		The specified object to compare to this object.
	 */
	public boolean equals(final Object obj)
	{
		if (obj != null && obj instanceof AbstractPath)
		{
			final String otherPath = ((AbstractPath) obj).path;
			return (this.path == null ? otherPath == null : this.path.equals(otherPath));
		}
		else
		{
			return (false);
		}
	}

	/**
	 * Computes a hash code for this entry.
	 *
	 * @return
	 *		Computes a hash code for this entry.
	 */
	public int hashCode()
	{
		if (this.path == null)
		{
			return (1234321);
		}
		else
		{
			// Equal paths give equal hashes; the fixed XOR only shifts the value.
			return ((this.path.hashCode()) ^ 1234321);
		}
	}

	/**
	 * Returns a string representation of this object.
	 *
	 * @return
	 *		A string representation of this object.
	 */
	public String toString()
	{
		final StringBuffer s = new StringBuffer();
		s.append(super.toString());
		s.append(" [path="); s.append('"'); s.append(getPath()); s.append('"'); s.append(' ');
		s.append("isRoot="); s.append(isRootEntry());
		return (s.toString());
	}

	/**
	 * Normalizes the path. That is to remove any trailing file separators.
	 *
	 * @param path
	 *		The path to normalize.
	 */
	private String normalize(final String path)
	{

		// Trims whitespace and drops one trailing separator, but never the leading one, so "/"
		// stays "/". Examples: " /a/b/ " gives "/a/b" and "/a//" gives "/a/".
		String np = path.trim();

		int index = np.lastIndexOf(SEPARATOR);

		if (index > 0 && index == np.length() - 1)
		{
			np = np.substring(0, index);
		}

		return (np);

	}

	/**
	 * Resolves a child path against a parent path. A leading separator of the child
	 * path is dropped before it is appended to the parent path.
	 *
	 * @param parent
	 *		The parent path.
	 * @param child
	 *		The child path has to be combined with the parent path.
	 *
	 * @return
	 *		The combined path.
	 */
	private String resolve(final String parent, String child)
	{

		// Only one leading separator is dropped. Examples: resolve("/", "a") gives "/a" and
		// resolve("/a", "/b") gives "/a/b". An empty child returns the parent unchanged.
		if (child.startsWith(SEPARATOR))
		{
			child = child.substring(1);
		}

		if ("".equals(child))
		{
			return (parent);
		}
		else
		if (parent.endsWith(SEPARATOR))
		{
			return (new StringBuffer().append(parent).append(child).toString());
		}
		else
		{
			return (new StringBuffer().append(parent).append(SEPARATOR).append(child).toString());
		}

	}

}
