/*
 * Exercises port listing, lookup and ownership through CommPortIdentifier on the modem and printer
 * ports. Listeners, the stubs.crm property and opened ports are undone in finally blocks so that
 * later tests start from the same state.
 */
package javax.comm;

import static org.junit.Assert.*;

import java.util.Enumeration;
import java.util.Vector;

import javax.comm.mac.MacCommDriver;
import javax.comm.mac.MacSerialDriver;

import org.junit.Test;

public class CommPortIdentifierTest {
	@Test
	public void listsTheCRMsSerialPorts() {
		Vector names = new Vector();
		for (Enumeration e = CommPortIdentifier.getPortIdentifiers(); e.hasMoreElements();) {
			CommPortIdentifier id = (CommPortIdentifier) e.nextElement();
			assertEquals(CommPortIdentifier.PORT_SERIAL, id.getPortType());
			names.addElement(id.getName());
		}
		assertTrue(names.contains("Modem_Port"));
		assertTrue(names.contains("Printer_Port"));
	}

	@Test
	public void withoutTheCRMTheDriverFallsBackToModemAndPrinter() throws Exception {
		// CommPortIdentifier's own start runs with the CRM
		CommPortIdentifier.getPortIdentifiers();
		// Set only around this initialize, so the driver runs as on a Mac without the CRM and
		// registers its fallback ports, named modem and printer in lower case.
		System.setProperty("stubs.crm", "off");
		try {
			new MacCommDriver().initialize();
		} finally {
			System.clearProperty("stubs.crm");
		}
		assertEquals(CommPortIdentifier.PORT_SERIAL, CommPortIdentifier.getPortIdentifier("modem").getPortType());
		assertEquals(CommPortIdentifier.PORT_SERIAL, CommPortIdentifier.getPortIdentifier("printer").getPortType());
	}

	@Test
	public void looksUpAPortByNameAndByOpenPort() throws Exception {
		CommPortIdentifier id = CommPortIdentifier.getPortIdentifier("Printer_Port");
		assertEquals("Printer_Port", id.getName());
		CommPort port = id.open("lookup", 0);
		try {
			// The open port maps back to the very identifier it came from.
			assertSame(id, CommPortIdentifier.getPortIdentifier(port));
		} finally {
			port.close();
		}
		try {
			CommPortIdentifier.getPortIdentifier("Nowhere");
			fail();
		} catch (NoSuchPortException e) {
			// The exception's message is the name that was looked for.
			assertEquals("Nowhere", e.getMessage());
		}
	}

	@Test
	public void openOwnsThePortUntilClose() throws Exception {
		CommPortIdentifier id = CommPortIdentifier.getPortIdentifier("Modem_Port");
		final Vector changes = new Vector();
		CommPortOwnershipListener listener = new CommPortOwnershipListener() {
			public void ownershipChange(int type) {
				changes.addElement(Integer.valueOf(type));
			}
		};
		// a listener that removes itself leaves the ones after it called
		id.addPortOwnershipListener(new CommPortOwnershipListener() {
			public void ownershipChange(int type) {
				// Removing itself during the first notification, PORT_OWNED, means it sees nothing
				// more, while the listener added after it still gets that event.
				id.removePortOwnershipListener(this);
			}
		});
		id.addPortOwnershipListener(listener);
		try {
			final CommPort port = id.open("first", 0);
			assertTrue(port instanceof SerialPort);
			assertTrue(id.isCurrentlyOwned());
			assertEquals("first", id.getCurrentOwner());

			// a second open is refused once its timeout has run out
			try {
				id.open("second", 100);
				fail();
			} catch (PortInUseException e) {
				// currentOwner names the holder from the first open.
				assertEquals("first", e.currentOwner);
			}

			// an open that waits gets the port when the owner closes it
			new Thread() {
				public void run() {
					try {
						Thread.sleep(200);
					} catch (InterruptedException e) {
					}
					port.close();
				}
			}.start();
			long start = System.currentTimeMillis();
			CommPort next = id.open("third", 5000);
			// This is well under the 5000 ms timeout, so the open returned soon after the close at
			// about 200 ms rather than running its timeout out.
			assertTrue(System.currentTimeMillis() - start < 2000);
			assertEquals("third", id.getCurrentOwner());
			next.close();
			assertFalse(id.isCurrentlyOwned());
			assertNull(id.getCurrentOwner());

			// The first open owns the port, the refused second and the waiting third each request
			// it, the close unowns it, the third owns it, and its close unowns it.
			int[] expected = {CommPortOwnershipListener.PORT_OWNED,
				CommPortOwnershipListener.PORT_OWNERSHIP_REQUESTED,
				CommPortOwnershipListener.PORT_OWNERSHIP_REQUESTED,
				CommPortOwnershipListener.PORT_UNOWNED,
				CommPortOwnershipListener.PORT_OWNED,
				CommPortOwnershipListener.PORT_UNOWNED};
			assertEquals(expected.length, changes.size());
			for (int i = 0; i < expected.length; i++)
				assertEquals(expected[i], ((Integer) changes.elementAt(i)).intValue());
		} finally {
			id.removePortOwnershipListener(listener);
		}
	}

	@Test
	public void aPortWhoseDriverIsOpenElsewhereCannotBeOpened() throws Exception {
		CommPortIdentifier id = CommPortIdentifier.getPortIdentifier("Modem_Port");
		// This driver holds the modem port's drivers open outside CommPortIdentifier, so open must
		// fail even though no owner is recorded.
		MacSerialDriver driver = new MacSerialDriver(MacSerialDriver.kModemPort);
		try {
			id.open("busy", 0);
			fail();
		} catch (PortInUseException e) {
			// The refused open leaves the port unowned.
			assertFalse(id.isCurrentlyOwned());
		} finally {
			// Disposing in finally frees the drivers for the tests that follow.
			driver.Dispose();
		}
	}
}
