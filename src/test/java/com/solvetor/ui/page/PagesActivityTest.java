/*
 * Robolectric tests for PagesActivity, which pages through all stored pictures. setUp stores three
 * pictures and opens on the second one. The tests check that share and modify target the picture
 * on the current page, and that delete moves to a remaining page and finishes once none is left.
 * current maps the pager position to a picture id through the activity's adapter.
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

import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class PagesActivityTest {

    @After
    public void takeClicksAgain() {
        TestPictures.takeClicksAgain();
    }
    /**
     * The pictures are kept in the order they were stored. The tests expect pager position i to
     * show pictures.get(i).
     */
    private final List<PictureModel> pictures = new ArrayList<>();
    private PagesActivity pages;

    @Before
    public void setUp() throws Exception {
        for (int i = 0; i < 3; i++) {
            // The three pictures have identical size and colour, so only their ids tell them
            // apart.
            pictures.add(TestPictures.store(60, 80, 0xFF808080));
        }
        pages = Robolectric.buildActivity(PagesActivity.class,
                PagesActivity.newIntent(RuntimeEnvironment.getApplication(), pictures.get(1).getId())).setup().get();
        // Idles once after setup so the pager has settled on the requested picture before any test
        // reads it.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        pages.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private int current() {
        // Returns the id of the picture at the pager's current position, as reported by the
        // adapter.
        return pages.adapter.getPictureItem(pages.viewPager.getCurrentItem()).getId();
    }

    /**
     * Deletes the current picture by confirming the dialog with POSITIVE, then idles so the pager
     * updates.
     */
    private void delete() {
        click(R.id.btn_delete);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    @Test
    public void opensAtTheTappedPictureAndModifiesOrSharesTheCurrentOne() {
        assertEquals(1, pages.viewPager.getCurrentItem());
        assertEquals((int) pictures.get(1).getId(), current());

        click(R.id.btn_share);
        // The real share intent is inside EXTRA_INTENT of the started intent.
        Intent share = shadowOf(pages).getNextStartedActivity().getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());
        assertEquals("image/jpeg", share.getType());
        assertEquals(Uri.parse(pictures.get(1).getImageUri()), share.getParcelableExtra(Intent.EXTRA_STREAM));

        click(R.id.btn_modify);
        Intent edit = shadowOf(pages).getNextStartedActivity();
        assertEquals(EditActivity.class.getName(), edit.getComponent().getClassName());
        assertEquals((int) pictures.get(1).getId(), edit.getIntExtra("id", -1));
    }

    @Test
    public void deleteMovesToAnExistingPageAndClosesWhenNoneIsLeft() {
        delete();
        assertNull(Database.getPicture(pictures.get(1).getId()));
        assertFalse(TestPictures.file(pictures.get(1)).exists());
        // Deleting the middle of three pictures keeps position 1, which now shows pictures[2]
        // because it shifted into that slot.
        assertEquals(1, pages.viewPager.getCurrentItem());
        assertEquals((int) pictures.get(2).getId(), current());

        delete();
        // With two pictures left, deleting the one at index 1 moves back to index 0, which is
        // pictures[0]. The activity stays open because a picture remains.
        assertEquals(0, pages.viewPager.getCurrentItem());
        assertEquals((int) pictures.get(0).getId(), current());
        assertFalse(pages.isFinishing());

        // Deleting the last remaining picture empties the database and finishes the activity.
        delete();
        assertTrue(Database.getPictures().isEmpty());
        assertTrue(pages.isFinishing());
    }
}
