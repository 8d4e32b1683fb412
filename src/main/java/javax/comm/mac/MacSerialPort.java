/*
 * Implements a javax.comm SerialPort on top of a MacSerialDriver opened from a SerialPortSpec. The
 * flow-control, line-parameter, DTR and RTS setters go straight to the driver and update the
 * cached fields only when the driver accepts the change. The getters answer from those fields,
 * while the threshold, framing and buffer-size values are only stored. The input and output
 * streams are created lazily over the same driver. A polling SerialEventThread, started when the
 * first event type is enabled, posts DATA_AVAILABLE events to the single listener. close(), or an
 * exit notice through TerminationServices, calls terminate(), which disposes the driver and stops
 * the thread.
 */
package javax.comm.mac;

import com.apple.mrj.internal.jdirect.TerminationListener;
import com.apple.mrj.internal.jdirect.TerminationServices;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.TooManyListenersException;

import javax.comm.CommPortIdentifier;
import javax.comm.SerialPort;
import javax.comm.SerialPortEvent;
import javax.comm.SerialPortEventListener;
import javax.comm.UnsupportedCommOperationException;

class MacSerialPort extends SerialPort implements TerminationListener {
    /**
     * The driver is not configured here: the values assigned below are only what the getters
     * report until a setter succeeds, for example 9600 baud, 8 data bits, 1 stop bit and no parity
     * until setSerialPortParams runs.
     */
    MacSerialPort(SerialPortSpec spec) throws OSStatus {
	name = spec.getPortName();
	driver = new MacSerialDriver(spec);
	
	// Registered once the driver is open, so a port that fails to open is not kept; close()
	// removes the listener again.
	TerminationServices.addListener(this);
	
	inputStream = null;
	outputStream = null;
	
	receiveThreshold = NO_THRESHOLD;
	receiveTimeout = NO_TIMEOUT;
	framingByte = NO_FRAMING_BYTE;
	inputBufferSize = MacSerialDriver.DEFAULT_BUFFER_SIZE;
	outputBufferSize = MacSerialDriver.DEFAULT_BUFFER_SIZE;
	
	baudRate = 9600;
	dataBits = SerialPort.DATABITS_8;
	stopBits = SerialPort.STOPBITS_1;
	parity = SerialPort.PARITY_NONE;
	
	flowControl = FLOWCONTROL_NONE;
	
	isDTR = false;
	isRTS = false;
    }
    
    /*
     * driver
     */
    private String name;
    /**
     * terminate() sets this to null, after which any method that calls the driver throws
     * NullPointerException, because only OSStatus is caught.
     */
    private MacSerialDriver driver;
    
    public String getName() {
	return name;
    }
    

    /*
     * i/o streams
     */
    private SerialInputStream inputStream;
    private SerialOutputStream outputStream;
    
    /**
     * The stream is created on the first call and the same instance is returned afterwards; the
     * method is synchronized so that two first callers cannot each create one.
     */
    public synchronized InputStream getInputStream() throws IOException {
	if (inputStream == null)
	    inputStream = new SerialInputStream(driver);
	
	return inputStream;
    }

    /**
     * Created lazily and then reused, in the same way as the input stream.
     */
    public synchronized OutputStream getOutputStream() throws IOException {
	if (outputStream == null)
	    outputStream = new SerialOutputStream(driver);
	
	return outputStream;
    }
    
    /**
     * terminate() releases the driver and the thread first; only then does the port stop listening
     * for exit and tell CommPortIdentifier that it is free.
     */
    public void close() {
	terminate();
	
	TerminationServices.removeListener(this);
	CommPortIdentifier.portClosed(this);
    }
    
    /**
     * Called by close() and, as a TerminationListener, by TerminationServices; the null checks
     * make a second call do nothing.
     */
    public void terminate() {
	if (driver != null) {
	    driver.Dispose();
	    driver = null;
	}
	
	if (eventThread != null) {
	    // The polling loop has no exit condition of its own, so stopping the thread is what ends
	    // it.
	    eventThread.stop();
	    eventThread = null;
	}
    }
    

    /*
     * receive mode
     */
    private int receiveThreshold;
    private int receiveTimeout;
    private int framingByte;
    private int inputBufferSize;
    private int outputBufferSize;
    
    public static final int NO_THRESHOLD = 0;

