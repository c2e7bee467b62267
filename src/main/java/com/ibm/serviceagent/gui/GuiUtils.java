package com.ibm.serviceagent.gui;

import com.ibm.serviceagent.utils.Dns;

import java.net.UnknownHostException;

import javax.swing.JOptionPane;
import javax.swing.JPasswordField;

/**
 * GUI utility routines
 */
public class GuiUtils {
	/**
	 * Check for a valid port number
	 * 
	 * @param portStr
	 *            String with port to check
	 * @return True if valid ascii integer between 0 to 65535; false otherwise.
	 */
	public static final boolean isValidPortNumber(String portStr) {

		int port = -1;

		// check for valid number
		try {
			// Any parse failure, including null or non-numeric input, leaves port at -1 and so
			// fails the range check.
			port = Integer.parseInt(portStr);
		} catch (Exception e) {
		}

		// Check for valid range
		if (port > GuiConstants.PORT_MAX || port < GuiConstants.PORT_MIN) {
			return false;
		}
		return true;
	}

	/**
	 * Check for a valid SNMP port number
	 * 
	 * @param portStr
	 *            String with port to check
	 * @return True if valid ascii integer between 162 to 65535; false
	 *         otherwise.
	 */
	public static final boolean isValidSNMPPortNumber(String portStr) {

		int port = -1;

		// check for valid number
		try {
			port = Integer.parseInt(portStr);
		} catch (Exception e) {
		}

		// Check for valid range
		if (port > GuiConstants.PORT_MAX || port < GuiConstants.SNMP_PORT_MIN) {
			return false;
		}
		return true;
	}

	/**
	 * Check to see if 2 password fields match. Empty passwords are not allowed.
	 * 
	 * @param password1
	 *            - 1st password to check.
	 * @param password2
	 *            - 2nd password to check.
	 * @return True if the two passwords match with non-zero length.
	 */
	public static final boolean checkPasswords(JPasswordField password1,
			JPasswordField password2) {
		// Two empty fields never match here, since empty passwords are not allowed.
		return checkPasswords(new String(password1.getPassword()), new String(
				password2.getPassword()), false);
	}

	/**
	 * Check to see if 2 password fields match. If an empty password is allowed,
	 * pass true for the third parameter.
	 * 
	 * @param password1
	 *            - 1st password to check.
	 * @param password2
	 *            - 2nd password to check.
	 * @param canBeEmpty
	 *            - True if empty passwords are allowed to match
	 * @return True if the passwords match.
	 */
	public static final boolean checkPasswords(JPasswordField password1,
			JPasswordField password2, boolean canBeEmpty) {
		return checkPasswords(new String(password1.getPassword()), new String(
				password2.getPassword()), canBeEmpty);
	}

	/**
	 * Check to see if 2 password fields match. Empty passwords are not allowed
	 * <p>
	 * 
	 * @param password1
	 *            - 1st password to check.
	 * @param password2
	 *            - 2nd password to check.
	 * @return True if the passwords match
	 */
	public static final boolean checkPasswords(String password1,
			String password2) {
		return checkPasswords(password1, password2, false);
	}

	/**
	 * Check to see if 2 password fields match. If an empty password is allowed,
	 * pass true for the third parameter.
	 * <p>
	 * 
	 * @param password1
	 *            - 1st password to check.
	 * @param password2
	 *            - 2nd password to check.
	 * @param canBeEmpty
	 *            - True if empty passwords are allowed to match
	 * @return True if the passwords match (with non-zero length if
	 *         canBeEmpty=false); false if they do not match - there's a typo.
	 */
	public static final boolean checkPasswords(String password1,
			String password2, boolean canBeEmpty) {

		// Null is treated as empty, so null and "" compare equal.
		if (password1 == null) {
			password1 = "";
		}
		if (password2 == null) {
			password2 = "";
		}

		// If we don't allow a blank pw, and both are the same empty string,..
		if ("".equals(password1) && "".equals(password2) && !canBeEmpty) {
			return false;
		}

		return password1.equals(password2);
	}

