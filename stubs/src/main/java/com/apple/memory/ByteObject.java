package com.apple.memory;

/**
 * Stand-in for the Mac OS Java runtime's ByteObject: a Mac structure held in a byte array.
 */
public class ByteObject {
	protected byte[] bytes;

	public byte[] getBytes() {
		return bytes;
	}
}
