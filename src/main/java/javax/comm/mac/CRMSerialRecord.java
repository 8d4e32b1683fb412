package javax.comm.mac;

import com.apple.memory.HandleObject;
import com.apple.memory.PointerObject;

/**
 * The name fields at 2, 6 and 10 hold handles. Each name is read as a Pascal string from the start
 * of the handled block.
 */
public class CRMSerialRecord extends PointerObject {

	static final int sizeOfCRMSerialRecord = 30;

	CRMSerialRecord (int addr) {
		super (addr, sizeOfCRMSerialRecord);
	}

	void setPointer(int l) {
		pointer = l;	
	}

	// csrPtr->csrVersion
	public final short getVersion() {
		return getShortAt(0);
	}

	// String name of the input slot device.
	public final String getInputDriverName() {
		return new HandleObject(getIntAt(2)).PStringAt(0);
	}
	
	// String name of the output slot device.
	public final String getOutputDriverName() {
		return new HandleObject(getIntAt(6)).PStringAt(0);
	}

	// Port name.
	public final String getName() {
		return new HandleObject(getIntAt(10)).PStringAt(0);
	}
	
	// Rated speed of the port.
	public final int getRatedSpeed() {
		// Bytes 18 to 21; the max speed follows at 22 to 25, within the 30-byte size.
		return getIntAt(18);
	}

	// Maximum speed of the port.
	public final int getMaxSpeed() {
		return getIntAt(22);
	}
}
