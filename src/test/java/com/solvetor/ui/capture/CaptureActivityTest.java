/*
 * Drives the capture screen under Robolectric with a shadow back camera. The tests grant or refuse
 * the camera permission, open the camera through the CameraView's surface listener, and feed
 * synthetic preview frames so that a page gets outlined. They then check taking a photo, the size
 * cap on a stored capture, closing the screen mid-processing, the permission dialogs and the close
 * button. The helpers share controller, activity and fragment, which start sets: openCamera needs
 * start(true) first, and feed needs the camera that openCamera returns. After each test the main
 * looper is idled so that ButterKnife accepts clicks again.
 */
package com.solvetor.ui.capture;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.SurfaceTexture;
import android.hardware.Camera;
import android.net.Uri;
import android.os.Looper;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.commonsware.cwac.cam2.CameraSession;
import com.commonsware.cwac.cam2.CameraView;
import com.dallero.KDImageProcessor;
import com.solvetor.R;
import com.solvetor.TestPictures;
import com.solvetor.database.Database;
import com.solvetor.database.model.PictureModel;
import com.solvetor.ui.review.ReviewActivity;

import java.io.File;
import java.lang.reflect.Field;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.core.MatOfPoint;
import org.opencv.core.Point;
import org.opencv.core.Scalar;
import org.opencv.imgproc.Imgproc;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity.PermissionsRequest;
import org.robolectric.shadows.ShadowCamera;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CaptureActivityTest {
    private static final String CAMERA = Manifest.permission.CAMERA;
    // a tilted page in the 640x480 preview frame (x, y)
    private static final int[][] QUAD = {{200, 80}, {520, 130}, {470, 420}, {150, 370}};
    /**
     * Set by start; fragment stays null when the permission was refused, as the refusal test
     * asserts.
     */
    private ActivityController<CaptureActivity> controller;
    private CaptureActivity activity;
    private CaptureFragment fragment;

    @After
    public void takeClicksAgain() {
        TestPictures.takeClicksAgain();
    }

    /**
     * Registers camera 0 as back-facing before the activity is built, so the shadow Camera has a
     * camera to report; granting is optional so refusal can be tested.
     */
    private void start(boolean granted) {
        Camera.CameraInfo info = new Camera.CameraInfo();
        info.facing = Camera.CameraInfo.CAMERA_FACING_BACK;
        ShadowCamera.addCameraInfo(0, info);
        if (granted) {
            shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(CAMERA);
        }
        controller = Robolectric.buildActivity(CaptureActivity.class).setup();
        activity = controller.get();
        fragment = (CaptureFragment) activity.getFragmentManager().findFragmentById(R.id.capture_fragment_container);
    }

    /**
     * Calls the surface listener directly with a 480x640 portrait surface, as the view would when
     * its texture becomes ready. It then idles the main looper so the posted opening work runs,
     * and reads the controller's private session to reach the android Camera.
     */
    private Camera openCamera() throws Exception {
        CameraView view = fragment.getView().findViewById(R.id.CameraView);
        view.getSurfaceTextureListener().onSurfaceTextureAvailable(new SurfaceTexture(0), 480, 640);
        shadowOf(Looper.getMainLooper()).idle();
        return ((CameraSession) field(fragment.ctrl, "session")).getDescriptor().getCamera();
    }

    /**
     * getDeclaredField looks only at the object's own class, so the name must be declared there
     * and not in a superclass.
     */
    private static Object field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return f.get(o);
    }

    /** Feeds an NV21 frame (dark, with the bright QUAD when page) and waits for the outline. */
    @SuppressWarnings("unchecked")
    private List<Point> feed(Camera camera, boolean page) throws Exception {
        KDImageProcessor.getSingleton(activity); // loads OpenCV
        // NV21 layout for a 640x480 frame: 480 rows of luma, then 240 rows of interleaved chroma,
        // giving 720 rows of 640 bytes; chroma 128 is neutral, so the frame is grey.
        Mat yuv = new Mat(720, 640, CvType.CV_8UC1, new Scalar(128));
        Mat y = yuv.rowRange(0, 480);
        // Dark background luma of 30 against the page's 220 gives the detector a strong edge.
        y.setTo(new Scalar(30));
        if (page) {
            MatOfPoint quad = new MatOfPoint();
            for (int[] q : QUAD) {
                quad.push_back(new MatOfPoint(new Point(q[0], q[1])));
            }
            Imgproc.fillConvexPoly(y, quad, new Scalar(220));
        }
        // 640 * 720 = 460800 bytes, which is 640 * 480 * 1.5, the NV21 size of one frame.
        byte[] bytes = new byte[640 * 720];
        yuv.get(0, 0, bytes);
        shadowOf(camera).invokePreviewCallback(bytes);
        KDContourView outline = fragment.getView().findViewById(R.id.KDContourView);
        // Polls up to 250 times 20 ms, about 5 s, until the outline's presence matches the frame:
        // corners set for a page, cleared for none; on timeout the caller's asserts fail.
        for (int i = 0; i < 250 && (field(outline, "corners") != null) != page; i++) {
            Thread.sleep(20);
        }
        return (List<Point>) field(outline, "corners");
    }

    @Test
    public void grantedCameraOpensOnThePreviewSurface() throws Exception {
        start(true);
        assertTrue(fragment.isAdded());
        // The progress view shows until the camera previews, and then hides.
        assertEquals(View.VISIBLE, fragment.progress.getVisibility());
        Camera camera = openCamera();
        assertNotNull(camera);
        assertTrue(shadowOf(camera).isPreviewing());
        assertEquals(View.GONE, fragment.progress.getVisibility());
    }

    @Test
    public void refusedCameraOffersAccessAgainOrCancel() {
        start(false);
        // With the permission refused, no capture fragment is attached.
        assertNull(fragment);
        // Taking a photo without permission asks for it, and a denial then shows a dialog whose
        // positive button asks again with a new request for the camera only.
        activity.findViewById(R.id.btn_take_photo).performClick();
        PermissionsRequest asked = shadowOf(activity).getLastRequestedPermission();
        int[] denied = {PackageManager.PERMISSION_DENIED};
        activity.onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, denied);
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        PermissionsRequest again = shadowOf(activity).getLastRequestedPermission();
        assertNotSame(asked, again);
        assertArrayEquals(new String[]{CAMERA}, again.requestedPermissions);

        // A second denial shows the dialog again; its negative button gives up and finishes the
        // screen.
        activity.onRequestPermissionsResult(again.requestCode, again.requestedPermissions, denied);
        dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getActionButton(DialogAction.NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void pageIsOutlinedAndTakePhotoStoresItStraightened() throws Exception {
        start(true);
        List<Point> corners = feed(openCamera(), true);
        View outline = fragment.getView().findViewById(R.id.KDContourView);
        // Each QUAD corner must have an outline corner within 8 px after scaling from view size to
        // picture size; for example, frame corner (200, 80) should appear near (399, 200).
        assertEquals(4, corners.size());
        for (int[] q : QUAD) {
            // turned 90 degrees clockwise: frame (x, y) is (479 - y, x) in a 480x640 picture
            assertTrue(corners.stream().anyMatch(c -> Math.hypot(c.x * 480 / outline.getWidth() - (479 - q[1]),
                    c.y * 640 / outline.getHeight() - q[0]) < 8));
        }

        // Polls up to 50 rounds of TestPictures.idle, each about 300 ms, for the review screen to
        // be started.
        activity.findViewById(R.id.btn_take_photo).performClick();
        Intent review = null;
        for (int i = 0; i < 50 && review == null; i++) {
            TestPictures.idle();
            review = shadowOf(activity).getNextStartedActivity();
        }
        List<PictureModel> pictures = Database.getPictures();
        assertEquals(1, pictures.size());
        assertEquals(ReviewActivity.class.getName(), review.getComponent().getClassName());
        // The review screen gets the stored picture's id in its "id" extra.
        assertEquals((int) pictures.get(0).getId(), review.getIntExtra("id", -1));
        Bitmap page = BitmapFactory.decodeFile(TestPictures.file(pictures.get(0)).getPath());
        // The page is stored straightened at a 3:4 width-to-height ratio, within 0.01.
        assertEquals(0.75, page.getWidth() / (double) page.getHeight(), 0.01);
        // Samples the centres of a 10x10 grid: i = 23 gives column 3 at 7/20 of the width and row
        // 2 at 5/20 of the height. Green above 180 counts as page, so more than 95 bright samples
        // means the crop holds almost no dark background.
        int bright = 0;
        for (int i = 0; i < 100; i++) {
            bright += Color.green(page.getPixel(page.getWidth() * (i % 10 * 2 + 1) / 20,
                    page.getHeight() * (i / 10 * 2 + 1) / 20)) > 180 ? 1 : 0;
        }
        assertTrue(bright > 95);
    }

    @Test
    public void aCaptureOverTheCapIsScaledInItsOwnShape() throws Exception {
        // No camera is needed here: onProcessingComplete is called directly with an oversized
        // 2000x1600 file.
        start(false);
        File file = TestPictures.write(2000, 1600, Color.WHITE);
        shadowOf(activity).getNextStartedActivity(); // the permission request
        activity.onProcessingComplete(true, Uri.fromFile(file));
        // Waits for the next started screen, which marks that processing has finished.
        for (int i = 0; i < 50 && shadowOf(activity).getNextStartedActivity() == null; i++) {
            TestPictures.idle();
        }
        Bitmap capped = BitmapFactory.decodeFile(file.getPath());
        // The file is rewritten in place with its long side at 1536: the factor is 1536 / 2000 =
        // 0.768, and 1600 * 0.768 = 1228.8 is stored as 1228.
        assertEquals(1536, capped.getWidth());
        assertEquals(1228, capped.getHeight());
    }

    @Test
    public void closingWhileThePageIsProcessedStoresNothing() throws Exception {
        start(true);
        feed(openCamera(), true);
        Throwable[] crash = {null};
        Thread.UncaughtExceptionHandler handler = Thread.getDefaultUncaughtExceptionHandler();
        // A crash on the background worker would not fail the test by itself, so the default
        // handler records it and is restored afterwards.
        Thread.setDefaultUncaughtExceptionHandler((thread, e) -> crash[0] = e);
        try {
            // the worker waits for this lock (KDImageProcessor.getSingleton) until the screen is gone
            synchronized (KDImageProcessor.class) {
                activity.findViewById(R.id.btn_take_photo).performClick();
                // Pause, stop and destroy all run while the lock is held, so the worker can only
                // continue once the screen is gone.
                controller.pause().stop().destroy();
            }
            // Five idle rounds give the worker time to finish and post back to the destroyed
            // screen.
            for (int i = 0; i < 5; i++) {
                TestPictures.idle();
            }
        } finally {
            Thread.setDefaultUncaughtExceptionHandler(handler);
        }
        // Closing mid-processing must neither crash nor store a picture.
        assertNull(crash[0]);
        assertTrue(Database.getPictures().isEmpty());
    }

    @Test
    public void takePhotoWithoutPageDoesNothingAndCloseCancels() throws Exception {
        start(true);
        Camera camera = openCamera();
        assertNotNull(feed(camera, true));
        // A frame without a page clears the outline that the previous frame set.
        assertNull(feed(camera, false));
        // With no outline, taking a photo shows no dialog, stores nothing, starts nothing and
        // leaves the preview running.
        activity.findViewById(R.id.btn_take_photo).performClick();
        TestPictures.idle();
        assertNull(ShadowDialog.getLatestDialog());
        assertTrue(Database.getPictures().isEmpty());
        assertNull(shadowOf(activity).getNextStartedActivity());
        assertTrue(shadowOf(camera).isPreviewing());

        // Closing sets a cancelled result and finishes the screen.
        activity.findViewById(R.id.btn_close).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Activity.RESULT_CANCELED, shadowOf(activity).getResultCode());
        assertTrue(activity.isFinishing());
    }
}
