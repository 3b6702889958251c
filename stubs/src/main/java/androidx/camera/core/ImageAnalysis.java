// Stand-in for CameraX's ImageAnalysis use case: hands the stand-in camera's frames to the
// analyzer on the analyzer's executor.
package androidx.camera.core;

import android.util.Size;

import androidx.annotation.NonNull;
import androidx.annotation.RestrictTo;

import java.util.concurrent.Executor;

public final class ImageAnalysis extends UseCase {
    public static final int STRATEGY_KEEP_ONLY_LATEST = 0;

    private Executor executor;
    private Analyzer analyzer;

    private ImageAnalysis() {
    }

    public void setAnalyzer(@NonNull Executor executor, @NonNull Analyzer analyzer) {
        this.executor = executor;
        this.analyzer = analyzer;
    }

    /** Called by the stand-in camera (ProcessCameraProvider) with one frame. */
    @RestrictTo(RestrictTo.Scope.LIBRARY_GROUP)
    public void sendFrame(@NonNull ImageProxy frame) {
        final Analyzer target = analyzer;
        if (target == null) {
            frame.close();
            return;
        }
        executor.execute(() -> target.analyze(frame));
    }

    public interface Analyzer {
        void analyze(@NonNull ImageProxy image);
    }

    /** The resolution and strategy are accepted and not used: frames have the picture's size. */
    public static final class Builder {
        public Builder setTargetResolution(@NonNull Size resolution) {
            return this;
        }

        public Builder setBackpressureStrategy(int strategy) {
            return this;
        }

        public ImageAnalysis build() {
            return new ImageAnalysis();
        }
    }
}
