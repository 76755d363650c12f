/*
 * Robolectric tests for ReviewActivity. The review screen shows a stored picture and lets the user
 * keep it or act on it. Save writes only the zoomed area back into the file, updates the
 * modification timestamp and opens the collection. Retake and back delete the picture, modify
 * stores zoom and focus then opens the editor, and share sends the file's URI. start is the
 * @Before method, and the retake test calls it again by hand to get a fresh picture and activity.
 */
package com.solvetor.ui.review;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;

import com.solvetor.R;
import com.solvetor.TestPictures;
import com.solvetor.database.Database;
import com.solvetor.database.model.PictureModel;
import com.solvetor.ui.capture.CaptureActivity;
import com.solvetor.ui.collection.CollectionActivity;
import com.solvetor.ui.edit.EditActivity;

import java.io.File;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ReviewActivityTest {

    @After
    public void takeClicksAgain() {
        TestPictures.takeClicksAgain();
    }
    private PictureModel picture;
    private File file;
    private ReviewActivity activity;

    @Before
    public void start() throws Exception {
        // A 1200x1600 green picture. Its file is kept in the field file so tests can decode it or
        // check that it exists.
        picture = TestPictures.store(1200, 1600, Color.GREEN);
        file = TestPictures.file(picture);
        activity = Robolectric.buildActivity(ReviewActivity.class,
            ReviewActivity.newIntent(RuntimeEnvironment.getApplication(), picture.getId())).setup().get();
        // The preview has no drawable yet right after setup, so the loop idles until one appears.
        // It stops after 30 rounds so a load that never finishes cannot hang the test; the first
        // test's drawable cast then fails instead.
        for (int i = 0; i < 30 && activity.preview.getDrawable() == null; i++) {
            TestPictures.idle();
        }
    }

    private String next() {
        // Class name of the next started activity. This throws if nothing was started.
        return shadowOf(activity).getNextStartedActivity().getComponent().getClassName();
    }

    @Test
    public void showsPictureAndSaveWritesTheZoomedArea() throws Exception {
        // The preview holds the full 1200-pixel-wide bitmap.
        assertEquals(1200, ((BitmapDrawable) activity.preview.getDrawable()).getBitmap().getWidth());
        assertTrue(activity.btnSave.isClickable() && activity.btnRetake.isClickable()
            && activity.btnModify.isClickable() && activity.btnShare.isClickable());
        // The timestamp is taken before saving, so the check below can prove that save updates it.
        long before = picture.getLastModificationTimestamp();
        // At zoom 2 the visible area is half of each side, so the saved file should be 1200/2 =
        // 600 by 1600/2 = 800 pixels. Each size may be off by 2 pixels for rounding.
        activity.preview.setZoom(2, 0.3f, 0.7f);
        activity.btnSave.performClick();
        TestPictures.idle();
        Bitmap saved = BitmapFactory.decodeFile(file.getPath());
        assertEquals(600, saved.getWidth(), 2);
        assertEquals(800, saved.getHeight(), 2);
        assertTrue(picture.getLastModificationTimestamp() > before);
        assertEquals(CollectionActivity.class.getName(), next());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void retakeAndBackDeleteThePicture() throws Exception {
        // Retake deletes the row and the file before the asserts, with no idle in between, and
        // opens capture.
        activity.btnRetake.performClick();
        assertNull(Database.getPicture(picture.getId()));
        assertFalse(file.exists());
        assertEquals(CaptureActivity.class.getName(), next());

        // Running start again stores a new picture and reassigns picture, file and activity, so
        // back is checked on a fresh one.
        start();
        activity.onBackPressed();
        assertNull(Database.getPicture(picture.getId()));
        assertFalse(file.exists());
        assertTrue(activity.isFinishing());
    }

    @Test
    public void withoutItsPictureModifyDoesNothingAndBackCloses() {
        // Id -1 matches no stored picture. The menu item is still consumed (returns true) but
        // starts nothing.
        activity = Robolectric.buildActivity(ReviewActivity.class,
            ReviewActivity.newIntent(RuntimeEnvironment.getApplication(), -1)).setup().get();
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_modify));
        assertNull(shadowOf(activity).getNextStartedActivity());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
        // Backing out of the screen without a picture leaves the picture stored in setUp
        // untouched.
        assertNotNull(Database.getPicture(picture.getId()));
    }

    @Test
    public void editKeepsZoomAndFocusAndShareSendsJpeg() throws Exception {
        // Zoom 2 with focus (0.3, 0.7). Modify must copy these onto the picture before opening the
        // editor.
        activity.preview.setZoom(2, 0.3f, 0.7f);
        activity.btnModify.performClick();
        assertEquals(2, picture.getZoom(), 0.01);
        assertEquals(0.3, picture.getFocusX(), 0.01);
        assertEquals(0.7, picture.getFocusY(), 0.01);
        assertEquals(EditActivity.class.getName(), next());
        // Idles before reusing the same activity, so work pending from the first modify has run.
        TestPictures.idle();

        // The one-argument setZoom sets only the zoom, so only the zoom is checked after the menu
        // path.
        activity.preview.setZoom(1.5f);
        assertTrue(shadowOf(activity).clickMenuItem(R.id.menu_modify));
        assertEquals(1.5, picture.getZoom(), 0.01);
        assertEquals(EditActivity.class.getName(), next());

        activity.btnShare.performClick();
        Intent share = shadowOf(activity).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", share.getType());
        // The shared stream is the file URI of the picture's file.
        assertEquals(Uri.fromFile(file), share.getParcelableExtra(Intent.EXTRA_STREAM));
    }
}
