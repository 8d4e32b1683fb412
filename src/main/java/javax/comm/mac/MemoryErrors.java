/*
 * Negative Mac OS memory error codes kept as int constants; MemoryFullException carries
 * memFullErr.
 */
package javax.comm.mac;

public interface MemoryErrors {
    static final int memFullErr = -108;
    static final int nilHandleErr = -109;

    static final int memWZErr = -111;
    static final int memPurErr = -112;
    static final int memAdrErr = -110;

    static final int memAZErr = -113;
    static final int memPCErr = -114;
    static final int memBCErr = -115;
    static final int memSCErr = -116;
    static final int memLockedErr = -117;
}
