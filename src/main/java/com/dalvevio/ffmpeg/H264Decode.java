package com.dalvevio.ffmpeg;

import org.jcodec.codecs.h264.H264Decoder;
import org.jcodec.common.model.ColorSpace;
import org.jcodec.common.model.Picture;
import org.jcodec.scale.ColorUtil;
import org.jcodec.scale.Transform;

import java.nio.ByteBuffer;

/**
 * H.264 decoder of the camera stream (AVService), done by JCodec's H264Decoder. A call to decode
 * takes one access unit in Annex B form (start codes, SPS/PPS before the first picture) and writes
 * the picture, scaled to the width and height asked for, as RGB_565 pixels (2 bytes each, low byte
 * first, as Bitmap.copyPixelsFromBuffer reads them).
 */
public class H264Decode {
    /**
     * The largest picture the caller's buffers hold (AVService: 1920 x 1280).
     */
    private static final int MAX_WIDTH = 1920;
    private static final int MAX_HEIGHT = 1280;

    private H264Decoder mDecoder;
    private byte[][] mFrameBuffer;
    private Picture mRgb;

    /**
     * @return a handle of the decoder, never 0
     */
    public long initDecoder() {
        mDecoder = new H264Decoder();
        // One YUV buffer of the largest size is reused for every picture, so each picture must fit
        // within MAX_WIDTH x MAX_HEIGHT.
        mFrameBuffer = Picture.create(MAX_WIDTH, MAX_HEIGHT, ColorSpace.YUV420J).getData();
        // Bit 32 keeps the handle nonzero even when the hash is 0; a negative hash sign-extends
        // and is nonzero anyway.
        return System.identityHashCode(mDecoder) | 1L << 32;
    }

    /**
     * @param in     the encoded data
     * @param len    how many bytes of in to decode
     * @param out    receives width * height * 2 bytes of RGB_565
     * @return the number of bytes written to out when a picture came out, 0 when the data held no
     * picture (e.g. only SPS/PPS), a negative number on an error
     */
    public synchronized int decode(byte[] in, int len, byte[] out, int width, int height) {
        // A decode before initDecoder sets the decoder up itself.
        if (mDecoder == null) {
            initDecoder();
        }
        // out must hold 2 bytes per pixel: 640 x 360 needs 460800 bytes.
        if (in == null || len <= 0 || width <= 0 || height <= 0 || out == null || out.length < width * height * 2) {
            return -1;
        }
        Picture picture;
        try {
            picture = mDecoder.decodeFrame(ByteBuffer.wrap(in, 0, len), mFrameBuffer);
        } catch (Exception e) {
            e.printStackTrace();
            return -1;
        }
        if (picture == null) {
            // No picture yet, e.g. parameter sets alone; this is not an error.
            return 0;
        }
        int srcWidth = picture.getCroppedWidth();
        int srcHeight = picture.getCroppedHeight();
        // The RGB picture is reused while the decoded size stays the same.
        if (mRgb == null || mRgb.getWidth() != picture.getWidth() || mRgb.getHeight() != picture.getHeight()) {
            mRgb = Picture.create(picture.getWidth(), picture.getHeight(), ColorSpace.RGB);
        }
        Transform transform = ColorUtil.getTransform(picture.getColor(), ColorSpace.RGB);
        if (transform == null) {
            // No conversion is known from the stream's color space.
            return -1;
        }
        transform.transform(picture, mRgb);
        // JCodec keeps samples as signed bytes (value - 128), packed R, G, B per pixel.
        byte[] rgb = mRgb.getPlaneData(0);
        int stride = mRgb.getWidth() * 3;
        int startX = picture.getStartX();
        int startY = picture.getStartY();
        int o = 0;
        for (int y = 0; y < height; y++) {
            // Nearest-neighbour scaling within the cropped area: output row y takes source row y *
            // srcHeight / height, so 1080 rows scaled to 540 take every second row.
            int row = (startY + y * srcHeight / height) * stride;
            for (int x = 0; x < width; x++) {
                int p = row + (startX + x * srcWidth / width) * 3;
                // Adding 128 brings the signed sample back to 0..255.
                int r = rgb[p] + 128;
                int g = rgb[p + 1] + 128;
                int b = rgb[p + 2] + 128;
                // Top 5 bits of red, top 6 of green and top 5 of blue; white (255, 255, 255) gives
                // 0xFFFF.
                int pixel = (r & 0xf8) << 8 | (g & 0xfc) << 3 | b >> 3;
                out[o++] = (byte) pixel;
                out[o++] = (byte) (pixel >> 8);
            }
        }
        // When a picture comes out, this is always width * height * 2.
        return o;
    }
}
