package com.apple.mrj.internal.jdirect;

/**
 * Stand-in for the Mac OS Java runtime's TerminationListener: told when the runtime shuts down.
 */
public interface TerminationListener {
	void terminate();
}
