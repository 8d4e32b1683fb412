/*
 * Holds the 8-byte status record that the driver fills through bytes; each getter returns one byte
 * at a fixed offset. MacSerialPort reads ctsHold and dsrHold and treats 0 as the line asserted.
 */
package javax.comm.mac;

public class SerStaRec {
	final static int sizeOfSerStaRec = 8;
	
	public SerStaRec() {
	    bytes = new byte[sizeOfSerStaRec];
	}
	
	public final byte getCumErrs() { return bytes[0]; }
	public final byte getXOffSent() { return bytes[1]; }
	public final byte getRdPend() { return bytes[2]; }
	public final byte getWrPend() { return bytes[3]; }
	public final byte getCtsHold() { return bytes[4]; }
	public final byte getXOffHold() { return bytes[5]; }
	public final byte getDsrHold() { return bytes[6]; }
	public final byte getModemStatus() { return bytes[7]; }
	
	byte[] bytes;
}
