/*
 * Writes bytes to a MacSerialDriver. Each write overload delegates directly, and a driver OSStatus
 * becomes an IOException whose message carries the status code; nothing is buffered here.
 */
package javax.comm.mac;

import java.io.IOException;
import java.io.OutputStream;

public class SerialOutputStream extends OutputStream {
    public SerialOutputStream(MacSerialDriver d) {
	driver = d;
    }

    public void write(int b) throws IOException {
	try {
	    driver.write(b);
	} catch (OSStatus s) {
	    throw new IOException("write error (status = " + s.getStatus() + ")");
	}
    }

    public void write(byte[] b) throws IOException {
	try {
	    driver.write(b);
	} catch (OSStatus s) {
	    throw new IOException("write error (status = " + s.getStatus() + ")");
	}
    }

    public void write(byte[] b, int off, int len) throws IOException {
	try {
	    driver.write(b, off, len);
	} catch (OSStatus s) {
	    throw new IOException("write error (status = " + s.getStatus() + ")");
	}
    }
    
    private MacSerialDriver driver;
}
