/*
 * Shows a non-modal dialog centered on its owner frame, holding a message label, an indeterminate
 * progress bar and a cancel button. The constructors build the content once through lazy getters,
 * pack it, then force a fixed 300 by 215 size. When given a Cancelable, the button takes its text
 * from it and a click calls its cancel method; without one, a click does nothing. The window close
 * box is disabled, so the dialog goes away only through close, which disposes it.
 */
package com.ibm.serviceagent.gui;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Frame;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.awt.Rectangle;

import javax.swing.JButton;
import javax.swing.JDialog;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;

public class ProgressDialog extends JDialog implements GuiConstants
{
	private static final String COPYRIGHT = "(C) Copyright Example Corp. 2004.";

	public ProgressDialog(Frame frame, String title, String message, Cancelable cancelable)
	{
		// Runs the full construction first so the button already exists when its text is replaced.
		// The cancelable must be non-null, since getCancelText is called on it straight away.
		this(frame, title, message);
		cancelableAction = cancelable;
		getStopTestButton().setText(cancelableAction.getCancelText());
	}

	public ProgressDialog(Frame frame, String title, String message) 
	{
		super(frame, title, false);
		
		getContentPane().setLayout(new GridBagLayout());
	    GridBagConstraints gbc = new GridBagConstraints();
	    BasePanel.panelConstraints(gbc, 0, 0);
	    
	    getContentPane().add(getProgressPanel(), gbc);
	    // Stops the user dismissing the dialog while work runs; only close ends it.
	    setDefaultCloseOperation(DO_NOTHING_ON_CLOSE);
	    
	    // progressMessage was created by getProgressPanel during the add above, so it is non-null
	    // here.
	    progressMessage.setText(message);
	    pack();
	    
		// This fixed size replaces whatever size pack computed.
		Dimension dlgSize = new Dimension(300, 215); 
	    setSize(dlgSize);
	    
	    // Centering example: a frame at x=100 with width 800 gives x = 100 + 400 - 150 = 350. The
	    // frame must be non-null.
	    Rectangle frb = frame.getBounds();
	    int x = frb.x + (frb.width)/2 - dlgSize.width/2;
	    int y = frb.y + (frb.height)/2 - dlgSize.height/2;
	    setLocation(x, y);
	}
	
	/**
	 * This method initializes getProgressPanel	
	 * 	
	 * @return javax.swing.JPanel	
	 */    
	private JPanel getProgressPanel() 
	{
	    // One constraints object is reused for all three rows, and each helper call sets the grid
	    // position again.
	    GridBagConstraints gbc = new GridBagConstraints();
	    
		if (progressPanel == null) 
		{
			progressPanel = new JPanel();
			progressPanel.setName("ProgressPanel");
			progressPanel.setLayout(new GridBagLayout());
			
			BasePanel.labelFieldConstraints(gbc, 0, 0, "Label");
			gbc.anchor = GridBagConstraints.EAST;
			progressPanel.add(getProgressMessage(), gbc);
			
			BasePanel.labelFieldConstraints(gbc, 0, 1, "Label");
			progressPanel.add(progressBar, gbc);
			// Indeterminate mode animates without a known percentage, since no progress value is
			// ever set.
			progressBar.setIndeterminate(true);
			
			BasePanel.buttonConstraints(gbc, 0, 2);
			// Insets of 50 pixels on each side keep the button narrower than its row.
			gbc.insets = new Insets(0, 50, 0, 50);
			progressPanel.add(getStopTestButton(), gbc);
		}
		return progressPanel;
	}	
	
	/**
	 * Works only after construction, because progressMessage is created inside the constructor.
	 */
	public void setMessage(String msg)
	{
		progressMessage.setText(msg);
	}
	
	public void close() {
		this.dispose();
	}
	
	public void disableButton(){
		getStopTestButton().setEnabled(false);
	}
	
	public void enableButton(){
		getStopTestButton().setEnabled(true);
	}
	
	public void setButtonVisible(boolean visible) {
		getStopTestButton().setVisible(visible);
	}
	
	private JLabel getProgressImage() 
	{
		if (progressImage == null) 
		{
			progressImage = new JLabel();
			progressImage.setName("ProgressImage");
		}
		
		return progressImage;
	}

	private JLabel getProgressMessage() 
	{
		if (progressMessage == null) 
		{
			progressMessage = new JLabel();
			progressMessage.setName("ProgressLabel");
			progressMessage.setFont(TITLE_FONT);
		}
		return progressMessage;
	}

	/**
	 * Package-visible so other classes in the package can adjust the button. The null check means
	 * the action listener is attached only once.
	 */
	JButton getStopTestButton()
	{
        if (stopTestButton == null)
        {
        	stopTestButton = new JButton();
        	stopTestButton.setName("StopTestButton");
        	stopTestButton.setText(BasePanel.getResource("CANCEL_BUTTON"));
	        stopTestButton.setForeground(Color.black); 
	        stopTestButton.addActionListener(new java.awt.event.ActionListener() 
				{ 
					public void actionPerformed(java.awt.event.ActionEvent e) 
					{   
					    // With no Cancelable set, a click is ignored.
					    if(cancelableAction!=null)
						    cancelableAction.cancel();
					}
				}
	        );
        }
        
        return stopTestButton;
	}
	
    
	
	/***********************************************************
	 * Members
	 *  
	 ***********************************************************/
	JProgressBar progressBar = new JProgressBar();
	Cancelable cancelableAction;
    JLabel progressImage;
    JLabel progressMessage;
    private JButton stopTestButton;
    JPanel progressPanel;
}
