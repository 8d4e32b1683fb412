/*
 * An OSStatus with the description "memFullErr" and status -108.
 */
package javax.comm.mac;

public class MemoryFullException extends OSStatus {
    MemoryFullException() {
	super("memFullErr", MemoryErrors.memFullErr);
    }
}
