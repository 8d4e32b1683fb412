package javax.comm.mac;

import com.apple.mrj.macos.libraries.InterfaceLib;

class CRMRec extends CRMRecPtr implements InterfaceLib {
	
	/**
	 * Allocates sizeOfCRMRec zero-filled bytes; a failed allocation leaves pointer 0 and isValid
	 * false.
	 */
	CRMRec() {
		super(NewPtrClear(sizeOfCRMRec));
	}

	// have to dispose Pointer ourselves
	public void Dispose() {
		if (pointer != 0) {
			DisposePtr(pointer);
			// Clearing the pointer makes a later Dispose or finalize a no-op.
			pointer  = 0;
		}
	}

	// release the pointer when collected
	protected void finalize() {
		Dispose();
	}
	
	private static native int  NewPtrClear(int theSize);
	private static native void DisposePtr (int pointer);
}
