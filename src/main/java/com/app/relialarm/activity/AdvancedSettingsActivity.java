/*
 * Shows the advanced alarm settings fragment full screen under an action bar with an Up arrow. The
 * fragment is added only on first creation, because after recreation the fragment manager restores
 * it and a second add would stack a copy.
 */
package com.app.relialarm.activity;

import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;

import com.andronicus.cutealarmclock.R;
import com.app.relialarm.fragment.AdvancedSettingsFragment;

/**
 * Hosts the alarm settings, whose Up closes this screen.
 */
public class AdvancedSettingsActivity extends AppCompatActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getSupportActionBar().setTitle(R.string.alarm_settings);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (savedInstanceState == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(android.R.id.content, new AdvancedSettingsFragment())
                    .commit();
        }
    }
}
