package javax.comm;

/**
 * Thrown when no port is registered under the name looked for.
 */
public class NoSuchPortException extends Exception {
	/**
	 * @param portName the name that was looked for
	 */
	public NoSuchPortException(String portName) {
		// The name becomes the message, so getMessage returns it.
		super(portName);
	}
}
