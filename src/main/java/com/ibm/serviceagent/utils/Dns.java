package com.ibm.serviceagent.utils;

import com.ibm.serviceagent.sysinfo.SystemInfo;

import java.net.Inet6Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Enumeration;

/**
 * A collection of utility methods for hostnames and ip addresses.
 * 
 */
public class Dns {
    private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

    /**
     * Determine if the host Ip is the same as local host Ip or not. The "host"
     * parameter can be in the following format:
     * a) an IP address b) a host name c) "localhost" d) "127.0.0.1"
     * 
     * @param hostname
     *            The host name to be checked.
     * @return true if "hostname" is the loopback name or the local machine's
     *         host name, otherwise return false.
     * @throws UnknownHostException
     *             If the "hostname" parameter value is null or cannot be
     *             resolved to an IP address.
     */
    public static boolean isLocalHost(String hostname)
            throws UnknownHostException {

        if (hostname == null)
            throw new UnknownHostException("Hostname can't be null");
        hostname = hostname.trim().toLowerCase();
        if ("localhost".equals(hostname) || hostname.startsWith("127.0.0."))
            return true;
        String targetHostIp = getHostIp(hostname);
        if ("localhost".equals(targetHostIp)
                || targetHostIp.startsWith("127.0.0."))
            return true;
        // getLocalHostIp prefers a non loopback IPv4 interface address, so a name resolving to
        // this machine's external address also counts as local.
        String localHostIp = getLocalHostIp();
        if (localHostIp.equals(targetHostIp))
            return true;
        else
            return false;

    }

    /**
     * Resolve the host name to host ip. The "hostname" parameter can be in the
     * following format: a) an IP address b) a host name c) "localhost"
     * d) "127.0.0.1"
     * 
     * @param hostname
     *            The name of the host to resolve.
     * @return The IP address of as a string of the given "hostname" parameter.
     * @throws UnknownHostException
     *             If the "hostname" is null or cannot be resolved.
     */
    public static String getHostIp(String hostname)
            throws UnknownHostException {
        if (hostname == null)
            throw new UnknownHostException("Hostname can't be null");
        hostname = hostname.trim().toLowerCase();
        // Loopback names are mapped to the machine's real address rather than 127.0.0.x, so
        // callers comparing addresses see the same value for "localhost" and the host name.
        if ("localhost".equals(hostname) || hostname.startsWith("127.0.0."))
            return getLocalHostIp();
        InetAddress theHost = InetAddress.getByName(hostname);
        if (theHost.isLoopbackAddress())
            return getLocalHostIp();
        String hostIP = theHost.getHostAddress();
        return hostIP;
    }

    /**
     * Resolve the ip address to host name. The "ip" parameter can be in the
     * following format:
     * a) an IP address 
     * b) a host name 
     * c) "localhost"
     * @param ip
     *            The address to be resolved.
     * @return The host name of the given "ip" parameter in lower case.
     * @throws UnknownHostException
     *             If the "ip" parameter cannot be resolved.
     */
    public static String getHostName(String ip) throws UnknownHostException {

        // A null, empty or literal address is handed straight to InetAddress.getByName, with none
        // of the trimming and lower casing getHostIp applies.
        InetAddress theHost = InetAddress.getByName(ip);
        // Lower cased so results compare equal regardless of how the resolver capitalised the
        // name.
        return theHost.getHostName().toLowerCase();

    }

    /**
     * Compare the two host names that if their host ip are the same when the
     * ip's are fully qualified. The "host1" and "host2" parameters can be in
     * the following format:
     * a) an IP address 
     * b) a host name 
     * c) "localhost"
     * d) "127.0.0.1"
     * @param host1
     *            The hostname to be checked.
     * @param host2
     *            The hostname to be checked.
     * @return true if the ip addresses are the same, otherwise return false.
     * @throws UnknownHostException
     *             If the "host1" or "host2" parameter value is null or cannot
     *             be resolved.
     */
    public static boolean sameIp(String host1, String host2)
            throws UnknownHostException {

        if (host1 == null || host2 == null)
            throw new UnknownHostException("Host name cannot be null.");

        String ip1 = getHostIp(host1);
        boolean ip1IsLocalHost = false;
        // getHostIp already rewrites loopback names and addresses, so this only catches a local
        // address that is itself loopback (no non loopback IPv4 interface).
        if ("localhost".equals(ip1) || ip1.startsWith("127.0.0."))
            ip1IsLocalHost = true;

        String ip2 = getHostIp(host2);
        boolean ip2IsLocalHost = false;
        if ("localhost".equals(ip2) || ip2.startsWith("127.0.0."))
            ip2IsLocalHost = true;

        // Both sides loopback means they match without looking up the local address, so no extra
        // lookup or exception happens in that case.
        if (ip1IsLocalHost && ip2IsLocalHost) // both hosts are local
            return true;
        if (ip1IsLocalHost) { // ip1 is local host
            ip1 = getLocalHostIp();
        }

        if (ip2IsLocalHost) { // ip2 is local host
            ip2 = getLocalHostIp();

        }

        return ip1.equals(ip2);

    }

