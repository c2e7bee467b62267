/*
 * Phone-number text field whose document drops every letter typed or pasted and caps the total
 * length; the field installs TelDocument as its model and passes limit changes on to it, and
 * insertString does the filtering and the cutting.
 */
package com.ibm.serviceagent.gui;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

class TelTextField extends JTextField {

  private static final String COPYRIGHT = "(C) Copyright Example Corp. 2004.";
  /**
   * JTextField's constructor calls createDefaultModel before this body runs, so the document
   * starts with limit 0 and gets the real limit here.
   */
  public TelTextField ( int limit) {
    ((TelDocument)getDocument()).setLimit(limit);
  }
  protected Document createDefaultModel() {
    return new TelDocument(0);
  }

  public void updateLimit(int limit) {
    ((TelDocument)getDocument()).setLimit(limit);
  }

  static class TelDocument extends PlainDocument {

    private int docLimit;

    public TelDocument (int l) {
      super ();
      setLimit(l);
    }
    
    public void setLimit ( int newLimit ) {
      docLimit = newLimit;
    }
    
    /**
     * Returns the maximum number of characters of this phone document.
     */
    public int getLimit() {
      return docLimit;
    }

    /**
     * Example: limit 10 with 7 characters present and text "a12b34" gives "1234"; 7 + 4 exceeds
     * 10, so only "123" is inserted at offs.
     */
    public void insertString ( int offs, String text, AttributeSet attrs ) throws BadLocationException {
      if ( text == null )  return;
      // extract letters if any from the text
      String newText = "";
      for (int i=0; i < text.length(); i++){
        char ch = text.charAt(i);
        if (!Character.isLetter(ch))
	newText = newText + ch;
      }
      int newLength = newText.length();
      int curLength = getLength();
      if (curLength + newLength <= docLimit) {
         super.insertString(offs, newText, attrs);
      }
      else {
        super.insertString(offs, newText.substring(0, docLimit - curLength), attrs);
      }
    }
  }
}
