package javax.comm;

import java.io.FileDescriptor;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Vector;

/**
 * Registry of ports plus per-port ownership state. The static table maps port name to identifier.
 * The ownership fields are changed under the identifier's own monitor in open and portClosed.
 */
public class CommPortIdentifier {

	/**
	 * Static field for serial ports.
	 */
	public static final int PORT_SERIAL = 1;
	
	/**
	 * Static field for parallel ports.
	 */
	public static final int PORT_PARALLEL = 2;

	/**
	 * Returns an enumeration containing the CommPortIdentifiers of the
	 * ports currently available.
	 * 
	 * @return an Enumeration of CommPortIdentifiers. The elements of this
	 * enumeration are objects of type <code>javax.comm.CommPortIdentifier</code>
	 */ 
	public static Enumeration getPortIdentifiers() {
		// Hashtable enumeration order is unspecified. The enumeration is empty if the driver
		// failed to load.
		return ports.elements();
	}
	
	/**
	 * Returns the CommPortIdentifier for the CommPort with the passed name.
	 * 
	 * @param portName the name of the desired port.
	 * @exception NoSuchPortException Thrown when there is no port
	 * matching <code>portName</code>.
	 */ 
	public static CommPortIdentifier getPortIdentifier(String portName)
		throws NoSuchPortException {
		// Lookup is by exact name; Hashtable.get throws NullPointerException for a null name.
		CommPortIdentifier id = (CommPortIdentifier) ports.get(portName);
		if (id == null) {
			throw new NoSuchPortException(portName);
		}
		return id;
	}
	
	/**
	 * Returns the CommPortIdentifier for the passed CommPort
	 * 
	 * @param port the CommPort to identify
	 * @exception NoSuchPortException Thrown when there is no port
	 * matching <code>port</code>
	 */
	public static CommPortIdentifier getPortIdentifier(CommPort port)
		throws NoSuchPortException {
		// Goes by the port's name, so any CommPort whose name matches a registered port resolves,
		// not only one returned by open.
		CommPortIdentifier id =
			(CommPortIdentifier) ports.get(port.getName());
		if (id == null) {
			throw new NoSuchPortException(port.getName());
		}
		return id;
	}
	
	/**
	 * Adds an entry into the static collection of available ports.
	 * 
	 * @param portName the port's name
	 * @param portType the port's type
	 * @param driver a class implementing the device driver for the port
	 */ 
	public static void addPortName(String portName, int portType, CommDriver driver) {
		// A second call with the same name replaces the earlier identifier, dropping its ownership
		// state and listeners.
		ports.put(portName, new CommPortIdentifier(portName, portType, driver));
	}
	
	/**
	 * Returns the port's name.
	 */ 
	public String getName() {
		return name;
	}
	
	/**
	 * Returns the port's type
	 */ 
	public int getPortType() {
		return type;
	}
	
	/**
	 * Returns the name of the current owner of the port. Note that
	 * this method will always return null until a successful
	 * call to open (below) has been made. This method's primary
	 * function is to determine the owner of a port that is already
	 * in use.
	 */ 
	public String getCurrentOwner() {
		return currentOwner;
	}
	
	/**
	 * Returns whether the port is currently owned.
	 */ 
	public boolean isCurrentlyOwned() {
		return isCurrentlyOwned;
	}
	
