/*
 * Builds and parses the comma-separated text lines sent over UDP for MPSA discovery. An outgoing
 * instance is made from an action and optional data, and its text form becomes the bytes of a
 * fixed-size datagram. An incoming instance is made from a received packet: its text is split back
 * into header, action and data, and the sender's address can be queried.
 */
package com.ibm.serviceagent.sacomm.net;

import java.net.DatagramPacket;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.NoSuchElementException;
import java.util.StringTokenizer;

/**
 * <code>SaUdpProtocal</code>
 * utility class to handle packets protocol used by MPSA 
 */
 
 public class SaUdpProtocol {
    private static final String COPYRIGHT        = "(C) Copyright Example Corp. 2004.";
    
    public SaUdpProtocol(String actionIn, String dataIn) {
        header      = HEADER;
        action      = actionIn;
        data        = dataIn;
        // line is still null at this point, so toString builds it from the fields. For example,
        // new SaUdpProtocol("req", "x") yields MPSA-DISCOVERY,req,x, and the one-argument form
        // leaves off the data part.
        line        = toString();
      
    }
    
    public SaUdpProtocol(String actionIn) {
        header      = HEADER;
        action      = actionIn;
        data        = null;
        line        = toString();
      
    }
    
    public SaUdpProtocol(DatagramPacket receivedPacketIn)
        throws Exception
    {
        receivedPacket = receivedPacketIn;
        //data as a string (trim it to remove trailing zeros)
        line = new String(receivedPacket.getData()).trim();
        parse();
    }
    
    public String getHostAddress() {
        return receivedPacket.getAddress().getHostAddress();
    }
    
    public String getHostAddressByName()  
        throws UnknownHostException {
        
        String hostIP = receivedPacket.getAddress().getHostAddress();
        // The IP text is turned back into an InetAddress, and getHostName then does a reverse
        // lookup; if no name is found, the IP text itself is returned.
        return (InetAddress.getByName(hostIP)).getHostName();
    }
    
    public InetAddress getInetAddress() {
        return receivedPacket.getAddress();
    }
    
    public DatagramPacket getReceivedPacket() {
        return receivedPacket;
    }
    
     public DatagramPacket getDatagramPacket(int bufSize, InetAddress group, int port) {
         byte [] req = new byte[bufSize];
         byte[] rq = line.getBytes();
         // The encoded line must fit in bufSize, otherwise arraycopy throws
         // IndexOutOfBoundsException; a shorter line is padded with zero bytes up to bufSize.
         System.arraycopy(rq, 0, req, 0, rq.length);
         return 
             new DatagramPacket(req, req.length, group, port);
     }
     
     public DatagramPacket getDatagramPacket(InetAddress group, int port) {
         return getDatagramPacket(DATAGRAM_BUF_SIZE, group, port);
     }
 
     public static DatagramPacket getDatagramPacket() {
         return getDatagramPacket(DATAGRAM_BUF_SIZE);
     }
 
     /**
      * The buffer length sets the most bytes a single receive into this packet can hold.
      */
     public static DatagramPacket getDatagramPacket(int bufSize) {
         byte[] buf = new byte[bufSize];
         return new DatagramPacket(buf, bufSize);
     }
 
     public boolean equals(Object obj) {
         //compare the action
         SaUdpProtocol protocol = (SaUdpProtocol)obj;
         // Only the actions are compared; header and data play no part in equality.
         return action == null ? protocol.getAction() == null
             : action.equals(protocol.getAction());
     }
     
     /*
      * Sting representation of the packet as a String
      */
     public String toString() {
         return line == null?header + DELIMITER +
             action + (data != null?DELIMITER + data:""):line;
     }
     
    
     //parse the string
     private void parse() throws Exception {
         if (line == null) return;
         
         StringTokenizer tokenizer = new StringTokenizer(line, DELIMITER); 
         header = tokenizer.nextToken();
         header = header.trim();
         
         if (!HEADER.equals(header))
             throw new Exception("Uknown protocol header: '" + header + "'");
         
         action = tokenizer.nextToken();
         action = action.trim();
         
         try {
             // For example, "MPSA-DISCOVERY, ping ,a,b" gives header MPSA-DISCOVERY, action ping
             // and data a, because only the third token is kept. With no third token, data stays
             // null.
             data = tokenizer.nextToken();
             data = data.trim();
         } catch (NoSuchElementException nsee) {
          //no more tokens left
         }
     }
     /*
      * retaurns the string representation (ex MPSA discovery req)
      * of the packet
      */
     private String line = null;
     
     //header (ex MPSA) of the message
     private String header;
     
     private String action = null;
     
     public String getAction()        {
         return action;
     }
     
     private String data = null;
     
     public String getData() {
         return data;
     }
     
     private DatagramPacket receivedPacket;
     
     public static final int  DATAGRAM_BUF_SIZE   = 256;
     
     //private constants this will not be changed, it is used locally 
     private final static String DELIMITER        = ",";
     
     public final static String HEADER     = "MPSA-DISCOVERY";
 }
