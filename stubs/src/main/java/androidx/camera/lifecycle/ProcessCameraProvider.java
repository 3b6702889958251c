// Stand-in for CameraX's ProcessCameraProvider (the camera is a device this host lacks): when the
// system property "camera.image" names a picture file, binding sends each bound ImageAnalysis one
// frame made from that picture's luminance, once the owner is started; no frame when it is unset.
package androidx.camera.lifecycle;

import android.content.Context;
import android.util.Log;

import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.ImageProxy;
import androidx.camera.core.UseCase;
import androidx.concurrent.futures.CallbackToFutureAdapter;
import androidx.lifecycle.Lifecycle;
import androidx.lifecycle.LifecycleEventObserver;
import androidx.lifecycle.LifecycleOwner;

import com.google.common.util.concurrent.ListenableFuture;

import java.awt.image.BufferedImage;
import java.io.File;
import java.io.IOException;

import javax.imageio.ImageIO;

public final class ProcessCameraProvider {
    private static final String TAG = "ProcessCameraProvider";
    private static final ProcessCameraProvider INSTANCE = new ProcessCameraProvider();

    private ProcessCameraProvider() {
    }

    /** A future that is already done. */
    public static ListenableFuture<ProcessCameraProvider> getInstance(Context context) {
        return CallbackToFutureAdapter.getFuture(completer -> {
            completer.set(INSTANCE);
            return "ProcessCameraProvider.getInstance";
        });
    }

    /**
     * The selector is ignored and nothing is returned here, unlike CameraX, which chooses the
     * camera from the selector and returns the bound Camera.
     */
    public void bindToLifecycle(LifecycleOwner owner, CameraSelector selector, UseCase... useCases) {
        final String path = System.getProperty("camera.image");
        if (path == null || path.isEmpty()) return;
        Lifecycle lifecycle = owner.getLifecycle();
        // CameraX keeps delivering frames while the owner stays started; here nothing follows the
        // single frame, and stopping the owner has no effect.
        if (lifecycle.getCurrentState().isAtLeast(Lifecycle.State.STARTED)) {
            sendFrames(path, useCases);
        } else if (lifecycle.getCurrentState() != Lifecycle.State.DESTROYED) {
            lifecycle.addObserver(new LifecycleEventObserver() {
                @Override
                public void onStateChanged(LifecycleOwner source, Lifecycle.Event event) {
                    if (event == Lifecycle.Event.ON_START) {
                        source.getLifecycle().removeObserver(this);
                        sendFrames(path, useCases);
                    } else if (event == Lifecycle.Event.ON_DESTROY) {
                        source.getLifecycle().removeObserver(this);
                    }
                }
            });
        }
    }

    private static void sendFrames(String path, UseCase[] useCases) {
        for (UseCase useCase : useCases) {
            if (!(useCase instanceof ImageAnalysis)) continue;
            ImageProxy frame = readFrame(new File(path));
            if (frame == null) return;
            ((ImageAnalysis) useCase).sendFrame(frame);
        }
    }

    /** The picture's luminance (BT.601 weights, transparency over white), or null if unreadable. */
    private static ImageProxy readFrame(File file) {
        BufferedImage picture;
        try {
            picture = ImageIO.read(file);
        } catch (IOException e) {
            picture = null;
        }
        if (picture == null) {
            Log.w(TAG, "camera.image is not a readable picture: " + file);
            return null;
        }
        int width = picture.getWidth(), height = picture.getHeight();
        byte[] luminance = new byte[width * height];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int argb = picture.getRGB(x, y);
                int alpha = argb >>> 24;
                int r = ((argb >> 16) & 0xff) * alpha + 255 * (255 - alpha);
                int g = ((argb >> 8) & 0xff) * alpha + 255 * (255 - alpha);
                int b = (argb & 0xff) * alpha + 255 * (255 - alpha);
                luminance[y * width + x] = (byte) ((299 * r + 587 * g + 114 * b) / (1000 * 255));
            }
        }
        return new ImageProxy(width, height, luminance);
    }
}
