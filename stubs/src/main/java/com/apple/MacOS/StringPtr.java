package com.apple.MacOS;

import java.nio.charset.StandardCharsets;

import com.apple.memory.ByteObject;

/**
 * Stand-in for the Mac OS Java runtime's StringPtr: the bytes of a Pascal string, a length byte
 * and then the characters.
 */
public class StringPtr extends ByteObject {
	public StringPtr(String string) {
		byte[] chars = string.getBytes(StandardCharsets.ISO_8859_1);
		bytes = new byte[chars.length + 1];
		bytes[0] = (byte) chars.length;
		System.arraycopy(chars, 0, bytes, 1, chars.length);
	}
}
