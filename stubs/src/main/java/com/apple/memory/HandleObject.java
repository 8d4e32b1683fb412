package com.apple.memory;

import java.nio.charset.StandardCharsets;

import standin.MemoryManager;

/**
 * Stand-in for the Mac OS Java runtime's HandleObject: a handle is the address of a master
 * pointer to a block in the simulated Mac heap.
 */
public class HandleObject {
	private int handle;

	public HandleObject(int handle) {
		this.handle = handle;
	}

	// The Pascal string (a length byte, then the characters) at offset in the handled block.
	public String PStringAt(int offset) {
		int address = MemoryManager.memory.getInt(handle) + offset;
		return new String(MemoryManager.heap, address + 1, MemoryManager.heap[address] & 0xFF,
			StandardCharsets.ISO_8859_1);
	}
}