	/**
	 * Opens a port and returns a CommPort object that can be typecast
	 * into an appropriate communications class (i.e. SerialPort).
	 *
	 * @param appName the name of the requesting application.
	 * @param timeout the time in milliseconds that the
	 * application will wait for the port to become available
	 * if it is currently in use.
	 * @return a CommPort (probably a SerialPort or ParallelPort)
	 * representing the port opened for communications.
	 */
	public synchronized CommPort open(String appName, int timeout)
		throws PortInUseException {
		// Listeners are notified while this monitor is held. A listener that hands the port back
		// from another thread blocks in portClosed until wait releases the monitor.
		if (isCurrentlyOwned) {
			// tell the application that is using the port
			// that someone else wants the port
			notifyListeners(CommPortOwnershipListener.
					PORT_OWNERSHIP_REQUESTED);
			// but just in case the application using the port
			// can't just give up the port, this application
			// is willing to wait for some amount of time
			try {
				// Object.wait(0) waits without limit, so a timeout of 0 blocks until portClosed
				// calls notifyAll. There is only one wait; the check below decides.
				wait(timeout);
			}
			catch (InterruptedException e) {
			}
		}
		// Rechecked after one wait, whether woken by notifyAll, by the timeout or by an interrupt.
		if (isCurrentlyOwned) {
			// this application is NOT willing to wait any longer
			// tell the user that it is not possible to open the
			// port because someone else has it.
			throw new PortInUseException(currentOwner);
		}
		// if we're here, the caller must be willing to wait or the
		// owner has told us that we're allowed to have the port
		port = driver.getCommPort(name, type);
		// The driver returns null when it cannot open the port. Ownership is left untouched, so a
		// later open can try again.
		if (port == null) {
			throw new PortInUseException("can't open the port: " + name);
		}
		// Set only after the driver hands back a port, so a failed open never marks the port
		// owned.
		isCurrentlyOwned = true;
		currentOwner = appName;
		notifyListeners(CommPortOwnershipListener.PORT_OWNED);
		return port;
	}

	public CommPort open(FileDescriptor fd) throws UnsupportedCommOperationException {
		throw new UnsupportedCommOperationException();
	}
	
	/**
	 * Invoked by a CommPort when it is closed
	 */ 
	public static void portClosed(CommPort port) {
		CommPortIdentifier id = (CommPortIdentifier) ports.get(port.getName());
		if (id == null) {
			return;
		}
		synchronized (id) {
			// Identity check: a close from a stale CommPort leaves a newer owner in place.
			if (id.port == port) {
				id.port = null;
				id.isCurrentlyOwned = false;
				id.currentOwner = null;
				// wake any caller waiting in open for this port
				id.notifyAll();
				id.notifyListeners(CommPortOwnershipListener.PORT_UNOWNED);
			}
		}
	}
	
	/**
	 * Adds an ownership listener to this port identifier.
	 * 
	 * @param lsnr the listener to add
	 */ 
	public void addPortOwnershipListener(CommPortOwnershipListener lsnr) {
		if (listeners == null) {
			listeners = new Vector();
		}
		listeners.addElement(lsnr);
	}
	
	/**
	 * Removes an ownership listener from this port identifier.
	 *
	 * @param lsnr the listener to remove
	 */ 
	public void removePortOwnershipListener(CommPortOwnershipListener lsnr) {
		if (listeners == null) {
			return;
		}
		listeners.removeElement(lsnr);
	}
	
	private void notifyListeners(int type) {
		if (listeners == null) {
			return;
		}
		// A copy is walked, so a listener added or removed during notification leaves this round
		// as it was.
		Vector copy = (Vector) listeners.clone();
		int size = copy.size();
		for (int i = 0; i < size; i++) {
			CommPortOwnershipListener lsnr =
				(CommPortOwnershipListener) copy.elementAt(i);
			lsnr.ownershipChange(type);
		}
	}
	
	/**
	 * Must be declared above the static block. Static initializers run in textual order, and the
	 * driver's initialize calls addPortName, which uses this table.
	 */
	private static Hashtable ports = new Hashtable(2);
	
	static {
		// Any failure to load or initialize the driver is swallowed, leaving only the ports added
		// before the failure.
		try {
			// get the driver for the serial port
			Class commDriverClass = Class.forName("javax.comm.mac.MacCommDriver");
			CommDriver driver = (CommDriver) commDriverClass.newInstance();
			driver.initialize();
		} catch (Exception e) {
			// unable to get and install the driver
		}
	}
	
	private String name;
	private int type;
	private CommDriver driver;
	private CommPort port;
	private String currentOwner;
	private boolean isCurrentlyOwned;
	private Vector listeners;
	
	private CommPortIdentifier(String name, int type, CommDriver driver) {
		this.name = name;
		this.type = type;
		this.driver = driver;
		this.port = null;
		this.currentOwner = null;
		this.isCurrentlyOwned = false;
	}
}
