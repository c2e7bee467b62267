package com.ibm.serviceagent.sacomm.net;

import java.net.MalformedURLException;

/**
 * SubSystemUrl.
 * @see java.net.URL
 * 
 * <CODE><STRONG> //host:port/subSystemId </STRONG>
 * &nbsp;&nbsp; host is IP or DNS name of hosts
 * &nbsp;&nbsp; port is between 1 and 65535 </CODE>
 */
public class SubSystemUrl
{
    /**
     * Blank host text becomes "localhost". For example, "//:1099/da" parses to host localhost,
     * port 1099 and subsystem DA.
     */
    private String host; // defaults to localhost
    private int port; // 1..65535
    /**
     * Stored in canonical upper case, whatever the case of the input.
     */
    private String subSystem; // DA, DF, DT
    
    
    /**
     * Constructor for SubSystemUrl.
     * @param rmiUrl
     * @throws MalformedURLException
     */
    public SubSystemUrl(String rmiUrl) throws MalformedURLException
    {
        parse(rmiUrl);
    }
    
    /**
     * Constructor for SubSystemUrl.
     * @param hostName
     * @param portNmb
     * @param subSys
     * @throws MalformedURLException
     */
    public SubSystemUrl(String hostName, int portNmb, String subSys) throws MalformedURLException
    {
        // Goes through the same parse as the string form, so both constructors enforce the same
        // rules.
        parse("//" + hostName + ":" + String.valueOf(portNmb) + "/" + subSys);
    }


    /**
     * toString method for SubSystemUrl.
     * @return String
     */
    public String toString()
    {
        return "//" + host + ":" +String.valueOf(port) + "/" + subSystem;
    }
    
    private void parse(String rmiUrl) throws MalformedURLException
    {
        // check for null url
        if(rmiUrl == null)
            throw new MalformedURLException("url can't be null");
        
        // Trimming first lets surrounding whitespace pass the "//" and subsystem checks.
        rmiUrl = rmiUrl.trim();
        // must start wth "//"
        if(rmiUrl.startsWith("//") == false)
            throw new MalformedURLException("invalid url");
                
        // The first colon ends the host, so a host containing ':' is split there.
        int colPos = rmiUrl.indexOf(":");
        if(colPos == -1)
            throw new MalformedURLException("invalid url");
        
        // get the ip|dns name of the host
        String hostCandidate = rmiUrl.substring(2,colPos);
        if("".equals(hostCandidate))
            this.host = "localhost";
        else
            this.host = hostCandidate;
        
        // The search starts at the colon, so the two leading slashes are not taken as the port
        // terminator.
        int lastSlashPos = rmiUrl.indexOf("/",colPos);
        if(lastSlashPos == -1)
            throw new MalformedURLException("invalid url");
        
        try
        {
            // Rejects empty or non-numeric port text. For example, "//h:/DA" fails here.
            this.port = Integer.parseInt(rmiUrl.substring(colPos+1,lastSlashPos));
        }
        catch(NumberFormatException nfe)
        {
            throw new MalformedURLException("invalid port");
        }
        
        if(port < 1 || port > 65535)
        {
            // propagate
            throw new MalformedURLException("port out of range");
        }
        
        // check the subsystem name
            
        String subSys = rmiUrl.substring(lastSlashPos+1); // lastSlashPos+1 to skip the '/'
        
        // Only DA, DF and DT are accepted, in any case. Any trailing path after the slash is
        // rejected.
        if("DA".equalsIgnoreCase(subSys))
            this.subSystem = "DA";
        else
            if("DF".equalsIgnoreCase(subSys))
                this.subSystem = "DF";
            else
                if("DT".equalsIgnoreCase(subSys))
                    this.subSystem = "DT";
                else
                    throw new MalformedURLException("invalid subsystem");
            
    }
    
    
    /**
     * @see java.lang.Object#equals(Object)
     */
    public boolean equals(Object obj)
    {
        SubSystemUrl anotherUrl = (SubSystemUrl) obj;
        return host.equalsIgnoreCase(anotherUrl.getHost()) && port == anotherUrl.getPort()
                && subSystem.equalsIgnoreCase(anotherUrl.getSubSystem());
    }
    /**
     * Returns the host.
     * @return String
     */
    public String getHost()
    {
        return host;
    }

    /**
     * Returns the port.
     * @return int
     */
    public int getPort()
    {
        return port;
    }

    /**
     * Returns the subSystem.
     * @return String
     */
    public String getSubSystem()
    {
        return subSystem;
    }

    /**
     * Sets the host.
     * @param host The host to set
     */
    public void setHost(String host)
    {
        // Setters store values without the range and subsystem checks that parse applies.
        this.host = host;
    }

    /**
     * Sets the port.
     * @param port The port to set
     */
    public void setPort(int port)
    {
        this.port = port;
    }

    /**
     * Sets the subSystem.
     * @param subSystem The subSystem to set
     */
    public void setSubSystem(String subSystem)
    {
        this.subSystem = subSystem;
    }

}
