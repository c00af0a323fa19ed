package com.dalvevio.smartconfig4.udp;

/**
 * Checksum and scrambling of the smartconfig data frame (OgeByteUtils.getdata).
 */
public class CRC {

    /**
     * CRC-16, most significant bit first, initial value 0xFFFF and no final XOR; with poly 0x1021
     * (4129) this is CRC-16/CCITT-FALSE, the CRC the rest of the SDK uses.
     *
     * @return the 16-bit CRC of the first len bytes, 0..0xFFFF
     */
    public static int CalCrc16(byte[] data, int len, short poly) {
        int crc = 0xFFFF;
        // The poly is taken as unsigned 16 bits, since a short with its top bit set is negative.
        int p = poly & 0xFFFF;
        for (int i = 0; i < len; i++) {
            // The next byte goes into the high byte of the register, most significant bit first.
            crc ^= (data[i] & 0xFF) << 8;
            for (int bit = 0; bit < 8; bit++) {
                if ((crc & 0x8000) != 0) {
                    // The mask keeps crc within 0..0xFFFF after the shift.
                    crc = ((crc << 1) ^ p) & 0xFFFF;
                } else {
                    crc = (crc << 1) & 0xFFFF;
                }
            }
        }
        return crc;
    }

    /**
     * XORs the first len bytes with key into a new array of len bytes; applying it twice with the
     * same key gives the data back.
     */
    public static byte[] dalvevio_encrypt(byte[] data, int len, byte key) {
        // len must not exceed data.length; the input array is left unchanged.
        byte[] out = new byte[len];
        for (int i = 0; i < len; i++) {
            out[i] = (byte) (data[i] ^ key);
        }
        return out;
    }
}
