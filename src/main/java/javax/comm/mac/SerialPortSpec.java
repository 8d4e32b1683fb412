/*
 * Holds a port name together with its output and input driver names, the latter stored as the
 * bytes of a StringPtr.
 */
package javax.comm.mac;

import com.apple.MacOS.StringPtr;

public class SerialPortSpec {
    String name;
    byte[] output, input;
    
    public SerialPortSpec(String name, String output, String input) {
	this.name = name;
	this.output = new StringPtr(output).getBytes();
	this.input = new StringPtr(input).getBytes();
    }

    public String getPortName() {
	return name;
    }
}
