package com.apple.mrj.macos.toolbox;

/**
 * Stand-in for the Mac OS Java runtime's UPPUtils: builds Mixed Mode procInfo words.
 */
public class UPPUtils {
	// The size code and register of a parameter, in the five bits of its place after the
	// calling convention, result size and result register.
	public static int REGISTER_ROUTINE_PARAMETER(int param, int register, int size) {
		return (size | register << 2) << (11 + 5 * (param - 1));
	}
}
