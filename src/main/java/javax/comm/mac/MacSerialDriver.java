package javax.comm.mac;

import com.apple.mrj.macos.libraries.InterfaceLib;

/**
 * Wraps one serial port's output and input drivers. Control and status calls go through the output
 * refnum; reads, the input buffer and SerGetBuf use the input refnum.
 */
public class MacSerialDriver implements InterfaceLib, SerialDriverConstants {
	
	//-------------------------------------------------------------------------
	// Public static Constants
	//-------------------------------------------------------------------------

	public final static int DEFAULT_BUFFER_SIZE = 8192;

	// Default configuration word passed to SerReset.
	public final static short DEFAULT_PORT_CONFIG = (short)0x4c0a;

	static final boolean SYNCHRONOUS_IO = false;

	public static final SerialPortSpec kModemPort =
		new SerialPortSpec(
						   "modem",     // name to be displayed in the gui.
						   ".AOut",     // name of the output device driver
						   ".AIn"       // name of the input device driver
						   );

	public static final SerialPortSpec kPrinterPort =
		new SerialPortSpec("printer",".BOut",".BIn");

	//-------------------------------------------------------------------------
	// Member Data
	//-------------------------------------------------------------------------

	private byte[] writebuf = new byte[1];
	private byte[] readbuf = new byte[1];
	private int[] countPtr = new int[1];
	private short[] csParam = new short[11];

	// RefNums for serial port --
	private short outRefNum = -1;
	private short inRefNum  = -1;

	// Input buffer handed to the driver with SerSetBuf.
	private int buffer;

	// PB records for IO on the port. Fixed parameters.

	private IOParam  readPB;
	private IOParam  writePB;

	////////////////////////////////////////////////////////////////////// 
	// Constructors
	//////////////////////////////////////////////////////////////////////
	
	public MacSerialDriver(SerialPortSpec ser, int bufSize,
			int serReset, SerShk serShk) throws OSStatus
	{
		// check for in use.
		// caveat -- someone else could open port just
		// after we check here.
		if (CRMIsDriverOpen(ser.output)
				|| CRMIsDriverOpen(ser.input )) {
			throw new OSStatus(MacOSErrors.openErr);
		}
		
		// bufSize must fit in a short (at most 32767) for SerSetBuf. It also sizes each IOParam's
		// data buffer, the largest single transfer.
		short[] refnum = { -1 };

		// Establish the refnum to talk to driver output
		OSStatus.checkStatus(OpenDriver(ser.output, refnum));
		outRefNum = refnum[0];

		// Get the refnums...
		OSStatus.checkStatus(OpenDriver(ser.input , refnum));
		inRefNum  = refnum[0];

		// input buffer for the driver
		buffer =  AsyncPointer.NewPtrClear(bufSize);
		// malloc failed ?
		if (buffer == 0) throw new MemoryFullException();

		// SetBufs can  only set the driver's buffer.
		OSStatus.checkStatus(SerSetBuf(inRefNum, buffer, (short)bufSize));

		//----- Setup the port ------
		
		// Basics (baud, bits, etc)
		setConfiguration(serReset);

		// handshake protocol
		setHandshake(serShk);

		//-----asynch IO ------
		// parameter blocks for reads and writes
		readPB  = new IOParam (bufSize, inRefNum);
		// Parameter blocks come last. If an earlier step throws, Dispose still copes, because each
		// resource is checked before release.
		writePB = new IOParam (bufSize, outRefNum);
	}

	public MacSerialDriver(SerialPortSpec ser) throws OSStatus {
		// DEFAULT_PORT_CONFIG widens to int here and is cast back to short by setConfiguration.
		this(ser, DEFAULT_BUFFER_SIZE, DEFAULT_PORT_CONFIG, new SerShk());
	}

	public MacSerialDriver() throws OSStatus {
		this(kModemPort);
	}

	////////////////////////////////////////////////////////////////////// 
	// Destructor - GUARANTEED NOT TO THROW ANYTHING.
	////////////////////////////////////////////////////////////////////// 