    /**
     * The value is only recorded and is not passed to the driver or the streams. Because
     * NO_THRESHOLD is 0, enabling a threshold of 0 reads back as disabled.
     */
    public void enableReceiveThreshold(int thresh) throws UnsupportedCommOperationException {
	receiveThreshold = thresh;
    }
    
    public void disableReceiveThreshold() {
	receiveThreshold = NO_THRESHOLD;
    }
    
    public boolean isReceiveThresholdEnabled() {
	return (receiveThreshold != NO_THRESHOLD);
    }
    
    public int getReceiveThreshold() {
	return receiveThreshold;
    }
    
    public static final int NO_TIMEOUT = 0;
    
    /**
     * Values of 0 or below are ignored and the previous timeout stays, e.g.
     * enableReceiveTimeout(0) after enableReceiveTimeout(500) still reports 500. The driver is
     * told before the field changes.
     */
    public void enableReceiveTimeout(int receiveTimeout) throws UnsupportedCommOperationException {
	if (receiveTimeout > 0) {
	    driver.setReadTimeout(receiveTimeout);
	    this.receiveTimeout = receiveTimeout;
	}
    }
    
    public void disableReceiveTimeout() {
	receiveTimeout = NO_TIMEOUT;
	driver.setReadTimeout(NO_TIMEOUT);
    }
    
    public boolean isReceiveTimeoutEnabled() {
	return (receiveTimeout != NO_TIMEOUT);
    }
    
    public int getReceiveTimeout() {
	return receiveTimeout;
    }
    
    public static final int NO_FRAMING_BYTE = 0;
    
    /**
     * The value is only recorded. Framing byte 0 equals NO_FRAMING_BYTE, so enabling framing on 0
     * makes isReceiveFramingEnabled() report false.
     */
    public void enableReceiveFraming(int framingByte) throws UnsupportedCommOperationException {
	this.framingByte = framingByte;
    }
    
    public void disableReceiveFraming() {
	framingByte = NO_FRAMING_BYTE;
    }
    
    public boolean isReceiveFramingEnabled() {
	return (framingByte != NO_FRAMING_BYTE);
    }
    
    public int getReceiveFramingByte() {
	return framingByte;
    }
    
    /**
     * Both buffer sizes are only recorded; they start at MacSerialDriver.DEFAULT_BUFFER_SIZE.
     */
    public void setInputBufferSize(int size) {
	inputBufferSize = size;
    }
    
    public int getInputBufferSize() {
	return inputBufferSize;
    }
    
    public void setOutputBufferSize(int size) {
	outputBufferSize = size;
    }
    
    public int getOutputBufferSize() {
	return outputBufferSize;
    }
    

/*
 * serial parameters
 */
    private int baudRate;
    private int dataBits;
    private int stopBits;
    private int parity;
    private int flowControl;
    private boolean isDTR;
    private boolean isRTS;
    
    public int getBaudRate() {
	return baudRate;
    }
    
    public int getDataBits() {
	return dataBits;
    }
    
    public int getStopBits() {
	return stopBits;
    }
    
    public int getParity() {
	return parity;
    }
    
    /**
     * Holds the line in break for millis milliseconds. Driver errors and an interrupted sleep are
     * both swallowed, so the caller gets no signal of either.
     */
    public void sendBreak(int millis) {
	try {
	    driver.setBreak(true);
	    Thread.sleep(millis);
	    driver.setBreak(false);
	} catch (OSStatus s) {
	} catch (InterruptedException e) {
	}
    }
    
    /**
     * Each javax.comm flag sets one SerShk byte to kHandshakeOn: RTSCTS_OUT sets fCTS, RTSCTS_IN
     * sets fDTR, XONXOFF_IN sets fInX and XONXOFF_OUT sets fXOn. For example, RTSCTS_OUT |
     * XONXOFF_IN turns on bytes 1 and 6 and leaves the rest at 0. FLOWCONTROL_NONE sends an
     * all-zero record. On a driver error the previous mode is kept silently.
     */
    public void setFlowControlMode(int flowControl) {
	SerShk handshake = new SerShk();

	if (flowControl != FLOWCONTROL_NONE) {
	    if ((flowControl & FLOWCONTROL_RTSCTS_OUT) != 0)
		handshake.setfCTS(SerShk.kHandshakeOn);
	    if ((flowControl & FLOWCONTROL_RTSCTS_IN) != 0)
                handshake.setfDTR(SerShk.kHandshakeOn);
	    if ((flowControl & FLOWCONTROL_XONXOFF_IN) != 0)
		handshake.setfInX(SerShk.kHandshakeOn);
	    if ((flowControl & FLOWCONTROL_XONXOFF_OUT) != 0)
		handshake.setfXOn(SerShk.kHandshakeOn);
	}
	try {
	    driver.setHandshake(handshake);
	    this.flowControl = flowControl;
	} catch (OSStatus s) {
	}
    }
    
