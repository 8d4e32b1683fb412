/*
 * Enumerates serial devices through the native InitCRM and CRMSearch calls, turning each one into
 * a SerialPortSpec. The constructor fetches the first record, so hasMoreElements only checks
 * whether the current record is valid. Each nextElement builds a spec from the current attributes
 * and then searches for the device after it.
 */
package javax.comm.mac;

import com.apple.memory.PointerObject;
import com.apple.mrj.macos.libraries.InterfaceLib;

import java.util.Enumeration;

public class MacSerialPortSearch implements Enumeration, InterfaceLib {
    CRMRec searchRecord;
    CRMRecPtr currentRecord;
    CRMSerialRecord attributes;
    
    static final int crmSerialDevice = 1;
    static final int curCRMSerRecVers = 1;
    
    public MacSerialPortSearch() throws OSStatus {
	OSStatus.checkStatus(InitCRM());
	
	searchRecord = new CRMRec();
	searchRecord.setDeviceType(crmSerialDevice);
	// Device ID 0 makes the first search start before any device.
	searchRecord.setDeviceID(0);
	
	currentRecord = new CRMRecPtr(CRMSearch(searchRecord.getPointer()));
	if (currentRecord.isValid())
	    attributes = new CRMSerialRecord(currentRecord.getAttributes());
    }
    
    public boolean hasMoreElements() {
	return currentRecord.isValid();
    }
    
    /**
     * Call only while hasMoreElements() is true, since attributes stays null when the first search
     * finds nothing. Spaces in the name become underscores, e.g. "Port 1" becomes "Port_1". The
     * same record objects are repointed on each step rather than replaced.
     */
    public Object nextElement() {
	String name = attributes.getName();
	name = name.replace(' ', '_');
	String driverOut = attributes.getOutputDriverName();
	String driverIn = attributes.getInputDriverName();
	
	SerialPortSpec spec = new SerialPortSpec(name, driverOut, driverIn);
	
	// continue the search after the current device
	searchRecord.setDeviceID(currentRecord.getDeviceID());
	currentRecord.setPointer(CRMSearch(searchRecord.getPointer()));
	if (currentRecord.isValid())
	    attributes.setPointer(currentRecord.getAttributes());
	
	return spec;
    }
    
    private static native short InitCRM();
    private static native int CRMSearch(int crmRecPtr);
}