    /**
     * Get the host name for local machine.
     * 
     * @return The host name for local machine.
     * @throws UnknownHostException
     *             if the local machine IP address cannot be resolved.
     */
    public static String getLocalHostName() throws UnknownHostException {
        InetAddress address = getLocalHostInetAddress();
        String hostName = address.getHostName();
        return hostName;
    }

    /**
     * Get the local machine IP address in decimal dot notation. If the local
     * host resolves to a loopback address, the address of the first non
     * loopback IPv4 network interface is returned instead, if there is one.
     * 
     * @return The local machine IP address in decimal dot notation.
     * @throws UnknownHostException
     *             if the local machine IP address cannot be resolved.
     */
    public static String getLocalHostIp() throws UnknownHostException {
        InetAddress address = getLocalHostInetAddress();
        String hostIP = address.getHostAddress();
        // On hosts whose name maps to a loopback address the interfaces are scanned instead; if only
        // loopback interfaces exist the loopback address is still returned.
        if (!address.isLoopbackAddress())
            return hostIP;
        address = getLocalHostUsingNetworkInterface();
        return address.getHostAddress();

    }

    /**
     * Get the fully qualified local host name. This method uses several method
     * to obtain the host name, when multiple method are used, the longest
     * valid name is returned. The candidates are:
     * 
     * <br>
     * 1. InetAddress.getLocalHost().getHostName(); <br>
     * 2. InetAddress.getLocalHost().getCanonicalHostName(); <br>
     * 3. getLocalHostUsingNetworkInterface().getHostName(). <br>
     * If none of these gives a valid name, the following are tried in
     * sequence: <br>
     * 4. getLocalHostName(); <br>
     * 5. SystemInfoDetector().collectSystemInfo().getSystemName().
     * 
     */
    public static String getFullyQualifiedLocalHostName()
            throws UnknownHostException {
        ArrayList options = new ArrayList();
        String hostName;
        try {
            // Each source is tried on its own and failures are swallowed, so one broken lookup
            // does not stop the others from supplying candidates.
            InetAddress address = InetAddress.getLocalHost();
            hostName = address.getHostName();
            // Names that are only digits and dots, or contain a colon, are addresses rather than
            // names and are never offered as candidates.
            if (!isIP(hostName))
                options.add(hostName);
            hostName = address.getCanonicalHostName();
            if (!isIP(hostName))
                options.add(hostName);
        } catch (Exception e) {
        }

        try {
            InetAddress address = getLocalHostUsingNetworkInterface();
            hostName = address.getHostName();
            if (!isIP(hostName))
                options.add(hostName);
        } catch (Exception e) {
        }

        // Starts empty so any valid name is longer; on equal length the earlier candidate wins,
        // for example "host" stays over "node".
        hostName = "";
        for (int i = 0; i < options.size(); i++) {
            String currentName = (String) options.get(i);
            if (currentName != null) {
                currentName = currentName.trim();
                // The longest name is assumed to be the most qualified one, so "host.example.com"
                // is chosen over "host".
                if (currentName.length() > hostName.length()) // currentName is
                                                              // longer *probably* fully qualified host name
                                                              // each name being validated
                    if (DataValidator.isValidHostName(currentName))
                        hostName = currentName;
            }
        }
        // Reached only when no candidate was both longer than the current best and a valid host
        // name.
        if (hostName == null || hostName.length() == 0) { // failed to get
                                                          // longer name
            // try selected names, that are not as long, but could be
            // potentially valid
            String localHost = null;
            try { // #4
                // This name may be a bare address or short name, since it skips the isIP and
                // validity checks applied above.
                localHost = getLocalHostName();
            } catch (Exception exception) {
            }
            if (localHost != null)
                return localHost; // return when getLocalHostName successful

            localHost = detectSystemName(); // #5
            if (localHost != null)
                return localHost; // return when detectSystemName successful
            throw new UnknownHostException(
                    "fully qualified host name cannot be determined.");
        } // end if couldn't detect different long names.
        return hostName;
    }

