/*
 * Checks the settings switch for launching capture. Tapping it stores true under
 * Const.PREF_LAUNCH_CAPTURE through Prefs. A CollectionActivity started with newIntent(..., true)
 * then immediately starts CaptureActivity. Tapping the switch again stores false.
 */
package com.solvetor.ui.settings;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.os.Looper;

import com.pixplicity.easyprefs.library.Prefs;
import com.solvetor.TestPictures;
import com.solvetor.R;
import com.solvetor.ui.capture.CaptureActivity;
import com.solvetor.ui.collection.CollectionActivity;
import com.solvetor.ui.common.Const;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SettingsActivityTest {

    @After
    public void takeClicksAgain() {
        TestPictures.takeClicksAgain();
    }

    @Test
    public void switchStoresLaunchCaptureWhichTheNextCollectionStartFollows() {
        SettingsActivity settings = Robolectric.buildActivity(SettingsActivity.class).setup().get();
        // The switch starts unchecked because nothing has been stored under the key yet.
        assertFalse(settings.launchCaptureSwitch.isChecked());
        settings.findViewById(R.id.switch_launch_capture).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        // The default passed here is false, so the check only passes if true was actually written.
        assertTrue(Prefs.getBoolean(Const.PREF_LAUNCH_CAPTURE, false));

        // The collection is built with the flag true; it reads the stored preference and starts
        // capture at once.
        Activity collection = Robolectric.buildActivity(CollectionActivity.class,
                CollectionActivity.newIntent(RuntimeEnvironment.getApplication(), true)).setup().get();
        assertEquals(CaptureActivity.class.getName(), shadowOf(collection).getNextStartedActivity().getComponent().getClassName());

        settings.findViewById(R.id.switch_launch_capture).performClick();
        // The default passed here is true, so only a stored false passes. No idle is needed
        // because the write happens during the click.
        assertFalse(Prefs.getBoolean(Const.PREF_LAUNCH_CAPTURE, true));
    }
}
