package javax.comm.mac;

import java.util.Hashtable;

import javax.comm.CommDriver;
import javax.comm.CommPort;
import javax.comm.CommPortIdentifier;

public class MacCommDriver implements CommDriver {

	/**
	 * Initialize the CommPortIdentifier with serial port names found
	 * by MacSerialPortSearch.
	 * Invoked by CommPortIdentifier when initializing.
	*/
	public void initialize() {
		// If the search fails midway, ports found so far stay registered alongside the fallbacks.
		try {
			MacSerialPortSearch portSearch = new MacSerialPortSearch();
			while (portSearch.hasMoreElements()) {
				SerialPortSpec spec = (SerialPortSpec)portSearch.nextElement();
				addSerialPort(spec);
			}
		}
		catch (OSStatus status) {
			// search failed; fall back to the modem and printer ports.
			addSerialPort(MacSerialDriver.kModemPort);
			// A name already registered is replaced, both here and in CommPortIdentifier.
			addSerialPort(MacSerialDriver.kPrinterPort);
		}

	}
	
	// elements of serialPorts are SerialPortSpec objects, and
	// are stored with a portName key.
	private void addSerialPort(SerialPortSpec serialDev) {
		String portName = serialDev.getPortName();
		// Stored before addPortName, so getCommPort can find the spec once the name is visible.
		serialPorts.put(portName, serialDev);
		CommPortIdentifier.addPortName(portName, 
				CommPortIdentifier.PORT_SERIAL,
				this);
	}

	private Hashtable serialPorts = new Hashtable();
	
	/**
	 * Creates the CommPort for the given name by making a
	 * MacSerialPort from the SerialPortSpec put into serialPorts.
	 * Returns null if the port can't be opened.
	 */
	public CommPort getCommPort (String portName, int portType) {
	
		CommPort port = null;
		try {
			SerialPortSpec spec =
				(SerialPortSpec)serialPorts.get(portName);

			port= new MacSerialPort(spec);
		}
		catch(OSStatus o) {
			// port not open, can't be made to be.
		}

		// Null when the port could not be opened; CommPortIdentifier.open turns that into
		// PortInUseException. Other exceptions propagate.
		return port;
	}
}
