package com.apple.mrj.jdirect;

import com.apple.memory.PointerObject;

/**
 * Stand-in for the Mac OS Java runtime's GenericPointer: a pointer into the simulated Mac heap
 * with no size of its own.
 */
public class GenericPointer extends PointerObject {
	public GenericPointer(int pointer) {
		super(pointer, 0);
	}
}
