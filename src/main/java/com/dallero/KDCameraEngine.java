/*
 * Extends the classic camera engine so that each preview frame goes to a background worker that
 * searches it for a page contour and updates the contour view. open keeps the session and
 * registers on the event bus. When the opened event then arrives on the main thread, the camera is
 * taken out of the session descriptor by reflection and this engine becomes its preview callback.
 * close undoes these steps in reverse before the superclass closes the camera.
 */
package com.dallero;

import android.content.Context;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.util.Log;
import android.widget.ImageView;

import com.commonsware.cwac.cam2.CameraEngine;
import com.commonsware.cwac.cam2.CameraSession;
import com.commonsware.cwac.cam2.OneShotClassicCameraEngine;
import com.solvetor.ui.capture.KDContourView;

import java.lang.reflect.Field;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.RejectedExecutionHandler;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;

public class KDCameraEngine extends OneShotClassicCameraEngine {

    private KDContourView contourView = null;
    private ImageView debugView = null;
    private CameraSession camSession = null;
    /**
     * One thread and a one-slot queue, so at most one frame is being processed and one is waiting.
     * Frames beyond that go to the handler below, which drops them instead of throwing.
     */
    private final ThreadPoolExecutor tpe;
    private static final int RT_QUEUE_SIZE = 1;
    private static final int NUM_RT_THREADS = 1;
    private final Context context;

    public KDCameraEngine(Context contextIn) {
        super(contextIn);
        this.context = contextIn;
        final BlockingQueue<Runnable> queue = new ArrayBlockingQueue<Runnable>(RT_QUEUE_SIZE);
        this.tpe = new ThreadPoolExecutor(NUM_RT_THREADS, NUM_RT_THREADS, 0, TimeUnit.SECONDS, queue, new RejectedExecutionHandler() {
            @Override
            public void rejectedExecution(Runnable r, ThreadPoolExecutor executor) {
                // just discard this frame, we do not actually want it
            }
        });
    }

    // provides the KDContourView
    public void setKdContourView(KDContourView kdcvIn) {
        this.contourView = kdcvIn;
    }

    // can be null
    public void setDebugView(ImageView ivIn) {
        this.debugView = ivIn;
    }

    @Override
    public void open(CameraSession session, SurfaceTexture texture) {
        this.camSession = session;
        getBus().register(this);
        super.open(session, texture);
    }

    @Override
    public void close(CameraSession session) {
        Camera c = this.getCameraFromSession(session);
        if (c != null) {
            // The callback is detached first, so no new frames are submitted to the executor being
            // stopped.
            c.setPreviewCallback(null);
        }
        // This interrupts the running worker and drops the queued frame, then waits up to 5 s. A
        // shut-down executor cannot be restarted, so any frame after this goes to the discarding
        // handler.
        this.tpe.shutdownNow();
        try {
            this.tpe.awaitTermination(5, TimeUnit.SECONDS);
        } catch (InterruptedException e) {
            // just ignore, shutting down
        }
        getBus().unregister(this);
        super.close(session);
    }

    /**
     * The event bus finds this method by its name and parameter type, which is why unused warnings
     * are suppressed. It relies on open having stored camSession.
     */
    @SuppressWarnings({"unused"})
    public void onEventMainThread(CameraEngine.OpenedEvent event) {
        Camera c = this.getCameraFromSession(this.camSession);
        if (c != null) {
            c.setPreviewCallback(this);
        } else {
            Log.e(this.getClass().getName(), "null camera");
        }
    }

    @Override
    public void onPreviewFrame(byte[] data, Camera camera) {
        // The frame buffer is handed over as is, and the worker reads it later on its own thread.
        this.tpe.execute(new KDRealtimeWorkerThread(this.context, data, camera, this.contourView, this.debugView));
    }

    /**
     * Reads the field named camera from the descriptor's runtime class; getDeclaredField looks
     * only at that class, not its superclasses. Any failure, including a null session or
     * descriptor, gives null.
     */
    private Camera getCameraFromSession(CameraSession camSessionIn) {
        Camera retVal = null;
        try {
            Field f = camSessionIn.getDescriptor().getClass().getDeclaredField("camera");
            f.setAccessible(true);
            Object camera_raw = f.get(camSessionIn.getDescriptor());
            if ((camera_raw != null)&&(camera_raw instanceof Camera)) {
                retVal = (Camera)camera_raw;
            }
        } catch (Exception e) {
            // no camera available, null is returned
        }
        return retVal;
    }
}
