/*
 * Picks the first screen from one stored flag. The flag is set before the intro starts, so the
 * intro opens only on the first launch.
 */
package com.solvetor.ui;

import android.app.Activity;
import android.os.Bundle;

import com.pixplicity.easyprefs.library.Prefs;
import com.solvetor.ui.collection.CollectionActivity;
import com.solvetor.ui.common.Const;
import com.solvetor.ui.intro.IntroActivity;

/**
 * Entry point without a layout: the intro on the first start, the collection afterwards.
 */
public class LauncherActivity extends Activity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        if (!Prefs.getBoolean(Const.PREF_INTRO_SHOWN, false)) {
            Prefs.putBoolean(Const.PREF_INTRO_SHOWN, true);
            startActivity(IntroActivity.newIntent(this, false));
        } else {
            startActivity(CollectionActivity.newIntent(this, true));
        }
        // Finishing here keeps this empty activity off the back stack, so Back never returns to
        // it.
        finish();
    }
}
