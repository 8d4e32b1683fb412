package standin;

import java.nio.ByteBuffer;
import java.util.Arrays;
import java.util.Map;
import java.util.TreeMap;

/**
 * Stand-in for the Mac OS Memory Manager: one simulated Mac heap, a big-endian byte array
 * addressed by int pointers. Address 0 is never handed out, and freed blocks are reused.
 */
public class MemoryManager {
	public static final byte[] heap = new byte[4 << 20];

	// big-endian view of the heap, for the accessors of the stand-in's classes
	public static final ByteBuffer memory = ByteBuffer.wrap(heap);

	// address to length of each block in use, in address order
	private static final TreeMap<Integer, Integer> blocks = new TreeMap<>();

	// A zero-filled block in the first gap that holds it, or 0 when the heap cannot.
	public static synchronized int NewPtrClear(int size) {
		// at least one byte more, rounded to 4, so each block has an address of its own
		int length = size + 4 & ~3;
		int address = 4;
		for (Map.Entry<Integer, Integer> block : blocks.entrySet()) {
			if (block.getKey() - address >= length)
				break;
			address = block.getKey() + block.getValue();
		}
		if (address + length > heap.length)
			return 0;
		blocks.put(address, length);
		Arrays.fill(heap, address, address + length, (byte) 0);
		return address;
	}

	// There is one heap, so the system heap is the same.
	public static int NewPtrSysClear(int size) {
		return NewPtrClear(size);
	}

	public static synchronized void DisposePtr(int address) {
		blocks.remove(address);
	}

	// Two bytes a short, high byte first.
	public static void BlockMoveData(byte[] src, short[] dest, int size) {
		for (int i = 0; i < size; i++) {
			int shift = i % 2 == 0 ? 8 : 0;
			dest[i / 2] = (short) (dest[i / 2] & ~(0xFF << shift) | (src[i] & 0xFF) << shift);
		}
	}
}
