/*
 * Reads serial bytes from a MacSerialDriver, optionally bounded by a Timer. With a timer set, each
 * read starts it before blocking in the driver and stops it afterwards. If the period elapses
 * first, the timer calls done(), which aborts the read, and the resulting abortErr is returned as
 * -1. Any other driver failure becomes an IOException.
 */
package javax.comm.mac;

import java.io.IOException;
import java.io.InputStream;

public class SerialInputStream extends InputStream implements Timer.Client {
    public SerialInputStream(MacSerialDriver d) {
	driver = d;
	timer = null;
    }
    
    /**
     * The first call starts a Timer thread; later calls only change its period, which applies from
     * the next timed wait.
     */
    public void enableTimeout(long timeout) {
	if (timer == null)
	    timer = new Timer(this, timeout);
	else
	    timer.setPeriod(timeout);
    }
    
    /**
     * Stops the timer thread and drops it, so later reads are untimed until enableTimeout is
     * called again.
     */
    public void disableTimeout() {
	if (timer != null) {
	    timer.stop();
	    timer = null;
	}
    }
    
    /**
     * Runs on the Timer thread when a read outlasts the period.
     */
    public void done() {
	driver.abortRead();
    }
    
    public int read() throws IOException {
	try {
	    if (timer != null) {
		timer.startTimer();
		int c = driver.read();
		timer.stopTimer();
		return c;
	    }
	    else
		return driver.read();
	} catch (OSStatus s) {
	    // A failed read stops the timer too, or the next read would find it still running.
	    if (timer != null)
		timer.stopTimer();
	    // abortErr is returned as end of stream.
	    if (s.getStatus() == MacOSErrors.abortErr)
		return -1;	// timed out

	    // The status code is not kept in the message.
	    throw new IOException("read error");
	}
    }
    
    public int read(byte[] b) throws IOException {
	try {
	    if (timer != null) {
		timer.startTimer();
		int r = driver.read(b);
		timer.stopTimer();
		return r;
	    }
	    else
		return driver.read(b);
	} catch (OSStatus s) {
	    if (timer != null)
		timer.stopTimer();
	    if (s.getStatus() == MacOSErrors.abortErr)
		return -1;	// timed out

	    throw new IOException("read error");
	}
    }

    public int read(byte[] b, int off, int len) throws IOException {
	try {
	    if (timer != null) {
		timer.startTimer();
		int r = driver.read(b, off, len);
		timer.stopTimer();
		return r;
	    }
	    else
		return driver.read(b, off, len);
	} catch (OSStatus s) {
	    if (timer != null)
		timer.stopTimer();
	    if (s.getStatus() == MacOSErrors.abortErr)
		return -1;	// timed out

	    throw new IOException("read error");
	}
    }
    
    public int available() throws IOException {
	try {
	    return driver.bytesAvailable();
	} catch (OSStatus s) {
	    throw new IOException("available error");
	}
    }
    
    private MacSerialDriver driver;
    private Timer timer;
}
