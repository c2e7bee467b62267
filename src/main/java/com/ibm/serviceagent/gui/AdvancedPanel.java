/*
 * Builds the settings panel where two user IDs are entered, shown between two read-only
 * explanatory text areas with a link button underneath. The constructor lays out components that
 * the getters create on first use, fills both fields from RegisteredUsers, then registers the
 * panel as document, Apply and focus listener. The panelDataChanged flag is set by
 * changeInPanelData and cleared once setStoredData writes the file. isPanelDataValid checks both
 * fields against the length and character rules and sets or clears the validation message.
 */
package com.ibm.serviceagent.gui;

import com.ibm.serviceagent.enrollment.RegisteredUsers;
import com.ibm.serviceagent.utils.SaConstants;

import java.awt.Cursor;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.FocusAdapter;
import java.awt.event.FocusEvent;
import java.io.IOException;
import java.util.logging.Logger;

import javax.swing.JButton;
import javax.swing.JComponent;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JSeparator;
import javax.swing.JTextArea;
import javax.swing.SwingConstants;

/**
 * Panel for configuring the "Advanced" LCD Panel, where
 * the user enters the user IDs used for authorize service.
 */

public class AdvancedPanel extends BasePanel
{
  // The copyright declaration
  private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";

  /**
   * Each component field stays null until its getter first builds it, so code reaches components
   * through the getters and never through these fields.
   */
  private JTextArea               textArea1 = null;
  private JLabel                  userIdLabel1 = null;
  private JLabel                  userIdLabel2 = null;
  private LimitLengthTextField    userId1Field = null;
  private LimitLengthTextField    userId2Field = null;
  private JTextArea               textArea2 = null;

  /**
   * advancedPanel is the bordered outer container, and idPanel is the two-by-two grid of labels
   * and fields nested inside it.
   */
  private JPanel                  advancedPanel = null;
  private JPanel                  idPanel = null;
  private JComponent              urlLabel = null;

  // this is a list of all valid User ID characters
  private static final String validUserIdCharecters =
      "abcdefghijklmnopqrstuvwxyzABCDEFGHIJKLMNOPQRSTUVWXYZ0123456789-.@_";

  /**
   * Creates "Advanced LCD Panel"
   * @param bf the frame managing this panel
   */
  public AdvancedPanel ( BaseFrame bf )
  {
    super(bf);
    this.setName(AdvancedPanel.panelName );

    this.setLayout(new GridBagLayout());
    GridBagConstraints constraint = new GridBagConstraints();
    panelConstraints(constraint,0,1);
    add(getAdvancedPanel(),constraint);

    // Stored values are loaded before setListeners runs, so the setText calls happen while no
    // document listener is attached and the freshly opened panel is not marked as changed.
    this.setPanelData();
    this.setListeners();
    this.setErrorSuppressionFlag();
  }

  // Return the "Advanced LCD Panel" panel
  private JPanel getAdvancedPanel()
  {
    // Rows 0 to 2 hold the first text area, the ID grid and the second text area. The separator
    // reuses the constraint object left over from row 2, changing only anchor, fill and insets,
    // and the link button gets fresh constraints at row 4.
    if (advancedPanel == null)
     {
       advancedPanel = new JPanel();
       advancedPanel.setName(AdvancedPanel.panelName);
       advancedPanel.setLayout(new GridBagLayout());
       advancedPanel.setBorder(getCommonBorder(getResource("ADV_AUTHORIZE_BORDER")));
       
       GridBagConstraints constraint = new GridBagConstraints();
       labelFieldConstraints(constraint,0,0,"Label");        
       advancedPanel.add(getTextArea1(),constraint);
       labelFieldConstraints(constraint,0,1,"Label");       
       advancedPanel.add(getUserIdsPanel(),constraint);
       labelFieldConstraints(constraint,0,2,"Label");       
       advancedPanel.add(getTextArea2(),constraint);    

       // <hr> separator
       JSeparator sep = new JSeparator();
       constraint.anchor = GridBagConstraints.NORTH;
       constraint.fill = GridBagConstraints.HORIZONTAL;
       constraint.insets = new Insets(0,10,0,10);
       advancedPanel.add(sep,constraint);

       // URL link
       GridBagConstraints layoutURL = new GridBagConstraints();
       layoutURL.gridx = 0;
       layoutURL.gridy = 4;
       advancedPanel.add(getUrlLabel(),layoutURL);   

     }
    return advancedPanel;
  }

  void setPanelFocus() 
  {
    // Gives keyboard focus to the first user ID field.
    getUserId1Field().requestFocus();
  }

