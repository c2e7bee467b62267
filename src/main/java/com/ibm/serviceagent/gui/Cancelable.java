/*
 * Contract for an operation that can be cancelled and that supplies the text for its cancel
 * control.
 */
package com.ibm.serviceagent.gui;

public interface Cancelable {

	void cancel();

	String getCancelText();
}
