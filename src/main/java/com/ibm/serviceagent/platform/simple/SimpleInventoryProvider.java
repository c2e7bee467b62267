/*
 * Acts as a polled inventory provider that never reports any items: each collection or id query
 * prints a line to standard output and returns an empty array, and the lifecycle calls only print
 * start and stop notices.
 */
package com.ibm.serviceagent.platform.simple;

import com.ibm.serviceagent.controlfiles.SectionedControlFile;
import com.ibm.serviceagent.exceptions.SaProviderException;
import com.ibm.serviceagent.inventory.InventoryItemData;
import com.ibm.serviceagent.inventory.PolledInventoryProvider;

import java.util.logging.Logger;

public class SimpleInventoryProvider implements PolledInventoryProvider {

	public String getDescription() {
		return "Simple Inventory Provider";
	}

	public InventoryItemData[] collectInventory() throws SaProviderException {
		System.out.println("Inventory queried!");
		return new InventoryItemData[0];
	}

	/**
	 * The requested ids are ignored; the result is empty whether items is null, empty or lists
	 * ids.
	 */
	public InventoryItemData[] collectInventory(String[] items)
			throws SaProviderException {
		System.out.println("Inventory queried!");
		return new InventoryItemData[0];
	}

	public String[] getPublishedInventoryIds() {
		System.out.println("Inventory ids queried!");
		return new String[0];
	}

	/**
	 * The control file passed in is not read, so no configuration affects this provider.
	 */
	public void initialize(SectionedControlFile sectionedControlFile)
			throws SaProviderException {
	}

	public void startProvider() throws SaProviderException {
		System.out.println("Inventory provider started");
	}

	public void stopProvider() {
		System.out.println("Inventory provider stopped");
	}

	private static Logger logger = Logger.getLogger("SimpleInventoryProvider");
	
	private static final String COPYRIGHT = "(C) Copyright IBM Corp. 2004.";
	static final long serialVersionUID = 10000l;
}
