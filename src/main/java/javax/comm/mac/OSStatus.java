/*
 * A checked exception that carries a Mac OS status code. checkStatus turns any non-zero result of
 * a native call into this exception and lets zero pass.
 */
package javax.comm.mac;

public class OSStatus extends Exception {
    public OSStatus(int status) {
	super("status = " + status);
	this.status = status;
    }
    
    public OSStatus(String desc, int status) {
	super(desc);
	this.status = status;
    }
    
    public int getStatus() {
	return status;
    }
    
    public static void checkStatus(int status) throws OSStatus {
	if (status != 0)
	    throw new OSStatus(status);
    }
    
    private int status;
}
