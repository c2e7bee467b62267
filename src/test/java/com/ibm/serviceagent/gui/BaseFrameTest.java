/*
 * Builds one private agent root for the whole class by copying mpsa-root into a temporary
 * directory, overwriting the detected-system properties and swapping a free port into
 * SaComm.sections, then points mpsa.root at the copy and opens a single BaseFrame that every test
 * shares. Each test looks up Swing components by their set names through the recursive find,
 * drives them on the event thread, and then checks what the frame wrote into the root's files or
 * what reached a local GreenMail SMTP server. Since the frame and the root are shared, settings
 * applied by one test remain for the next.
 */
package com.ibm.serviceagent.gui;

import static org.junit.Assert.*;

import com.ibm.serviceagent.controlfiles.Section;
import com.ibm.serviceagent.controlfiles.SectionedControlFile;
import com.icegreen.greenmail.util.GreenMail;
import com.icegreen.greenmail.util.ServerSetup;

import java.awt.Component;
import java.awt.Container;
import java.io.FileInputStream;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.Properties;
import java.util.stream.Stream;

import javax.swing.AbstractButton;
import javax.swing.JComboBox;
import javax.swing.SwingUtilities;
import javax.swing.text.JTextComponent;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * Opens the configuration GUI on a fresh copy of the shipped root (mpsa-root), as the first
 * run does, and works its tabs through their fields and buttons. Needs a display (Xvfb).
 */
public class BaseFrameTest {

	static Path root;
	static BaseFrame frame;

	@BeforeClass
	public static void open() throws Exception {
		Path src = Paths.get("mpsa-root");
		root = Files.createTempDirectory("gui");
		// Files.walk yields each directory before its contents, so a directory is always created
		// before files are copied into it; the first element is src itself, which relativizes to
		// an empty path and resolves to root.
		try (Stream<Path> s = Files.walk(src)) {
			for (Path p : (Iterable<Path>) s::iterator) {
				Path t = root.resolve(src.relativize(p).toString());
				if (Files.isDirectory(p)) Files.createDirectories(t);
				else Files.copy(p, t);
			}
		}
		// a detected machine of an eligible type; the agent's port is a free one
		Files.write(root.resolve("data/properties/IbmSystemInfo.properties"), ("ibmMachineModel=8AX\n"
			+ "ibmMachineType=8840\nibmSerialNumber=78HZ616\nibmLogicalPartition=UninitializedNotRequired\n"
			+ "ibmSysIdentTimestamp=2026-01-01 00:00:00\nsystemName=testbox\nosName=Linux\nosVersion=6\n").getBytes());
		Path comm = root.resolve("data/properties/SaComm.sections");
		// Every occurrence of 5580 in the file's text is replaced, not only a single keyword's
		// value.
		Files.write(comm, new String(Files.readAllBytes(comm)).replace("5580", "" + freePort()).getBytes());
		// Set before the frame is built, so that the frame works on the copy rather than on
		// mpsa-root.
		System.setProperty("mpsa.root", root.toString());
		frame = new BaseFrame(800, 650, false, 0, false, null);
	}

	@AfterClass
	public static void close() {
		frame.dispose();
	}

	@Test
	public void applyWritesTheCompanyTab() throws Exception {
		Container tab = (Container) find(frame, "CompanyPanel");
		// invokeAndWait runs the edits and the apply on the Swing event thread and blocks until
		// they finish, so the file is read only after the apply has run.
		SwingUtilities.invokeAndWait(() -> {
			((JTextComponent) find(tab, "CompanyField")).setText("Acme Widgets");
			((CountryCombo) find(tab, "CountryComboBox")).setSelectedItem("Canada");
			((JTextComponent) find(tab, "TelephoneField")).setText("4165550100");
			frame.fireApplyButtonClicked();
		});
		Properties company = new Properties();
		company.load(new FileInputStream(root.resolve("data/properties/Company.properties").toFile()));
		assertEquals("Acme Widgets", company.getProperty("companyName"));
		// The combo shows the country name, but the stored value is its code: selecting Canada
		// must give CA.
		assertEquals("CA", company.getProperty("countryCode"));
		assertEquals("4165550100", company.getProperty("companyPhoneNumber"));
	}

	@Test
	public void applyWritesTheScheduleTab() throws Exception {
		Container tab = (Container) find(frame, "SchedulerPanel");
		SwingUtilities.invokeAndWait(() -> {
			((JComboBox) find(tab, "InventoryIntervalComboBox")).setSelectedItem(BasePanel.getResource("TWICE_A_DAY"));
			((JComboBox) find(tab, "inventoryTimeComboBox")).setSelectedItem("02:00");
			frame.fireApplyButtonClicked();
		});
		Section inventory = new SectionedControlFile(root.resolve("data/properties/Scheduler.sections").toString())
			.getSection("INVENTORY");
		// TWICE_A_DAY with a start of 02:00 is stored as two run times twelve hours apart, 02:00
		// and 14:00, and runInterval is removed.
		assertEquals("02:00 14:00", inventory.firstValue("runTime"));
		assertFalse(inventory.hasKeyword("runInterval"));
	}

	@Test
	public void emailTestButtonMailsThroughTheServerAndPortOnTheTab() throws Exception {
		GreenMail smtp = new GreenMail(new ServerSetup(freePort(), "127.0.0.1", ServerSetup.PROTOCOL_SMTP));
		smtp.start();
		try {
			Container tab = (Container) find(frame, "EmailAlertsPanel");
			SwingUtilities.invokeAndWait(() -> {
				((AbstractButton) find(tab, "EnableChkBox")).doClick();
				((JTextComponent) find(tab, "SMTPIPAddressField")).setText("127.0.0.1");
				((JTextComponent) find(tab, "PortField")).setText("" + smtp.getSmtp().getPort());
				((JTextComponent) find(tab, "SenderField")).setText("agent@acme.example");
				((JTextComponent) find(tab, "ReceiverField")).setText("ops@acme.example");
				((AbstractButton) find(tab, "TestButton")).doClick();
			});
			// The mail may arrive after invokeAndWait returns, so this waits up to 30 s for one
			// message.
			assertTrue("test mail received", smtp.waitForIncomingEmail(30000, 1));
			assertEquals("ops@acme.example", smtp.getReceivedMessages()[0].getAllRecipients()[0].toString());
		}
		finally {
			// Runs even when an assertion fails, so the SMTP port is released.
			smtp.stop();
		}
	}

	/**
	 * Depth-first, pre-order search by component name, returning the first match or null; a
	 * component with no name never matches because equals(null) is false.
	 */
	static Component find(Component c, String name) {
		if (name.equals(c.getName())) return c;
		if (c instanceof Container) {
			for (Component k : ((Container) c).getComponents()) {
				Component hit = find(k, name);
				if (hit != null) return hit;
			}
		}
		return null;
	}

	static int freePort() throws Exception {
		// Port 0 lets the system pick a free port; the socket is closed on return, so the port is
		// free again but not held for the caller.
		try (ServerSocket s = new ServerSocket(0)) {
			return s.getLocalPort();
		}
	}
}
