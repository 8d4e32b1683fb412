package javax.comm;

/**
 * Implemented by a driver that provides ports. CommPortIdentifier loads the driver, calls
 * initialize once, and asks it for a port on each open.
 */
public interface CommDriver {
	/**
	 * Registers the driver's ports with CommPortIdentifier.addPortName.
	 */
	void initialize();

	/**
	 * Returns an open port of the given name and type, or null if it cannot be opened.
	 *
	 * @param portName the port's name
	 * @param portType the port's type, such as CommPortIdentifier.PORT_SERIAL
	 */
	CommPort getCommPort(String portName, int portType);
}
