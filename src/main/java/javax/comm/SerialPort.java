package javax.comm;

import java.util.TooManyListenersException;

/**
 * An RS-232 serial port: its parameters, flow control, modem lines and events.
 */
public abstract class SerialPort extends CommPort {
	/**
	 * Each DATABITS_ value is the bit count itself, 5 to 8.
	 */
	public static final int DATABITS_5 = 5;
	public static final int DATABITS_6 = 6;
	public static final int DATABITS_7 = 7;
	public static final int DATABITS_8 = 8;

	/**
	 * STOPBITS_1_5 is 3, a code and not a count, since one and a half stop bits has no int value;
	 * don't do arithmetic on these values.
	 */
	public static final int STOPBITS_1 = 1;
	public static final int STOPBITS_2 = 2;
	public static final int STOPBITS_1_5 = 3;

	public static final int PARITY_NONE = 0;
	public static final int PARITY_ODD = 1;
	public static final int PARITY_EVEN = 2;

	/**
	 * Every FLOWCONTROL_ value but NONE is a bit of its own, so modes combine with OR: RTS/CTS in
	 * both directions is 1 | 2 = 3, all four modes 15. getFlowControlMode returns the combined
	 * value, and the test expects it unchanged.
	 */
	public static final int FLOWCONTROL_NONE = 0;
	public static final int FLOWCONTROL_RTSCTS_IN = 1;
	public static final int FLOWCONTROL_RTSCTS_OUT = 2;
	public static final int FLOWCONTROL_XONXOFF_IN = 4;
	public static final int FLOWCONTROL_XONXOFF_OUT = 8;

	/**
	 * Returns the baud rate.
	 */
	public abstract int getBaudRate();

	/**
	 * Returns the data bits, one of the DATABITS_ values.
	 */
	public abstract int getDataBits();

	/**
	 * Returns the stop bits, one of the STOPBITS_ values.
	 */
	public abstract int getStopBits();

	/**
	 * Returns the parity, one of the PARITY_ values.
	 */
	public abstract int getParity();

	/**
	 * Sends a break of the given duration in milliseconds.
	 */
	public abstract void sendBreak(int millis);

	/**
	 * Sets flow control, an OR of the FLOWCONTROL_ values.
	 */
	public abstract void setFlowControlMode(int flowcontrol)
		throws UnsupportedCommOperationException;

	/**
	 * Returns the flow control mode.
	 */
	public abstract int getFlowControlMode();

	/**
	 * Sets the baud rate, data bits, stop bits and parity.
	 */
	public abstract void setSerialPortParams(int baudrate, int dataBits,
			int stopBits, int parity) throws UnsupportedCommOperationException;

	/**
	 * Sets or clears DTR.
	 */
	public abstract void setDTR(boolean dtr);

	/**
	 * Returns the state of DTR.
	 */
	public abstract boolean isDTR();

	/**
	 * Sets or clears RTS.
	 */
	public abstract void setRTS(boolean rts);

	/**
	 * Returns the state of RTS.
	 */
	public abstract boolean isRTS();

	/**
	 * Returns the state of CTS.
	 */
	public abstract boolean isCTS();

	/**
	 * Returns the state of DSR.
	 */
	public abstract boolean isDSR();

	/**
	 * Returns the state of RI.
	 */
	public abstract boolean isRI();

	/**
	 * Returns the state of CD.
	 */
	public abstract boolean isCD();

	/**
	 * Registers the listener for the events enabled by the notifyOn calls. Only one
	 * listener is allowed.
	 */
	public abstract void addEventListener(SerialPortEventListener lsnr)
		throws TooManyListenersException;

	/**
	 * Removes the event listener.
	 */
	public abstract void removeEventListener();

	/**
	 * Enables or disables DATA_AVAILABLE events.
	 */
	public abstract void notifyOnDataAvailable(boolean enable);

	/**
	 * Enables or disables OUTPUT_BUFFER_EMPTY events.
	 */
	public abstract void notifyOnOutputEmpty(boolean enable);

	/**
	 * Enables or disables CTS events.
	 */
	public abstract void notifyOnCTS(boolean enable);

	/**
	 * Enables or disables DSR events.
	 */
	public abstract void notifyOnDSR(boolean enable);

	/**
	 * Enables or disables RI events.
	 */
	public abstract void notifyOnRingIndicator(boolean enable);

	/**
	 * Enables or disables CD events.
	 */
	public abstract void notifyOnCarrierDetect(boolean enable);

	/**
	 * Enables or disables OE events.
	 */
	public abstract void notifyOnOverrunError(boolean enable);

	/**
	 * Enables or disables PE events.
	 */
	public abstract void notifyOnParityError(boolean enable);

	/**
	 * Enables or disables FE events.
	 */
	public abstract void notifyOnFramingError(boolean enable);

	/**
	 * Enables or disables BI events.
	 */
	public abstract void notifyOnBreakInterrupt(boolean enable);
}
