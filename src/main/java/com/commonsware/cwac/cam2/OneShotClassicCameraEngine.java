package com.commonsware.cwac.cam2;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;

/**
 * Engine on the classic android.hardware.Camera API. The open camera is kept in the session's
 * descriptor; subclasses receive the preview frames.
 */
public class OneShotClassicCameraEngine extends OneShotCameraEngine implements Camera.PreviewCallback {

    public OneShotClassicCameraEngine(Context ctxt) {
    }

    /**
     * Opens the camera that the session's descriptor names and starts its preview on the texture,
     * then posts an OpenedEvent, which carries the exception when any step failed.
     */
    @Override
    public void open(CameraSession session, SurfaceTexture texture) {
        CameraSession.Descriptor descriptor = session.getDescriptor();
        Exception failure = null;
        try {
            Camera camera = Camera.open(descriptor.getCameraId());
            descriptor.setCamera(camera);
            // the frames are rotated by 90 degrees for the portrait screen
            camera.setDisplayOrientation(90);
            camera.setPreviewTexture(texture);
            camera.startPreview();
        } catch (Exception e) {
            failure = e;
        }
        getBus().post(new OpenedEvent(failure));
    }

    @Override
    public void close(CameraSession session) {
        CameraSession.Descriptor descriptor = session.getDescriptor();
        Camera camera = descriptor.getCamera();
        if (camera != null) {
            camera.stopPreview();
            camera.release();
            descriptor.setCamera(null);
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
    }
}
