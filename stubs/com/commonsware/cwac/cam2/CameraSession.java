// Stand-in for the CWAC-Cam2 camera library: only what this app calls.
package com.commonsware.cwac.cam2;

import android.hardware.Camera;

/**
 * One use of one camera; its descriptor names the camera and holds it while it is open.
 */
public class CameraSession {
    private final Descriptor descriptor;

    public CameraSession(int cameraId) {
        this.descriptor = new Descriptor(cameraId);
    }

    public Descriptor getDescriptor() {
        return descriptor;
    }

    public static class Descriptor {
        private final int cameraId;
        private Camera camera;

        Descriptor(int cameraId) {
            this.cameraId = cameraId;
        }

        public int getCameraId() {
            return cameraId;
        }

        public Camera getCamera() {
            return camera;
        }

        public void setCamera(Camera camera) {
            this.camera = camera;
        }
    }
}