	/**
	 * Check whether the string passed in is a valid IP address or hostname. If
	 * it is not able to resolve the host name against the current DNS
	 * configuration, it will prompt with a Yes/No dialog to verify the user
	 * does indeed wish to proceed anyway.
	 * 
	 * @param inetAddress
	 *            - inet address to check
	 * @return true if it is accepted. false if it is not.
	 */
	public static final boolean checkInetAddress(String inetAddress) {
		return checkInetAddress(inetAddress, null);
	}

	/**
	 * Check whether the string passed in is a valid IP address or hostname. If
	 * it is not able to resolve the host name against the current DNS
	 * configuration and the cannotResolveOk parameter is null, it will
	 * prompt with a Yes/No dialog to verify the user does indeed wish to
	 * proceed anyway.
	 * 
	 * @param inetAddress
	 *            - inet address to check
	 * @param cannotResolveOk
	 *            - true if it is ok to continue if no resolution. Set to null
	 *            to present a prompt to the user if it fails.
	 * @return true if it is accepted. false if it is not.
	 */
	public static final boolean checkInetAddress(String inetAddress,
			Boolean cannotResolveOk) {

		try {
			// Any successful resolution accepts the address; only UnknownHostException leads to
			// the fallback below.
			String resolved = resolveHostname(inetAddress);
			return (resolved != null) ? true : false;
		} catch (java.net.UnknownHostException uhe) {
		}

		// A null flag means ask the user; otherwise the flag alone decides.
		if (cannotResolveOk == null) {
			// Give user chance to accept address
			String question = BasePanel.getResource("ASK_ACCEPT_INET_ADDR", inetAddress);

			// A modal dialog with no parent, so this must be called where blocking for user input
			// is acceptable.
			int answer = JOptionPane.showConfirmDialog(null, question,
					BasePanel.getResource("APP_NAME_SHORT"), JOptionPane.YES_NO_OPTION,
					JOptionPane.WARNING_MESSAGE);

			return answer == JOptionPane.YES_OPTION;
		}

		return (cannotResolveOk) ? true : false;
	}

	/**
	 * Try to resolve a host name.
	 * 
	 * @param hostName
	 *            - host name or ip address
	 * @return the IP address of a host name, or the host name of an IP
	 *         address.
	 * 
	 * @throws UnknownHostException
	 *             - if the host name can not be resolved.
	 */
	public static String resolveHostname(String hostName)
			throws java.net.UnknownHostException {

		// If the lookup returns something other than the input, the input was a name and the IP is
		// returned; otherwise the input is treated as an address and looked up by name.
		String hn = Dns.getHostIp(hostName);
		if (!hn.equalsIgnoreCase(hostName))
			return hn;
		return Dns.getHostName(hostName);

	}

	/**
	 * Do some basic syntax checking on a string input to make sure it at least
	 * looks somewhat like an inet address or hostname.
	 * 
	 * @param inetAddress
	 *            - address to check
	 * @return true if the field has some reasonable syntax. Otherwise false.
	 */
	public static final boolean basicInetAddressSyntaxCheck(String inetAddress) {

		// Does it exist
		if (inetAddress == null)
			return false;

		// Does it have some length
		String trimAddress = inetAddress.trim();
		if (trimAddress.length() == 0)
			return false;

		// Does it only contain reasonable chars for host name or ip address?
		for (int i = 0; i < trimAddress.length(); i++) {
			// Only letters, digits, '-', '.' and '_' pass; colons, so IPv6 literals, and spaces
			// inside the text are rejected.
			if (INTERNET_ADDRESS_CHARS.indexOf(trimAddress.charAt(i)) == -1) {
				return false;
			}
		}
		return true;
	}

	// Reasonable chars for a host name or ip address
	public static final String INTERNET_ADDRESS_CHARS = "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789-._"; //$NON-NLS-1$
}
