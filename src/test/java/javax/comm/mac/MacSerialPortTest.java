/*
 * Checks a SerialPort on Modem_Port against its loopback plug: serial parameters, modem lines,
 * echoed data, timeouts, the receive threshold, events, flow control and break. Each test gets a
 * newly opened port and its two streams from open, and close gives the port up afterwards.
 */
package javax.comm.mac;

import static org.junit.Assert.*;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.TooManyListenersException;
import java.util.Vector;

import javax.comm.CommPortIdentifier;
import javax.comm.SerialPort;
import javax.comm.SerialPortEvent;
import javax.comm.SerialPortEventListener;
import javax.comm.UnsupportedCommOperationException;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;

/**
 * Through a SerialPort opened on Modem_Port, whose stand-in has a loopback plug.
 */
public class MacSerialPortTest {
	private SerialPort port;
	private InputStream in;
	private OutputStream out;

	@Before
	public void open() throws Exception {
		port = (SerialPort) CommPortIdentifier.getPortIdentifier("Modem_Port").open("test", 0);
		in = port.getInputStream();
		out = port.getOutputStream();
	}

	@After
	public void close() {
		port.close();
	}

	@Test
	public void serialParameters() throws Exception {
		port.setSerialPortParams(9600, SerialPort.DATABITS_7, SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
		// Seven data bits keep only the low seven: 0xC1 & 0x7F is 0x41, so the top bit is lost on
		// the way round.
		out.write(0xC1);
		assertEquals(0x41, in.read());

		port.setSerialPortParams(115200, SerialPort.DATABITS_8, SerialPort.STOPBITS_2, SerialPort.PARITY_EVEN);
		try {
			// 100000 baud is refused with UnsupportedCommOperationException.
			port.setSerialPortParams(100000, SerialPort.DATABITS_7, SerialPort.STOPBITS_1, SerialPort.PARITY_ODD);
			fail();
		} catch (UnsupportedCommOperationException e) {
		}
		// the values of the last call that succeeded
		assertEquals(115200, port.getBaudRate());
		assertEquals(SerialPort.DATABITS_8, port.getDataBits());
		assertEquals(SerialPort.STOPBITS_2, port.getStopBits());
		assertEquals(SerialPort.PARITY_EVEN, port.getParity());
	}

	@Test
	public void modemLinesFollowTheLoopback() {
		port.setRTS(true);
		// RTS is looped to CTS, and DTR to both DSR and CD.
		assertTrue(port.isCTS());
		port.setRTS(false);
		assertFalse(port.isCTS());

		port.setDTR(true);
		assertTrue(port.isDSR());
		assertTrue(port.isCD());
		port.setDTR(false);
		assertFalse(port.isDSR());
		assertFalse(port.isCD());
	}

	@Test
	public void bytesWrittenComeBack() throws Exception {
		out.write("hello".getBytes());
		assertEquals(5, in.available());
		byte[] hello = new byte[5];
		assertEquals(5, in.read(hello));
		assertEquals("hello", new String(hello));

		// more than one parameter block's buffer
		byte[] sent = new byte[20000];
		for (int i = 0; i < sent.length; i++)
			sent[i] = (byte) i;
		out.write(sent);
		byte[] received = new byte[sent.length];
		// One read returns all 20000 bytes at once.
		assertEquals(sent.length, in.read(received));
		assertArrayEquals(sent, received);
	}

	@Test(timeout = 10000)
	public void readTimesOutWithNothingReceived() throws Exception {
		port.enableReceiveTimeout(300);
		assertTrue(port.isReceiveTimeoutEnabled());
		long start = System.currentTimeMillis();
		// With nothing sent, the read gives -1 after the 300 ms timeout; the window of 250 to 500
		// ms allows for timer slack.
		assertEquals(-1, in.read());
		long took = System.currentTimeMillis() - start;
		assertTrue(took >= 250 && took < 500);
		// the read that timed out took nothing
		out.write('a');
		assertEquals('a', in.read());
		// After the port's timeout is disabled, the stream's own 300 ms timeout must give the same
		// -1 within the same window.
		port.disableReceiveTimeout();

		SerialInputStream stream = (SerialInputStream) in;
		stream.enableTimeout(300);
		try {
			start = System.currentTimeMillis();
			assertEquals(-1, stream.read());
			took = System.currentTimeMillis() - start;
			assertTrue(took >= 250 && took < 500);
		} finally {
			stream.disableTimeout();
		}
	}

	@Test
	public void receiveThreshold() throws Exception {
		port.enableReceiveThreshold(4);
		assertTrue(port.isReceiveThresholdEnabled());
		assertEquals(4, port.getReceiveThreshold());
		port.disableReceiveThreshold();
		assertFalse(port.isReceiveThresholdEnabled());
	}

	@Test
	public void dataAvailableEvent() throws Exception {
		final Vector events = new Vector();
		SerialPortEventListener listener = new SerialPortEventListener() {
			public void serialEvent(SerialPortEvent ev) {
				synchronized (events) {
					events.addElement(ev);
					events.notify();
				}
			}
		};
		port.addEventListener(listener);
		try {
			// Only one listener is allowed, so adding a second one, even the same object, throws.
			port.addEventListener(listener);
			fail();
		} catch (TooManyListenersException e) {
		}
		port.notifyOnDataAvailable(true);
		// Writing while holding the monitor the listener needs means its notify cannot come before
		// this wait. If no event arrives within 2000 ms, firstElement throws and the test fails.
		synchronized (events) {
			out.write('x');
			events.wait(2000);
		}
		SerialPortEvent event = (SerialPortEvent) events.firstElement();
		assertSame(port, event.getSource());
		assertEquals(SerialPortEvent.DATA_AVAILABLE, event.getEventType());
		assertTrue(event.getNewValue());
	}

	@Test(timeout = 10000)
	public void flowControlAndBreak() throws Exception {
		// All four flags together give 15, and the getter must return the whole OR.
		int mode = SerialPort.FLOWCONTROL_RTSCTS_IN | SerialPort.FLOWCONTROL_RTSCTS_OUT
			| SerialPort.FLOWCONTROL_XONXOFF_IN | SerialPort.FLOWCONTROL_XONXOFF_OUT;
		port.setFlowControlMode(mode);
		assertEquals(mode, port.getFlowControlMode());

		// The write after the 50 ms break must still come back once the break ends; the 10 second
		// timeout stops the test if the read never returns.
		port.sendBreak(50);
		out.write('b');
		assertEquals('b', in.read());
	}
}
