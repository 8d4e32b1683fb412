package com.apple.mrj.internal.jdirect;

import java.util.Vector;

/**
 * Stand-in for the Mac OS Java runtime's TerminationServices: one JVM shutdown hook calls
 * terminate() on each listener still added.
 */
public class TerminationServices {
	private static final Vector<TerminationListener> listeners = new Vector<>();

	static {
		Runtime.getRuntime().addShutdownHook(new Thread(() -> {
			for (Object listener : listeners.toArray())
				((TerminationListener) listener).terminate();
		}));
	}

	public static void addListener(TerminationListener listener) {
		listeners.addElement(listener);
	}

	public static void removeListener(TerminationListener listener) {
		listeners.removeElement(listener);
	}
}
