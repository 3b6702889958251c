package kw.gov.mof.mofservices.QRCode;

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
        // The luminance plane holds one byte per pixel; each row starts rowStride bytes after the
        // previous one, which on a device can be more than the width.
        ImageProxy.PlaneProxy plane = image.getPlanes()[0];
        ByteBuffer byteBuffer = plane.getBuffer();
        byte[] imageData = new byte[byteBuffer.remaining()];
        byteBuffer.get(imageData);

        PlanarYUVLuminanceSource source = new PlanarYUVLuminanceSource(
                imageData,
                plane.getRowStride(), image.getHeight(),
                0, 0,
                image.getWidth(), image.getHeight(),
                false
        );

        BinaryBitmap binaryBitmap = new BinaryBitmap(new HybridBinarizer(source));

        try {
            Result result = new QRCodeReader().decode(binaryBitmap);
            listener.onQRCodeFound(result.getText());
        } catch (NotFoundException | ChecksumException | FormatException e) {
            listener.qrCodeNotFound();
        }
        image.close();
    }
}
