/*
 * Tests the drawing editor on a stored 1200x1600 white picture whose zoom is set to 2 before the
 * screen opens. Setup stores the picture, sets the zoom and then opens the editor; open polls
 * until the draw view has a drawable, since the image arrives from a background load. Helpers
 * choose a colour and pen or eraser in the dialog, draw horizontal strokes with touch events, and
 * save and decode the rewritten file. The checks cover saving only the visible zoomed area, the
 * zoom being reset after saving, the cap on wide pictures, the Realm instance count, the eraser,
 * cancelling and the error dialogs.
 */
package com.solvetor.ui.edit;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.afollestad.materialdialogs.color.CustomColorChooserDialog.DrawType;
import com.solvetor.R;
import com.solvetor.TestPictures;
import com.solvetor.database.model.PictureModel;
import com.solvetor.ui.collection.CollectionActivity;

import io.realm.Realm;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class EditActivityTest {

    @After
    public void takeClicksAgain() {
        TestPictures.takeClicksAgain();
    }
    private static final int BLUE = Color.parseColor("#0000ff");
    private PictureModel picture;
    private EditActivity activity;

    @Before
    public void start() throws Exception {
        picture = TestPictures.store(1200, 1600, Color.WHITE);
        // Realm fields may only be changed inside a transaction; committing before open lets the
        // editor read zoom 2.
        Realm.getDefaultInstance().beginTransaction();
        picture.setZoom(2);
        Realm.getDefaultInstance().commitTransaction();
        open();
    }

    private void open() throws Exception {
        activity = Robolectric.buildActivity(EditActivity.class,
            EditActivity.newIntent(RuntimeEnvironment.getApplication(), picture.getId())).setup().get();
        // Up to 30 idle rounds for the image to reach the draw view.
        for (int i = 0; i < 30 && activity.draw.getDrawable() == null; i++) {
            TestPictures.idle();
        }
    }

    /**
     * Colour swatches and type buttons are found by tag, the colour int and the DrawType value,
     * and the positive button applies the choice.
     */
    private void choose(int color, DrawType type) throws Exception {
        activity.btnDraw.performClick();
        TestPictures.idle();
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        dialog.getCustomView().findViewWithTag(color).performClick();
        dialog.getCustomView().findViewWithTag(type).performClick();
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        TestPictures.idle();
    }

    /** A horizontal stroke at height y, as a fraction of the view. */
    private void stroke(float y) {
        View v = activity.draw;
        // Eleven events: down at i = 0, up at i = 10 and moves between, with x going from 30% to
        // 70% of the view width.
        for (int i = 0; i <= 10; i++) {
            int action = i == 0 ? MotionEvent.ACTION_DOWN : i == 10 ? MotionEvent.ACTION_UP : MotionEvent.ACTION_MOVE;
            long t = SystemClock.uptimeMillis();
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, action, v.getWidth() * (0.3f + 0.04f * i), v.getHeight() * y, 0));
        }
    }

    private Bitmap save() throws Exception {
        activity.btnSave.performClick();
        TestPictures.idle();
        return BitmapFactory.decodeFile(TestPictures.file(picture).getPath());
    }

    /**
     * Each channel may differ by less than 40, allowing for JPEG compression; a failure message
     * shows the actual colour in hex.
     */
    private static void assertColor(int expected, int actual) {
        assertTrue(Integer.toHexString(actual), Math.abs(Color.red(expected) - Color.red(actual)) < 40
            && Math.abs(Color.green(expected) - Color.green(actual)) < 40
            && Math.abs(Color.blue(expected) - Color.blue(actual)) < 40);
    }

    @Test
    public void drawUndoAndSaveWriteTheStrokeInTheVisibleArea() throws Exception {
        assertEquals(2, activity.draw.getCurrentZoom(), 0.01);
        choose(BLUE, DrawType.PEN);
        assertEquals(BLUE, ((ColorDrawable) activity.pencilColor.getDrawable()).getColor());
        assertEquals(R.drawable.ic_pencil, shadowOf(activity.pencil.getDrawable()).getCreatedFromResId());
        // The stroke at 0.4 is undone, so only the stroke at 0.6 should reach the saved file.
        stroke(0.4f);
        activity.btnUndo.performClick();
        TestPictures.idle();
        stroke(0.6f);
        Bitmap saved = save();
        // Only the visible area is saved: zoom 2 on 1200x1600 shows half of each side, 600x800.
        assertEquals(600, saved.getWidth(), 2);
        assertEquals(800, saved.getHeight(), 2);
        // 0.6 of 800 is y = 480, where the kept stroke lies; the undone stroke's 0.4 would be y =
        // 320, which stays white.
        assertColor(BLUE, saved.getPixel(300, 480));
        assertColor(Color.WHITE, saved.getPixel(300, 320));
        // After saving, the crop becomes the whole picture, so zoom is reset to 1 with focus at
        // the centre.
        assertEquals(1, picture.getZoom(), 0);
        assertEquals(0.5, picture.getFocusX(), 0);
        assertEquals(0.5, picture.getFocusY(), 0);
        assertEquals(CollectionActivity.class.getName(),
            shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
    }

    @Test
    public void aWidePictureIsSavedInItsShapeAndLeavesNoRealmOpen() throws Exception {
        // A 2000x1000 picture at zoom 1 is capped on its long side: 1536 by 1536 * 1000 / 2000 =
        // 768.
        picture = TestPictures.store(2000, 1000, Color.WHITE);
        open();
        // The number of Realm instances open on this thread before saving must be the same after
        // saving.
        int open = Realm.getLocalInstanceCount(Realm.getDefaultConfiguration());
        Bitmap saved = save();
        assertEquals(1536, saved.getWidth());
        assertEquals(768, saved.getHeight());
        assertEquals(open, Realm.getLocalInstanceCount(Realm.getDefaultConfiguration()));
    }

    @Test
    public void eraserClearsAStroke() throws Exception {
        choose(BLUE, DrawType.PEN);
        stroke(0.5f);
        // The eraser hides the colour swatch and shows the eraser icon; it is drawn over the same
        // stroke at y 0.5, which is 400 of 800.
        choose(BLUE, DrawType.ERASER);
        assertEquals(View.INVISIBLE, activity.pencilColor.getVisibility());
        assertEquals(R.drawable.ic_eraser, shadowOf(activity.pencil.getDrawable()).getCreatedFromResId());
        stroke(0.5f);
        assertColor(Color.WHITE, save().getPixel(300, 400));
    }

    @Test
    public void cancelAndErrorsClose() throws Exception {
        activity.findViewById(R.id.btn_cancel).performClick();
        assertTrue(activity.isFinishing());

        // Id -1 gives no stored picture. onError is called directly: an OutOfMemoryError shows the
        // out-of-memory text and any other error shows the general text, and its positive button
        // closes the screen.
        activity = Robolectric.buildActivity(EditActivity.class, EditActivity.newIntent(activity, -1)).setup().get();
        activity.onError(new OutOfMemoryError());
        MaterialDialog dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.label_out_of_memory), dialog.getContentView().getText().toString());
        activity.onError(new RuntimeException());
        dialog = (MaterialDialog) ShadowDialog.getLatestDialog();
        assertEquals(activity.getString(R.string.label_unexpected_error), dialog.getContentView().getText().toString());
        dialog.getActionButton(DialogAction.POSITIVE).performClick();
        TestPictures.idle();
        assertTrue(activity.isFinishing());
    }
}
