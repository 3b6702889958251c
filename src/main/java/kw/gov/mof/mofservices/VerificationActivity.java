/*
 * Runs the back camera with a live preview and sends analysis frames to QRCodeImageAnalyzer. When
 * a code is decoded, it opens WebViewer with the code's text. The static stopVerify flag allows
 * one launch per scan session and is cleared in onCreate and onResume, so returning to this screen
 * arms the scanner again.
 */
package kw.gov.mof.mofservices;

import android.content.Intent;
import android.os.Bundle;
import android.util.Size;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.camera.core.CameraSelector;
import androidx.camera.core.ImageAnalysis;
import androidx.camera.core.Preview;
import androidx.camera.lifecycle.ProcessCameraProvider;
import androidx.camera.view.PreviewView;
import androidx.core.content.ContextCompat;

import com.google.common.util.concurrent.ListenableFuture;

import java.util.concurrent.ExecutionException;

import kw.gov.mof.mofservices.QRCode.QRCodeFoundListener;
import kw.gov.mof.mofservices.QRCode.QRCodeImageAnalyzer;

public class VerificationActivity extends AppCompatActivity {

    /**
     * Completes asynchronously; a listener on the main executor binds the camera once the provider
     * is ready.
     */
    private ListenableFuture<ProcessCameraProvider> cameraProviderFuture;
    private PreviewView previewView;
    private String qrCode;
    /**
     * Becomes true once WebViewer has been launched; while true, further decoded codes are
     * ignored.
     */
    public static boolean stopVerify;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_verification);
        previewView = findViewById(R.id.activity_main_previewView);

        cameraProviderFuture = ProcessCameraProvider.getInstance(this);

        cameraProviderFuture.addListener(()->{
            try {
                ProcessCameraProvider cameraProvider = cameraProviderFuture.get();
                bindCameraPreview(cameraProvider);
            } catch(ExecutionException | InterruptedException e) {
                // If the provider fails, a toast reports it and no camera use cases are bound.
                Toast.makeText(this, "Error starting camera " + e.getMessage(), Toast.LENGTH_SHORT).show();
            }
        },ContextCompat.getMainExecutor(this));
        stopVerify = false;

    }

    @Override
    public void onResume(){
        super.onResume();
        stopVerify = false;
    }

    private void bindCameraPreview(ProcessCameraProvider cameraProvider) {
        // COMPATIBLE mode renders the preview through a TextureView instead of a SurfaceView.
        previewView.setImplementationMode(PreviewView.ImplementationMode.COMPATIBLE);
        Preview preview = new Preview.Builder().build();
        CameraSelector cameraSelector = new CameraSelector.Builder().requireLensFacing(CameraSelector.LENS_FACING_BACK).build();
        preview.setSurfaceProvider(previewView.getSurfaceProvider());
        // Asks for 1280x720 frames and keeps only the latest one, dropping frames that arrive
        // while the analyzer is still busy.
        ImageAnalysis imageAnalysis = new ImageAnalysis.Builder().setTargetResolution(new Size(1280, 720)).setBackpressureStrategy(ImageAnalysis.STRATEGY_KEEP_ONLY_LATEST).build();
        // The analyzer runs on the main executor, so the callback, the flag and startActivity all
        // run on the UI thread.
        imageAnalysis.setAnalyzer(ContextCompat.getMainExecutor(this), new QRCodeImageAnalyzer(new QRCodeFoundListener() {
            @Override
            public void onQRCodeFound(String _qrCode) {
                qrCode = _qrCode;
                // Open the verification screen only once per scan session
                if(!stopVerify) {
                    Intent intent = new Intent(VerificationActivity.this, WebViewer.class);

                    intent.putExtra("title", "خدمة التحقق من الوثائق");
                    intent.putExtra("qrcode", qrCode);
                    VerificationActivity.this.startActivity(intent);
                    // Without this, every later frame that still shows the code would launch
                    // another WebViewer.
                    stopVerify = true;
                }
            }

            @Override
            public void qrCodeNotFound() {
            }
        }));
        // Tying the camera to this activity's lifecycle starts and stops it with the screen.
        cameraProvider.bindToLifecycle(this, cameraSelector, imageAnalysis, preview);
    }

}
