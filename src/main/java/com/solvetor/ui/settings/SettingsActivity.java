package com.solvetor.ui.settings;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.support.v7.widget.SwitchCompat;
import android.support.v7.widget.Toolbar;

import butterknife.Bind;

import com.pixplicity.easyprefs.library.Prefs;
import com.solvetor.R;
import com.solvetor.ui.BaseActivity;
import com.solvetor.ui.common.Const;

/**
 * One switch: open the camera when the app starts. The value is stored under
 * Const.PREF_LAUNCH_CAPTURE at each change, which CollectionActivity reads at its start.
 */
public class SettingsActivity extends BaseActivity {

    @Bind(R.id.toolbar) Toolbar toolbar;
    @Bind(R.id.switch_launch_capture) SwitchCompat launchCaptureSwitch;

    public static Intent newIntent(Context context) {
        return new Intent(context, SettingsActivity.class);
    }

    @Override public int getLayout() {
        return R.layout.activity_settings;
    }

    @Override public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(R.string.label_settings);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        launchCaptureSwitch.setChecked(Prefs.getBoolean(Const.PREF_LAUNCH_CAPTURE, false));
        launchCaptureSwitch.setOnCheckedChangeListener((button, checked) ->
                Prefs.putBoolean(Const.PREF_LAUNCH_CAPTURE, checked));
    }

    /**
     * The toolbar's up arrow goes back to the screen that opened settings.
     */
    @Override public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }
}
