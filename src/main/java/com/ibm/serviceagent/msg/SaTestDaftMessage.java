package com.ibm.serviceagent.msg;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.Serializable;

import javax.swing.JFrame;
import javax.swing.JLabel;

/**
* This class is used for testing purposes and causes an action to occur whenever
* is it executed.  Currently this action is to open a simple frame containing
* a message which is passed to the constructor of this class.
*/
public class SaTestDaftMessage extends SaMessageDataExe implements Serializable {
	private static final String COPYRIGHT =
		"(C) Copyright IBM Corp. 2004.";


	/**
	* Constructs a new SaTestDaftMessage.  The String that is passed here
	* is used to fill the contents of the frame.
	*/
	public SaTestDaftMessage(String message) {
		text = message;
	}

	/**
	* Defines what action gets undertaken when the execute command is invoked.  This method will
	* cause the message of this object to be contained and displayed in a
	* JFrame.
	*/

	public void execute() {

		// Each execute opens a new window; closing it disposes only that frame, not the
		// application.
		final JFrame frame = new JFrame("New test Message");
		frame.setSize(200, 150);
		frame.addWindowListener(new WindowAdapter() {
			public void windowClosing(WindowEvent e) {
				frame.dispose();
			}
		});

		JLabel textLabel = new JLabel(text);
		// Preferred size fixes the label area; pack() then sizes the frame from it, overriding the
		// setSize above.
		textLabel.setPreferredSize(new Dimension(175,100));
		frame.getContentPane().add(textLabel,BorderLayout.CENTER);
		frame.pack();
		frame.setVisible(true);
	}

	String text;
	static final long serialVersionUID = 10000L;
}
