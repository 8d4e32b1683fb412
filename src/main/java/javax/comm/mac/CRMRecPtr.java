/*
 * Views a 34-byte native record at a given address, reading and writing its fields as shorts and
 * ints at fixed byte offsets. setPointer retargets the view to another record, and isValid reports
 * whether the address is non-zero.
 */
package javax.comm.mac;

import com.apple.memory.PointerObject;

class CRMRecPtr extends PointerObject {

	// driver communication interface 
	
	static final int     sizeOfCRMRec = 34;

	CRMRecPtr (int addr) {
		super (addr, sizeOfCRMRec);
	}
	
	void setPointer(int l) {
		pointer = l;	
	}
	
	public boolean isValid() {
		return (pointer != 0);
	}
	
	// crmRec.crmVersion
	public final short getVersion() {
		return getShortAt(6);
	}

	public final void setVersion(short l) {
		setShortAt(6, l);
	}
	
	// crmRec.crmDeviceType
	public final int getDeviceType() {
		// The int fields sit four bytes apart from offset 14; the last, at 30, ends exactly at
		// byte 34, the record size.
		return getIntAt(14);
	}

	public final void setDeviceType(int l) {
		setIntAt(14, l);
	}

	// crmRec.crmDeviceID
	public final int getDeviceID() {
		return getIntAt(18);
	}

	public final void setDeviceID(int l) {
		setIntAt(18, l);
	}

	// crmRec.crmAttributes
	public final int getAttributes() {
		return getIntAt(22);
	}

	public final void setAttributes(int l) {
		setIntAt(22, l);
	}

	// crmRec.crmStatus
	public final int getStatus() {
		return getIntAt(26);
	}

	public final void setStatus(int l) {
		setIntAt(26, l);
	}
	
	// crmRec.crmRefCon
	public final int getRefCon() {
		return getIntAt(30);
	}

	public final void setRefCon(int l) {
		setIntAt(30, l);
	}
	
}
