/*
 * Stand-in for the vendor cloud and the devices, for running the app on this machine: the frame
 * helpers that the stand-in cloud server and the stand-in devices share. Frames are built and read
 * with the SDK's own NativeApis and ProtocolHeader, so they are byte for byte what the app writes.
 */
package com.dalvevio.standin;

import com.dalvevio.common.ByteUtils;
import com.dalvevio.common.constant.ProtocolHeader;
import com.dalvevio.data.NativeApis;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.security.GeneralSecurityException;
import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.crypto.Cipher;
import javax.crypto.spec.SecretKeySpec;

final class Frames {
    static final int MIN_LENGTH = 44;
    static final SecureRandom RANDOM = new SecureRandom();

    private Frames() {
    }

    /** One decoded frame: its header (filled by NativeApis.disassemblyPackage) and body. */
    static final class Frame {
        final ProtocolHeader header;
        final byte[] body;
        final byte[] raw;

        Frame(ProtocolHeader header, byte[] body, byte[] raw) {
            this.header = header;
            this.body = body;
            this.raw = raw;
        }

        int cmd() {
            return header.getBusinessCode() & 0xffff;
        }

        short serial() {
            return header.getSerial();
        }

        int version() {
            return raw[4];
        }

        /** The first 4 bytes of the relation id, little-endian (a device id or a uid). */
        int relId() {
            return header.getIdFromRelationId();
        }
    }

    /** Null when the frame does not decode. */
    static Frame decode(byte[] raw) {
        int length = ByteUtils.getPackageContentLen(raw);
        if (length < 0 || length > raw.length) {
            return null;
        }
        ProtocolHeader header = new ProtocolHeader();
        byte[] body = new byte[length];
        if (NativeApis.disassemblyPackage(raw, header, body) != 0) {
            return null;
        }
        return new Frame(header, body, raw);
    }

    /** A v3 frame (version 3.05, ctrl 0, empty extension) through NativeApis.assemblyPackage. */
    static byte[] encode(int cmd, short serial, boolean request, int err, int session, byte[] relId,
                         byte[] body, byte[] key) {
        ProtocolHeader header = new ProtocolHeader(cmd, (short) 0, err, new byte[10], body.length, null,
                Arrays.copyOf(relId == null ? new byte[0] : relId, 6), request, serial, session,
                ByteUtils.getCurrentSeconds());
        return NativeApis.assemblyPackage(header, body, key == null ? new byte[32] : key);
    }

    /**
     * Splits a TCP byte stream into frames as the app's receivers do: start flag
     * FE F0, at least 44 bytes, end-of-header flag F0 FE at 38, little-endian length at 2. Bytes that
     * cannot start a frame are skipped.
     */
    static final class Splitter {
        private byte[] buffer = new byte[0];

        List<byte[]> feed(byte[] data, int count) {
            byte[] joined = Arrays.copyOf(buffer, buffer.length + count);
            System.arraycopy(data, 0, joined, buffer.length, count);
            buffer = joined;
            List<byte[]> frames = new ArrayList<>();
            int start = 0;
            while (buffer.length - start >= 2) {
                if (buffer[start] != (byte) 0xFE || buffer[start + 1] != (byte) 0xF0) {
                    start++;
                    continue;
                }
                if (buffer.length - start < MIN_LENGTH) {
                    break;
                }
                int length = (buffer[start + 2] & 0xff) | (buffer[start + 3] & 0xff) << 8;
                if (buffer[start + 38] != (byte) 0xF0 || buffer[start + 39] != (byte) 0xFE || length < MIN_LENGTH) {
                    start++;
                    continue;
                }
                if (buffer.length - start < length) {
                    break;
                }
                frames.add(Arrays.copyOfRange(buffer, start, start + length));
                start += length;
            }
            buffer = Arrays.copyOfRange(buffer, start, buffer.length);
            return frames;
        }
    }

    /** Reads frames from in until the stream ends or fails. */
    interface FrameHandler {
        void handle(Frame frame) throws IOException;
    }

    static void readFrames(InputStream in, FrameHandler handler) throws IOException {
        Splitter splitter = new Splitter();
        byte[] chunk = new byte[4096];
        int count;
        while ((count = in.read(chunk)) > 0) {
            for (byte[] raw : splitter.feed(chunk, count)) {
                Frame frame = decode(raw);
                if (frame != null) {
                    handler.handle(frame);
                }
            }
        }
    }

    static void write(OutputStream out, byte[] frame) throws IOException {
        synchronized (out) {
            out.write(frame);
            out.flush();
        }
    }

    static byte[] random(int length) {
        byte[] bytes = new byte[length];
        RANDOM.nextBytes(bytes);
        return bytes;
    }

    /** A random int other than 0. */
    static int randomId() {
        int value;
        do {
            value = RANDOM.nextInt() & 0x7fffffff;
        } while (value == 0);
        return value;
    }

    static byte[] utf8(String text) {
        try {
            return text == null ? new byte[0] : text.getBytes("UTF-8");
        } catch (UnsupportedEncodingException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Text of a fixed-width field, up to its first zero byte. */
    static String text(byte[] bytes, int offset, int length) {
        return ByteUtils.bytesToString(Arrays.copyOfRange(bytes, offset, offset + length));
    }

    static int int32(byte[] bytes, int offset) {
        return ByteUtils.bytesToInt(Arrays.copyOfRange(bytes, offset, offset + 4));
    }

    static int uint16(byte[] bytes, int offset) {
        return (bytes[offset] & 0xff) | (bytes[offset + 1] & 0xff) << 8;
    }

    /** AES-256/ECB/NoPadding with key (the device passwords of a 0x1333 list). */
    static byte[] aes256(byte[] key, byte[] data) {
        try {
            Cipher cipher = Cipher.getInstance("AES/ECB/NoPadding");
            cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"));
            return cipher.doFinal(data);
        } catch (GeneralSecurityException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The text zero-padded (or cut) to 32 bytes, as AESUtils.addPadding pads a password. */
    static byte[] pad32(String text) {
        return Arrays.copyOf(utf8(text), 32);
    }

    /** What NativeApis.aesDecode gives for a 32-byte password field, as text (AESUtils.decryptAESToString). */
    static String devicePassword(byte[] body, int offset) {
        if (body.length < offset + 32) {
            return null;
        }
        return text(NativeApis.aesDecode(Arrays.copyOfRange(body, offset, offset + 32)), 0, 32).trim();
    }
}
