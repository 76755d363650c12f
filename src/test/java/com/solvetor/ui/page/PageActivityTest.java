/*
 * Robolectric tests for PageActivity, which shows one stored picture. They check that delete asks
 * for confirmation and then removes only that picture's record and file. They also check that
 * share sends the picture's image URI, and that modify, from the button or the menu, stores the
 * preview's zoom and focus on the picture before opening the editor and finishing. start opens the
 * activity for a stored picture's id into the field page, which click and assertOpensEditorOn use.
 */
package com.solvetor.ui.page;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.solvetor.R;
import com.solvetor.TestPictures;
import com.solvetor.database.Database;
import com.solvetor.database.model.PictureModel;
import com.solvetor.ui.edit.EditActivity;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PageActivityTest {

    @After
    public void takeClicksAgain() {
        TestPictures.takeClicksAgain();
    }
    private PageActivity page;

    /**
     * Replaces the field page on every call, so helpers called after a second start act on the new
     * activity. TestPictures.idle runs after setup, before the test touches the page.
     */
    private PageActivity start(PictureModel picture) throws Exception {
        page = Robolectric.buildActivity(PageActivity.class,
                PageActivity.newIntent(RuntimeEnvironment.getApplication(), picture.getId())).setup().get();
        TestPictures.idle();
        return page;
    }

    private void click(int id) {
        page.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertOpensEditorOn(PictureModel picture) {
        Intent edit = shadowOf(page).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        // The editor must receive the picture id as the int extra "id". The default of -1 makes a
        // missing extra fail the check.
        assertEquals((int) picture.getId(), edit.getIntExtra("id", -1));
        assertTrue(page.isFinishing());
    }

    @Test
    public void deleteAsksThenRemovesThePictureAndItsFileAndCloses() throws Exception {
        // A second picture is stored so the test can show that deleting removes only the opened
        // picture's file.
        PictureModel kept = TestPictures.store(60, 80, 0xFF808080);
        PictureModel picture = TestPictures.store(60, 80, 0xFF808080);
        start(picture);
        click(R.id.btn_delete);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(2, Database.getPictures().size());
        assertFalse(page.isFinishing());

        click(R.id.btn_delete);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(Database.getPicture(picture.getId()));
        assertFalse(TestPictures.file(picture).exists());
        assertTrue(TestPictures.file(kept).exists());
        assertTrue(page.isFinishing());
    }

    @Test
    public void shareAndModifyKeepZoomAndFocusAndOpenTheEditor() throws Exception {
        PictureModel picture = TestPictures.store(1200, 1600, 0xFF808080);
        start(picture);
        click(R.id.btn_share);
        // The started intent carries the actual share intent in EXTRA_INTENT, the way
        // Intent.createChooser wraps its target.
        Intent share = shadowOf(page).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/jpeg", share.getType());
        assertEquals(Uri.parse(picture.getImageUri()), share.getParcelableExtra(Intent.EXTRA_STREAM));

        // Zoom 2 with focus at 30% across and 70% down the image. The modify step below must copy
        // these three values onto the picture.
        page.preview.setZoom(2, 0.3f, 0.7f);
        click(R.id.btn_modify);
        // The values are compared within 0.01, since they pass through float zoom math.
        assertEquals(2, picture.getZoom(), 0.01);
        assertEquals(0.3, picture.getFocusX(), 0.01);
        assertEquals(0.7, picture.getFocusY(), 0.01);
        assertOpensEditorOn(picture);

        PictureModel other = TestPictures.store(1200, 1600, 0xFF404040);
        // start(other) replaces page. The modify menu item is then expected to behave like the
        // button: it saves zoom 1.5 and focus x 0.4, then opens the editor on the other picture.
        start(other).preview.setZoom(1.5f, 0.4f, 0.6f);
        shadowOf(page).clickMenuItem(R.id.menu_modify);
        assertEquals(1.5, other.getZoom(), 0.01);
        assertEquals(0.4, other.getFocusX(), 0.01);
        assertOpensEditorOn(other);
    }
}
