package com.apple.mrj.internal.jdirect;

import standin.MemoryManager;

/**
 * Stand-in for the Mac OS Java runtime's ArrayCopy: copies between Java arrays and the simulated
 * Mac heap.
 */
public class ArrayCopy {
	public static void copyPointerToArray(int pointer, int pointerOffset,
			byte[] dst, int dstOffset, int count) {
		System.arraycopy(MemoryManager.heap, pointer + pointerOffset, dst, dstOffset, count);
	}

	public static void copyArrayToPointer(byte[] src, int srcOffset,
			int pointer, int pointerOffset, int count) {
		System.arraycopy(src, srcOffset, MemoryManager.heap, pointer + pointerOffset, count);
	}
}