    public int getFlowControlMode() {
	return flowControl;
    }
    
    /**
     * The fields are updated only once the driver has taken the values, so after a failure the
     * getters report those of the last call that succeeded. Unknown codes add no bits for that
     * switch.
     */
    public void setSerialPortParams(int baudRate, int dataBits, int stopBits, int parity) throws UnsupportedCommOperationException {
	// One value from each switch is ORed in. For example, 8 data bits, 1 stop bit and no parity
	// gives 0x0C00 | 0x4000 | 0 = 0x4C00. With 2 stop bits the sign-extended stop20 makes the word
	// negative: 7 data bits, 2 stop bits and even parity gives 0xFFFFF400.
	int configuration = 0;
	
	switch (dataBits) {
	case DATABITS_5:
	    configuration |= SerialDriverConstants.data5;
	    break;
	case DATABITS_6:
	    configuration |= SerialDriverConstants.data6;
	    break;
	case DATABITS_7:
	    configuration |= SerialDriverConstants.data7;
	    break;
	case DATABITS_8:
	    configuration |= SerialDriverConstants.data8;
	    break;
	}
	
	switch (stopBits) {
	case STOPBITS_1:
	    configuration |= SerialDriverConstants.stop10;
	    break;
	case STOPBITS_1_5:
	    configuration |= SerialDriverConstants.stop15;
	    break;
	case STOPBITS_2:
	    configuration |= SerialDriverConstants.stop20;
	    break;
	}
	
	switch (parity) {
	case PARITY_NONE:
	    configuration |= SerialDriverConstants.noParity;
	    break;
	case PARITY_ODD:
	    configuration |= SerialDriverConstants.oddParity;
	    break;
	case PARITY_EVEN:
	    configuration |= SerialDriverConstants.evenParity;
	    break;
	}
	
	// The configuration goes to the driver before the baud rate, and the rate is passed as given
	// rather than mapped to a baudNNN constant. If setBaudRate fails after setConfiguration
	// succeeded, the driver keeps the new framing while the fields keep the old values.
	try {
	    driver.setConfiguration(configuration);
	    driver.setBaudRate(baudRate);
	    this.baudRate = baudRate;
	    this.dataBits = dataBits;
	    this.stopBits = stopBits;
	    this.parity = parity;
	} catch (OSStatus s) {
	    throw new UnsupportedCommOperationException("status = " + s.getStatus());
	}
    }
    
    /**
     * The line state is never read back from the driver: isDTR() reports the last value the driver
     * accepted, which is false at start, and isRTS() works the same way.
     */
    public void setDTR(boolean dtr) {
	try {
	    driver.setDTR(dtr);
	    isDTR = dtr;
	} catch (OSStatus s) {
	}
    }
    
    public boolean isDTR() {
	return isDTR;
    }
    
    public void setRTS(boolean rts) {
	try {
	    driver.setRTS(rts);
	    isRTS = rts;
	} catch (OSStatus s) {
	}
    }
    
    public boolean isRTS() {
	return isRTS;
    }
    
    /**
     * The status record is fetched fresh on each call, and a zero ctsHold byte counts as CTS
     * asserted: ctsHold 0 gives true and any other value gives false. A status error also reports
     * false.
     */
    public boolean isCTS() {
	try {
	    SerStaRec status = new SerStaRec();
	    driver.getStatus(status);
	    return status.getCtsHold() == 0;
	} catch (OSStatus s) {
	}
	return false;
    }
    
    /**
     * Same rule as isCTS, using the dsrHold byte.
     */
    public boolean isDSR() {
	try {
	    SerStaRec status = new SerStaRec();
	    driver.getStatus(status);
	    return status.getDsrHold() == 0;
	} catch (OSStatus s) {
	}
	return false;
    }
    
    /**
     * RI is not read from the driver, which has no ring-indicator call, and is always false.
     */
    public boolean isRI() {
	return false;
    }
    
