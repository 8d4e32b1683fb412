/*
 * Negative driver error codes for a receive error and a received break.
 */
package javax.comm.mac;

public interface SerialDriverErrors {
    static final int rcvrErr = -89;
    static final int breakRecd = -90;
}