	public void Dispose() {
		// Break interrupt completion chain before the parameter blocks
		// are disposed of.
		if (readPB != null) abortRead();
		// Pending requests are killed before the drivers close and before the parameter blocks
		// they point into are freed.
		if (writePB != null) abortWrite();

		// Close the drivers.
		// DO NOT CHECK OSSTATUS.
		if (inRefNum != -1) {
			// The input buffer is detached with length 0 before the buffer itself is freed below.
			KillIO(inRefNum);
			
			// free up the readbuffer.
			SerSetBuf(inRefNum,buffer, (short)0);
			
			// and finally close the port down.
			CloseDriver(inRefNum);
			
			// The sentinels make a second Dispose, such as finalize after an explicit call, a
			// no-op.
			inRefNum = -1;
		}
		
		if (outRefNum != -1) {
			KillIO(outRefNum);
			
			CloseDriver(outRefNum);
			
			outRefNum = -1;
		}
		
		// Free the input buffer
		if (buffer != 0) {
			AsyncPointer.DisposePtr(buffer);
			buffer = 0;
		}
		
		// Free readPB
		if (readPB != null) {
			readPB.Dispose();
			readPB = null;
		}

		//writePB
		if (writePB != null) {
			writePB.Dispose();
			writePB = null;
		}
	}

	// finalize can be called from any thread when the garbage collector
	// runs down these objects.

	protected void finalize() {
		// Runs on the finalizer thread; after an explicit Dispose it finds every field already
		// cleared.
		Dispose();
	}

	////////////////////////////////////////////////////////////////////// 
	// IO Operations
	////////////////////////////////////////////////////////////////////// 

	//-----------------------
	// Write
	//-----------------------

	public int write(byte[] src, int offset, int length)
		throws OSStatus	{
		return writePB.asyncWrite(src, offset, length);
	}
	
	public int write(byte[] src) throws OSStatus {
		return write(src, 0, src.length);
	}	

	public int write(int byteInt) throws OSStatus {
		// writebuf is shared by callers. Its lock keeps one byte from overwriting another before
		// it is sent.
		synchronized(writebuf) {
			writebuf[0] = (byte) byteInt;
			return write(writebuf, 0, 1);
		}
	}

	//-----------------------
	// Read
	//-----------------------

	public int read(byte[] dst, int offset, int length)
		throws OSStatus	{
		return readPB.asyncRead(dst, offset, length);
	}

	public int read(byte[] dst) throws OSStatus {
		return read( dst, 0, dst.length);
	}

	public int read() throws OSStatus {
		int answer;
		synchronized(readbuf) {
			// Masked to 0..255, so a byte 0xFF gives 255, never -1; -1 comes only from a count
			// other than 1.
			if (read(readbuf,0,1)!=1)
				answer= -1;
			else
				answer = readbuf[0] & 0xFF;
		}
		return answer;
	}

	// ------------------
	// Other read methods
	// ------------------

	public int bytesAvailable() throws OSStatus {
		// countPtr is an out-parameter shared between callers, hence the lock.
		synchronized(countPtr) {
			OSStatus.checkStatus(SerGetBuf(inRefNum, countPtr));
			return countPtr[0];
		}
	}

	// ------------------
	// Configuration methods.
	// ------------------

	public void getStatus(SerStaRec dst) throws OSStatus {
		OSStatus.checkStatus(SerStatus(outRefNum, dst.bytes));
	}

	public void setConfiguration(int serConfig) throws OSStatus {
		OSStatus.checkStatus(SerReset(outRefNum, (short)serConfig));
	}
	
	public void setHandshake(SerShk shkDevice) throws OSStatus {
		byte[] bytes = shkDevice.bytes;
		// bytes.length must not exceed 22, the size of csParam (11 shorts).
		AsyncPointer.BlockMoveData(bytes, csParam, bytes.length);
		OSStatus.checkStatus(Control(outRefNum, kSERDHandshake, csParam));
	}

