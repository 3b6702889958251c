// Stand-in for CameraX's PreviewView: an empty FrameLayout usable in layouts (no preview is drawn).
package androidx.camera.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;

import androidx.camera.core.Preview;

public class PreviewView extends FrameLayout {
    private final Preview.SurfaceProvider surfaceProvider = new Preview.SurfaceProvider() {
    };
    /**
     * CameraX also offers PERFORMANCE, its default; here the mode is kept but changes nothing.
     */
    private ImplementationMode implementationMode = ImplementationMode.COMPATIBLE;

    public PreviewView(Context context) {
        super(context);
    }

    public PreviewView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setImplementationMode(ImplementationMode mode) {
        implementationMode = mode;
    }

    public Preview.SurfaceProvider getSurfaceProvider() {
        return surfaceProvider;
    }

    public enum ImplementationMode {
        COMPATIBLE
    }
}
