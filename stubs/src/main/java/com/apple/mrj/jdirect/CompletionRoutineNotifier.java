package com.apple.mrj.jdirect;

import java.util.Hashtable;

import standin.MemoryManager;

/**
 * Stand-in for the Mac OS Java runtime's CompletionRoutineNotifier: a completion routine, at an
 * address of its own in the simulated Mac heap, that wakes the threads waiting on its context.
 */
public class CompletionRoutineNotifier {
	// routine address to the context that it notifies
	private static final Hashtable<Integer, Object> contexts = new Hashtable<>();

	private final int routine;

	public CompletionRoutineNotifier(int procInfo, Object context) {
		routine = MemoryManager.NewPtrClear(4);
		contexts.put(routine, context);
	}

	public int getPointer() {
		return routine;
	}

	// Runs the routine at that address, as the Toolbox does when a request completes.
	public static void call(int routine) {
		Object context = contexts.get(routine);
		synchronized (context) {
			context.notifyAll();
		}
	}
}
