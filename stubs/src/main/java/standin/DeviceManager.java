package standin;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.Vector;

import com.apple.mrj.jdirect.CompletionRoutineNotifier;

/**
 * Stand-in for the Mac OS Device Manager and the serial drivers of the modem port (.AIn, .AOut)
 * and the printer port (.BIn, .BOut). Each port has a loopback plug: what is written to it is
 * received by it, RTS drives its CTS, DTR drives its DSR and DCD. Asynchronous requests complete,
 * and their completion routines are called, on a daemon thread of the stand-in's own.
 */
public class DeviceManager {
	static final short controlErr = -17, statusErr = -18, badUnitErr = -21, dInstErr = -26,
		abortErr = -27;

	// the driver's version word, given by Status code 9
	static final short version = 0x0200;

	// offsets in a parameter block
	static final int ioCompletion = 0x0C, ioResult = 0x10, ioRefNum = 0x18, ioBuffer = 0x20,
		ioReqCount = 0x24, ioActCount = 0x28;

	// the data bits that configuration bits 10-11 keep: data5, data7, data6, data8
	static final int[] dataMasks = {0x1F, 0x7F, 0x3F, 0xFF};

	// one serial port with its loopback plug
	static class Port {
		short configuration;
		byte[] handshake = new byte[8];
		int baudRate;
		boolean dtr, rts, breaking;
		// received and not yet read
		ByteArrayOutputStream received = new ByteArrayOutputStream();
	}

	// one driver of a port, under its refnum
	static class Driver {
		final String name;
		final short refNum;
		final Port port;
		boolean open;

		Driver(String name, int refNum, Port port) {
			this.name = name;
			this.refNum = (short) refNum;
			this.port = port;
		}
	}

	private static final Vector<Driver> drivers = new Vector<>();

	// parameter blocks of the pending requests, in the order made
	private static final Vector<Integer> reads = new Vector<>(), writes = new Vector<>();

	// completion routines of the requests that have ended, still to be called
	private static final Vector<Integer> routines = new Vector<>();

	static {
		Port modem = new Port(), printer = new Port();
		drivers.addElement(new Driver(".AIn", -6, modem));
		drivers.addElement(new Driver(".AOut", -7, modem));
		drivers.addElement(new Driver(".BIn", -8, printer));
		drivers.addElement(new Driver(".BOut", -9, printer));

		Thread thread = new Thread(DeviceManager::run, "Serial interrupts");
		thread.setDaemon(true);
		thread.start();
	}

	// The requests' caller holds the parameter block's monitor until it waits, so the routines are
	// called from here, with no lock of the stand-in's held.
	private static void run() {
		for (;;) {
			int routine;
			synchronized (DeviceManager.class) {
				while (routines.isEmpty())
					if (!transfer())
						try {
							DeviceManager.class.wait();
						} catch (InterruptedException e) {
						}
				routine = routines.remove(0);
			}
			CompletionRoutineNotifier.call(routine);
		}
	}

	// Carries out one pending request that can be done now; false when none can.
	private static boolean transfer() {
		for (int pb : writes) {
			Port port = port(MemoryManager.memory.getShort(pb + ioRefNum));
			if (!port.breaking) {
				int buffer = MemoryManager.memory.getInt(pb + ioBuffer);
				int count = MemoryManager.memory.getInt(pb + ioReqCount);
				int mask = dataMasks[port.configuration >> 10 & 3];
				for (int i = 0; i < count; i++)
					port.received.write(MemoryManager.heap[buffer + i] & mask);
				writes.removeElement(pb);
				end(pb, (short) 0, count);
				return true;
			}
		}
		for (int pb : reads) {
			Port port = port(MemoryManager.memory.getShort(pb + ioRefNum));
			int count = MemoryManager.memory.getInt(pb + ioReqCount);
			if (port.received.size() >= count) {
				byte[] bytes = port.received.toByteArray();
				System.arraycopy(bytes, 0, MemoryManager.heap, MemoryManager.memory.getInt(pb + ioBuffer), count);
				port.received.reset();
				port.received.write(bytes, count, bytes.length - count);
				reads.removeElement(pb);
				end(pb, (short) 0, count);
				return true;
			}
		}
		return false;
	}

	private static void end(int pb, short result, int count) {
		MemoryManager.memory.putInt(pb + ioActCount, count);
		MemoryManager.memory.putShort(pb + ioResult, result);
		routines.addElement(MemoryManager.memory.getInt(pb + ioCompletion));
		DeviceManager.class.notifyAll();
	}

	private static Driver driver(byte[] pascalName) {
		String name = new String(pascalName, 1, pascalName[0] & 0xFF, StandardCharsets.ISO_8859_1);
		for (Driver driver : drivers)
			if (driver.name.equals(name))
				return driver;
		return null;
	}

