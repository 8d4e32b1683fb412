package javax.comm.mac;

/**
 * Mac OS result codes used as OSStatus values. abortErr marks a zero-byte transfer in IOParam,
 * openErr a driver already open, and paramErr an unsupported baud rate.
 */
public interface MacOSErrors {
	int paramErr = -50;
	int noHardwareErr = -200;
	int notEnoughHardwareErr = -201;
	int userCanceledErr = -128;

	int qErr = -1;  // queue element not found during deletion.
	int vTypErr = -2;  // invalid queue element
	int corErr = -3;
	int unimpErr = -4;
	int SlpTypeErr = -5;
	int seNoDB = -8;  // no debugger installed

	int controlErr = -17;
	int statusErr = -18;
	int readErr = -19;
	int writErr = -20;
	int badUnitErr = -21;
	int unitEmptyErr = -22;
	int openErr = -23;
	int closErr = -24;
	int dRemovErr = -25;
	int dInstErr = -26;
	int abortErr = -27;

}
