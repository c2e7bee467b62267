package com.ibm.serviceagent.utils;

import static org.junit.Assert.assertEquals;

import java.util.Properties;

import org.junit.Test;

/**
 * Stored secrets: "{xor}" + Base64 of the bytes XOR 0x5F (PasswordUtility), and plain Base64
 * (PropertyHelper), which must fall back to the default for a value that is not Base64.
 */
public class PasswordUtilityTest {

	@Test
	public void xorPasswordRoundTrip() throws Exception {
		// "abc" XOR 0x5F = 3e 3d 3c, standard Base64 "Pj08"
		assertEquals("{xor}Pj08", PasswordUtility.encode("abc"));
		assertEquals("abc", PasswordUtility.decode("{xor}Pj08"));
	}

	@Test
	public void storedPasswordThatIsNotBase64GivesDefault() {
		// The space and the "!" are outside the Base64 alphabet, so decoding fails and the default
		// "def" must be returned.
		Properties props = new Properties();
		props.setProperty("smtpPassword", "not base64!");
		assertEquals("def", PropertyHelper.getPassword(props, "smtpPassword", "def"));
	}
}
