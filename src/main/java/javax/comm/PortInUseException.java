package javax.comm;

/**
 * A PortInUseException is thrown whenever
 * the Java Communications API attempts to open a port that
 * is currently under the ownership of another application.
 */
public class PortInUseException extends Exception {
	/**
	 * The name of the application that currently has control 
	 * over the port.
	 */
	public String currentOwner;
	
	/**
	 * PortInUseException class constructor.
	 * @param  currentOwner a String containing the name of the
	 * application that currently has control over the port.
	 */
	public PortInUseException(String currentOwner) {
		// No message reaches Exception, so getMessage() is null. open also passes its own failure
		// text here in place of an owner name.
		this.currentOwner = currentOwner;
	}
}
