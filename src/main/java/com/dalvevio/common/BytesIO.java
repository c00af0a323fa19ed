package com.dalvevio.common;

import com.dalvevio.common.constant.AppConstant;
import com.dalvevio.data.assembly.AbstractDatagramFactory;

import java.io.UnsupportedEncodingException;
import java.util.Date;

/**
 * 按顺序读写字节数组。Reads and writes a fixed array from position 0 on; every put and get moves the
 * position. Multi-byte values are little-endian unless the array is opened big-endian. Reading or
 * writing past the end of the array throws ArrayIndexOutOfBoundsException.
 */
public class BytesIO {

    /**
     * The array is kept as given, not copied, so writes are visible to whoever holds it.
     */
    private final byte[] raw;
    private final boolean bigEndian;
    private int position;

    /**
     * Little-endian.
     */
    public BytesIO(byte[] raw) {
        this(raw, false);
    }

    public BytesIO(byte[] raw, boolean bigEndian) {
        this.raw = raw;
        this.bigEndian = bigEndian;
        this.position = 0;
    }

    /**
     * Index of the next byte to be read or written.
     */
    public int getPosition() {
        return position;
    }

    private BytesIO putNumber(long value, int length) {
        for (int i = 0; i < length; i++) {
            // Big-endian writes the high byte first, e.g. 0x1234 with length 2 gives {0x12, 0x34};
            // little-endian gives {0x34, 0x12}.
            int shift = bigEndian ? 8 * (length - 1 - i) : 8 * i;
            // Bytes go straight into raw. If the end is reached partway, the earlier bytes are
            // already written and position has not moved.
            raw[position + i] = (byte) (value >> shift);
        }
        position += length;
        return this;
    }

    private long getNumber(int length) {
        long value = 0;
        for (int i = 0; i < length; i++) {
            int shift = bigEndian ? 8 * (length - 1 - i) : 8 * i;
            // 0xffL keeps sign bits out and keeps the shift long for 8-byte values.
            value |= (raw[position + i] & 0xffL) << shift;
        }
        position += length;
        return value;
    }

    public BytesIO put(byte value) {
        raw[position] = value;
        position++;
        return this;
    }

    /**
     * One byte, 1 for true and 0 for false.
     */
    public BytesIO put(boolean value) {
        return put((byte) (value ? 1 : 0));
    }

    public BytesIO put(short value) {
        return putNumber(value, 2);
    }

    public BytesIO put(int value) {
        return putNumber(value, 4);
    }

    public BytesIO put(long value) {
        return putNumber(value, 8);
    }

    /**
     * All of value; null writes nothing.
     */
    public BytesIO put(byte[] value) {
        if (value == null) {
            return this;
        }
        // A value that does not fit before the end throws, and position is left unchanged.
        System.arraycopy(value, 0, raw, position, value.length);
        position += value.length;
        return this;
    }

    /**
     * Exactly length bytes: value cut or zero-padded to length; null writes length zero bytes.
     */
    public BytesIO put(byte[] value, int length) {
        if (value != null) {
            // Bytes of value past length are dropped.
            System.arraycopy(value, 0, raw, position, Math.min(value.length, length));
        }
        // the padding is zeroed, whatever the array held there before
        for (int i = value == null ? 0 : value.length; i < length; i++) {
            raw[position + i] = 0;
        }
        position += length;
        return this;
    }

    /**
     * Exactly length bytes: the text in the default encoding, cut or zero-padded to length.
     */
    public BytesIO put(String value, int length) {
        byte[] bytes = null;
        if (value != null) {
            try {
                bytes = value.getBytes(AppConstant.DEFAULT_CODE_TYPE);
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
        }
        // If the encoding is unknown, bytes stays null and length zero bytes are written.
        return put(bytes, length);
    }

    public byte get() {
        byte value = raw[position];
        position++;
        return value;
    }

    /**
     * One byte, any value other than 0 is true.
     */
    public boolean getBoolean() {
        return get() != 0;
    }

    public short getShort() {
        // The cast keeps the low 16 bits, so {0xff, 0xff} gives -1.
        return (short) getNumber(2);
    }

    public int getInt() {
        return (int) getNumber(4);
    }

    /**
     * A length-byte number (up to 8 bytes), narrowed to int.
     */
    public int getInt(int length) {
        // For lengths above 4 the int cast drops the higher bytes.
        return (int) getNumber(length);
    }

    public long getLong() {
        return getNumber(8);
    }

    public byte[] getBytes(int length) {
        byte[] bytes = new byte[length];
        System.arraycopy(raw, position, bytes, 0, length);
        position += length;
        return bytes;
    }

    /**
     * length bytes as text in the default encoding, up to the first zero byte.
     */
    public String getString(int length) {
        return ByteUtils.bytesToString(getBytes(length));
    }

    /**
     * 6 bytes as "aa:bb:cc:dd:ee:ff".
     */
    public String getMacString() {
        return getMacString(6);
    }

    /**
     * length bytes, of which the first 6 are given as "aa:bb:cc:dd:ee:ff".
     */
    public String getMacString(int length) {
        return ByteUtils.getMacString(getBytes(length));
    }

    /**
     * 4 bytes of an address as it is on the wire (octets reversed), e.g. {1, 0, 0, 127} gives
     * "127.0.0.1".
     */
    public String getIPString() {
        return getIPString(4);
    }

    /**
     * length bytes, of which the first 4 are read as getIPString reads them.
     */
    public String getIPString(int length) {
        return ByteUtils.getIpString(getBytes(length));
    }

    /**
     * 4 bytes of an address in written order, e.g. {127, 0, 0, 1} gives "127.0.0.1".
     */
    public String getReverseIPString() {
        byte[] ip = getBytes(4);
        return (ip[0] & 0xff) + "." + (ip[1] & 0xff) + "." + (ip[2] & 0xff) + "." + (ip[3] & 0xff);
    }

    /**
     * The protocol's 8-byte BCD date (AbstractDatagramFactory.parseDateFromBytes).
     */
    public Date getDate() {
        return AbstractDatagramFactory.parseDateFromBytes(getBytes(8));
    }

    /**
     * The protocol's 8-byte BCD date as text (AbstractDatagramFactory.parseDateStringFromBytes).
     */
    public String getDateString() {
        return AbstractDatagramFactory.parseDateStringFromBytes(getBytes(8));
    }

    /**
     * 2 bytes, major then minor, e.g. {1, 10} gives "1.10" and {1, 5} gives "1.05".
     */
    public String getVersionString2() {
        byte[] version = getBytes(2);
        // %02d pads the minor number to two digits, which is what tells 1.05 from 1.5.
        return (version[0] & 0xff) + "." + String.format("%02d", version[1] & 0xff);
    }
}
