package com.apple.memory;

import standin.MemoryManager;

/**
 * Stand-in for the Mac OS Java runtime's PointerObject: a record in the simulated Mac heap,
 * read and written at offsets from its pointer.
 */
public class PointerObject {
	protected int pointer;

	public PointerObject(int address, int size) {
		pointer = address;
	}

	public int getPointer() {
		return pointer;
	}

	public short getShortAt(int offset) {
		return MemoryManager.memory.getShort(pointer + offset);
	}

	public void setShortAt(int offset, short value) {
		MemoryManager.memory.putShort(pointer + offset, value);
	}

	public int getIntAt(int offset) {
		return MemoryManager.memory.getInt(pointer + offset);
	}

	public void setIntAt(int offset, int value) {
		MemoryManager.memory.putInt(pointer + offset, value);
	}
}
