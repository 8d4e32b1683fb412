package javax.comm.mac;

import com.apple.mrj.internal.jdirect.ArrayCopy;

/**
 * One zero-filled block: a 0x32 (50) byte parameter block with the data buffer right after it.
 * With an 8192-byte buffer the allocation is 8242 bytes and ioBuffer is pointer + 50.
 */
public class IOParam extends AsyncPointer {

	// The data buffer follows the parameter block in the same allocation.
	// Call getBuffer/putBuffer to move data in and out of it.

	public static final int sizeOfIOParam = 0x32;

	//-------------------------------------------------------------------------
	// Constructors.
	//-------------------------------------------------------------------------

	public IOParam(int sizeOfBuffer, short ioRefnum) throws OSStatus {
		super(sizeOfIOParam + sizeOfBuffer, true);
		// Must follow super, which allocates the block this address is based on.
		setIOBuffer (getPointer() + sizeOfIOParam);

		// Create and Install completion routine UPP
		ioCompletionUPP = new IOCompletionUPP(this);
		setIOCompletion(ioCompletionUPP.getUPP());

		// Have to setIRefnum()
		setIORefNum(ioRefnum);

		ioBufferSize  = sizeOfBuffer;
		ioTimeout     = 0;
		ioHasTimeout  = false;
	}

	//-------------------------------------------------------------------------
	// IOParamBlockRec.qLink
	//-------------------------------------------------------------------------
	public int  getQLink() {
		return getIntAt(0);
	}

	public void setQLink(int n) {
		setIntAt(0x0, n);
	}
	
	//-------------------------------------------------------------------------
	// IOParamBlockRec.qType
	//-------------------------------------------------------------------------
	public short getQType() {
		return getShortAt(0x4);
	}

	public void setQType(short n) {
		setShortAt(0x4, n);
	}

	//-------------------------------------------------------------------------
	// IOParamBlockRec.ioCompletion
	//-------------------------------------------------------------------------
	public int getIOCompletion() {
		return getIntAt(0xc);
	}

	public void setIOCompletion(int completionUPP) {
		setIntAt(0xc, completionUPP);
	}
	
	//-------------------------------------------------------------------------
	// IOParamBlockRec.ioResult
	//-------------------------------------------------------------------------
	public short getIOResult() {
		return getShortAt(0x10);
	}

	public void setIOResult(short result) {
		setShortAt(0x10, result);
	}
	
	//-------------------------------------------------------------------------
	// IOParamBlockRec.ioRefNum
	//-------------------------------------------------------------------------
	public short getIORefNum() {
		return getShortAt(0x18);
	}

	public void setIORefNum(short n) {
		setShortAt(0x18, n);
	}

	//-------------------------------------------------------------------------
	// ioParamBlockRec.ioBuffer
	//-------------------------------------------------------------------------
	public int getIOBuffer() {
		return getIntAt(0x20);
	}
	public void setIOBuffer(int n) {
		setIntAt(0x20, n);
	}

	//-------------------------------------------------------------------------
	// ioParamBlockRec.ioReqCount
	//-------------------------------------------------------------------------
	public int getIOReqCount() {
		return getIntAt(0x24);
	}

	public void setIOReqCount(int n) {
		setIntAt(0x24, n);
	}
	
	//-------------------------------------------------------------------------
	// ioParamBlockRec.ioActCount
	//-------------------------------------------------------------------------
	public int getIOActCount() {
		return getIntAt(0x28);
	}

	public void setIOActCount(int n) {
		setIntAt(0x28, n);
	}

	//-------------------------------------------------------------------------
	// data.
	//-------------------------------------------------------------------------

	public void getBuffer(byte[] dst, int offset, int ioActCount) {
		// The count must not exceed ioBufferSize; no bound is checked here.
		ArrayCopy.copyPointerToArray(pointer, sizeOfIOParam,
									 dst, offset, ioActCount);
	}
	
	public void putBuffer(byte[] src, int offset, int ioActCount) {
		ArrayCopy.copyArrayToPointer(src, offset, pointer, sizeOfIOParam,
									 ioActCount);
	}
	
	//-------------------------------------------------------------------------
	// Timed wait.  If the request is still pending when the timeout runs out,
	// it is killed and we wait once more for its completion.
	//-------------------------------------------------------------------------

	// Overrides Wait() in AsyncPointer base class.  This Wait knows about
	// timeout. -- ioTimeout.

	protected void Wait() {
		if (!ioHasTimeout) {
			super.Wait();
			return;
		}

		// Deadline used to tell an early wake from a timeout.
		long endCountdown = System.currentTimeMillis() + ioTimeout;

		super.Wait(ioTimeout);
		// Woken before the deadline, the request is taken as complete.
		if (System.currentTimeMillis() < endCountdown) {
			return;
		}
		// ioResult 1 means the request is still in progress
		if (getIOResult() == 1) {
			// Kills the request, then waits once more for its completion. The worst case is about
			// twice ioTimeout, e.g. 1000 ms for a timeout of 500.
			PBKillIOSync(getPointer());
		}
		super.Wait(ioTimeout);
	}

