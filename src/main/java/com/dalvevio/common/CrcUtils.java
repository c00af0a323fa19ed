package com.dalvevio.common;

/**
 * CRC-16/CCITT-FALSE: polynomial 0x1021, MSB first, no reflection, no final XOR. Starting from
 * CRC_FIRST_DATA, "123456789" gives 0x29B1.
 */
public class CrcUtils {
    /**
     * 初始值
     */
    public static final int CRC_FIRST_DATA = 0xFFFF;

    private static final int POLYNOMIAL = 0x1021;

    private static int update(int crc, byte[] data, int length) {
        for (int i = 0; i < length; i++) {
            // The byte enters at the top of the 16-bit register and is shifted out MSB first.
            crc ^= (data[i] & 0xff) << 8;
            for (int bit = 0; bit < 8; bit++) {
                if ((crc & 0x8000) != 0) {
                    crc = (crc << 1) ^ POLYNOMIAL;
                } else {
                    crc <<= 1;
                }
            }
            // The shifts push bits above bit 15; the mask keeps the register at 16 bits after each
            // byte.
            crc &= 0xffff;
        }
        return crc;
    }

    /**
     * CRC of the first length bytes of data, starting from init.
     */
    public static short calCrc16(byte[] data, int length, int init) {
        // Masking init lets CRC_FIRST_DATA or a negative short be passed alike.
        return (short) update(init & 0xffff, data, length);
    }

    /**
     * CRC of first followed by second, as if they were one array, starting from init.
     */
    public static short calCrc16(byte[] first, byte[] second, int init) {
        // Continuing from the CRC of first gives the same result as one pass over both arrays.
        int crc = update(init & 0xffff, first, first.length);
        return (short) update(crc, second, second.length);
    }
}