    public boolean isCD() {
	try {
	    // A non-zero DCD byte is read as carrier detect asserted. A status error reports false.
	    return driver.getDCD() != 0;
	} catch (OSStatus s) {
	}
	return false;
    }
    

/*
 * event thread
 */
    static class SerialEventThread extends Thread {
	private final MacSerialPort port;
	
	/**
	 * The thread starts itself here and polls every 100 ms; setPollingPeriod takes effect at the
	 * next sleep.
	 */
	SerialEventThread(MacSerialPort p) {
	    port = p;
	    
	    pollingPeriod = 100;
	    
	    start();
	}
	
	long pollingPeriod;
	
	public void setPollingPeriod(long ms) {
	    pollingPeriod = ms;
	}
	
	/**
	 * Only DATA_AVAILABLE is checked, by asking the driver for its byte count. While unread bytes
	 * remain, an event is posted on every poll rather than once per arrival. Errors and
	 * interruptions are ignored, and the loop continues until terminate() stops the thread.
	 */
	public void run() {
	    while(true) {
		if (port.isEventEnabled(SerialPortEvent.DATA_AVAILABLE)) {
		    try {
			if (port.driver.bytesAvailable() > 0)
			    port.postSerialEvent(SerialPortEvent.DATA_AVAILABLE, true);
		    } catch (OSStatus s) {}
		}
		try
		{
		    Thread.sleep(pollingPeriod);
		}
		catch(InterruptedException e) {}
	    }
	}
    }
    
    /**
     * Only one listener is held at a time; a second add throws until removeEventListener clears
     * the slot.
     */
    public synchronized void addEventListener(SerialPortEventListener listener) throws TooManyListenersException {
	if (eventListener != null)
	    throw new TooManyListenersException("addEventListener");
	
	eventListener = listener;
    } 
    
    public void removeEventListener() {
	eventListener = null;
    }
    
    public void notifyOnDataAvailable(boolean enable) {
	enableEvent(SerialPortEvent.DATA_AVAILABLE, enable);
    }
    
    public void notifyOnOutputEmpty(boolean enable) {
	enableEvent(SerialPortEvent.OUTPUT_BUFFER_EMPTY, enable);
    }
    
    public void notifyOnCTS(boolean enable) {
	enableEvent(SerialPortEvent.CTS, enable);
    }
    
    public void notifyOnDSR(boolean enable) {
	enableEvent(SerialPortEvent.DSR, enable);
    }
    
    public void notifyOnRingIndicator(boolean enable) {
	enableEvent(SerialPortEvent.RI, enable);
    }
    
    public void notifyOnCarrierDetect(boolean enable) {
	enableEvent(SerialPortEvent.CD, enable);
    }
    
    public void notifyOnOverrunError(boolean enable) {
	enableEvent(SerialPortEvent.OE, enable);
    }
    
    public void notifyOnParityError(boolean enable) {
	enableEvent(SerialPortEvent.PE, enable);
    }
    
    public void notifyOnFramingError(boolean enable) {
	enableEvent(SerialPortEvent.FE, enable);
    }
    
    public void notifyOnBreakInterrupt(boolean enable) {
	enableEvent(SerialPortEvent.BI, enable);
    }
    
private int eventMask;
private SerialPortEventListener eventListener;
private SerialEventThread eventThread;

/**
 * Event code n maps to bit n-1 of eventMask, e.g. code 1 to 0x1 and code 3 to 0x4. The polling
 * thread is created when the mask first becomes non-zero, even for an event it never checks. It is
 * not stopped when the mask returns to zero; only terminate() stops it.
 */
private void enableEvent(int eventCode, boolean enable) {
    if (enable)
	eventMask |= (1 << (eventCode - 1));
    else
	eventMask &= ~(1 << (eventCode - 1));

    if (eventMask != 0 && eventThread == null)
	eventThread = new SerialEventThread(this);
}

private boolean isEventEnabled(int eventCode) {
    return ((eventMask & (1 << (eventCode - 1))) != 0);
}

/**
 * The event carries state as its new value and the opposite as its old value.
 */
private void postSerialEvent(int eventCode, boolean state) {
    // Read once, as removeEventListener may clear it from another thread meanwhile.
    SerialPortEventListener listener = eventListener;
    if (listener != null)
	listener.serialEvent(new SerialPortEvent(this, eventCode, !state, state));
}
}
