/*
 * Accepts only input whose merged text parses as an int and caps the text at a set length. The
 * field's model is an IntegerDocument: insertString checks the merged text, then cuts the
 * insertion to fit, and setLimit trims existing text when the limit drops.
 */
package com.ibm.serviceagent.gui;

import javax.swing.JTextField;
import javax.swing.text.AttributeSet;
import javax.swing.text.BadLocationException;
import javax.swing.text.Document;
import javax.swing.text.PlainDocument;

public class LimitLengthNumericField extends JTextField
{
  private static final String COPYRIGHT = "(C) Copyright Example Corp. 2004.";

  private int  fieldLimit;

  public
  LimitLengthNumericField(int limit)
  {
    ((IntegerDocument) getDocument()).setLimit(limit);
    fieldLimit = limit;
  }

  /**
   * The JTextField constructor calls this before fieldLimit is assigned, so the document starts
   * with a limit of 0 until the constructor applies the real one.
   */
  protected Document createDefaultModel()
  {
    return new IntegerDocument(fieldLimit);
  }

  public void updateLimit(int limit)
  {
    ((IntegerDocument) getDocument()).setLimit(limit);
    fieldLimit = limit;
  }
  
  static class IntegerDocument extends PlainDocument
  {

    private int docLimit;

    public IntegerDocument(int limit)
    {
      setLimit(limit);
    }

    public void setLimit(int docLimit)
    {
      this.docLimit = docLimit;
      if( getLength() > docLimit ) {
        try { remove(docLimit, getLength() - docLimit); } catch(BadLocationException ble) {}
      }
    }

    public void insertString(int offset, String string, AttributeSet attributes)
    throws BadLocationException
    {
      if(string == null) {
        return;
      }
      else {
        String newValue;
        int length = getLength();
        if(length == 0) {
          newValue = string;
        }
        else {
          String currentContent = getText(0, length);
          StringBuffer currentBuffer = new StringBuffer(currentContent);
          currentBuffer.insert(offset, string);
          newValue = currentBuffer.toString();
        }
        try {
          // Parsing the merged text, such as "172" when "7" goes into "12" at offset 1, also
          // rejects a lone "-" and values beyond int range.
          Integer.parseInt(newValue);

          int insertion = string.length();
          int current = getLength();
          if((current + insertion) <= docLimit ) {
            super.insertString(offset, string, attributes);
          }
          else {
            // Keeps only what fits: with a limit of 4 and "12" present, pasting "345" inserts
            // "34".
            super.insertString(offset, string.substring(0, docLimit - current), attributes);
          }
        }
        catch(NumberFormatException exception) {
          // Do not insert string
        }
      }
    }
  }
}
