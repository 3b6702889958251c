// Stand-in for CameraX's UseCase: what ProcessCameraProvider.bindToLifecycle takes (the camera
// library is a device, which this host lacks).
package androidx.camera.core;

public abstract class UseCase {
    UseCase() {
    }
}
