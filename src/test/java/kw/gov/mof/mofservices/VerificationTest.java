/*
 * Drives the document-verification flow from MainActivity's verify button through the camera
 * screen to WebViewer, which shows either a PDF page count or a cannot-verify dialog. The scan
 * helper draws a real QR image with ZXing and sets the "camera.image" system property to its path
 * before VerificationActivity is opened. The tests then use TestSupport's open to follow each
 * started screen and idleUntil to wait for work that finishes later.
 */
package kw.gov.mof.mofservices;

import static kw.gov.mof.mofservices.TestSupport.pages;
import static kw.gov.mof.mofservices.TestSupport.idleUntil;
import static kw.gov.mof.mofservices.TestSupport.open;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.DialogInterface;
import android.content.pm.PackageManager;

import androidx.appcompat.app.AlertDialog;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.qrcode.QRCodeWriter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.awt.image.BufferedImage;
import java.io.File;

import javax.imageio.ImageIO;

@RunWith(RobolectricTestRunner.class)
public class VerificationTest extends TestSupport {
    /** Grants the camera, taps verify, shows the camera a QR code of `code`; the screen it opens. */
    private static WebViewer scan(String code) throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnVerify).performClick();
        File png = File.createTempFile("code", ".png");
        // The 240 by 240 matrix is copied pixel by pixel: a set module becomes black (0) and every
        // other pixel white (0xffffff).
        com.google.zxing.common.BitMatrix m = new QRCodeWriter().encode(code, BarcodeFormat.QR_CODE, 240, 240);
        BufferedImage image = new BufferedImage(240, 240, BufferedImage.TYPE_INT_RGB);
        for (int y = 0; y < 240; y++)
            for (int x = 0; x < 240; x++) image.setRGB(x, y, m.get(x, y) ? 0 : 0xffffff);
        ImageIO.write(image, "png", png);
        // The property is cleared and the file deleted in finally, so a failed assertion here does
        // not leave the image for the next test.
        System.setProperty("camera.image", png.getPath());
        try {
            VerificationActivity camera = open(main, VerificationActivity.class);
            // A code has been read once the camera screen has started another screen; only then
            // can open follow it to WebViewer.
            idleUntil(() -> shadowOf(camera).peekNextStartedActivity() != null);
            WebViewer viewer = open(camera, WebViewer.class);
            // The scanned text reaches the viewer unchanged under "qrcode", prefix and all.
            assertEquals(code, viewer.getIntent().getStringExtra("qrcode"));
            return viewer;
        } finally {
            System.clearProperty("camera.image");
            png.delete();
        }
    }

    @Test
    public void verifyScansDocumentCodeAndShowsTheReturnedPdf() throws Exception {
        WebViewer viewer = scan("AMK_10001");
        idleUntil(() -> pages(viewer).equals("3 pages"));
    }

    @Test
    public void codeWithoutPrefixIsSentAsCipherText() throws Exception {
        WebViewer viewer = scan("CERT-2024-7F3A9C21");
        idleUntil(() -> pages(viewer).equals("2 pages"));
    }

    @Test
    public void unknownCodeGetsCannotVerifyAndClosesTheViewer() throws Exception {
        WebViewer viewer = scan("AMK_99999");
        // The count covers every dialog shown during the test, so the check waits for the second
        // one and reads only the latest.
        idleUntil(() -> ShadowDialog.getShownDialogs().size() == 2);
        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("لا يمكن التحقق من هذة الشهادة / الوثيقة",
                ((android.widget.TextView) dialog.findViewById(android.R.id.message)).getText().toString());
        // pages gives "" when the PDF view is hidden or empty, so this confirms that no document
        // was shown for the unknown code.
        assertEquals("", pages(viewer));
        dialog.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        idleUntil(viewer::isFinishing);
    }

    @Test
    public void verifyWithoutCameraPermissionAsksForItAndExplainsARefusal() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        main.findViewById(R.id.btnVerify).performClick();
        // Under Robolectric a permission request shows up as a started activity with this action,
        // and the requested permissions are recorded.
        assertEquals(PackageManager.ACTION_REQUEST_PERMISSIONS, shadowOf(main).getNextStartedActivity().getAction());
        assertArrayEquals(new String[]{Manifest.permission.CAMERA},
                shadowOf(main).getLastRequestedPermission().requestedPermissions);
        int code = shadowOf(main).getLastRequestedPermission().requestCode;
        // The answer is delivered by hand with the recorded request code. A refusal gives the
        // toast, and a later grant starts VerificationActivity without a second tap.
        main.onRequestPermissionsResult(code, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_DENIED});
        assertEquals("لا بد من تفعيل خاصية التصوير لاستغدام خاصية التحقق", ShadowToast.getTextOfLatestToast());
        main.onRequestPermissionsResult(code, new String[]{Manifest.permission.CAMERA}, new int[]{PackageManager.PERMISSION_GRANTED});
        TestSupport.started(main, VerificationActivity.class);
    }
}