	// The port of an open driver's refnum, or null.
	private static Port port(short refNum) {
		for (Driver driver : drivers)
			if (driver.refNum == refNum && driver.open)
				return driver.port;
		return null;
	}

	public static synchronized short OpenDriver(byte[] name, short[] refNum) {
		Driver driver = driver(name);
		if (driver == null)
			return dInstErr;
		driver.open = true;
		refNum[0] = driver.refNum;
		return 0;
	}

	// Kills the driver's pending requests, then closes it.
	public static synchronized short CloseDriver(short refNum) {
		short status = KillIO(refNum);
		for (Driver driver : drivers)
			if (driver.refNum == refNum)
				driver.open = false;
		return status;
	}

	public static synchronized boolean CRMIsDriverOpen(byte[] pascalName) {
		Driver driver = driver(pascalName);
		return driver != null && driver.open;
	}

	public static synchronized short KillIO(short refNum) {
		if (port(refNum) == null)
			return badUnitErr;
		Vector<Integer> pending = new Vector<>(reads);
		pending.addAll(writes);
		for (int pb : pending)
			if (MemoryManager.memory.getShort(pb + ioRefNum) == refNum)
				PBKillIOSync(pb);
		return 0;
	}

	public static synchronized short Control(short refNum, short code, short[] csParam) {
		Port port = port(refNum);
		if (port == null)
			return badUnitErr;
		switch (code) {
		case 13:
			// the rate set is written back
			port.baudRate = (char) csParam[0];
			csParam[0] = (short) port.baudRate;
			break;
		case 115:
			port.baudRate = 115200;
			break;
		case 230:
			port.baudRate = 230400;
			break;
		case 14:
			for (int i = 0; i < port.handshake.length; i++)
				port.handshake[i] = (byte) (csParam[i / 2] >> (i % 2 == 0 ? 8 : 0));
			break;
		case 17:
		case 18:
			port.dtr = code == 17;
			break;
		case 30:
		case 31:
			port.rts = code == 30;
			break;
		default:
			return controlErr;
		}
		return 0;
	}

	public static synchronized short Status(short refNum, short code, short[] csParam) {
		Port port = port(refNum);
		if (port == null)
			return badUnitErr;
		switch (code) {
		case 9:
			csParam[0] = version;
			break;
		case 256:
			// DCD in the high byte
			csParam[3] = (short) (port.dtr ? 0xFF00 : 0);
			break;
		default:
			return statusErr;
		}
		return 0;
	}

	public static synchronized short SerReset(short refNum, short configuration) {
		Port port = port(refNum);
		if (port == null)
			return badUnitErr;
		port.configuration = configuration;
		return 0;
	}

	// A new input buffer starts empty.
	public static synchronized short SerSetBuf(short refNum, int buffer, short length) {
		Port port = port(refNum);
		if (port == null)
			return badUnitErr;
		port.received.reset();
		return 0;
	}

	public static synchronized short SerGetBuf(short refNum, int[] count) {
		Port port = port(refNum);
		if (port == null)
			return badUnitErr;
		count[0] = port.received.size();
		return 0;
	}

	// ctsHold and dsrHold are non-zero while CTS and DSR are negated.
	public static synchronized short SerStatus(short refNum, byte[] serStaRec) {
		Port port = port(refNum);
		if (port == null)
			return badUnitErr;
		// Only ctsHold and dsrHold are set here; the other fields, such as rdPend and wrPend, keep
		// what the caller passed, unlike the Mac driver, which fills the whole record.
		serStaRec[4] = (byte) (port.rts ? 0 : 1);
		serStaRec[6] = (byte) (port.dtr ? 0 : 1);
		return 0;
	}

	// While the break is set, nothing is sent.
	public static synchronized short SerSetBrk(short refNum) {
		return setBreak(refNum, true);
	}

	public static synchronized short SerClrBrk(short refNum) {
		return setBreak(refNum, false);
	}

	private static short setBreak(short refNum, boolean breaking) {
		Port port = port(refNum);
		if (port == null)
			return badUnitErr;
		port.breaking = breaking;
		DeviceManager.class.notifyAll();
		return 0;
	}

	// A request to an unknown refnum ends at once with badUnitErr.
	public static synchronized void PBReadAsync(int pb) {
		request(reads, pb);
	}

	public static synchronized void PBWriteAsync(int pb) {
		request(writes, pb);
	}

	private static void request(Vector<Integer> queue, int pb) {
		MemoryManager.memory.putShort(pb + ioResult, (short) 1);
		if (port(MemoryManager.memory.getShort(pb + ioRefNum)) == null)
			end(pb, badUnitErr, 0);
		else
			queue.addElement(pb);
		DeviceManager.class.notifyAll();
	}

	// A request still pending ends with abortErr and no bytes; its routine is called later.
	public static synchronized void PBKillIOSync(int pb) {
		if (reads.removeElement(pb) || writes.removeElement(pb))
			end(pb, abortErr, 0);
	}
}
