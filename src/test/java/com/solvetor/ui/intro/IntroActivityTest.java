/*
 * Robolectric tests for the intro pager. They check that the page count depends on whether CAMERA
 * is granted: four pages without it, three with it. They also check where the next and skip
 * buttons lead, and how the permissions page asks for camera access before continuing to the
 * collection. start builds the activity into the shared field intro, which click and
 * assertOpensCollection then act on. Each click idles the main looper so that work posted by the
 * click has run before the asserts.
 */
package com.solvetor.ui.intro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.TextView;

import com.solvetor.TestPictures;
import com.solvetor.R;
import com.solvetor.ui.collection.CollectionActivity;

import java.time.Duration;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class IntroActivityTest {

    @After
    public void takeClicksAgain() {
        TestPictures.takeClicksAgain();
    }
    private IntroActivity intro;

    /**
     * Runs the full setup() lifecycle and reassigns intro, so later helpers act on the newest
     * activity. As the tests show, openPerms true opens directly on the last page: index 3 without
     * permission, index 2 with it.
     */
    private IntroActivity start(boolean openPerms) {
        intro = Robolectric.buildActivity(IntroActivity.class,
                IntroActivity.newIntent(RuntimeEnvironment.getApplication(), openPerms)).setup().get();
        return intro;
    }

    private void click(int id) {
        intro.findViewById(id).performClick();
        // Posted work such as page changes only runs when the main looper is idled. Without this,
        // the asserts would see the state from before the click.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void assertOpensCollection() {
        // getNextStartedActivity takes the next started intent off Robolectric's queue and returns
        // null if there is none. If no activity was started, next is null and the following line
        // throws.
        Intent next = shadowOf(intro).getNextStartedActivity();
        assertEquals(CollectionActivity.class.getName(), next.getComponent().getClassName());
        assertTrue(intro.isFinishing());
    }

    @Test
    public void withoutCameraPermissionThePermissionsPageIsLast() {
        start(false);
        // Without CAMERA the adapter has four pages, and index 3 is the IntroPermissionsFragment
        // read later through items.get(3).
        assertEquals(4, intro.viewPager.getAdapter().getCount());
        click(R.id.btn_next);
        assertEquals(1, intro.viewPager.getCurrentItem());
        // From page 1, skip jumps to the permissions page at index 3 instead of leaving the intro,
        // because camera access is still missing.
        click(R.id.btn_skip);
        assertEquals(3, intro.viewPager.getCurrentItem());
        assertEquals(View.INVISIBLE, intro.findViewById(R.id.btn_skip).getVisibility());
        assertEquals(View.INVISIBLE, intro.findViewById(R.id.btn_next).getVisibility());
        // Nothing was started, so skipping while the permission is missing keeps the user in the
        // intro.
        assertNull(shadowOf(intro).getNextStartedActivity());

        assertEquals(3, start(true).viewPager.getCurrentItem());
    }

    @Test
    public void withCameraPermissionNextOnLastPageAndSkipOpenTheCollection() {
        // The permission is granted before the activity starts, so the permissions page is left
        // out and only three pages are built.
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.CAMERA);
        start(false);
        assertEquals(3, intro.viewPager.getAdapter().getCount());
        click(R.id.btn_next);
        click(R.id.btn_next);
        assertEquals(2, intro.viewPager.getCurrentItem());
        // On the last of the three pages, the next button's text becomes label_get_started, and no
        // activity has been started yet.
        assertEquals(intro.getString(R.string.label_get_started), ((TextView) intro.findViewById(R.id.btn_next)).getText().toString());
        assertNull(shadowOf(intro).getNextStartedActivity());
        click(R.id.btn_next);
        assertOpensCollection();

        start(false);
        // With the permission granted, skip from page 0 goes straight to the collection.
        click(R.id.btn_skip);
        assertOpensCollection();
        assertEquals(2, start(true).viewPager.getCurrentItem());
    }

    @Test
    public void accessCameraAsksAndOnceGrantedContinueOpensTheCollection() {
        start(true);
        IntroPermissionsFragment page = (IntroPermissionsFragment) intro.items.get(3);
        assertEquals(View.GONE, page.continueBtnOn.getVisibility());
        click(R.id.btn_access_camera_off);
        // Tapping the "off" access button starts a runtime request whose first permission is
        // CAMERA.
        assertEquals(Manifest.permission.CAMERA, shadowOf(intro).getLastRequestedPermission().requestedPermissions[0]);

        // Robolectric does not answer the request by itself. The test therefore grants the
        // permission and delivers the result by hand, with the fragment's request code and grant
        // result 0, which is PackageManager.PERMISSION_GRANTED.
        shadowOf(intro).grantPermissions(Manifest.permission.CAMERA);
        intro.onRequestPermissionsResult(IntroPermissionsFragment.REQUEST_PERMISSION,
                new String[]{Manifest.permission.CAMERA}, new int[]{0});
        // Advances the main looper by one second, so any work posted with a delay of up to one
        // second has run before the visibility checks.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The buttons come in on/off pairs: after the grant, both "on" variants show and both
        // "off" variants are gone.
        assertEquals(View.VISIBLE, page.accessCameraBtnOn.getVisibility());
        assertEquals(View.GONE, page.accessCameraBtnOff.getVisibility());
        assertEquals(View.VISIBLE, page.continueBtnOn.getVisibility());
        assertEquals(View.GONE, page.continueBtnOff.getVisibility());
        click(R.id.btn_continue_on);
        assertOpensCollection();
    }
}
