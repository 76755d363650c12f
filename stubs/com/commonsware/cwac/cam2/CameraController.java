// Stand-in for the CWAC-Cam2 camera library: only what this app calls.
package com.commonsware.cwac.cam2;

import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.os.ResultReceiver;
import android.util.Log;
import android.view.TextureView;

import java.util.List;

/**
 * Chooses the camera and opens the engine on it once the preview's texture is available.
 */
public class CameraController {
    private static final String TAG = "CameraController";
    private CameraEngine engine;
    private CameraSelectionCriteria criteria;
    private CameraSession session;

    /**
     * Focus mode, result receiver and the two flags are not used here.
     */
    public CameraController(Object focusMode, ResultReceiver onError, boolean allowChangeFlashMode, boolean isVideo) {
    }

    public static class ControllerReadyEvent {
        private final CameraController ctlr;

        public ControllerReadyEvent(CameraController ctlr) {
            this.ctlr = ctlr;
        }

        public boolean isEventForController(CameraController ctlr) {
            return this.ctlr == ctlr;
        }
    }

    public void setEngine(CameraEngine engine, CameraSelectionCriteria criteria) {
        this.engine = engine;
        this.criteria = criteria;
    }

    public CameraEngine getEngine() {
        return engine;
    }

    public int getNumberOfCameras() {
        return Camera.getNumberOfCameras();
    }

    /**
     * Opens the chosen camera on the first view's texture, now or once it is available.
     */
    public void setCameraViews(List<CameraView> views) {
        session = new CameraSession(chooseCamera());
        CameraView view = views.get(0);
        if (view.isAvailable()) {
            engine.open(session, view.getSurfaceTexture());
            return;
        }
        view.setSurfaceTextureListener(new TextureView.SurfaceTextureListener() {
            @Override
            public void onSurfaceTextureAvailable(SurfaceTexture surface, int width, int height) {
                if (session != null) {
                    engine.open(session, surface);
                }
            }

            @Override
            public void onSurfaceTextureSizeChanged(SurfaceTexture surface, int width, int height) {
            }

            @Override
            public boolean onSurfaceTextureDestroyed(SurfaceTexture surface) {
                return true;
            }

            @Override
            public void onSurfaceTextureUpdated(SurfaceTexture surface) {
            }
        });
    }

    /**
     * The first camera facing the wanted way; without one, the first camera unless an exact match
     * is required (then -1, which fails to open).
     */
    private int chooseCamera() {
        int wanted = criteria.getFacing() == Facing.FRONT
                ? Camera.CameraInfo.CAMERA_FACING_FRONT : Camera.CameraInfo.CAMERA_FACING_BACK;
        Camera.CameraInfo info = new Camera.CameraInfo();
        for (int i = 0; i < getNumberOfCameras(); i++) {
            Camera.getCameraInfo(i, info);
            if (info.facing == wanted) {
                return i;
            }
        }
        return criteria.isFacingExactMatch() ? -1 : 0;
    }

    public void stop() {
        if (session != null) {
            engine.close(session);
            session = null;
        }
    }

    public void postError(int code, Exception e) {
        Log.e(TAG, "camera error " + code, e);
    }
}