    /**
     * Any failure while collecting system information yields null, leaving the caller to throw.
     */
    private static String detectSystemName() {
        try {
            SystemInfoDetector detector = new SystemInfoDetector();
            SystemInfo si = detector.collectSystemInfo();
            return si.getSystemName();
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Addresses containing ':' are treated as IPv6 literals; an empty string also counts as an
     * address.
     */
    private static boolean isIP(String address) {
        if (address.indexOf(':') != -1)
            return true;
        for (int i = 0; i < address.length(); i++) {
            char c = address.charAt(i);
            if (!Character.isDigit(c) && c != '.')
                return false;
        }
        return true;
    }

    /**
     * Get the InetAddress for local machine.
     * 
     * @return The InetAddress for local machine.
     * @throws UnknownHostException
     *             if the local machine IP address cannot be resolved.
     */
    public static InetAddress getLocalHostInetAddress()
            throws UnknownHostException {
        try {
            // If the local name cannot be resolved the interface addresses are used instead, so
            // this throws only when both fail.
            return InetAddress.getLocalHost();
        } catch (UnknownHostException uhe) {
            // fall back to the addresses of the network interfaces
            return getLocalHostUsingNetworkInterface();
        }
    }

    /**
     * Get the InetAddress for local machine from the network interfaces. The
     * first non loopback IPv4 address is preferred, otherwise a loopback
     * address is returned.
     * 
     * @return The InetAddress for local machine.
     * @throws UnknownHostException
     *             if the local machine IP address cannot be resolved.
     */
    public static InetAddress getLocalHostUsingNetworkInterface()
            throws UnknownHostException {
        InetAddress[] localAddress = getAllLocalUsingNetworkInterface();
        InetAddress loopbackAddress = null;
        for (int i = 0; i < localAddress.length; i++) {
            // Only IPv4 addresses are considered, so a host with IPv6 only interfaces ends in the
            // exception below.
            if (localAddress[i] instanceof Inet6Address)
                continue; // skip
            // instances
            // of
            // ipv6
            // addresses.
            String adr = localAddress[i].getHostAddress();
            // The first non loopback IPv4 address in enumeration order wins; the last loopback one
            // seen is kept as a fallback.
            if (!isLoopbackAddress(adr))
                return localAddress[i];
            else
                loopbackAddress = localAddress[i];
        }
        if (loopbackAddress != null)
            return loopbackAddress;
        throw new UnknownHostException("Local Host name cannot be determined.");

    }

    /**
     * determine if the ip address is a loopback address.
     * 
     * @param str
     *            is the ip to be checked for being a loopback address.
     * @return true if the ip address is a loopback address, otherwise false.
     */
    private static boolean isLoopbackAddress(String str) {
        return str.startsWith("127.0.0.") // for ipv4
                || "localhost".equalsIgnoreCase(str); // ipv6 , just in case
    }

    /**
     * This will return all InetAddresses of all network interfaces, as
     * reported by java.net.NetworkInterface, both IPv4 and IPv6 addresses.
     * 
     * @return the addresses of the local network interfaces.
     * @throws UnknownHostException
     *             if the network interfaces cannot be detected.
     */
    public static InetAddress[] getAllLocalUsingNetworkInterface()
            throws UnknownHostException {
        ArrayList addresses = new ArrayList();
        Enumeration e = null;
        try {
            e = NetworkInterface.getNetworkInterfaces();
        } catch (SocketException ex) {
            throw new UnknownHostException(
                    "Cannot detect Network Interfaces: " + ex);
        }
        // Addresses keep interface enumeration order, which decides which address
        // getLocalHostUsingNetworkInterface returns.
        while (e.hasMoreElements()) {
            NetworkInterface ni = (NetworkInterface) e.nextElement();
            Enumeration e2 = ni.getInetAddresses();
            while (e2.hasMoreElements()) {
                addresses.add(e2.nextElement());
            }
        }
        InetAddress[] iAddresses = new InetAddress[addresses.size()];
        for (int i = 0; i < iAddresses.length; i++)
            iAddresses[i] = (InetAddress) addresses.get(i);

        return iAddresses;
    }

}
