/*
 * Checks how the launcher routes each start, using Robolectric. On a first start the intro flag is
 * unset, so the launcher must open the intro and set the flag. A second start in the same test
 * must then open the collection, marked as an app start. The launcher finishes itself both times.
 */
package com.solvetor;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.pixplicity.easyprefs.library.Prefs;
import com.solvetor.ui.LauncherActivity;
import com.solvetor.ui.collection.CollectionActivity;
import com.solvetor.ui.common.Const;
import com.solvetor.ui.intro.IntroActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class LauncherActivityTest {

    @Test
    public void firstStartOpensIntroAndLaterStartsOpenCollection() {
        // The first branch depends on the flag being absent at the start, and an absent flag reads
        // as false.
        assertFalse(Prefs.getBoolean(Const.PREF_INTRO_SHOWN, false));
        Activity first = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent intro = shadowOf(first).getNextStartedActivity();
        assertEquals(IntroActivity.class.getName(), intro.getComponent().getClassName());
        assertFalse(intro.getBooleanExtra("open_perms", true));
        assertTrue(Prefs.getBoolean(Const.PREF_INTRO_SHOWN, false));
        assertTrue(first.isFinishing());

        // The flag that the first launch wrote stays in Prefs for the rest of this test, so this
        // second launcher takes the collection branch.
        Activity later = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        Intent collection = shadowOf(later).getNextStartedActivity();
        assertEquals(CollectionActivity.class.getName(), collection.getComponent().getClassName());
        assertTrue(collection.getBooleanExtra("app_start", false));
        assertTrue(later.isFinishing());
    }
}
