// Stand-in for CameraX's ImageProxy: a YUV_420_888 frame made from a luminance array; plane 0 is
// the luminance (row stride = width, pixel stride 1), planes 1 and 2 are neutral chroma (128).
package androidx.camera.core;

import android.graphics.ImageFormat;

import java.nio.ByteBuffer;
import java.util.Arrays;

public class ImageProxy implements AutoCloseable {
    private final int width;
    private final int height;
    private final PlaneProxy[] planes;

    /** @param luminance width * height bytes, row after row */
    public ImageProxy(int width, int height, byte[] luminance) {
        if (luminance.length < width * height)
            throw new IllegalArgumentException("luminance holds fewer than width * height bytes");
        this.width = width;
        this.height = height;
        int chromaWidth = (width + 1) / 2;
        byte[] chroma = new byte[chromaWidth * ((height + 1) / 2)];
        Arrays.fill(chroma, (byte) 128);
        planes = new PlaneProxy[]{
                new PlaneProxy(ByteBuffer.wrap(luminance), width),
                new PlaneProxy(ByteBuffer.wrap(chroma.clone()), chromaWidth),
                new PlaneProxy(ByteBuffer.wrap(chroma), chromaWidth)};
    }

    public PlaneProxy[] getPlanes() {
        return planes;
    }

    public int getWidth() {
        return width;
    }

    public int getHeight() {
        return height;
    }

    public int getFormat() {
        return ImageFormat.YUV_420_888;
    }

    /** Nothing to release: the frame is plain arrays. */
    @Override
    public void close() {
    }

    public static final class PlaneProxy {
        private final ByteBuffer buffer;
        private final int rowStride;

        PlaneProxy(ByteBuffer buffer, int rowStride) {
            this.buffer = buffer;
            this.rowStride = rowStride;
        }

        /** The same buffer on every call; its position is 0 when the frame is delivered. */
        public ByteBuffer getBuffer() {
            return buffer;
        }

        public int getRowStride() {
            return rowStride;
        }

        public int getPixelStride() {
            return 1;
        }
    }
}
