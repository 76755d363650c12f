/*
 * Exercises the picture grid screen. It covers the empty state, opening the pages, capture and
 * settings screens, and opening capture on its own only at app start with the setting on. It also
 * covers select mode: entered by long press, left by several routes, and deleting the selected
 * pictures together with their files. Last, it checks that scrolling hides and shows the edit
 * buttons. The helpers act on the collection field that start sets. Each helper idles the main
 * looper after acting, so that posted work such as adapter updates and started screens has run
 * before any assertion.
 */
package com.solvetor.ui.collection;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.support.design.widget.CoordinatorLayout;
import android.view.MotionEvent;
import android.view.View;

import com.afollestad.materialdialogs.DialogAction;
import com.afollestad.materialdialogs.MaterialDialog;
import com.pixplicity.easyprefs.library.Prefs;
import com.solvetor.R;
import com.solvetor.TestPictures;
import com.solvetor.database.Database;
import com.solvetor.database.model.PictureModel;
import com.solvetor.ui.capture.CaptureActivity;
import com.solvetor.ui.common.Const;
import com.solvetor.ui.page.PagesActivity;
import com.solvetor.ui.settings.SettingsActivity;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class CollectionActivityTest {

    @After
    public void takeClicksAgain() {
        TestPictures.takeClicksAgain();
    }
    private CollectionActivity collection;

    /**
     * A null intent starts the screen with no extras, which is not an app start.
     */
    private CollectionActivity start(Intent intent) {
        collection = Robolectric.buildActivity(CollectionActivity.class, intent).setup().get();
        return collection;
    }

    /**
     * Idles first so the list has laid out its cells; findViewHolderForAdapterPosition returns
     * null for a position that is not laid out.
     */
    private CollectionViewHolder cell(int position) {
        shadowOf(Looper.getMainLooper()).idle();
        return (CollectionViewHolder) collection.recyclerView.findViewHolderForAdapterPosition(position);
    }

    private void tap(int position) {
        cell(position).clickView.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void longPress(int position) {
        cell(position).clickView.performLongClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void click(int id) {
        collection.findViewById(id).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Each call takes one started intent off Robolectric's queue, so the checks see only what the
     * last action started; null means nothing was started.
     */
    private String next() {
        Intent next = shadowOf(collection).getNextStartedActivity();
        return next == null ? null : next.getComponent().getClassName();
    }

    /**
     * Select mode shows the edit button group and hides the add button; outside it the reverse
     * holds.
     */
    private void assertSelectMode(boolean on) {
        assertEquals(on ? View.VISIBLE : View.GONE, collection.fabsEdit.getVisibility());
        assertEquals(on ? View.GONE : View.VISIBLE, collection.fabAdd.getVisibility());
    }

    @Test
    public void gridShowsPicturesAndOpensPagesCaptureAndSettings() throws Exception {
        start(null);
        assertEquals(0, collection.adapter.getItemCount());
        assertEquals(View.VISIBLE, collection.emptyLayout.getVisibility());

        TestPictures.store(60, 80, 0xFFFF0000);
        PictureModel second = TestPictures.store(60, 80, 0xFF00FF00);
        // A fresh screen is built to list the two new pictures; without the app-start extra it
        // opens nothing by itself.
        start(null);
        assertNull(next());
        assertEquals(2, collection.adapter.getItemCount());
        assertEquals(View.GONE, collection.emptyLayout.getVisibility());

        // Position 1 is the second stored picture, so the grid follows storage order and a tap
        // outside select mode opens its pages.
        tap(1);
        Intent pages = shadowOf(collection).getNextStartedActivity();
        assertEquals(PagesActivity.class.getName(), pages.getComponent().getClassName());
        assertEquals((int) second.getId(), pages.getIntExtra("id", -1));
        click(R.id.fab_add);
        assertEquals(CaptureActivity.class.getName(), next());
        shadowOf(collection).clickMenuItem(R.id.menu_settings);
        assertEquals(SettingsActivity.class.getName(), next());
    }

    @Test
    public void captureOpensByItselfOnlyAtAppStartWithTheSettingOn() {
        Prefs.putBoolean(Const.PREF_LAUNCH_CAPTURE, true);
        // With the setting on, capture opens only when newIntent's app-start flag is true.
        start(CollectionActivity.newIntent(RuntimeEnvironment.getApplication(), false));
        assertNull(next());
        start(CollectionActivity.newIntent(RuntimeEnvironment.getApplication(), true));
        assertEquals(CaptureActivity.class.getName(), next());
    }

    @Test
    public void selectModeTogglesLeavesAndDeletesTheSelectedPictures() throws Exception {
        List<PictureModel> pictures = new ArrayList<>();
        for (int i = 0; i < 3; i++) {
            pictures.add(TestPictures.store(60, 80, 0xFF0000FF));
        }
        start(null);
        // A long press enters select mode and shows the cell's selection mark.
        longPress(0);
        assertSelectMode(true);
        assertEquals(View.VISIBLE, cell(0).selectView.getVisibility());
        tap(1);
        // A tap in select mode adds a picture to the selection instead of opening it.
        assertEquals(2, Database.getSelectedPictures().size());
        // Tapping 1 and then 0 deselects both, and emptying the selection leaves select mode
        // without starting any screen.
        tap(1);
        tap(0);
        assertNull(next());
        assertSelectMode(false);

        // The cancel button leaves select mode and clears the selection in the database.
        longPress(0);
        click(R.id.fab_cancel);
        assertSelectMode(false);
        assertEquals(0, Database.getSelectedPictures().size());
        longPress(0);
        // Back only leaves select mode; the screen stays open.
        collection.onBackPressed();
        assertSelectMode(false);
        assertFalse(collection.isFinishing());
        longPress(0);
        collection.toolbar.performClick();
        assertSelectMode(false);
        // A touch 5 px above the list's bottom edge, at x = 5, also leaves select mode.
        longPress(0);
        int y = collection.recyclerView.getHeight() - 5;
        collection.recyclerView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, y, 0));
        collection.recyclerView.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_UP, 5, y, 0));
        assertSelectMode(false);

        // Selects pictures 0 and 2 and confirms the delete dialog: only picture 1 stays in the
        // adapter and the database, and the files of the other two are gone.
        longPress(0);
        tap(2);
        click(R.id.fab_delete);
        ((MaterialDialog) ShadowDialog.getLatestDialog()).getActionButton(DialogAction.POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertSelectMode(false);
        assertEquals(1, collection.adapter.getItemCount());
        List<PictureModel> left = Database.getPictures();
        assertEquals(1, left.size());
        assertEquals(pictures.get(1).getId(), left.get(0).getId());
        assertFalse(TestPictures.file(pictures.get(0)).exists());
        assertTrue(TestPictures.file(pictures.get(1)).exists());
        assertFalse(TestPictures.file(pictures.get(2)).exists());
    }

    @Test
    public void scrollingDownHidesTheEditButtonsAndUpShowsThem() throws Exception {
        TestPictures.store(60, 80, 0xFF0000FF);
        start(null);
        longPress(0);
        // The behavior is read from the edit group's CoordinatorLayout params and fed nested
        // scrolls directly: dy 30 counts as scrolling down, -30 as up.
        CoordinatorLayout coordinator = (CoordinatorLayout) collection.fabsEdit.getParent();
        ScrollAwareLLBehavior behavior = (ScrollAwareLLBehavior)
                ((CoordinatorLayout.LayoutParams) collection.fabsEdit.getLayoutParams()).getBehavior();
        View cancel = collection.findViewById(R.id.fab_cancel);
        View delete = collection.findViewById(R.id.fab_delete);

        behavior.onNestedScroll(coordinator, collection.fabsEdit, collection.recyclerView, 0, 30, 0, 0);
        // Idling one second of clock time lets the hide animation finish before visibility is
        // checked.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.GONE, cancel.getVisibility());
        assertEquals(View.GONE, delete.getVisibility());
        behavior.onNestedScroll(coordinator, collection.fabsEdit, collection.recyclerView, 0, -30, 0, 0);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertEquals(View.VISIBLE, cancel.getVisibility());
        assertEquals(View.VISIBLE, delete.getVisibility());
    }
}
