package kw.gov.mof.mofservices.QRCode;

import android.graphics.ImageFormat;

import androidx.annotation.NonNull;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.ChecksumException;
import com.google.zxing.FormatException;
import com.google.zxing.NotFoundException;
import com.google.zxing.PlanarYUVLuminanceSource;
import com.google.zxing.Result;
import com.google.zxing.common.HybridBinarizer;
import com.google.zxing.qrcode.QRCodeReader;

import java.nio.ByteBuffer;

/**
 * Looks for a QR code in each camera frame. Only the first plane (luminance) of a YUV frame is
 * read. The listener hears of every frame, found or not, and every frame is closed so the camera
 * keeps sending new ones.
 */
public class QRCodeImageAnalyzer implements ImageAnalysis.Analyzer {

    private QRCodeFoundListener listener;

    public QRCodeImageAnalyzer(QRCodeFoundListener listener) {
        this.listener = listener;
    }

    @Override
    public void analyze(@NonNull ImageProxy image) {
        try {
            int format = image.getFormat();
            if (format != ImageFormat.YUV_420_888 && format != ImageFormat.YUV_422_888
                    && format != ImageFormat.YUV_444_888) {
                listener.qrCodeNotFound();
                return;
            }

            // The luminance plane holds one byte per pixel; each row starts rowStride bytes after
            // the previous one, which on a device can be more than the width.
            ImageProxy.PlaneProxy plane = image.getPlanes()[0];
            ByteBuffer byteBuffer = plane.getBuffer();
            byteBuffer.rewind();
            byte[] imageData = new byte[byteBuffer.remaining()];
            byteBuffer.get(imageData);

            int width = image.getWidth();
            int height = image.getHeight();
            int rowStride = Math.max(plane.getRowStride(), width);

            // A plane too short for the frame would make the luminance source read past its end.
            if (height <= 0 || imageData.length < (height - 1) * rowStride + width) {
                listener.qrCodeNotFound();
                return;
            }

            PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(
                    imageData,
                    rowStride, height,
                    0, 0,
                    width, height,
                    false
            );

            BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));

            try {
                Result result = new QRCodeReader().decode(binaryBitmap);
                listener.onQRCodeFound(result.getText());
            } catch (NotFoundException | ChecksumException | FormatException e) {
                listener.qrCodeNotFound();
            }
        } finally {
            image.close();
        }
    }
}