  // return the panel containing the user ID fields
  private JPanel getUserIdsPanel() 
  {
    // Labels go in column 0 and fields in column 1. For each label, the 10-pixel top and bottom
    // insets are set after labelFieldConstraints so they apply to that add.
    if (idPanel == null) 
    {
      idPanel = new JPanel();
      idPanel.setName("UserIdsPanel");
      idPanel.setLayout(new GridBagLayout());  
      
      GridBagConstraints constraints = new GridBagConstraints();
      labelFieldConstraints(constraints,0,0,"Label");
      constraints.insets = new Insets(10,0,10,0);
      idPanel.add(getUserIDsLabel1(),constraints);

      labelFieldConstraints(constraints,1,0,"Field");
      idPanel.add(getUserId1Field(),constraints);

      labelFieldConstraints(constraints,0,1,"Label");
      constraints.insets = new Insets(10,0,10,0);
      idPanel.add(getUserIDsLabel2(),constraints);

      labelFieldConstraints(constraints,1,1,"Field");
      idPanel.add(getUserId2Field(),constraints);
    }    
    return idPanel;
  }

  /**
   * Populate panel with data.
   *
   */
  void setPanelData()
  {
    RegisteredUsers registeredUsersData = null;

    try 
    {
      registeredUsersData = new RegisteredUsers();

    } 
    catch ( Exception e )
    {
      String msg =  getResource("BAD_FILE") + " " + "RegisteredUsers.properties";

      logger.severe(msg + SaConstants.NL + e);
      fatalError(msg);
    }
    // Both stored values pass through filterData before being shown in the fields.
    getUserId1Field().setText(filterData(registeredUsersData.getRegisteredUsers1()));
    getUserId2Field().setText(filterData(registeredUsersData.getRegisteredUsers2()));
  }
  
  /**
   * Retrieve the user IDs entered in the panel fields and
   * write them to the registered users file.
   */
  void setStoredData()
  {
    RegisteredUsers registeredUsersData = null;

    try 
    {
      registeredUsersData = new RegisteredUsers();
      String user1 = getUserId1Field().getText();
      String user2 = getUserId2Field().getText();

      // A blank field is not stored as an empty value. The marker "UninitializedNotRequired" is
      // written in its place.
      if ( !BasePanel.isEmpty( user1 ) )
      {
        registeredUsersData.setRegisteredUsers1( user1 );
      }
      else
      {
        registeredUsersData.setRegisteredUsers1( "UninitializedNotRequired" );
      }

      if ( !BasePanel.isEmpty( user2 ) )
      {
        registeredUsersData.setRegisteredUsers2( user2 );
      }
      else
      {
        registeredUsersData.setRegisteredUsers2( "UninitializedNotRequired" );
      }
      
      // write out values to file
      registeredUsersData.writeFile();

      // The flag is cleared only after writeFile returns. If anything above throws, the catch
      // skips this line, so the panel still counts as changed.
      panelDataChanged = false;
      
      
    } 
    catch ( Exception e )
    {
      showStatusMessage("RegisteredUsers.properties");
      logger.severe("Error updating: " + "RegisteredUsers.properties" + SaConstants.NL + e);
    }

  }


  /**************** Panel listeners **************************/

  public void changeInPanelData()
  {
    // Marks unsaved edits and enables the OK and Apply buttons.
    panelDataChanged = true;
    updateOkApplyButtonState(true);
  }

  public void onApply()
  {
    setStoredData();
  }

  // each of these methods must be specified if implementing
  // the FocusListener
  public void focusGained( FocusEvent e )
  {
    // Gaining and losing focus both pass the current dirty flag to focusChange.
    this.focusChange(panelDataChanged);
  }

  public void focusLost( FocusEvent e )
  {
    this.focusChange(panelDataChanged);
  }

  private void setListeners()
  {

    // used to track change in value of field
    getUserId1Field().getDocument().addDocumentListener(this);
    getUserId2Field().getDocument().addDocumentListener(this);

    // With this registration, an Apply click reaches onApply and from there setStoredData.
    getManagerFrame().addApplyButtonListener(this);

    getUserId1Field().addFocusListener(this);
    getUserId2Field().addFocusListener(this);

  }

  /**
   * Checks to see if a given string is a valid user-ID.
   * 
   * A valid user-ID consists of 3-31 characters, each of which must be
   * in the list of valid characters (validUserIdCharecters)
   * 
   * A blank string will return true as isEmpty() is defined as valid.
   *
   * @param userId the user ID to be tested
   * @return true if valid
   */
  private boolean isValidUserId ( String userId )
  {
    // Examples: "" is valid, "ab" fails at length 2, "a b" fails because a space is not in the
    // list, and "j.doe@x_1" passes. The upper bound of 31 matches the field limit set in the two
    // field getters.
    if ( isEmpty(userId) ) return true;
    if ( userId.length() < 3 || userId.length() > 31) return false;
    for ( int i = 0; i < userId.length(); i++ )  
    {
      // indexOf returns -1 for any character outside the allowed list, so one bad character
      // rejects the whole ID.
      if ( AdvancedPanel.validUserIdCharecters.indexOf( userId.charAt(i) ) == -1 )
      {
        // this character was not found in the array, so invalid.
        return false;
      }
    }
    // if we made it this far then all characters were found in the array, so valid
    return true;
  }

