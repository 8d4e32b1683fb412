/*
 * Groups the numeric codes used with the serial driver: control codes, status codes, baud-rate
 * values and configuration bits. MacSerialPort.setSerialPortParams ORs one data, one stop and one
 * parity value into a configuration word.
 */
package javax.comm.mac;

public interface SerialDriverConstants {
    // driver control
    static final short kSERDConfiguration = 8;
    static final short kSERDInputBuffer = 9;
    static final short kSERDSerHShake = 10;
    static final short kSERDClearBreak = 11;
    static final short kSERDSetBreak = 12;
    static final short kSERDBaudRate = 13;
    static final short kSERDHandshake = 14;
    static final short kSERDClockMIDI = 15;
    static final short kSERDMiscOptions = 16;
    static final short kSERDAssertDTR = 17;
    static final short kSERDNegateDTR = 18;
    static final short kSERDSetPEChar = 19;
    static final short kSERDSetPEAltChar = 20;
    static final short kSERDSetXOffFlag = 21;
    static final short kSERDClearXOffFlag = 22;
    static final short kSERDSendXOn = 23;
    static final short kSERDSendXOnOut = 24;
    static final short kSERDSendXOff = 25;
    static final short kSERDSendXOffOut = 26;
    static final short kSERDResetChannel = 27;
    static final short kSERDHandshakeRS232 = 28;
    static final short kSERDStickParity = 29;
    static final short kSERDAssertRTS = 30;
    static final short kSERDNegateRTS = 31;
    static final short kSERD115KBaud = 115;
    static final short kSERD230KBaud = 230;
    
    // status
    static final short kSERDInputCount = 2;
    /**
     * kSERDStatus shares the value 8 with kSERDConfiguration; the two belong to the separate
     * status and control code sets.
     */
    static final short kSERDStatus = 8;
    static final short kSERDVersion = 9;
    static final short kSERDGetDCD = 0x100;
    
    // baud rates
    static final int baud150 = 0x02FB;
    static final int baud300 = 0x017C;
    static final int baud600 = 0x00BD;
    static final int baud1200 = 0x005E;
    static final int baud1800 = 0x003e;
    static final int baud2400 = 0x002E;
    static final int baud3600 = 0x001E;
    static final int baud4800 = 0x0016;
    static final int baud7200 = 0x000E;
    static final int baud9600 = 0x000A;
    static final int baud14400 = 6;
    static final int baud19200 = 4;
    static final int baud28800 = 2;
    static final int baud38400 = 1;
    static final int baud57600 = 0;
    
    // configuration
    static final int stop10 = 0x4000;
    /**
     * The (short) cast sign-extends, so stop15 is -32768 (0xFFFF8000) and stop20 is -16384
     * (0xFFFFC000). Any configuration using them is a negative int whose low 16 bits still hold
     * 0x8000 or 0xC000.
     */
    static final int stop15 = (short) 0x8000;
    static final int stop20 = (short) 0xC000;
    /**
     * noParity and data5 are 0 and add no bits, so they are recognised by the other bits in their
     * range being absent.
     */
    static final int noParity = 0x0000;
    static final int oddParity = 0x1000;
    static final int evenParity = 0x3000;
    static final int data5 = 0x0000;
    static final int data6 = 0x0800;
    static final int data7 = 0x0400;
    static final int data8 = 0x0C00;
}
