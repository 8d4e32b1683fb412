package javax.comm;

import java.util.EventListener;

/**
 * Told of changes in a port's ownership by CommPortIdentifier.
 */
public interface CommPortOwnershipListener extends EventListener {
	/**
	 * The port has been opened.
	 */
	int PORT_OWNED = 1;

	/**
	 * The port has been closed.
	 */
	int PORT_UNOWNED = 2;

	/**
	 * Another application wants the port.
	 */
	int PORT_OWNERSHIP_REQUESTED = 3;

	/**
	 * @param type PORT_OWNED, PORT_UNOWNED or PORT_OWNERSHIP_REQUESTED
	 */
	void ownershipChange(int type);
}
