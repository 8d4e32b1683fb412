package javax.comm;

/**
 * Thrown when a port or its driver does not support an operation or a value.
 */
public class UnsupportedCommOperationException extends Exception {
	/**
	 * No message is given, so getMessage returns null.
	 */
	public UnsupportedCommOperationException() {
	}

	/**
	 * @param str what is not supported
	 */
	public UnsupportedCommOperationException(String str) {
		super(str);
	}
}