	//-------------------------------------------------------------------------
	// IO calls are synchronized so they take turns using this parameter
	// block.
	//-------------------------------------------------------------------------
	
	public synchronized int asyncRead(byte[] dst, int offset, int ioReqCount)
		throws OSStatus	{

		// Synchronized on this, the object Wait blocks on, so the monitor is held as Object.wait
		// requires. The wait releases it, so abortIO can run meanwhile.
		int ioActCount;
		// A count of zero or less skips the loop and is returned unchanged.
		int remaining = ioReqCount;
		while (remaining > 0) {
			
			// You can only transfer ioBufferSize at a time over serial port
			ioActCount = remaining <= ioBufferSize
				? remaining : ioBufferSize;

			// Chunked by ioBufferSize: 20000 bytes with an 8192 buffer takes requests of 8192,
			// 8192 and 3616.
			setIOReqCount(ioActCount);

			PBReadAsync(getPointer());
			
			// Wait for the completion routine to inform us of completion
			Wait();

			//-----------------------------------------------------------------
			// Retrieve return values from pbRecord.
			//-----------------------------------------------------------------

			ioActCount  = getIOActCount();
			
			// if we got NO bytes, then closing port.  It's EOF.
			if (ioActCount == 0)
				throw new OSStatus(MacOSErrors.abortErr);
			
			// Check to see if timed out.
			short  err = getIOResult();

			// This was a timeout, which is not an error if we got what
			// we want.

			if (err != 0 && ioActCount < getIOReqCount()) {
				throw new OSStatus(err);
			}

			//-----------------------------------------------------------------
			// Successful read, go tack buffer into dstArray.
			//-----------------------------------------------------------------

			getBuffer(dst, offset, ioActCount);

			// Go read more if called for
			remaining -= ioActCount;
			offset += ioActCount; // place at which we re-start
		}
		// Reached only once every requested byte has been copied.
		return ioReqCount;
	}
			
	//-------------------------------------------------------------------------
	// Write counterpart of asyncRead.
	//-------------------------------------------------------------------------

	public synchronized int asyncWrite(byte[] src, int offset,
									   int ioReqCount) throws OSStatus {
		
		int ioActCount;
		int remaining = ioReqCount;
		while (remaining > 0) {

			// You can only transfer ioBufferSize at a time over serial port
			ioActCount = remaining <= ioBufferSize
				? remaining : ioBufferSize;

			// Fill the record
			setIOReqCount(ioActCount);

			// The data must be in the buffer before the request is issued.
			putBuffer(src, offset, ioActCount);

			// Actually do it
			PBWriteAsync(getPointer());
			
			// Wait on the completion routine (returns when completion occurs)
			Wait();

			//-----------------------------------------------------------------
			// Fetch the return values
			//-----------------------------------------------------------------

			ioActCount = getIOActCount();

			// if ioActCount is 0, port must be closed.
			if (ioActCount == 0)
				throw new OSStatus(MacOSErrors.abortErr);
			
			short  err = getIOResult();
			// The zero-count check comes first, so a closed port reports abortErr in place of the
			// driver's result.
			OSStatus.checkStatus(err);

			remaining -= ioActCount;
			// A short write resumes from the first unsent byte.
			offset += ioActCount;
		}
		return ioReqCount;
	}

	//-------------------------------------------------------------------------
	// Kill a pending IO request synchronously (ioResult 1 means it is still
	// in progress).
	//-------------------------------------------------------------------------

	public synchronized void abortIO() {
		// Kill and get out
		if (getIOResult() == 1) {
			// Runs only while the request is still pending; a completed request is left alone.
			PBKillIOSync(getPointer());
		}	
	}

	// This value is read by Wait() to know how long to wait for the IO
	// request before killing it.
	public void setTimeout(long l) {
		this.ioTimeout    = l;
		// Zero or negative turns the timeout off, so Wait blocks until completion. Not
		// synchronized; Wait picks the value up on the next request.
		this.ioHasTimeout = l > 0;
	}

	//-------------------------------------------------------------------------
	// Data
	//-------------------------------------------------------------------------

	// size of the data buffer; the most transferred by one request.
	private int ioBufferSize;

	// timeout for IO requests. value is 0 if off.
	private long ioTimeout;
	private boolean ioHasTimeout;

	// UPP for Interrupt completion routine
	private IOCompletionUPP ioCompletionUPP;

	
	//-------------------------------------------------------------------------
	// IO functions. 
	//-------------------------------------------------------------------------

	private static native void PBReadAsync(int pb);
	private static native void PBWriteAsync(int pb);
	private static native void PBKillIOSync(int pb);

}
