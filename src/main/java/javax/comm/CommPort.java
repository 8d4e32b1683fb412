package javax.comm;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * A communications port, as returned by CommPortIdentifier.open. It is cast to the class of its
 * type, such as SerialPort.
 */
public abstract class CommPort {
	/**
	 * Returns the port's name.
	 */
	public abstract String getName();

	/**
	 * Returns the stream that receives the port's data.
	 */
	public abstract InputStream getInputStream() throws IOException;

	/**
	 * Returns the stream that sends data out of the port.
	 */
	public abstract OutputStream getOutputStream() throws IOException;

	/**
	 * Closes the port and gives up its ownership.
	 */
	public abstract void close();

	/**
	 * Enables the receive threshold: a read returns once thresh bytes are there.
	 */
	public abstract void enableReceiveThreshold(int thresh)
		throws UnsupportedCommOperationException;

	/**
	 * Disables the receive threshold.
	 */
	public abstract void disableReceiveThreshold();

	/**
	 * Returns whether the receive threshold is enabled.
	 */
	public abstract boolean isReceiveThresholdEnabled();

	/**
	 * Returns the receive threshold.
	 */
	public abstract int getReceiveThreshold();

	/**
	 * Enables the receive timeout: a read returns after rcvTimeout milliseconds.
	 */
	public abstract void enableReceiveTimeout(int rcvTimeout)
		throws UnsupportedCommOperationException;

	/**
	 * Disables the receive timeout.
	 */
	public abstract void disableReceiveTimeout();

	/**
	 * Returns whether the receive timeout is enabled.
	 */
	public abstract boolean isReceiveTimeoutEnabled();

	/**
	 * Returns the receive timeout in milliseconds.
	 */
	public abstract int getReceiveTimeout();

	/**
	 * Enables receive framing on the given byte.
	 */
	public abstract void enableReceiveFraming(int framingByte)
		throws UnsupportedCommOperationException;

	/**
	 * Disables receive framing.
	 */
	public abstract void disableReceiveFraming();

	/**
	 * Returns whether receive framing is enabled.
	 */
	public abstract boolean isReceiveFramingEnabled();

	/**
	 * Returns the framing byte.
	 */
	public abstract int getReceiveFramingByte();

	/**
	 * Sets the size of the input buffer.
	 */
	public abstract void setInputBufferSize(int size);

	/**
	 * Returns the size of the input buffer.
	 */
	public abstract int getInputBufferSize();

	/**
	 * Sets the size of the output buffer.
	 */
	public abstract void setOutputBufferSize(int size);

	/**
	 * Returns the size of the output buffer.
	 */
	public abstract int getOutputBufferSize();
}
