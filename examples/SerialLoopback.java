/*
 * Lists every registered port with its type, then opens the port named by the first argument at
 * the baud rate of the second, sends the bytes of the third and reads as many back. A listener
 * wakes the main thread on any port event, and the write and the wait share one monitor so that
 * wakeup cannot be lost. Any exception inside the try is printed and ends the program with status
 * 1.
 */
import java.io.InputStream;
import java.util.Enumeration;

import javax.comm.CommPortIdentifier;
import javax.comm.SerialPort;
import javax.comm.SerialPortEvent;

/**
 * Lists the ports, then writes TEXT to PORT at BAUD and reads it back. On the stand-in of stubs/,
 * each port has a loopback plug.
 */
public class SerialLoopback {
	public static void main(String[] args) throws Exception {
		String portName = args[0];
		int baudRate = Integer.parseInt(args[1]);
		byte[] text = args[2].getBytes();

		for (Enumeration e = CommPortIdentifier.getPortIdentifiers(); e.hasMoreElements();) {
			CommPortIdentifier id = (CommPortIdentifier) e.nextElement();
			// Any type other than PORT_SERIAL is printed as parallel.
			System.out.println(id.getName() + ": "
					+ (id.getPortType() == CommPortIdentifier.PORT_SERIAL ? "serial" : "parallel"));
		}
		try {
			CommPortIdentifier id = CommPortIdentifier.getPortIdentifier(portName);
			SerialPort port = (SerialPort) id.open("SerialLoopback", 2000);
			try {
				port.setSerialPortParams(baudRate, SerialPort.DATABITS_8,
						SerialPort.STOPBITS_1, SerialPort.PARITY_NONE);
				port.setDTR(true);
				port.setRTS(true);
				System.out.println("CTS " + port.isCTS() + ", DSR " + port.isDSR() + ", CD " + port.isCD());

				Object received = new Object();
				port.addEventListener(ev -> {
					System.out.println("event " + ev.getEventType()
							+ (ev.getEventType() == SerialPortEvent.DATA_AVAILABLE ? " DATA_AVAILABLE" : ""));
					synchronized (received) {
						received.notify();
					}
				});
				port.notifyOnDataAvailable(true);
				// The listener must take this monitor before it can notify, and wait releases it,
				// so an event fired during the write still reaches the wait. After 1000 ms the
				// read goes ahead even if no event came.
				synchronized (received) {
					port.getOutputStream().write(text);
					// the port is polled for events every 100 ms
					received.wait(1000);
				}
				byte[] back = new byte[text.length];
				InputStream in = port.getInputStream();
				in.read(back);
				System.out.println("read " + new String(back));
			} finally {
				// Closing in finally gives up ownership even when setup throws, which the line
				// after the try then checks.
				port.close();
			}
			System.out.println(portName + " owned after close: " + id.isCurrentlyOwned());
		} catch (Exception e) {
			System.out.println(e);
			System.exit(1);
		}
	}
}
