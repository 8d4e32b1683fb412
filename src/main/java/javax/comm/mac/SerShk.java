/*
 * Builds the 8-byte handshake record passed to MacSerialDriver.setHandshake. Each setter writes
 * one byte at a fixed offset in bytes, and setFlowControlMode fills flag bytes with kHandshakeOn,
 * which is -1 (0xFF). A new record is all zero, so every flag is off and both XON/XOFF characters
 * are 0.
 */
package javax.comm.mac;

public class SerShk {
    public static final byte kHandshakeOn = -1;
    public static final byte kHandshakeOff = 0;

    /**
     * These bit masks and event bits are not written by any setter here.
     */
    public static final byte kUseCTSOutputFlowControl = (byte) 0x80;
	public static final byte kUseDSROutputFlowControl = 0x40;
    public static final byte kUseRTSInputFlowControl = (byte) 0x80;
	public static final byte kUseDTRInputFlowControl = 0x40;
    public static final byte dsrEvent = 0x02;
    public static final byte riEvent = 0x04;
    public static final byte dcdEvent = 0x08;
    public static final byte ctsEvent = 0x20;
    public static final byte breakEvent = (byte) 0x80;
    
    final static int sizeOfSerShk = 8;
    
    public SerShk() {
	bytes = new byte[sizeOfSerShk];
    }
    
    public final void setfXOn (byte fXOn) { 
	bytes[0] = fXOn; 
    }
    public final void setfCTS (byte fCTS) { 
	bytes[1] = fCTS; 
    }
    public final void setXOn (byte xOn) { 
	bytes[2] = xOn; 
    }
    public final void setXOff (byte xOff) { 
	bytes[3] = xOff; 
    }
    public final void setErrs (byte errs) { 
	bytes[4] = errs; 
    }
    public final void setEvts (byte evts) { 
	bytes[5] = evts; 
    }
    public final void setfInX (byte fInX) { 
	bytes[6] = fInX; 
    }
    public final void setfDTR (byte fDTR) { 
	bytes[7] = fDTR; 
    }
    byte[] bytes;
}
