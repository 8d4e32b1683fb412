/*
 * Allocates a zeroed native memory block, either in the system heap or the application heap, and
 * wraps its address. Wait blocks on this object's monitor and adds the time spent to static
 * counters shared by every instance, which averageInterruptLatency reports and then resets.
 * Callers must hold the monitor before waiting.
 */
package javax.comm.mac;

import com.apple.mrj.jdirect.GenericPointer;
import com.apple.mrj.macos.libraries.InterfaceLib;

class AsyncPointer extends GenericPointer implements InterfaceLib {

	// pointer size
	protected int    size;
	static long interruptDelay = 0;
	static int  interruptsTaken = 0;

	protected AsyncPointer (int theSize, boolean inSystemHeap)
		throws OSStatus {
		super (inSystemHeap
			   ? NewPtrSysClear( theSize )
			   : NewPtrClear   ( theSize )
			   );
		// A zero address means the allocation failed, so memFullErr is thrown before size is
		// recorded.
		if (super.pointer == 0) throw new OSStatus(MemoryErrors.memFullErr);
		size = theSize;
	}
	
	public void Dispose() {
		if (super.pointer != 0) DisposePtr(super.pointer);
	}
	
	// Blocks until notified, recording how long the wait took.
	protected void Wait() {
		long before = System.currentTimeMillis();
		try { super.wait(); } catch (InterruptedException ie) { }
		interruptDelay += (System.currentTimeMillis() - before);
		interruptsTaken ++;
	}
	
	protected void Wait(long timeout) {
		try { super.wait(timeout); } catch (InterruptedException ie) { }
	}
	
	static double averageInterruptLatency() {
		// For example, 30 ms over 3 waits gives 10.0; with no waits recorded, 0.0 divided by 0
		// yields NaN.
		double answer = ((double) interruptDelay) / interruptsTaken;
		interruptDelay=0;
		interruptsTaken=0;
		return answer;
	}
	
	//-------------------------------------------------------------------------
	// Low-level Native code
	
	static native int  NewPtrSysClear(int theSize);
	static native int  NewPtrClear   (int theSize);
	static native void DisposePtr(int pointer);
	static native void BlockMoveData(byte[] src, 
									 short[] dest, int size);
}
