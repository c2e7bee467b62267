package com.ibm.serviceagent.utils;

import java.io.UnsupportedEncodingException;

/**
 * Command line utility to encode and decode passwords.
 * <ul>
 *  <li>-encode nnn = Encode the string specified as a token</li>
 *  <li>-decode nnn = Decode the string specified as a token</li>
 * </ul>
 */
public class PasswordUtility {
	private static final String COPYRIGHT = "(C) Copyright Sample Vendor 2004.";

	/**   Prefix marking text that is xor'ed with 0x5F and base64 encoded */
    public static final String WSXOR = "{xor}";
    static final long serialVersionUID = 10000L;

    static Class passwordUtilityClass;

	/**
	* Display program usage.
	*/
	public static void usage() {
	    // The class is looked up by name once and cached; the literal must match this class's full
	    // name.
	    System.err.println("Program name: " + 
	        ((passwordUtilityClass == null) ? (passwordUtilityClass = classForName("com.ibm.serviceagent.utils.PasswordUtility")) : passwordUtilityClass)
	                .getName());
		System.err.println("  Arguments: [-encode <string>|-decode <string>]");
	}

	/**
	 * Encode a plain-text string into cipher-text.
	 * @param message plain-text String
	 * @return String cipher-text 
	 * @throws UnsupportedEncodingException if the algorithm specified is unknown
	 */
	public static String encode(String message) throws UnsupportedEncodingException {
		return encode(message, WSXOR);
	}


	/**
	 * Encode a plain-text string into cipher-text.
	 * @param message plain-text String
	 * @param pattern the encoding pattern to use.
	 * @return String cipher-text
	 * @throws UnsupportedEncodingException if the algorithm specified is unknown
	 */
	public static String encode(String message, String pattern) throws UnsupportedEncodingException {
		if (WSXOR.equals(pattern)) {
			// UTF-8 is used in both directions so that non-ASCII characters survive the round
			// trip.
			byte[] data = message.getBytes("UTF-8");

			for (int i = 0; i < data.length; i++) {
				// XOR with the same byte is its own inverse, so decode() repeats this loop with
				// the same constant. Example: 'A' (0x41) ^ 0x5F = 0x1E, and 0x1E ^ 0x5F = 0x41.
				data[i] = (byte) (data[i] ^ 0x5f);
			}

			// The prefix is what decode() checks for, so every encoded value must start with it.
			return WSXOR + Base64.encode(data);
		} else {
			throw new UnsupportedEncodingException( "Unrecognized encryption pattern specified: " + pattern);
		}
	}


	/**
	 * Decode a cipher-text String into plain-text.
	 * @param message cipher-text String
	 * @return String text
	 * @exception UnsupportedEncodingException if the pattern used to encode the plain-text is unknown
	 */
	public static String decode(String message) throws UnsupportedEncodingException {

		if (message.startsWith(WSXOR)) {
			// 5 is the length of WSXOR, so this strips the prefix; it has to change if WSXOR
			// changes.
			byte[] data = Base64.decode(message.substring(5));

			for (int i = 0; i < data.length; i++) {
				data[i] = (byte) (data[i] ^ 0x5f);
			}

			return new String(data, "UTF-8");
		} else {
			throw new UnsupportedEncodingException(
				"Unrecognized encryption pattern in cipher-text: " + message);
		}
	}


	/**
	 * The main method.
	 * @param args
	 */
	public static void main(String[] args) throws UnsupportedEncodingException {
		String message, encodedMessage, decodedMessage;

		// With fewer than two arguments the program exits with status -1 before parsing, so "-h"
		// given alone also ends here.
		if (args.length < 2) {
			usage();
			System.exit(-1);
		}

		// Only the first recognised option is acted on, because each branch breaks out of the
		// loop; unknown arguments are skipped.
		i: for (int i = 0; i < args.length; i++) {
			if ("-encode".equals(args[i])) {
				// the option must be followed by its value
				if (args.length == ++i || args[i].startsWith("-")) {
					System.err.println("-encode parameter requires an argument");
					System.exit(1);
				}
				message = args[i];
				encodedMessage = PasswordUtility.encode(message);
				// The result goes to stderr, not stdout.
				System.err.println(encodedMessage);
				break i;
			}
			if ("-decode".equals(args[i])) {
				// the option must be followed by its value
				if (args.length == ++i || args[i].startsWith("-")) {
					System.err.println("-decode parameter requires an argument");
					System.exit(1);
				}
				message = args[i];
				decodedMessage = PasswordUtility.decode(message);
				System.err.println(decodedMessage);
				break i;
			}
			if ("-h".equals(args[i]) || "-?".equals(args[i])) {
				usage();
				break i;
			}
		} // for i:
	} // main


	/**
	 * Wraps the exception in a NoClassDefFoundError if class is not found.
	 */
	static Class classForName(String className) {
		try {
			return Class.forName(className);
		} catch (ClassNotFoundException c) {
			// Turns the checked exception into an Error so that usage() does not have to declare
			// or catch it.
			throw new NoClassDefFoundError(c.getMessage());
		}
	}

}
