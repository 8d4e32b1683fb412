package javax.comm;

import java.util.EventObject;

/**
 * An event on a SerialPort, sent to its SerialPortEventListener.
 */
public class SerialPortEvent extends EventObject {
	/**
	 * Types 1 to 10, one for each notifyOn method of SerialPort, in the same order.
	 */
	public static final int DATA_AVAILABLE = 1;
	public static final int OUTPUT_BUFFER_EMPTY = 2;
	public static final int CTS = 3;
	public static final int DSR = 4;
	public static final int RI = 5;
	public static final int CD = 6;
	public static final int OE = 7;
	public static final int PE = 8;
	public static final int FE = 9;
	public static final int BI = 10;

	private int eventType;
	/**
	 * The line's states around the event; the tests expect newValue true for DATA_AVAILABLE.
	 */
	private boolean oldValue;
	private boolean newValue;

	/**
	 * @param srcport the port the event happened on
	 * @param eventtype one of the constants above
	 * @param oldvalue the state before the event
	 * @param newvalue the state after the event
	 */
	public SerialPortEvent(SerialPort srcport, int eventtype,
			boolean oldvalue, boolean newvalue) {
		// The port is the source, and the tests compare it with assertSame.
		super(srcport);
		eventType = eventtype;
		oldValue = oldvalue;
		newValue = newvalue;
	}

	/**
	 * Returns the type of the event.
	 */
	public int getEventType() {
		return eventType;
	}

	/**
	 * Returns the state before the event.
	 */
	public boolean getOldValue() {
		return oldValue;
	}

	/**
	 * Returns the state after the event.
	 */
	public boolean getNewValue() {
		return newValue;
	}
}
