package javax.comm;

import java.util.EventListener;

/**
 * Receives the events of a SerialPort.
 */
public interface SerialPortEventListener extends EventListener {
	/**
	 * Called for each event that the port was asked to notify.
	 */
	void serialEvent(SerialPortEvent ev);
}
