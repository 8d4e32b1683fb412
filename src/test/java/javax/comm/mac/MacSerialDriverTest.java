/*
 * Drives MacSerialDriver on the modem port directly: three bytes written are counted and read back
 * through the loopback, and the version it reports is 2.
 */
package javax.comm.mac;

import static org.junit.Assert.*;

import org.junit.Test;

public class MacSerialDriverTest {
	@Test
	public void writesAndReadsBack() throws Exception {
		MacSerialDriver driver = new MacSerialDriver(MacSerialDriver.kModemPort);
		try {
			driver.write("abc".getBytes());
			assertEquals(3, driver.bytesAvailable());
			byte[] abc = new byte[3];
			assertEquals(3, driver.read(abc));
			assertEquals("abc", new String(abc));
			assertEquals(2, driver.getVersion());
		} finally {
			driver.Dispose();
		}
	}
}