	public int getVersion() throws OSStatus {
		OSStatus.checkStatus(Status(outRefNum, kSERDVersion, csParam));
		// High byte of the first word, e.g. 0x0102 gives 1.
		return csParam[0] >>> 8;
	}

	// returns the baud rate set; throws for unsupported rates.

	public int setBaudRate(int bauds) throws OSStatus {

		if (bauds <= 57600) {
			// Values above 32767 wrap, e.g. 57600 becomes -7936 as a short.
			csParam[0] = (short)bauds ;

			// Reading back through char gives 0..65535, so -7936 is 57600 again.
			OSStatus.checkStatus(Control(outRefNum, kSERDBaudRate, csParam));
			// read back the rate the driver set, as unsigned
			bauds = (char) csParam[0];
		}
		else {
			// Above 57600 only 115200 and 230400 are accepted; they are returned as given.
			switch (bauds) {
				case 115200:
					OSStatus.checkStatus(Control(outRefNum, kSERD115KBaud,
												 csParam));
					break;

				case 230400:
					OSStatus.checkStatus(Control(outRefNum, kSERD230KBaud,
												 csParam));
					break;
				default:
					throw new OSStatus(MacOSErrors.paramErr); // unknown baud
			}
		}
		return bauds;
	}

	public void setDTR(boolean high) throws OSStatus	{
		short kind = high ? kSERDAssertDTR : kSERDNegateDTR;

		OSStatus.checkStatus(Control(outRefNum, kind, csParam));
	}

	public void setRTS(boolean high) throws OSStatus	{
		short kind = high ? kSERDAssertRTS : kSERDNegateRTS;

		OSStatus.checkStatus(Control(outRefNum, kind, csParam));
	}

	public void setBreak(boolean isBreak) throws OSStatus {
		OSStatus.checkStatus(isBreak ? SerSetBrk(outRefNum) : SerClrBrk(outRefNum));
	}

	public byte getDCD() throws OSStatus {
		OSStatus.checkStatus(Status(outRefNum, kSERDGetDCD, csParam));
		// Top byte of the fourth status word.
		return (byte) (csParam[3] >>> 8);
	}

	////////////////////////////////////////////////////////////////////// 
	// IO control.
	////////////////////////////////////////////////////////////////////// 

	public void setReadTimeout(long tmo) {
		// Only reads get a timeout; writePB is given none here, so writes wait for completion.
		readPB.setTimeout(tmo);
	}

	public void abortRead() {
		readPB.abortIO();
	}
	
	public void abortWrite() {
		writePB.abortIO();
	}

	////////////////////////////////////////////////////////////////////// 
	// Native
	////////////////////////////////////////////////////////////////////// 

	private static native short OpenDriver(byte[] name, short[] refPtr);
	private static native short CloseDriver(short refNum);
	private static native short KillIO(short refNum);

	// events to the serial i/o
	private static native short Control(short refNum, short ctrlCmd,
			short[] csParam);
	private static native short Status(short refNum, short ctrlCmd,
			short[] csParam);

	// read/write
	private static native short FSWrite(short ioRefNum, int[] byteCount,
			byte[] buffPtr);
	private static native short FSRead(short ioRefNum, int[] byteCount,
			byte[] buffPtr);

	// Reset the port with a configuration word.
	private static native short SerReset(short ioRefNum, short serConfig);

	// Set the driver's input buffer.
	private static native short SerSetBuf(
		short refNum, int /* Ptr */ serBPtr, short serBLen);

	// Number of unread bytes in the input buffer.
	private static native short SerGetBuf(short refNum, int[] countPtr);

	// Set up handshaking information for the serial driver,
	// given a prepared SerShk record.
	private static native short SerHShake(short refNum, byte[] flags);

	// Get serial status info, given an empty SerStaRec
	private static native short SerStatus(short refNum, byte[] tTStat);

	// turn the serial breaks on.
	private static native short SerSetBrk(short ioRefNum);

	// turn the serial breaks off.
	private static native short SerClrBrk(short ioRefNum);

	private static native boolean CRMIsDriverOpen(byte[]pascalString);
}
