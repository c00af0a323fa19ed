/*
 * Stand-in for the vendor's cloud HTTP API, for running the app on this machine: the small icons it
 * serves (device types, lamp types, avatars) are drawn here as PNG files, with no image library.
 */
package com.dalvevio.standin.http;

import java.io.ByteArrayOutputStream;
import java.nio.charset.StandardCharsets;
import java.util.zip.CRC32;
import java.util.zip.Deflater;

final class Png {
    private Png() {
    }

    /** An RGB colour taken from the text, so each name gets its own, stable colour. */
    static int colorOf(String text) {
        int h = text.hashCode() * 0x9E3779B1;
        int r = 64 + ((h >>> 16) & 0x7F);
        int g = 64 + ((h >>> 8) & 0x7F);
        int b = 64 + (h & 0x7F);
        return (r << 16) | (g << 8) | b;
    }

    /**
     * A size x size icon: a square of colour with a lighter disc in the middle; framed with a dark
     * border when selected (the lamp types' "selected" icon).
     */
    static byte[] icon(int size, int rgb, boolean selected) {
        int r = (rgb >> 16) & 0xFF, g = (rgb >> 8) & 0xFF, b = rgb & 0xFF;
        int lr = (r + 255) / 2, lg = (g + 255) / 2, lb = (b + 255) / 2;
        byte[] raw = new byte[size * (1 + 3 * size)];
        int p = 0;
        double c = (size - 1) / 2.0, radius = size / 3.0;
        int border = Math.max(2, size / 12);
        for (int y = 0; y < size; y++) {
            raw[p++] = 0; // filter: none
            for (int x = 0; x < size; x++) {
                int pr = r, pg = g, pb = b;
                double dx = x - c, dy = y - c;
                if (dx * dx + dy * dy <= radius * radius) {
                    pr = lr;
                    pg = lg;
                    pb = lb;
                }
                if (selected && (x < border || y < border || x >= size - border || y >= size - border)) {
                    pr = r / 3;
                    pg = g / 3;
                    pb = b / 3;
                }
                raw[p++] = (byte) pr;
                raw[p++] = (byte) pg;
                raw[p++] = (byte) pb;
            }
        }
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        out.write(new byte[]{(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1A, '\n'}, 0, 8);
        byte[] header = new byte[13];
        putInt(header, 0, size);
        putInt(header, 4, size);
        header[8] = 8; // bit depth
        header[9] = 2; // colour type: RGB
        chunk(out, "IHDR", header);
        chunk(out, "IDAT", deflate(raw));
        chunk(out, "IEND", new byte[0]);
        return out.toByteArray();
    }

    private static byte[] deflate(byte[] data) {
        Deflater deflater = new Deflater(Deflater.BEST_COMPRESSION);
        deflater.setInput(data);
        deflater.finish();
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[4096];
        while (!deflater.finished()) {
            int n = deflater.deflate(buffer);
            out.write(buffer, 0, n);
        }
        deflater.end();
        return out.toByteArray();
    }

    private static void chunk(ByteArrayOutputStream out, String type, byte[] data) {
        byte[] length = new byte[4];
        putInt(length, 0, data.length);
        out.write(length, 0, 4);
        byte[] typeBytes = type.getBytes(StandardCharsets.US_ASCII);
        out.write(typeBytes, 0, 4);
        out.write(data, 0, data.length);
        CRC32 crc = new CRC32();
        crc.update(typeBytes);
        crc.update(data);
        byte[] sum = new byte[4];
        putInt(sum, 0, (int) crc.getValue());
        out.write(sum, 0, 4);
    }

    private static void putInt(byte[] b, int at, int v) {
        b[at] = (byte) (v >>> 24);
        b[at + 1] = (byte) (v >>> 16);
        b[at + 2] = (byte) (v >>> 8);
        b[at + 3] = (byte) v;
    }
}
