package standin;

import java.util.Vector;

import com.apple.MacOS.StringPtr;

/**
 * Stand-in for the Mac OS Communications Resource Manager: at its start it registers two serial
 * devices, ID 1 "Modem Port" and ID 2 "Printer Port", each a CRMRec in the simulated Mac heap
 * whose crmAttributes point to a CRMSerialRecord. With the system property stubs.crm set to off,
 * it acts as a Mac without the CRM.
 */
public class CommResourceManager {
	static final int crmSerialDevice = 1;
	static final short unimpErr = -4;

	// the registered CRMRecs, in device ID order
	private static final Vector<Integer> records = new Vector<>();

	static {
		register(1, "Modem Port", ".AIn", ".AOut");
		register(2, "Printer Port", ".BIn", ".BOut");
	}

	private static void register(int deviceID, String name, String input, String output) {
		int record = MemoryManager.NewPtrClear(34);
		int attributes = MemoryManager.NewPtrClear(30);
		MemoryManager.memory.putInt(record + 14, crmSerialDevice);
		MemoryManager.memory.putInt(record + 18, deviceID);
		MemoryManager.memory.putInt(record + 22, attributes);
		// version, the handles to the driver and port names, the rated and maximum speeds
		MemoryManager.memory.putShort(attributes, (short) 1);
		MemoryManager.memory.putInt(attributes + 2, handle(input));
		MemoryManager.memory.putInt(attributes + 6, handle(output));
		MemoryManager.memory.putInt(attributes + 10, handle(name));
		MemoryManager.memory.putInt(attributes + 18, 57600);
		MemoryManager.memory.putInt(attributes + 22, 230400);
		records.addElement(record);
	}

	// A handle: the address of a master pointer to a block that holds the Pascal string.
	private static int handle(String string) {
		byte[] bytes = new StringPtr(string).getBytes();
		int block = MemoryManager.NewPtrClear(bytes.length);
		System.arraycopy(bytes, 0, MemoryManager.heap, block, bytes.length);
		int master = MemoryManager.NewPtrClear(4);
		MemoryManager.memory.putInt(master, block);
		return master;
	}

	public static short InitCRM() {
		return "off".equals(System.getProperty("stubs.crm")) ? unimpErr : 0;
	}

	// The record of the device type of crmRec whose device ID is the next above crmRec's, or 0.
	public static int CRMSearch(int crmRec) {
		for (int record : records)
			if (MemoryManager.memory.getInt(record + 14) == MemoryManager.memory.getInt(crmRec + 14)
					&& MemoryManager.memory.getInt(record + 18) > MemoryManager.memory.getInt(crmRec + 18))
				return record;
		return 0;
	}
}
