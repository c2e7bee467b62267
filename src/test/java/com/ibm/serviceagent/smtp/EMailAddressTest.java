package com.ibm.serviceagent.smtp;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.ibm.serviceagent.utils.DataValidator;

import java.util.ArrayList;

import org.junit.Test;

/**
 * E-mail addresses as the alert panel checks them and as the alert sender parses them.
 */
public class EMailAddressTest {

	@Test
	public void addressIsValidatedWhenParsed() {
		// The quoted display name and the angle brackets are dropped, leaving the bare address.
		assertEquals("first.last@server.com",
				new EMailAddress("\"First Last\" <first.last@server.com>").getAddress());
		try {
			// A doubled @ must throw instead of giving an address.
			new EMailAddress("First <first@@server.com>");
			fail("invalid address accepted");
		} catch (IllegalArgumentException expected) {
		}
	}

	@Test
	public void receiverListAcceptedByPanelCanBeSent() {
		// EmailAlertsPanel.isPanelDataValid checks the receiver field this way ...
		String receivers = "ops@server.com, admin@mail-gw.example.org";
		assertTrue(DataValidator.areValidEMails(receivers));
		assertFalse(DataValidator.areValidEMails("ops@server.com, admin@"));
		// ... and SMTP builds an EMailAddress from each element EMailMessage splits off.
		ArrayList list = new EMailMessage(null, "s", "b").getAsArrayList(receivers);
		assertEquals("admin@mail-gw.example.org", new EMailAddress((String) list.get(1)).getAddress());
	}
}