  public boolean isPanelDataValid()
  {
    // fields collects the names of failing fields through append. It stays null when both fields
    // pass, which clears any earlier message.
    String fields = null;
    if (!isValidUserId(getUserId1Field().getText())) 
    {
      fields = append(fields,getResource("ADV_USER_ID1"));
    }
    if (!isValidUserId(getUserId2Field().getText())) 
    {
      fields = append(fields,getResource("ADV_USER_ID2"));
    }

    if (fields != null) 
    {
      // The message lists every failing field after the INVALID_FIELDS text, so if both fail, both
      // names appear.
      setValidationErrorMesssage(getResource("INVALID_FIELDS")+fields);
      return false;
    }

    setValidationErrorMesssage(null);
    return true;
  }


  /******************** get/set methods ****************************/


  private JTextArea getTextArea1() 
  {
    // The text is read-only and uses the panel background so it reads as plain text.
    if (textArea1 == null) {
      textArea1 = new JTextArea();
      textArea1.setWrapStyleWord(true);
      textArea1.setLineWrap(true);
      textArea1.setBackground(this.getBackground());
      textArea1.setName("TextArea1");
      textArea1.setEditable(false);
      textArea1.setText(this.getResource("ADV_AUTHTEXTAREA1"));
      // Focus landing on this read-only text is passed on to the first ID field, so tabbing into
      // it ends up on an input.
      textArea1.addFocusListener(new FocusAdapter() {
        public void focusGained (FocusEvent e)
        {
          getUserId1Field().requestFocus();
        }
      });
    }
    return textArea1;
  }

  private JLabel getUserIDsLabel1() 
  {
    if (userIdLabel1  == null) 
    {
      userIdLabel1  = new JLabel();
      userIdLabel1 .setName("UserIDsLabel1");
      userIdLabel1 .setText(this.getResource("ADV_USER_ID1"));
    }
    return userIdLabel1 ;
  }

  private JLabel getUserIDsLabel2() 
  {
    if (userIdLabel2  == null) 
    {
      userIdLabel2  = new JLabel();
      userIdLabel2 .setName("UserIDsLabel2");
      userIdLabel2 .setText(this.getResource("ADV_USER_ID2"));
    }
    return userIdLabel2 ;
  }

  final LimitLengthTextField getUserId1Field() 
  {
    if (userId1Field == null) 
    {
      // The 31-character limit matches the maximum length accepted by isValidUserId.
      userId1Field = new LimitLengthTextField(31);
      userId1Field.setName("UserId1");

    }
    return userId1Field;
  }

  private LimitLengthTextField getUserId2Field() 
  {
    if (userId2Field == null) 
    {
      // Same 31-character limit as the first field.
      userId2Field = new LimitLengthTextField(31);
      userId2Field.setName("UserId2");
    }
    return userId2Field;
  }

  private JTextArea getTextArea2() 
  {
    if (textArea2 == null) {
      textArea2 = new JTextArea();
      textArea2.setWrapStyleWord(true);
      textArea2.setLineWrap(true);
      // The read-only text is wrapped at word boundaries and uses the panel background, as in the
      // first text area.
      textArea2.setBackground(this.getBackground());
      textArea2.setName("TextArea2");
      textArea2.setEditable(false);
      textArea2.setText(this.getResource("ADV_AUTHTEXTAREA2"));
    }
    return textArea2;
  }

  private JComponent getUrlLabel() 
  {
    if (urlLabel == null) 
    {
      // The URL from ADV_URL becomes both the href and the visible text of an HTML anchor, so the
      // button label looks like a hyperlink. The hand cursor and the unpainted border add to that
      // look.
      String urlString = this.getResource("ADV_URL");
      // Insert the text inside html tags to make the UI show it as a hyperlink
      StringBuffer urlText = new StringBuffer("<html><a href=\"");
      urlText.append(urlString);
      urlText.append("\">");
      urlText.append(urlString);
      urlText.append("</a></html>");

      JButton urlButton = new JButton(urlText.toString());
      urlButton.setHorizontalAlignment(SwingConstants.RIGHT);
      urlButton.setCursor(new Cursor(Cursor.HAND_CURSOR));
      urlButton.setBorderPainted(false);

      urlButton.addActionListener(new ActionListener() {
        public void actionPerformed ( ActionEvent e ) 
        {
          // A click does something only when the OS name contains "WINDOWS" in any case. There the
          // URL is appended to a rundll32 command and run. On other systems the click has no
          // effect.
          if (SaConstants.OS_NAME.toUpperCase().indexOf("WINDOWS") != -1 )
          {
            String launchCmd = "rundll32 url.dll,FileProtocolHandler ";
            launchCmd += urlString;

            try
            {
              Runtime r = Runtime.getRuntime();
              r.exec(launchCmd);
            } 
            catch( IOException ex ) 
            {
              // If the command cannot be started, a status message is shown and the full command
              // is logged.
              showStatusMessage(getResource("BAD_URL"));
              logger.severe("Cannot connect url: "+ launchCmd + SaConstants.NL + ex);
            }
          }
        }
      });  
      urlLabel = (JComponent)urlButton;

    }
    return urlLabel;
  }

  /**
   * The same name is set on the panel and its inner container and is used as the logger name.
   */
  private static String panelName = "AdvancedPanel";
  private static Logger logger = Logger.getLogger(panelName);
}
