package com.ibm.serviceagent.gui;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

/**
 * The LimitLengthTextField is a subclass of JTextField that can limit the length of the field
 * and the range of allowed characters.
 * <p>
 * The allowable characters are specified by passing in a String of characters into the
 * constructor of the field. A null value implies no character limitations.
 * The allowed characters can be changed
 * <p>
 * Note: you can prevent character insertion but can't scrape entries already in the field 
 * that are illegal (e.g. no warning on setText() ) So you can override setText() or change
 * the Document directly.
 * 
 */


public class LimitLengthTextField extends JTextField
{
  private static final String COPYRIGHT = "(C) Copyright Example Corp. 2004.";

  /**
   * fieldLimit is the maximum length of the field
   */
  private   int    fieldLimit;
  /**
   * allowedCharacters is the String of allowable character in the field
   */
  private   String allowedCharacters;

  /**
   * The constructor that limits the length of the field
   * to 'limit' and accepts every character
   * 
   * @param limit is the maximum length of the field
   */
  
  public
  LimitLengthTextField(int limit)
  {
    this(limit, null);
  }

  /**
   * The constructor that limits the length of the field
   * to 'limit' and accepts characters from 'allowedCharacters'
   * 
   * @param limit is the maximum length of the field
   * @param allowedCharacters is the String of allowed characters, or null for any
   */

  public
  LimitLengthTextField(int limit, String allowedCharacters)
  {
    ((LimitRangeDocument) getDocument()).setLimit(limit);
    ((LimitRangeDocument) getDocument()).setAllowedCharacters(allowedCharacters);
    
    // JTextField's constructor calls createDefaultModel before this field is set, so the document
    // is built with limit 0. The two calls above apply the real limit and the allowed characters.
    fieldLimit = limit;
    this.allowedCharacters = allowedCharacters;
  }

  /**
   * Returns default model.
   * 
   * @return empty document model
   */

  protected Document createDefaultModel()
  {
    // During construction fieldLimit is still 0. The constructor then sets the real limit on this
    // document.
    return new LimitRangeDocument(fieldLimit);
  }

  /**
   * Update limitation to reflect a new fixed length of 'limit'.
   */

  public void updateLimit(int limit)
  {
    ((LimitRangeDocument) getDocument()).setLimit(limit);
    fieldLimit = limit;
  }
  
  /**
   * Update allowed characters
   */

  public void updateAllowedCharacters(String characters)
  {
    ((LimitRangeDocument) getDocument()).setAllowedCharacters(characters);
    allowedCharacters = characters;
  }
  
  /**
   * The LimitRangeDocument is a Document representation
   * used by the LimitLengthTextField class to provide
   * user-defined field length limitations and illegal
   * characters.
   */

  
  static class LimitRangeDocument extends PlainDocument
  {

    private int docLimit;
    private String allowedCharacters;

    /**
     * Limit accessor method
     * 
     * @return docLimit
     */
    
    public int getLimit() { return docLimit; }
    
    /**
     * LimitRangeDocument constructor limiting field length to limit
     * 
     * @param limit is the maximum field length
     */

    public LimitRangeDocument(int limit)
    {
      setLimit(limit);
    }

    /**
     * Limit length of field.
     * 
     * @param docLimit is the maximum length
     */
    
    public void setLimit(int docLimit)
    {
      this.docLimit = docLimit;
      // Lowering the limit removes text past the new end. For example, "abcdef" with limit 4 keeps
      // "abcd".
      if( getLength() > docLimit ) 
      {
        try { remove(docLimit, getLength() - docLimit); } catch(BadLocationException ble) {}
      }
    }
    
    /**
     * Set the range of allowed characters
     * 
     * @param characters is a String of allowed characters. May be null to indicate that any char may be used
     */
    
    public void setAllowedCharacters(String characters)
    {
      // Affects only later insertions. Text already in the document is not re-checked.
      allowedCharacters = characters;
    }

    /**
     * Provide for automatic removal of restricted characters prior to inserting string into doc.
     * Then invoke superclass insertString() method. <p>
     *  This method is invoked every time an insertion
     * is performed through the public insert() methods.
     * 
     * @param offs is the document offset
     * @param str is a String of characters
     * @param a is the AttributeSet
     */

    public void insertString(int offs, String str, AttributeSet a)
    throws BadLocationException
    {
      // Filtering happens before the length check, so the limit counts only kept characters. For
      // example, with allowed "0123456789", "a1b2" becomes "12".
      if (allowedCharacters != null) {
        StringBuffer chars = new StringBuffer();

        for ( int i = 0; i < str.length(); i++)
        {
          char c= str.charAt(i);
          if ( allowedCharacters.indexOf( c ) != -1) // exclude any point not in allowed list 
            chars.append( c );      
        }
        str = chars.toString();  // use only allowed chars (may vary by field type)
      }

      int insertion = str.length();
      int current = getLength();

      // Insert entire string if it fits, else truncate it to the limit
      if((current + insertion) <= docLimit) {
        super.insertString(offs, str, a);
      }
      else {
        super.insertString(offs, str.substring(0, docLimit-current), a);
      }
    }
  }
}
