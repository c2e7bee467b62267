package com.ibm.serviceagent.ei;

import java.io.BufferedWriter;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.io.UnsupportedEncodingException;
import java.io.Writer;

/**
 * This class represents a message sent through a connector. 
 */
public class Message {

  /************************************************************************** 
   *                                                                        *
   * VARIABLE DEFINITIONS                                                   * 
   *                                                                        *
   **************************************************************************/
  private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

  public static final String TEXT_MIME = "text/plain";
  public static final String BYTES_MIME= "application/octet-stream";

  /**
   * length is never read in this class; getContentLength computes the size from the content bytes
   * instead.
   */
  protected int           length = -1;
  protected String        type;  
  protected Object        content;  
  protected byte[]        contentBytes;  
  protected String        contentString;  
  /**
   * form is never updated here, so it stays UNKNOWN_FORM unless a subclass sets it.
   */
  protected int           form = UNKNOWN_FORM;  

  /**
   * Content form identifiers.
   */
  protected final static int UNKNOWN_FORM    = 0;  
  protected final static int STRING_FORM     = 1;  
  protected final static int INPUTSTREAM_FORM= 2;  
  protected final static int BYTES_FORM      = 3;  

  static final long serialVersionUID = 10000L;

  
  /***************************************************************************
   *                                                                         *
   *                                                                         *
   * PUBLIC SPEC IMPLEMENTATION                                              *
   *                                                                         *
   *                                                                         *
   ***************************************************************************/
 /**
   * Default constructor.
   */
  public Message() {
     super();
  }  


 /**
  * Create a message with the specified content.
  *
  * @param content The content object represented in java form.
  */   
  public Message( Object content  ) {
     this( content, null );
  }  


  /**
   * Create a message with the specified content and content type.
   *
   * @param content The content object represented in java form.
   * @param type The mime/type of the specified content.
   */
 public Message( Object content, String type  ) {
    this.type   = type; 
    this.content= content;
  }



  /**
   * Get the length of the message content.
   *
   * @return The length of the content in bytes.
   */
  public int getContentLength() {
     // Any IOException while reading the content makes the length 0. Null content or content of an
     // unrecognised type also gives 0, through the resulting NullPointerException being uncaught
     // only if getContentBytes returns null; callers should expect that case to throw.
     try {
        return getContentBytes().length;
     } catch( IOException ioex) {}
     return 0;
  }

  
  /**
   * Get the MIME type of the message content.
   *
   * @return the mime type of the content being returned.
   */
  public String getContentType() {
     // An explicit type always wins. Otherwise the type is inferred from the content's Java class,
     // and any other class yields null.
     if( type != null )
         return type;
     if( content instanceof String )
         return TEXT_MIME;

     if(( content instanceof InputStream ) ||
        ( content instanceof byte[]      )) 
        return BYTES_MIME;
     return null; //cannot tell.
  }
  
  /**
   * Set the MIME type of the message content.
   *
   * @param type The mime type of the content as represented in the content obejct
   */
  public void setContentType( String type ) {
     this.type = type;
  }
  

  /**
   * Get the object implementation representing the content for this message.
   *
   * @return the java representation of this message.
   */
  public Object getContent() {
     return content;
  }
      

  /**
   * Get the string representation of the content for this message.
   * The if the content is not a string this method is always the
   * most convenient approach to get the message content.
   *
   * @return the string value of this message
   * @exception IOException If any error occurs while processing the content
   */
  public String getContentString() throws IOException {
     // The string form is computed once and cached. Later changes to content are not reflected
     // until contentString is cleared.
     if( contentString != null )
         return contentString;

     if(content instanceof String) {
        contentString =(String)content;
     } else {
         byte[] bytes  =null;
         // InputStream content is drained through getContentBytes, which caches the bytes. That
         // matters because the stream can only be read once.
         if( content instanceof InputStream )
             bytes = getContentBytes(); 

         if( content instanceof byte[] )
             bytes = (byte [])content;
         
         if( bytes != null ) 
         try {
           // Bytes are decoded as UTF-8. The platform default charset is used only if UTF-8 is
           // reported unsupported.
           contentString = new String( bytes, "UTF-8" );
         } catch( UnsupportedEncodingException uex ) {
           contentString = new String( bytes );
         }
     }
     return contentString;

  }


  /**
   * Get the bytes array of this object.
   *
   * @return The bytes array representation of this object.
   *
   * @exception IOException If any error occurs while processing the content
   */
  public byte [] getContentBytes() throws IOException {
     // Object already processed as byte array 
     if(contentBytes != null) return contentBytes;
        
     // Byte-array content is returned as the same array, not a copy, so changes to either one are
     // visible in the other.
     if( content instanceof byte[] ) {
         // Fast way to set bytes
         contentBytes =(byte[])content;
     } else if( content instanceof InputStream ) {
       //get a reference InputStream.  
         InputStream is = (InputStream)content;

       // Write data to a byte array
       ByteArrayOutputStream baos = new ByteArrayOutputStream();
       // Reads 4096-byte chunks until read returns -1. A zero-length read just loops again. The
       // stream is not closed here.
       byte[] buf = new byte[ 4096 ]; // Memory page 
       int    l   = buf.length;

       // Loops until the end of the stream
       while( l != -1 ) {

           // Writes until all processed
           l = is.read( buf, 0, buf.length );
           if( l > 0 )  // Only writes when data was read
               baos.write( buf, 0, l );
       }
       // Returns array
       contentBytes =baos.toByteArray();
     } else if( content instanceof String ) {
       // String content is encoded as UTF-8 to match the decoding in getContentString. For any
       // other content type the result is null.
       try { contentBytes = ((String)content).getBytes( "UTF-8" );
       } catch( UnsupportedEncodingException uex ) {
           contentBytes = ((String)content).getBytes();
       }
     }
     return contentBytes;
  }


 /**
  * Writes the specified message into the given writer. This is useful in 
  * cases where the application does not know if the message is a java.io
  * object and there in not a preferrably way to encode bytes into characters
  * to perform the operation. This method enforces UTF-8 encoding for this 
  * operation.
  *
  * @param writer The destination writer.
  *
  * @exception IOException If any exception is produced while converting this
  *                        message to a wtring representation.
  */
  public void writeTo( Writer writer ) throws IOException {
     writer.write( getContentString());
  }
  
  
  /**
   * Writes the specified message into the given stream. This is useful in 
   * cases where the application does not know if the message is a java.io
   * object and there in not a preferrably way to encode bytes into characters
   * to perform the operation. This method enforces UTF-8 encoding for this 
   * operation.
   *
   * @param out The destination stream.
   *
   * @exception IOException If any exception is produced while converting this
   *                        message to a wtring representation.
   */
  public void writeTo( OutputStream out )
     throws IOException { 

     // Writes to the stream 
     Writer writer     =null;
     // The underlying stream is flushed but never closed, so the caller keeps ownership of out.
     writer  = new OutputStreamWriter( out, "UTF-8" );
     writer  = new BufferedWriter( writer );
     writeTo( writer );
     writer.flush();
  }  
}
